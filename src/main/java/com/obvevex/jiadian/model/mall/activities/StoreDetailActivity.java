/*
 * Thin host screen: after the required super.onCreate call, it passes the fragment class to
 * addContentFragment, which does the work of showing it.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.mall.fragment.StoreDetailFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts StoreDetailFragment, which reads this activity's intent.
 */
public class StoreDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(StoreDetailFragment.class);
	}
}
