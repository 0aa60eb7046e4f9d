package com.obvevex.jiadian.model.shopcar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.adapter.MyOrderingListAdapter;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.fragment.Fresh;
import com.obvevex.jiadian.model.pcenter.fragment.ShopCarListActivity2;
import com.obvevex.jiadian.model.pcenter.parser.MyYuYueListParser;
import com.obvevex.jiadian.model.shopcar.activities.ShopCarListActivity;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;

import java.util.ArrayList;

/**
 * The shop cart: the logged-in user's reservations (waiting for the seller's price) and cart goods
 * (ready to settle), grouped by seller, in two tabs: goods of the mall ("have") and goods bought
 * on the user's behalf ("nohave"). The list reloads whenever the screen comes back and after a
 * delete. Logged out, it offers the login instead.
 */
public class ShopCarFragment extends CommonFragment implements Fresh, View.OnClickListener {
	private TextView mHaveTab;
	private TextView mNohaveTab;
	private ListView mListView;
	private TextView mHintText;
	private LinearLayout mLoginLayout;
	private MyOrderingListAdapter mAdapter;
	private ArrayList<Order> mdata = new ArrayList<Order>();
	private String mType = "have";
	private int mUserId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_shop_car, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.shop_car);
		// As a tab of the main screen it has no way back; opened on its own it has one.
		if (getActivity() instanceof ShopCarListActivity || getActivity() instanceof ShopCarListActivity2) {
			setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		}
		mHaveTab = (TextView) view.findViewById(R.id.shop_car_have_tab);
		mHaveTab.setOnClickListener(this);
		mNohaveTab = (TextView) view.findViewById(R.id.shop_car_nohave_tab);
		mNohaveTab.setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.shop_car_listview);
		mHintText = (TextView) view.findViewById(R.id.shop_car_hint_text);
		mLoginLayout = (LinearLayout) view.findViewById(R.id.shop_car_login_layout);
		view.findViewById(R.id.shop_car_login_btn).setOnClickListener(this);
		showTabs();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Loads the list of the current tab again, or shows the login when nobody is logged in.
	 */
	@Override
	public void refresh() {
		if (getActivity() == null || getView() == null) {
			return;
		}
		User mUser = SharePreferenceUtils.getInstance(getActivity()).getUser();
		mdata.clear();
		mHintText.setVisibility(View.GONE);
		if (mUser == null) {
			mListView.setAdapter(null);
			mListView.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);
			return;
		}
		mLoginLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mUserId = mUser.getId();
		mAdapter = new MyOrderingListAdapter(getActivity(), mdata, R.layout.item_my_ordering_list, mType, this);
		mListView.setAdapter(mAdapter);
		startReqTask(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_car_have_tab:
			changeType("have");
			break;
		case R.id.shop_car_nohave_tab:
			changeType("nohave");
			break;
		case R.id.shop_car_login_btn:
			UIHelper.toLoginActivity(getActivity());
			break;
		}
	}

	private void changeType(String type) {
		if (!mType.equals(type)) {
			mType = type;
			showTabs();
			refresh();
		}
	}

	/** The current tab in red, the other in black. */
	private void showTabs() {
		boolean have = mType.equals("have");
		mHaveTab.setTextColor(getResources().getColor(have ? R.color.red : R.color.TextColorBLACK_CONTENT));
		mNohaveTab.setTextColor(getResources().getColor(have ? R.color.TextColorBLACK_CONTENT : R.color.red));
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.JIADIAN_BASE_URL + Constant.MY_YUYUE_LIST);
		url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
		url.setmGetParamPrefix("haveornot").setmGetParamValues(mType);
		param.setmParserClassName(MyYuYueListParser.class.getName());
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(mType), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener(final String type) {
		return new Response.Listener<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				// An answer for the other tab, or for a user who has logged out since, is dropped.
				if (!type.equals(mType) || mLoginLayout.getVisibility() == View.VISIBLE) {
					return;
				}
				mdata.clear();
				mdata.addAll((ArrayList<Order>) obj);
				mAdapter.notifyDataSetChanged();
				mHintText.setVisibility(mdata.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}
}
