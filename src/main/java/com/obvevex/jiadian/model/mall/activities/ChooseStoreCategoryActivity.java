/*
 * Puts ChooseStoreCategoryFragment on screen through BaseActivity's addContentFragment; the
 * activity keeps no state or views of its own.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.mall.fragment.ChooseStoreCategoryFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts ChooseStoreCategoryFragment, which reads this activity's intent.
 */
public class ChooseStoreCategoryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android throws if super.onCreate is skipped.
		super.onCreate(savedInstanceState);
		addContentFragment(ChooseStoreCategoryFragment.class);
	}
}
