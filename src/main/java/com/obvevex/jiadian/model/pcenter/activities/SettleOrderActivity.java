/*
 * Only onCreate is overridden, calling super.onCreate and then addContentFragment with the
 * fragment class; the activity adds no views of its own.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.SettleOrderFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts SettleOrderFragment, which reads this activity's intent.
 */
public class SettleOrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(SettleOrderFragment.class);
	}
}
