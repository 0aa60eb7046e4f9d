/*
 * Activity with no layout or fields of its own: onCreate runs the base setup first, then
 * addContentFragment puts the fragment on screen.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.mall.fragment.ProductSpecFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts ProductSpecFragment, which reads this activity's intent.
 */
public class ProductSpecActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(ProductSpecFragment.class);
	}
}
