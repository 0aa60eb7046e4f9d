package com.obvevex.jiadian.model.shopcar.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.shopcar.fragment.ShopCarFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts ShopCarFragment, the shop cart, as a screen of its own.
 */
public class ShopCarListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(ShopCarFragment.class);
	}
}
