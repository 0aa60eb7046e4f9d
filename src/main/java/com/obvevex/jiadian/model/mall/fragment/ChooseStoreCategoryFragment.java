/*
 * Builds a store's two-pane category picker from the StoreDetail passed in the launching intent
 * rather than loading it. onCreate must run first to take the category list, then onViewCreated
 * wires both lists. A left tap highlights the row and either launches search for a leaf or refills
 * the shared temSecondCate buffer handed to the left adapter. Both launch paths send the same
 * three extras, differing only in where the class id comes from.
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

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.fragment.SearchFragment;
import com.obvevex.jiadian.model.mall.adapter.StoreCateLeftListAdapter;
import com.obvevex.jiadian.model.mall.adapter.StoreCateRightListAdapter;
import com.obvevex.jiadian.model.mall.bean.StoreCategory;
import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.model.mall.bean.StoreSecondCate;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * Two-pane category picker. The left pane shows the store's first-level categories and the right
 * pane their subcategories. Picking a leaf opens SearchActivity with REQ_FLAG_CLASS_STORE, the
 * class id and the store's user id.
 */
public class ChooseStoreCategoryFragment extends CommonFragment {

	private ListView mLeftListView;
	private ListView mRightListView;
	private StoreCateLeftListAdapter mLeftAdapter;
	private StoreCateRightListAdapter mRightAdapter;
	/**
	 * Replaced in onCreate by the store's own list, so this empty list is only a placeholder.
	 */
	private ArrayList<StoreCategory> mdata = new ArrayList<StoreCategory>();
	/**
	 * Starts empty, so the right pane shows nothing until a left row is tapped.
	 */
	private ArrayList<StoreSecondCate> mdataSecondCategory = new ArrayList<StoreSecondCate>();
	/**
	 * Reused buffer for the tapped category's subcategories; it is cleared and refilled on each
	 * left tap rather than replaced, so anything holding it sees the current contents.
	 */
	private ArrayList<StoreSecondCate> temSecondCate = new ArrayList<StoreSecondCate>();

	private Intent mIntent;
	// store
	private StoreDetail mStoreDetail;
	private int mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requires a StoreDetail extra under "store"; without it the next call fails on null.
		mIntent = getActivity().getIntent();
		mStoreDetail = (StoreDetail) mIntent.getSerializableExtra("store");
		mUserId = mStoreDetail.getmUserId();
		mdata = mStoreDetail.getmFenLeiList();
		// The data is already at hand, so success is signalled at once and requestData below stays
		// empty.
		mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the mall home layout, which must provide category_left_listview and
		// category_right_listview.
		return inflater.inflate(R.layout.fragment_mall_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initHeader(view);
		initCategoryList(view);
	}

	private void initHeader(View view) {
		setTitleText(R.string.choose_category);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);

	}

	private void initCategoryList(View view) {
		mLeftListView = (ListView) view
				.findViewById(R.id.category_left_listview);
		mLeftAdapter = new StoreCateLeftListAdapter(mdata, getActivity());
		mLeftListView.setAdapter(mLeftAdapter);

		// Example: tapping a category with no subcategories opens search with its mClass1, while
		// tapping one with two subcategories copies those two into temSecondCate. mRightAdapter is
		// read at click time and is assigned further down this method, before any click can
		// arrive.
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// only the visible rows exist as child views
				for (int i = 0; i < mLeftListView.getChildCount(); i++) {
					setUnSelected(mLeftListView.getChildAt(i));
				}
				setSelected(view);

				StoreCategory temFirstCate = (StoreCategory) mLeftAdapter
						.getItem(position);
				// A leaf category goes straight to search, and changeSelect below empties the
				// right pane.
				if(temFirstCate.getmItemList() == null || temFirstCate.getmItemList().size() == 0){
					temSecondCate.clear();
					Intent intent = new Intent(getActivity(), SearchActivity.class);
					intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_CLASS_STORE);
					intent.putExtra(IntentBundleKey.CLASSID,
							temFirstCate.getmClass1());
					intent.putExtra("userId", mUserId);
					startActivity(intent);
				}else{
					temSecondCate.clear();
					temSecondCate.addAll(temFirstCate.getmItemList());
				}
					
					// Runs on both branches, passing the refilled or emptied buffer together with
					// the right adapter.
					mLeftAdapter.changeSelect(position, temSecondCate,
							mRightAdapter);
			}
		});

		mRightListView = (ListView) view
				.findViewById(R.id.category_right_listview);
		mRightAdapter = new StoreCateRightListAdapter(mdataSecondCategory,
				getActivity());
		mRightListView.setAdapter(mRightAdapter);

		// Subcategories are always leaves, so every right tap goes straight to search.
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StoreSecondCate second = (StoreSecondCate) mRightAdapter
						.getItem(position);
				
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_CLASS_STORE);
				intent.putExtra(IntentBundleKey.CLASSID, second.getmClass1());
				// Keyed by a literal rather than an IntentBundleKey constant, so the receiver must
				// read "userId" exactly.
				intent.putExtra("userId", mUserId);
				startActivity(intent);
			
			}
		});

	}

	@Override
	public void requestData() {

	}

	/**
	 * The row layout must contain category_name and both divider views; here the red divider shows
	 * and the gray one hides, the reverse of setUnSelected.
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

	/**
	 * Restores the default look; called on each visible row before the tapped one is highlighted.
	 */
	private void setUnSelected(View view) {
		TextView mLeftCategoryText = (TextView) view
				.findViewById(R.id.category_name);
		mLeftCategoryText.setTextColor(getResources().getColor(
				R.color.TextColorBLACK_CONTENT));
		((TextView) view.findViewById(R.id.left_category_divider_red))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.left_category_divider_gray))
				.setVisibility(View.VISIBLE);
		view.setBackgroundColor(getResources()
				.getColor(R.color.white_bg_home));
	}

}
