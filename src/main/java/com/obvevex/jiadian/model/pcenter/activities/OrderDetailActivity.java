/*
 * onCreate does the base setup, then addContentFragment adds the fragment; the activity itself
 * sets no layout and keeps no fields.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.OrderDetailFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts OrderDetailFragment, which reads this activity's intent.
 */
public class OrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(OrderDetailFragment.class);
	}
}
