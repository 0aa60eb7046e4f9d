/*
 * onCreate only hands SearchFragment's class to BaseActivity's addContentFragment, after the base
 * set-up in super.onCreate.
 */
package com.obvevex.jiadian.model.home.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.home.fragment.SearchFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts SearchFragment, which reads this activity's intent.
 */
public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(SearchFragment.class);
	}
}
