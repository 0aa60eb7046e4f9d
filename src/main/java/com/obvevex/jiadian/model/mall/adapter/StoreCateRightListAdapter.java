package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.bean.StoreSecondCate;

import java.util.ArrayList;

/**
 * Right pane of the store's category picker: the subcategories of the category picked on the left.
 */
public class StoreCateRightListAdapter extends BaseAdapter {
	private ArrayList<StoreSecondCate> mdata;
	private Context mContext;

	public StoreCateRightListAdapter(ArrayList<StoreSecondCate> data, Context context) {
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
		mNameText.setText(mdata.get(position).getmTitle());
		return convertView;
	}

	/** Shows these subcategories instead, in the list this adapter was given. */
	void changeData(ArrayList<StoreSecondCate> data) {
		if (data != mdata) {
			mdata.clear();
			if (data != null) {
				mdata.addAll(data);
			}
		}
		notifyDataSetChanged();
	}
}
