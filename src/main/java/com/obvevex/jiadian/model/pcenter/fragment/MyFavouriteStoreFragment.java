/*
 * Shows the signed-in user's favourite stores as a paged pull-to-refresh list. It follows the same
 * flow as the goods list, but uses type "dianpu" and has MyFavorStoreListParser produce
 * StoreDetail items. onCreate reads the user id and passes the fragment to startReqTask, and
 * requestData sends userId, type, start and end as query parameters. The success listener replaces
 * mdata for page 0 and appends to it otherwise, the error listener steps mStart back after a
 * failed load-more, and onResume restarts from page 0. A tap opens the store page.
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
import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.model.pcenter.parser.MyFavorStoreListParser;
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
 * “我喜欢的”商店列表
 * 
 */
public class MyFavouriteStoreFragment extends CommonFragment implements XListView.IXListViewListener {
	private int mUserId;
	private String mType;
	private CommonAdapter<StoreDetail> mAdapter;
	private XListView mListview;
	private TextView mHintText;
	/**
	 * mAdapter renders its rows from this list. It is cleared only when a page-0 reply arrives, so
	 * the old stores stay visible while a refresh is loading.
	 */
	private ArrayList<StoreDetail> mdata = new ArrayList<StoreDetail>();
	/**
	 * Page counter sent as "start": 0 on refresh and resume, plus one per load-more, minus one
	 * after a failed load-more. After pages 0, 1 and 2 and a failed fourth request, it is back at
	 * 2.
	 */
	private int mStart = 0;
	/**
	 * Constant page size, sent as "end" and used as the full-page threshold in the success
	 * listener.
	 */
	private int mEnd = Constant.DEFAULT_SIZE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id is read once, with no check on getUser(), so a stored user must exist when
		// the fragment is created.
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		mType = "dianpu";
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuses the goods-list layout, so the views looked up below use the goods ids
		// my_favourite_list and my_favor_goods_hint.
		return inflater.inflate(R.layout.fragment_my_favourite_goods, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mListview = (XListView) view.findViewById(R.id.my_favourite_list);
		mListview.setXListViewListener(this);
		// The rows use the search-result layout. Stores fill only the name and the image.
		mAdapter = new CommonAdapter<StoreDetail>(getActivity(), mdata, R.layout.item_search_result_list) {

			@Override
			public void convert(ViewHolder holder, StoreDetail item, int position) {
				holder.setText(R.id.search_result_name, item.getmName());
				ImageView mResultImage = holder.getView(R.id.search_result_image);
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mResultImage.getLayoutParams();
				// Square thumbnail a quarter of the screen wide, for example 1080 / 4 = 270 pixels
				// on each side.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mResultImage.setLayoutParams(imageParam);
				ImageLoader.getInstance().displayImage(item.getmLogo(), mResultImage,
						ImageLoaderUtil.mHallIconLoaderOptions);
				// The price and count slots of the shared row layout have no store data, so they
				// are hidden on each bind.
				holder.getView(R.id.search_result_price).setVisibility(View.GONE);
				holder.getView(R.id.search_result_count).setVisibility(View.GONE);
			}
		};
		mListview.setAdapter(mAdapter);
		// 商店点击跳转
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertview, int position, long id) {
				// Position 1 maps to mdata element 0. The store page is opened with the item's
				// getmUserId() value.
				StoreDetail detail = mAdapter.getItem(position - 1);
				UIHelper.toStoreDetailActivity(MyFavouriteStoreFragment.this, detail.getmUserId());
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

		param.setmParserClassName(MyFavorStoreListParser.class.getName());
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// Replies that arrive after the activity is gone or the fragment is detached are
				// ignored, and views and mdata stay untouched.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// 通知加载成功
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				// Removing first keeps at most one queued NET_SUCCESS message.
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				ArrayList<StoreDetail> list = (ArrayList<StoreDetail>) obj;
				// Only an empty first page means no favourites; an empty later page keeps the list.
				if (mStart == 0 && (list == null || list.size() == 0)) {
					// 显示提示空界面
					mListview.setVisibility(View.GONE);
					mHintText.setVisibility(View.VISIBLE);
					mHintText.setText(getResources().getString(R.string.my_favourite_store_no_data));
				} else {
					mHintText.setVisibility(View.GONE);
					mListview.setVisibility(View.VISIBLE);
				}
				if (mStart == 0) {
					mdata.clear();
				}

				mdata.addAll(list);
				mAdapter.notifyDataSetChanged();

				mListview.stopRefresh();
				mListview.stopLoadMore();

				// With DEFAULT_SIZE 10, a reply of 10 items keeps load-more on, and 9 or fewer
				// turn it off. An empty later page turns it off too.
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
				// On failure the list keeps its current contents; only the indicators are stopped.
				mListview.stopRefresh();
				mListview.stopLoadMore();
			}
		};
	}

	@Override
	public void onRefresh() {
		// Restarting at page 0 makes the next reply clear mdata and check the empty state again.
		mStart = 0;
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Only the page counter advances; mEnd stays the page size in each request.
		mStart++;
		requestData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the request task again each time the fragment resumes, from the first page,
		// which replaces the list.
		mStart = 0;
		startReqTask(this);
	}
}
