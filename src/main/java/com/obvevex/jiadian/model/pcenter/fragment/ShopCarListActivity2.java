package com.obvevex.jiadian.model.pcenter.fragment;

import android.os.Bundle;

import com.obvevex.jiadian.model.shopcar.fragment.ShopCarFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts ShopCarFragment, the shop cart, as a screen of its own (opened from the goods' pages).
 */
public class ShopCarListActivity2 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(ShopCarFragment.class);
	}
}
