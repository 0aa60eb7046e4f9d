/*
 * No views or fields here: the screen is whatever fragment addContentFragment adds, and that
 * happens only after the base onCreate has run.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.CloseReasonFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts CloseReasonFragment, which reads this activity's intent.
 */
public class CloseReasonActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(CloseReasonFragment.class);
	}
}
