/*
 * Shows the signed-in user's orders in a pull-to-refresh, load-more list that is fetched from the
 * server one page at a time. The paging fields mPage, mStart and mEnd are shared by onRefresh,
 * onLoadMore, the broadcast receiver and the error listener. Each of these resets or moves the
 * paging and then requests data, and the success listener adds the parsed orders to mdata and
 * redraws through mAdapter. onResume clears the list and reloads it behind a loading dialog. A
 * fresh-action broadcast is registered in onCreate and unregistered in onDestroy, and it triggers
 * the same reload from page 0.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.adapter.ProBuyListAdapter;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.parser.MyOrderBuyListParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.obvevex.jiadian.util.view.XListView;

import java.util.ArrayList;

public class AllOrderFragment extends CommonFragment implements
		XListView.IXListViewListener {

	private XListView mProBuyList;
	private UILoadingDialog dialog;
	private ProBuyListAdapter mAdapter;
	/**
	 * Backing list handed to mAdapter. It is only cleared or appended to and never reassigned, so
	 * the adapter keeps seeing the current orders.
	 */
	private ArrayList<Order> mdata = new ArrayList<Order>();
	private TextView mHintText;
	private Activity mActivity;
	/**
	 * Paging window: mStart is mPage * DEFAULT_SIZE and mEnd is mStart + DEFAULT_SIZE, so with a
	 * size of 10, page 2 asks for start 20 and end 30.
	 */
	private int mStart = 1;
	private int mEnd = Constant.DEFAULT_SIZE;
	private int mPage = 0;
	private int mUserId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration uses mActivity, which onAttach sets before onCreate runs.
		registerBoradcastReceiver();
		mUserId = SharePreferenceUtils.getInstance(mActivity).getUser()
				.getId();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog is created once and reused on every resume.
		if (dialog == null) {
			dialog = new UILoadingDialog(getActivity());
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		if (mdata != null || mdata.size() > 0) {
			mdata.clear();
			mAdapter.notifyDataSetChanged();
			// mStart 0 makes the success listener treat the reload below as a first page that
			// replaces the list.
			mStart = 0;
		}
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_pro_buy,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mProBuyList = (XListView) view.findViewById(R.id.pro_buy_listview);

		mProBuyList.setXListViewListener(this);
		// 添加数据
		mAdapter = new ProBuyListAdapter(getActivity(), mdata,
				R.layout.item_pro_buy_list);

		mProBuyList.setAdapter(mAdapter);

		// 给列表项添加监听事件
		mProBuyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertview,
					int position, long arg3) {

				// The list's positions run one ahead of the adapter's, so position - 1 selects the
				// tapped order.
				Order order = mAdapter.getItem(position - 1);

				UIHelper.toOrderDetailActivity(mActivity,
						order.getmOrderID());
			}
		});
		mHintText = (TextView) view.findViewById(R.id.my_order_buy_hint);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 0 reloads the list.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			startReqTask(this);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://api.shop.example:8080//order/list");
		url.setmGetParamPrefix("userId").setmGetParamValues(
				String.valueOf(mUserId));
		url.setmGetParamPrefix("start").setmGetParamValues(
				String.valueOf(mStart));
		url.setmGetParamPrefix("end")
				.setmGetParamValues(String.valueOf(mEnd));
		// The success listener casts the parsed result to ArrayList<Order>, so this parser must
		// produce that type.
		param.setmParserClassName(MyOrderBuyListParser.class.getName());
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(),
				creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// A response can arrive after the fragment has left its activity, and returning
				// here keeps it from touching views that are gone.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Removing first leaves at most one pending NET_SUCCESS message on the handler.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				if (dialog != null) {
					dialog.dismiss();
				}
				ArrayList<Order> list = (ArrayList<Order>) obj;
				if (list.size() == 0 || list == null) {
					mHintText.setVisibility(View.VISIBLE);
				} else {
					mHintText.setVisibility(View.GONE);
					mProBuyList.setVisibility(View.VISIBLE);
				}
				// Only a response for start 0 replaces the list, and later pages are appended.
				if (mStart == 0) {
					mdata.clear();// 在刷新的时候清空队列
				}
				mdata.addAll(list);
				mAdapter.notifyDataSetChanged();
				mProBuyList.stopRefresh();
				mProBuyList.stopLoadMore();
				// A short page is taken as the last one: with a size of 10, receiving 7 orders
				// turns load-more off, while receiving 10 keeps it on.
				if (list.size() < Constant.DEFAULT_SIZE) {
					mProBuyList.setPullLoadEnable(false);
				} else {
					mProBuyList.setPullLoadEnable(true);
				}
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
				// Same single-pending-message pattern as the success path, with NET_FAILURE.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				if (dialog != null) {
					dialog.dismiss();
				}
				mProBuyList.stopRefresh();
				mProBuyList.stopLoadMore();
				// A failed load-more asks for the same page next time.
				if (mPage > 0) {
					// Example with a size of 10: a failed page 3 steps back to page 2 (start 20,
					// end 30), so the next onLoadMore increment asks for page 3 again.
					mPage--;
					mStart = (mPage * Constant.DEFAULT_SIZE);
					mEnd = (mStart + Constant.DEFAULT_SIZE);
				}
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, on the same activity.
		mActivity.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets paging to page 0 and empties the list before fetching, so only
		// fresh data is shown.
		mStart = 0;
		mEnd = Constant.DEFAULT_SIZE;
		mPage = 0;
		mdata.clear();
		mAdapter.notifyDataSetChanged();
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Advances one page, for example from page 1 (start 10) to page 2 (start 20, end 30) with
		// a size of 10.
		mPage++;
		mStart = (mPage * Constant.DEFAULT_SIZE);
		mEnd = (mStart + Constant.DEFAULT_SIZE);
		requestData();
	}

	/**
	 * 动态注册广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// ApplyRefundFragment sends this action after a successful refund.
		myIntentFilter.addAction(Constant.ACTION_NAME_fresh);
		// 注册广播
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 定义广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// BroadcastReceiver接收到广播之后回调这个方法，参数表示携带数据的intent
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Performs the same reset as onRefresh and then fetches page 0.
			if (action.equals(Constant.ACTION_NAME_fresh)) {
				mdata.clear();
				mAdapter.notifyDataSetChanged();
				mPage = 0;
				mStart = 0;
				mEnd = Constant.DEFAULT_SIZE;
				requestData();
			}
		}
	};

}
