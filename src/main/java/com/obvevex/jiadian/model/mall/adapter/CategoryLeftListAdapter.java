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
 * Left pane of the mall's category browser: the top-level categories, the selected one in red on
 * grey with a red divider. The first is selected until another is picked.
 */
public class CategoryLeftListAdapter extends BaseAdapter {
	private ArrayList<ProductCategory> mdata;
	private Context mContext;
	private int mSelectedPosition = 0;

	public CategoryLeftListAdapter(ArrayList<ProductCategory> data, Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_left_list, parent, false);
			holder = new ViewHolder();
			holder.mNameText = (TextView) convertView.findViewById(R.id.category_name);
			holder.mRedDivider = (TextView) convertView.findViewById(R.id.left_category_divider_red);
			holder.mGrayDivider = (TextView) convertView.findViewById(R.id.left_category_divider_gray);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mNameText.setText(mdata.get(position).getName());
		boolean selected = position == mSelectedPosition;
		holder.mNameText.setTextColor(mContext.getResources().getColor(
				selected ? R.color.red : R.color.TextColorBLACK_CONTENT));
		holder.mRedDivider.setVisibility(selected ? View.VISIBLE : View.GONE);
		holder.mGrayDivider.setVisibility(selected ? View.GONE : View.VISIBLE);
		convertView.setBackgroundColor(mContext.getResources().getColor(
				selected ? R.color.gray_bg_home : R.color.white_bg_home));
		return convertView;
	}

	/**
	 * Selects the row and shows its children in the right pane.
	 */
	public void changeSelect(int position, ArrayList<ProductCategory> children,
			CategoryRightListAdapter rightAdapter) {
		mSelectedPosition = position;
		notifyDataSetChanged();
		rightAdapter.changeData(children);
	}

	private static class ViewHolder {
		TextView mNameText;
		TextView mRedDivider;
		TextView mGrayDivider;
	}
}
