/*
 * Shows the signed-in user's favourite goods as a paged pull-to-refresh list. onCreate reads the
 * user id, sets the fixed type "baobei" and passes the fragment to startReqTask. requestData sends
 * userId, type, start and end as query parameters and has SearchResultParser turn the reply into
 * SearchResult items. The success listener fills mdata for the adapter, and the error listener
 * steps the page counter back. onRefresh, onLoadMore and onResume each set mStart before
 * requesting, and mStart decides whether a reply replaces the list or extends it. Tapping a row
 * opens the product page for that item's id.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.home.bean.SearchResult;
import com.obvevex.jiadian.model.home.parser.SearchResultParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * “我喜欢的”商品列表
 * 
 */
public class MyFavouriteGoodsFragment extends CommonFragment implements XListView.IXListViewListener {
	private int mUserId;
	private String mType;
	private CommonAdapter<SearchResult> mAdapter;
	private XListView mListview;
	private TextView mHintText;
	/**
	 * Handed to mAdapter's constructor. It is changed only in the success listener: cleared for
	 * page 0, otherwise appended to, then followed by notifyDataSetChanged.
	 */
	private ArrayList<SearchResult> mdata = new ArrayList<SearchResult>();
	/**
	 * Page counter sent as "start": 0 for a refresh or a resume, increased by one for each
	 * load-more and taken back when that load fails.
	 */
	private int mStart = 0;
	/**
	 * Page size sent as "end" in every request and never changed. The success listener compares
	 * the reply size with the same constant.
	 */
	private int mEnd = Constant.DEFAULT_SIZE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getUser() must return a stored user here, since its id is read without a check. The id
		// is kept for every later request.
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		mType = "baobei";
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_favourite_goods, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListview = (XListView) view.findViewById(R.id.my_favourite_list);
		mListview.setXListViewListener(this);
		mAdapter = new CommonAdapter<SearchResult>(getActivity(), mdata, R.layout.item_search_result_list) {

			@Override
			public void convert(ViewHolder holder, SearchResult item, int position) {
				holder.setText(R.id.search_result_name, item.getmName());
				holder.setText(R.id.search_result_price,
						String.format(getResources().getString(R.string.search_result_price), item.getmPrice()));
				holder.setText(R.id.search_result_count,
						String.format(getResources().getString(R.string.search_result_count),
								String.valueOf(item.getmSum())));
				ImageView mResultImage = holder.getView(R.id.search_result_image);
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mResultImage.getLayoutParams();
				// The thumbnail is a square a quarter of the screen wide: with SCREEN_WIDTH 1080
				// it is 270 by 270. The cast needs the image's parent in the row layout to be a
				// RelativeLayout.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mResultImage.setLayoutParams(imageParam);
				ImageLoader.getInstance().displayImage(item.getmImage(), mResultImage,
						ImageLoaderUtil.mHallIconLoaderOptions);
			}
		};
		mListview.setAdapter(mAdapter);
		// 商品点击跳转
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertview, int position, long id) {
				// Click positions run one ahead of adapter indexes here: position 1 reads mdata
				// element 0.
				SearchResult item = mAdapter.getItem(position - 1);
				UIHelper.toProductInfoActivity(MyFavouriteGoodsFragment.this, item.getmId());
			}

		});

		mHintText = (TextView) view.findViewById(R.id.my_favor_goods_hint);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();

		url.setmBaseUrl("http://api.appliance-mall.example:8080//user/favour/list");
		url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
		url.setmGetParamPrefix("type").setmGetParamValues(mType);
		url.setmGetParamPrefix("start").setmGetParamValues(String.valueOf(mStart));
		url.setmGetParamPrefix("end").setmGetParamValues(String.valueOf(mEnd));

		param.setmParserClassName(SearchResultParser.class.getName());
		param.setmHttpURL(url);
		// Both listeners read mStart when the reply arrives, not when the request was sent.
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// A reply that arrives after the fragment has lost its activity or been detached
				// is dropped before it touches views or mdata.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// 通知加载成功
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				// Clearing any queued NET_SUCCESS first leaves only one pending message of that code.
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				ArrayList<SearchResult> list = (ArrayList<SearchResult>) obj;
				// Only an empty first page means no favourites; an empty later page keeps the list.
				if (mStart == 0 && (list == null || list.size() == 0)) {
					// 显示提示空界面
					mListview.setVisibility(View.GONE);
					mHintText.setVisibility(View.VISIBLE);
					mHintText.setText(getResources().getString(R.string.my_favourite_goods_no_data));
				} else {
					mHintText.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}
				if (mStart == 0) {
					mdata.clear();
				}

				// For page 0 the list was just cleared, so the reply replaces it. For later pages
				// the reply is appended.
				mdata.addAll(list);
				mAdapter.notifyDataSetChanged();

				// Both indicators are stopped because the same listener serves refresh and
				// load-more replies.
				mListview.stopRefresh();
				mListview.stopLoadMore();

				// A short page is taken as the last one. With DEFAULT_SIZE 10, a reply of 7 turns
				// load-more off and a reply of 10 keeps it on.
				if (list.size() < Constant.DEFAULT_SIZE) {
					mListview.setPullLoadEnable(false);
				} else {
					mListview.setPullLoadEnable(true);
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
				// 通知加载失败
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				// A failed load-more asks for the same page next time.
				if (mStart > 0) {
					mStart--;
				}
				// On failure mdata and the visible rows stay as they were; only the indicators are
				// stopped.
				mListview.stopRefresh();
				mListview.stopLoadMore();
			}
		};
	}

	@Override
	public void onRefresh() {
		// Returning to page 0 makes the next reply clear mdata and check the empty state again.
		mStart = 0;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Only the page counter advances; mEnd is still sent as the page size.
		mStart++;
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the request task on every resume, including the first one, which follows
		// onCreate. It loads the first page again, which replaces the list.
		mStart = 0;
		startReqTask(this);
	}
}
