package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;

import com.obvevex.jiadian.model.mall.bean.ProductCategory;

import java.util.ArrayList;

/**
 * Right pane of the mall's category browser: the children of the category picked on the left.
 */
public class CategoryRightListAdapter extends CategoryPaneAdapter<ProductCategory> {

	public CategoryRightListAdapter(ArrayList<ProductCategory> data, Context context) {
		super(data, context, false, -1);
	}

	@Override
	protected String nameOf(ProductCategory item) {
		return item.getName();
	}
}
