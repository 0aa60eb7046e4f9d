/*
 * Gives PcenterTabActivity the header title and two tabs. The base onCreate calls addTabs once,
 * after the FragmentTabHost is set up.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.fragment.MyFavouriteGoodsFragment;
import com.obvevex.jiadian.model.pcenter.fragment.MyFavouriteStoreFragment;

/**
 * My favourites: the goods and the stores, one tab each.
 */
public class MyFavouriteActivity extends PcenterTabActivity {

	@Override
	protected int getTitleRes() {
		return R.string.my_favourite;
	}

	@Override
	protected void addTabs() {
		// The first tab added is the one shown when the screen opens; each tag must be distinct
		// within the host.
		addTab("goods", R.string.favourite_tab_goods, MyFavouriteGoodsFragment.class);
		addTab("store", R.string.favourite_tab_store, MyFavouriteStoreFragment.class);
	}
}
