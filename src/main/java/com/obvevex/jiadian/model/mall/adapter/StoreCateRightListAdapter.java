package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;

import com.obvevex.jiadian.model.mall.bean.StoreSecondCate;

import java.util.ArrayList;

/**
 * Right pane of the store's category picker: the subcategories of the category picked on the left.
 */
public class StoreCateRightListAdapter extends CategoryPaneAdapter<StoreSecondCate> {

	public StoreCateRightListAdapter(ArrayList<StoreSecondCate> data, Context context) {
		super(data, context, false, -1);
	}

	@Override
	protected String nameOf(StoreSecondCate item) {
		return item.getmTitle();
	}
}
