/*
 * Gives a popup list one simple_list_item_1 row per string, read from the caller's list at each
 * call. A caller that changes the list must call notifyDataSetChanged for the rows to follow. The
 * cast in getView relies on that layout's root being a TextView.
 */
package com.obvevex.jiadian.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The rows of a drop-down popup: one text each, read from the caller's list as it is now.
 */
public class SpinnerPopAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * The caller's list is kept by reference and is not copied, so changes made to it show up
	 * here.
	 */
	private final ArrayList<String> mList;

	public SpinnerPopAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; a recycled one just gets
			// its text replaced.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
