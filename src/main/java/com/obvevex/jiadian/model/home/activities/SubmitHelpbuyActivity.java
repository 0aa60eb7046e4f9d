/*
 * onCreate does nothing but pass SubmitHelpbuyFragment's class to BaseActivity's
 * addContentFragment once super.onCreate has run.
 */
package com.obvevex.jiadian.model.home.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.home.fragment.SubmitHelpbuyFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts SubmitHelpbuyFragment, which reads this activity's intent.
 */
public class SubmitHelpbuyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(SubmitHelpbuyFragment.class);
	}
}
