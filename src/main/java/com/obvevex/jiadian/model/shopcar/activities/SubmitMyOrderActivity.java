/*
 * A screen that holds SubmitMyOrderFragment. BaseActivity.addContentFragment adds it only once, so
 * a recreated activity keeps its restored fragment instead of stacking a second one.
 */
package com.obvevex.jiadian.model.shopcar.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.shopcar.fragment.SubmitMyOrderFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts SubmitMyOrderFragment, which reads this activity's intent.
 */
public class SubmitMyOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(SubmitMyOrderFragment.class);
	}
}
