/*
 * Shows one store's page: a header with name, logo, product count and a favourite toggle, above a
 * list of at most five hot goods. Every network call goes through requestData, which picks
 * endpoint, query and parser from mReqFlag. The single success listener then sorts the parsed
 * result by its runtime type into store detail, hot-goods list or favour result. mReqFlag
 * alternates between 1 and 0 for the two page loads, while collect and unCollect set it to 2 or 3
 * and the favour reply reads it back to know which label to show. The listener writes straight
 * into views bound in onViewCreated.
 */
package com.obvevex.jiadian.model.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.home.activities.SearchActivity;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.home.bean.SearchResult;
import com.obvevex.jiadian.model.home.fragment.SearchFragment;
import com.obvevex.jiadian.model.home.parser.SearchResultParser;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.bean.StoreDetail;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.mall.parser.StoreDetailParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StoreDetailFragment extends CommonFragment implements XListView.IXListViewListener {
	private Intent mIntent;
	/**
	 * Filled from the loaded StoreDetail's id and 0 until then; it is the id sent with favour and
	 * unfavour requests.
	 */
	private int mStoreId;
	/**
	 * Read from the launching intent's "userId" extra, 0 if absent; it forms the shop path,
	 * filters the hot-goods query and is handed on to the more-search screen.
	 */
	private int mUserId;//此页中是店铺id
	private StoreDetail mdata;
	private ArrayList<SearchResult> mdataHotList = new ArrayList<SearchResult>();//热销商品
	/**
	 * Stays 0 when no user is stored in preferences, and 0 is read as logged out both by the
	 * detail query and by the favourite click.
	 */
	private int mLoginUserId = 0;// 本人id
	/**
	 * Starts at 1, so the very first request fetches hot goods rather than the detail.
	 */
	private int mReqFlag = 1;// 标签:0-店铺详情，1-热销商品，2-收藏，3-取消收藏
	/**
	 * Set from the detail response and flipped by a successful favour reply; only the values 0 and
	 * 1 drive the click and the label.
	 */
	private int mIsStore = 0;// 是否收藏
	private String mType;// 收藏类型
	
	private TextView mStoreName;//店铺名称
	private ImageView mStoreImage;//店铺头像
	private TextView mStoreProCount;//产品总数
	private TextView mAllCategory;//所有分类
	private LinearLayout mCollectLayout;//收藏店铺布局
	private TextView mCollectCellText;//收藏店铺文本
	private ImageView mCollectCellImage;//收藏店铺图标
	private LinearLayout mContactLayout;//在线客服布局
	private TextView mContactCellText;//在线客服文本
	private ImageView mContactCellImage;//在线客服图标
	private RelativeLayout mHotGoodsHeader;//热销商品标题
	private XListView mHotGoodsListView;//热销商品
	private CommonAdapter<SearchResult> mHotListAdapter;//热销商品适配器
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both ids are read before the first request so requestData can build its URL, and that
		// request starts here, before any view is inflated.
		mIntent = getActivity().getIntent();
		mUserId = mIntent.getIntExtra("userId", 0);
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			mLoginUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		}
		mType = "dianpu";
		startReqTask(this);
		// With mReqFlag at 1 this call loads hot goods and leaves the flag at 0 for the detail
		// request.
		requestData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_store_detail, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initFragmentHeader(view);
		initStoreHeader(view);
		initHotGoodsLayout(view);
	}
	
	private void initFragmentHeader(View view) {
		setTitleText(R.string.store_detail);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initStoreHeader(View view) {
		mStoreName = (TextView) view.findViewById(R.id.store_name);
		mStoreImage = (ImageView) view.findViewById(R.id.store_image);
		RelativeLayout.LayoutParams mImgParams = (RelativeLayout.LayoutParams) mStoreImage.getLayoutParams();
		// Square logo at 22% of screen width; with a 1080-pixel screen, 1080 * 0.22 = 237.6, cut
		// to 237 by the cast.
		mImgParams.width = (int) (Constant.SCREEN_WIDTH * 0.22);
		mImgParams.height = mImgParams.width;
		mStoreImage.setLayoutParams(mImgParams);
		mStoreProCount = (TextView) view.findViewById(R.id.store_pro_sum);
		mAllCategory = (TextView) view.findViewById(R.id.store_all_category);
		mAllCategory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes whatever detail has loaded so far, which is null before the first detail
				// response.
				UIHelper.toChooseCategoryActivity(StoreDetailFragment.this, mdata);
			}
		});
		mCollectLayout = (LinearLayout) view.findViewById(R.id.store_collect_layout);
		mCollectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user may have logged in or out since onCreate, as from the prompt below.
				User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
				mLoginUserId = user == null ? 0 : user.getId();
				if (mLoginUserId != 0) {
					// The store's id comes with its detail: nothing to favour before it.
					if (mdata == null) {
						return;
					}
					// Any mIsStore other than 0 or 1 makes the click do nothing.
					if (mIsStore == 0) {
						collect();
					} else if (mIsStore == 1) {
						unCollect();
					}
				} else {
					Toast.makeText(getActivity(), R.string.login_first, Toast.LENGTH_SHORT).show();
					UIHelper.toLoginActivity(getActivity());
				}
			}
		});
		// Both cells reuse one item layout, so cell_name and cell_image are looked up inside each
		// cell's own layout, not the whole view.
		mCollectCellText = (TextView) mCollectLayout.findViewById(R.id.cell_name);
		mCollectCellText.setText(R.string.collect_store);
		mCollectCellImage = (ImageView) mCollectLayout.findViewById(R.id.cell_image);
		mCollectCellImage.setImageResource(R.drawable.ic_collect_store);
		mContactLayout = (LinearLayout) view.findViewById(R.id.store_contact_layout);
		mContactLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mContactCellText = (TextView) mContactLayout.findViewById(R.id.cell_name);
		mContactCellText.setText(R.string.contact_service);
		mContactCellImage = (ImageView) mContactLayout.findViewById(R.id.cell_image);
		mContactCellImage.setImageResource(R.drawable.ic_contact_service);
	}
	
	private void initHotGoodsLayout(View view) {
		mHotGoodsHeader = (RelativeLayout) view.findViewById(R.id.store_hot_goods_header);
		TextView header_name = (TextView) mHotGoodsHeader.findViewById(R.id.home_module_name);
		header_name.setText(R.string.hot_goods);
		TextView mHotGoodsHeaderMore = (TextView) mHotGoodsHeader.findViewById(R.id.home_module_more);
		mHotGoodsHeaderMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				// The search screen gets a store-more flag plus the same "userId" extra this
				// fragment was opened with.
				intent.putExtra(IntentBundleKey.FLAG, SearchFragment.REQ_FLAG_STORE_MORE);
				intent.putExtra("userId", mUserId);
			    startActivity(intent);
			}
		});
		mHotGoodsListView = (XListView) view.findViewById(R.id.store_hot_goods_listview);
		// With both pull gestures off, the onRefresh and onLoadMore callbacks below are left
		// empty.
		mHotGoodsListView.setPullRefreshEnable(false);
		mHotGoodsListView.setPullLoadEnable(false);
		mHotListAdapter = new CommonAdapter<SearchResult>(getActivity(), mdataHotList, R.layout.item_search_result_list) {
			
			@Override
			public void convert(ViewHolder holder, SearchResult item, int position) {
				holder.setText(R.id.search_result_name, item.getmName());
				holder.setText(R.id.search_result_price, String.format(getResources().getString(R.string.search_result_price), item.getmPrice()));
				holder.setText(R.id.search_result_count, String.valueOf(item.getmSum()));
				ImageView mResultImage = holder.getView(R.id.search_result_image);
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mResultImage.getLayoutParams();
				// Item image is a square a quarter of the screen wide, e.g. 1080 / 4 = 270 pixels.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mResultImage.setLayoutParams(imageParam);
				ImageLoader.getInstance().displayImage(item.getmImage(), mResultImage, ImageLoaderUtil.mHallIconLoaderOptions);
			}
		};
		mHotGoodsListView.setAdapter(mHotListAdapter);
		mHotGoodsListView.setXListViewListener(this);
		mHotGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View convertview, int position, long arg3) {
				// 列表带有下拉头部，位置需减一
				SearchResult item = mHotListAdapter.getItem(position - 1);
				UIHelper.toProductInfoActivity(StoreDetailFragment.this, item.getmId());
			}
		});
	}
	
	@Override
	public void requestData() {
		// A fresh URL and param are built per call; the chosen parser class decides which object
		// type the success listener later receives.
		HttpURL url = new HttpURL();
		RequestParam param = new RequestParam();
		if (mReqFlag == 0) {// 店铺详情
			url.setmBaseUrl("http://app.appliance-mall.example:8080//shop/" + mUserId);
			if (mLoginUserId != 0) {
				url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mLoginUserId));
			}
			param.setmHttpURL(url);
			param.setmParserClassName(StoreDetailParser.class.getName());
			// Switching back to 1 makes the next call fetch hot goods again.
			mReqFlag = 1;
		} else if (mReqFlag == 1) {// 热销商品
			url.setmBaseUrl("http://app.appliance-mall.example:8080//goods/list");
			url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
			param.setmHttpURL(url);
			param.setmParserClassName(SearchResultParser.class.getName());
			// Switching to 0 makes the next call fetch the store detail.
			mReqFlag = 0;
		} else if (mReqFlag == 2) {// 收藏
			url.setmBaseUrl("http://app.appliance-mall.example:8080//user/favour/do");
			url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mLoginUserId));
			url.setmGetParamPrefix("type").setmGetParamValues(mType);
			// mStoreId is non-zero only after a detail response, and the click handler returns
			// early before one has arrived.
			url.setmGetParamPrefix("id").setmGetParamValues(String.valueOf(mStoreId));
			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setmHttpURL(url);
			// Unlike the two page loads, favour requests leave mReqFlag at 2 or 3, which the
			// success listener reads to tell which favour call answered.
			param.setPostRequestMethod();
		} else if (mReqFlag == 3) {// 取消收藏
			url.setmBaseUrl("http://app.appliance-mall.example:8080//user/favour/undo");
			url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mLoginUserId));
			url.setmGetParamPrefix("type").setmGetParamValues(mType);
			url.setmGetParamPrefix("id").setmGetParamValues(String.valueOf(mStoreId));
			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setmHttpURL(url);
			param.setPostRequestMethod();
		}
		// Both listeners are created fresh for each request; the success one handles all four
		// kinds of result.
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}
	
	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// A reply can arrive after the fragment has left its activity; returning here
				// keeps it from touching views and resources.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Clearing any pending NET_SUCCESS first leaves at most one such message queued,
				// however many replies land together.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				if (obj instanceof StoreDetail) {
					mdata = (StoreDetail) obj;
					mStoreName.setText(mdata.getmName());
					ImageLoader.getInstance().displayImage(mdata.getmLogo(), mStoreImage, ImageLoaderUtil.mHallIconLoaderOptions);
					mStoreProCount.setText(String.format(getResources().getString(R.string.store_pro_count), String.valueOf(mdata.getmGoodsCount())));
					// Storing the id here enables the favour requests, which send it as the id
					// parameter.
					mStoreId = mdata.getmId();
					mIsStore = mdata.getmIsStore();
					if (mIsStore == 0) {// 未收藏
						mCollectCellText.setText(getResources().getString(R.string.collect_store));
					} else if (mIsStore == 1) {// 已收藏
						mCollectCellText.setText(getResources().getString(R.string.product_store_already));
					}
				} else if (obj instanceof ArrayList<?>) {
					@SuppressWarnings("unchecked")
					ArrayList<SearchResult> hotGoods = (ArrayList<SearchResult>) obj;
					// Keeps at most five items: eight results add the first five, three add all
					// three. Items are appended to the list the adapter already holds.
					if (hotGoods.size() > 5) {
						mdataHotList.addAll(hotGoods.subList(0, 5));
					} else {
						mdataHotList.addAll(hotGoods);
					}
					mHotListAdapter.notifyDataSetChanged();
				} else if (obj instanceof PostReqResult) {
					PostReqResult result = (PostReqResult) obj;
					Toast.makeText(getActivity(), result.getmMessage(), Toast.LENGTH_SHORT).show();
					// Code 0 counts as success; the message is shown either way, but mIsStore and
					// the label change only on 0.
					if (result.getmCode() == 0) {
						// mReqFlag still holds 2 or 3 from collect or unCollect, naming the call
						// this reply answers.
						switch (mReqFlag) {
						case 2:
							mIsStore = 1;
							mCollectCellText.setText(getResources().getString(R.string.product_store_already));
							break;
						case 3:
							mIsStore = 0;
							mCollectCellText.setText(getResources().getString(R.string.collect_store));
							break;
						default:
							break;
						}
					}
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
				// Same detach guard as the success path, then one NET_FAILURE message for the
				// handler; no view is changed here.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Setting the flag before the call routes requestData to the favour endpoint; unCollect does
	 * the same with 3 for the undo endpoint.
	 */
	private void collect() {
		mReqFlag = 2;
		requestData();
	}
	
	private void unCollect() {
		mReqFlag = 3;
		requestData();
	}
}
