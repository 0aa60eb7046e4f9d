package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;

import com.obvevex.jiadian.model.mall.bean.StoreCategory;

import java.util.ArrayList;

/**
 * Left pane of the store's category picker: the store's first-level categories. None is selected
 * until one is picked.
 */
public class StoreCateLeftListAdapter extends CategoryPaneAdapter<StoreCategory> {

	public StoreCateLeftListAdapter(ArrayList<StoreCategory> data, Context context) {
		super(data, context, true, -1);
	}

	@Override
	protected String nameOf(StoreCategory item) {
		return item.getmTitle();
	}
}
