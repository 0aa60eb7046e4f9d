/*
 * onCreate calls super.onCreate first, as Android requires, then hands the fragment class to
 * addContentFragment; the activity keeps no state of its own.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.ApplyRefundFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts ApplyRefundFragment, which reads this activity's intent.
 */
public class ApplyRefundActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(ApplyRefundFragment.class);
	}
}
