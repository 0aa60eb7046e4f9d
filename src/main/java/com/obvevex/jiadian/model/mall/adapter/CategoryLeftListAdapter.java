package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;

import com.obvevex.jiadian.model.mall.bean.ProductCategory;

import java.util.ArrayList;

/**
 * Left pane of the mall's category browser: the top-level categories. The first is selected until
 * another is picked.
 */
public class CategoryLeftListAdapter extends CategoryPaneAdapter<ProductCategory> {

	public CategoryLeftListAdapter(ArrayList<ProductCategory> data, Context context) {
		super(data, context, true, 0);
	}

	@Override
	protected String nameOf(ProductCategory item) {
		return item.getName();
	}
}
