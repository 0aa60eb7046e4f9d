/*
 * Holds no state; its only work is in onCreate, which runs the base setup and then lets
 * addContentFragment show the fragment.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.IdentifyFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts IdentifyFragment, which reads this activity's intent.
 */
public class IdentifyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(IdentifyFragment.class);
	}
}
