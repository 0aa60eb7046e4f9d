package com.obvevex.jiadian.model.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvevex.jiadian.R;

import java.util.ArrayList;

/**
 * One pane of a two-pane category browser, over the caller's own list. The left pane shows its
 * selected row in red on grey with a red divider; the right pane shows the names alone.
 */
public abstract class CategoryPaneAdapter<T> extends BaseAdapter {
	private final ArrayList<T> mdata;
	private final Context mContext;
	private final boolean mLeftPane;
	private int mSelectedPosition;

	protected CategoryPaneAdapter(ArrayList<T> data, Context context, boolean leftPane, int selectedPosition) {
		mdata = data;
		mContext = context;
		mLeftPane = leftPane;
		mSelectedPosition = selectedPosition;
	}

	/** The name a row shows. */
	protected abstract String nameOf(T item);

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
			convertView = LayoutInflater.from(mContext).inflate(
					mLeftPane ? R.layout.item_category_left_list : R.layout.item_category_right_list, parent, false);
		}
		if (!mLeftPane) {
			((TextView) convertView.findViewById(R.id.category_second_name)).setText(nameOf(mdata.get(position)));
			return convertView;
		}
		TextView nameText = (TextView) convertView.findViewById(R.id.category_name);
		nameText.setText(nameOf(mdata.get(position)));
		boolean selected = position == mSelectedPosition;
		nameText.setTextColor(mContext.getResources().getColor(
				selected ? R.color.red : R.color.TextColorBLACK_CONTENT));
		convertView.findViewById(R.id.left_category_divider_red).setVisibility(selected ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.left_category_divider_gray).setVisibility(selected ? View.GONE : View.VISIBLE);
		convertView.setBackgroundColor(mContext.getResources().getColor(
				selected ? R.color.gray_bg_home : R.color.white_bg_home));
		return convertView;
	}

	/**
	 * Selects the row and shows its children in the right pane.
	 */
	public <C> void changeSelect(int position, ArrayList<C> children, CategoryPaneAdapter<C> rightAdapter) {
		mSelectedPosition = position;
		notifyDataSetChanged();
		rightAdapter.changeData(children);
	}

	/** Shows these categories instead, in the list this adapter was given. */
	void changeData(ArrayList<T> data) {
		if (data != mdata) {
			mdata.clear();
			if (data != null) {
				mdata.addAll(data);
			}
		}
		notifyDataSetChanged();
	}
}
