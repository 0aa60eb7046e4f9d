/*
 * Shows the mall's product categories as a two-level menu, with top-level categories on the left
 * and the children of the selected one on the right. onCreate requests a flat category list. The
 * success listener builds the tree with getFirstAndSecondCategory and fills the two lists that
 * back the adapters, showing the first top-level category's children at start. A left tap restyles
 * the visible rows and switches the right side through the left adapter. A right tap opens a
 * search for that child category.
 */
package com.obvevex.jiadian.model.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.fragment.SearchFragment;
import com.obvevex.jiadian.model.mall.adapter.CategoryLeftListAdapter;
import com.obvevex.jiadian.model.mall.adapter.CategoryRightListAdapter;
import com.obvevex.jiadian.model.mall.bean.ProductCategory;
import com.obvevex.jiadian.model.mall.parser.ProductCategoryParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.fragment.CommonFragment;

import java.util.ArrayList;

public class MallHomeFragment extends CommonFragment {

	/**
	 * Holds the flat server answer and is replaced on each success, unlike the two adapter lists
	 * below.
	 */
	private ArrayList<ProductCategory> mdata = new ArrayList<ProductCategory>();

	private ListView mLeftListView;
	private ListView mRightListView;
	private CategoryLeftListAdapter mLeftAdapter;
	private CategoryRightListAdapter mRightAdapter;

	private int mIndex;

	/**
	 * These are the lists handed to the adapters in initView. The success listener fills them with
	 * addAll rather than reassigning them, so the adapters keep the same objects.
	 */
	private ArrayList<ProductCategory> mdataFirstCategory = new ArrayList<ProductCategory>();
	private ArrayList<ProductCategory> mdataSecondCategory = new ArrayList<ProductCategory>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mall_home, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initView(view);

	}

	private void initView(View view) {
		mLeftListView = (ListView) view
				.findViewById(R.id.category_left_listview);

		mLeftAdapter = new CategoryLeftListAdapter(mdataFirstCategory,
				getActivity());
		mLeftListView.setAdapter(mLeftAdapter);
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the visible rows exist as child views
				for (int i = 0; i < mLeftListView.getChildCount(); i++) {
					setUnSelected(mLeftListView.getChildAt(i));
				}
				// Child indexes count from the first visible row, so the tapped row's child index
				// is position minus getFirstVisiblePosition. For example, with row 3 first on
				// screen, tapping position 5 styles child 2.
				setSelected(mLeftListView.getChildAt(position
						- mLeftListView.getFirstVisiblePosition()));

				ProductCategory temFirstCate = (ProductCategory) mLeftAdapter
						.getItem(position);
				// getFirstAndSecondCategory has already attached children to each top-level item,
				// so the tapped item carries the list the right side needs.
				mLeftAdapter.changeSelect(position,
						temFirstCate.getmChildCategory(), mRightAdapter);

			}
		});

		mRightListView = (ListView) view
				.findViewById(R.id.category_right_listview);
		mRightAdapter = new CategoryRightListAdapter(mdataSecondCategory,
				getActivity());
		mRightListView.setAdapter(mRightAdapter);
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ProductCategory second = (ProductCategory) mRightAdapter
						.getItem(position);
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// The flag marks this as a mall category search. The class id is passed as a
				// string and the category name as the keyword.
				intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_CLASS_MALL);
				intent.putExtra(IntentBundleKey.CLASSID,
						String.valueOf(second.getId()));
				intent.putExtra(IntentBundleKey.KEYWORD, second.getName());
				startActivity(intent);
			}
		});
	}

	private void initTitleView() {
		setTitleText(R.string.home_mall_tab);
	}

	@Override
	public void requestData() {
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://app.store.example:8080/goods/class");

		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		param.setmParserClassName(ProductCategoryParser.class.getName());
		RequestManager.getRequestData(getActivity(), creatSuccessListener(),
				creatErrorListener(), param);
	}

	private Response.Listener<Object> creatSuccessListener() {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				if (getActivity() == null || isDetached()) {
					return;
				}

				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);

				mdata = (ArrayList<ProductCategory>) obj;
				// The parsed flat list is turned into top-level items with their children attached
				// before the left adapter is notified.
				mdataFirstCategory.addAll(getFirstAndSecondCategory(mdata));

				mLeftAdapter.notifyDataSetChanged();
				// With no top-level category the right list stays empty. Otherwise it starts with
				// the first one's children, matching the first left row.
				if (!mdataFirstCategory.isEmpty()) {
					mdataSecondCategory.addAll(mdataFirstCategory.get(0)
							.getmChildCategory());
				}
				mRightAdapter.notifyDataSetChanged();

			}
		};
	}

	private Response.ErrorListener creatErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	/**
	 * Top-level categories are those with parent id 0. Each one then gets, as children, every item
	 * whose parent id equals its id, found by a full scan of data per top-level item. For example,
	 * items (1,p0), (2,p0), (5,p1), (6,p1), (7,p2) give tops 1 and 2 with children [5,6] and [7].
	 * Items deeper than the second level hang under no top-level item and are left out. The input
	 * objects themselves get their child lists set.
	 */
	private ArrayList<ProductCategory> getFirstAndSecondCategory(
			ArrayList<ProductCategory> data) {
		ArrayList<ProductCategory> mCategoryListOne = new ArrayList<ProductCategory>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getParentId() == 0) {
				mCategoryListOne.add(data.get(i));
			}
		}

		for (int m = 0; m < mCategoryListOne.size(); m++) {
			ProductCategory firstCategory = mCategoryListOne.get(m);
			int mPId = firstCategory.getId();
			ArrayList<ProductCategory> mCategoryListTwo = new ArrayList<ProductCategory>();
			for (int n = 0; n < data.size(); n++) {
				if (data.get(n).getParentId() == mPId) {
					mCategoryListTwo.add(data.get(n));
				}
			}
			firstCategory.setmChildCategory(mCategoryListTwo);
		}

		return mCategoryListOne;
	}

	/**
	 * The row layout must contain category_name and both divider views. A selected row gets red
	 * text, the red divider and the gray background, and setUnSelected reverses each of these.
	 */
	private void setSelected(View view) {
		TextView mLeftCategoryText = (TextView) view
				.findViewById(R.id.category_name);
		mLeftCategoryText.setTextColor(getResources().getColor(R.color.red));
		((TextView) view.findViewById(R.id.left_category_divider_red))
				.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.left_category_divider_gray))
				.setVisibility(View.GONE);
		view.setBackgroundColor(getResources().getColor(R.color.gray_bg_home));
	}

	private void setUnSelected(View view) {
		TextView mLeftCategoryText = (TextView) view
				.findViewById(R.id.category_name);
		mLeftCategoryText.setTextColor(getResources().getColor(
				R.color.TextColorBLACK_CONTENT));
		((TextView) view.findViewById(R.id.left_category_divider_red))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.left_category_divider_gray))
				.setVisibility(View.VISIBLE);
		view.setBackgroundColor(getResources().getColor(R.color.white_bg_home));
	}

}
