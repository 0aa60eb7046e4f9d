package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.bean.ProductCategory;

import java.util.ArrayList;

/**
 * Right pane of the mall's category browser: the children of the category picked on the left.
 */
public class CategoryRightListAdapter extends BaseAdapter {
	private ArrayList<ProductCategory> mdata;
	private Context mContext;

	public CategoryRightListAdapter(ArrayList<ProductCategory> data, Context context) {
		mdata = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mdata == null ? 0 : mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_right_list, parent, false);
		}
		TextView mNameText = (TextView) convertView.findViewById(R.id.category_second_name);
		mNameText.setText(mdata.get(position).getName());
		return convertView;
	}

	/** Shows these categories instead, in the list this adapter was given. */
	void changeData(ArrayList<ProductCategory> data) {
		if (data != mdata) {
			mdata.clear();
			if (data != null) {
				mdata.addAll(data);
			}
		}
		notifyDataSetChanged();
	}
}
