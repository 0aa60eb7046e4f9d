/*
 * The layout, header and behaviour all live in the fragment; this activity only runs the base
 * onCreate and then calls addContentFragment.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.MyAccountFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyAccountFragment, which reads this activity's intent.
 */
public class MyAccountActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(MyAccountFragment.class);
	}
}
