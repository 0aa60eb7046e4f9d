/*
 * Shows one order's details. onAttach reads the order id from the host activity's intent and
 * starts the inherited request task, and requestData then fetches that order and has
 * OrderDetailParser turn the reply into an OrderDetail. onViewCreated sets the header and binds
 * the goods list and text views. The success listener copies the goods into the adapter's backing
 * list and fills each text field. Both listeners tell mLoadHandler the outcome with a NET_SUCCESS
 * or NET_FAILURE message, clearing any pending message of that kind first.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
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
import com.obvevex.jiadian.model.pcenter.bean.GoodsItem;
import com.obvevex.jiadian.model.pcenter.bean.OrderDetail;
import com.obvevex.jiadian.model.pcenter.parser.OrderDetailParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderDetailFragment extends CommonFragment {

	private ListViewForScrollView mGoodsListView;
	private CommonAdapter<GoodsItem> mAdapter;
	/**
	 * The adapter is built over this exact list object, so updates must clear and refill it in
	 * place and then notify the adapter; assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private ArrayList<GoodsItem> mdataGoodsList = new ArrayList<GoodsItem>();
	private Activity mActivity;

	private TextView mOrderNo;
	private TextView mOrderTime;
	private TextView mOrderReceiver;
	private TextView mOrderAddress;
	private TextView mOrderPrice;
	private TextView mOrderFreight;
	private TextView mOrderTotalFee;
	private TextView mOrderMemo;
	private TextView tuihuoKuaidi;
	private TextView tuihuoNum;
	private TextView tuihuoTime;
	private TextView tuihuoAddress;
	private TextView fahuoKuaidi;
	private TextView fahuoNum;
	private TextView fahuoTime;

	private OrderDetail mdata;
	private String mOrderId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// requestData appends this id to the request path; if the extra is absent, string
		// concatenation puts the text "null" there.
		mOrderId = getActivity().getIntent().getStringExtra(
				IntentBundleKey.ORDERID);
		startReqTask(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startReqTask(this);
		// Queues a NET_SUCCESS message 500 ms ahead; the success listener removes any pending
		// NET_SUCCESS before sending its own, so a reply arriving within those 500 ms yields one
		// message, not two.
		this.mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_detail,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initGoodsList(view);
		initOrderInfo(view);
	}

	private void initHeader() {
		setTitleText(R.string.order_detail);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initGoodsList(View view) {
		mGoodsListView = (ListViewForScrollView) view
				.findViewById(R.id.order_detail_goods_list);
		// Each row binds one GoodsItem from mdataGoodsList: the image, title, price, count and
		// extra text.
		mAdapter = new CommonAdapter<GoodsItem>(mActivity, mdataGoodsList,
				R.layout.item_order_detail_goods_list) {
			@Override
			public void convert(ViewHolder holder, GoodsItem item, int position) {
				ImageView mProductImage = holder
						.getView(R.id.order_detail_image);
				RelativeLayout.LayoutParams mproParams = (RelativeLayout.LayoutParams) mProductImage
						.getLayoutParams();
				// Forces a square thumbnail a quarter of the screen width, e.g. a 1080 px wide
				// screen gives 270 × 270 px.
				mproParams.width = Constant.SCREEN_WIDTH / 4;
				mproParams.height = mproParams.width;
				mProductImage.setLayoutParams(mproParams);
				ImageLoader.getInstance().displayImage(item.getmImage(),
						mProductImage, ImageLoaderUtil.mHallIconLoaderOptions);
				holder.setText(R.id.order_detail_pro_name, item.getmTitle());
				holder.setText(R.id.order_detail_pro_price, item.getmPrice());
				// The quantity is shown with an "x" prefix, so a count of 3 reads "x3".
				holder.setText(R.id.order_detail_pro_count, "x" + item.getmNum());
				holder.setText(R.id.order_detail_pro_other, item.getmOther());
				TextView tv = holder.getView(R.id.order_detail_pro_state);
				// Every row hides the state view of the shared row layout on this screen.
				tv.setVisibility(View.GONE);


			}
		};
		mGoodsListView.setAdapter(mAdapter);
		mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The tapped item's id must be numeric text, because Integer.parseInt throws
				// NumberFormatException on anything else before navigation happens.
				GoodsItem item = (GoodsItem) mGoodsListView
						.getItemAtPosition(position);
				UIHelper.toProductInfoActivity(OrderDetailFragment.this,
						Integer.parseInt(item.getmId()));
			}
		});
	}

	private void initOrderInfo(View view) {
		tuihuoKuaidi = (TextView) view.findViewById(R.id.order_detail_tuihuo_kuaidi);
		tuihuoAddress = (TextView) view.findViewById(R.id.order_detail_tuihuo_address);
		tuihuoNum = (TextView) view.findViewById(R.id.order_detail_tuihuo_kuaidi_num);
		tuihuoTime = (TextView) view.findViewById(R.id.order_detail_tuihuo_time);
		fahuoKuaidi = (TextView) view.findViewById(R.id.order_detail_fahuo_kuaidi);
		fahuoNum = (TextView) view.findViewById(R.id.order_detail_fahuo_kuaidi_num);
		fahuoTime = (TextView) view.findViewById(R.id.order_detail_fahuo_time);

		mOrderNo = (TextView) view.findViewById(R.id.order_detail_no);
		mOrderTime = (TextView) view.findViewById(R.id.order_detail_time);
		mOrderReceiver = (TextView) view
				.findViewById(R.id.order_detail_receiver);
		mOrderAddress = (TextView) view.findViewById(R.id.order_detail_address);
		mOrderPrice = (TextView) view.findViewById(R.id.order_detail_price);
		mOrderFreight = (TextView) view.findViewById(R.id.order_detail_freight);
		mOrderTotalFee = (TextView) view
				.findViewById(R.id.order_detail_total_fee);
		mOrderMemo = (TextView) view.findViewById(R.id.order_detail_memo);
	}

	@Override
	public void requestData() {
		// Builds a request for the order path ending in mOrderId and names OrderDetailParser, so
		// the success listener receives an OrderDetail.
		HttpURL httpUrl = new HttpURL();
		RequestParam param = new RequestParam();
		httpUrl.setmBaseUrl("http://api.shop.example:8080//order/" + mOrderId);
		param.setmHttpURL(httpUrl);
		param.setmParserClassName(OrderDetailParser.class.getName());
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
				createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// Stops here when the fragment has no activity or is detached, so getResources and
				// the views below are never touched in that state.
				if (getActivity() == null || isDetached()) {
					return;
				}

				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);

				mdata = (OrderDetail) obj;
				// Replaces the goods in place (clear, then addAll) to keep the adapter's list
				// reference valid.
				mdataGoodsList.clear();
				mdataGoodsList.addAll(mdata.getmGoodsList());
				mAdapter.notifyDataSetChanged();
				// Each field fills a one-argument format pattern from string resources; the goods
				// price, freight and total all share the order_price pattern.
				mOrderNo.setText(String.format(
						getResources().getString(R.string.order_no),
						mdata.getmOrderId()));
				mOrderTime.setText(String.format(
						getResources().getString(R.string.order_time),
						mdata.getmTime()));
				mOrderReceiver.setText(String.format(
						getResources().getString(R.string.order_lxr),
						mdata.getmLxr()));
				mOrderAddress.setText(String.format(
						getResources().getString(R.string.order_dizhi),
						mdata.getmDizhi()));
				mOrderPrice.setText(String.format(
						getResources().getString(R.string.order_price),
						mdata.getmGoodsPrice()));
				mOrderFreight.setText(String.format(
						getResources().getString(R.string.order_price),
						mdata.getmExpFee()));
				mOrderTotalFee.setText(String.format(
						getResources().getString(R.string.order_price),
						mdata.getmTotalPrice()));
				mOrderMemo.setText(mdata.getmRemark());
				// The test compares against the four-letter text "null", not a null reference;
				// when it matches, the shipping views are left as the layout set them.
				if(!mdata.getFahuoKuaidi().equals("null")){
					fahuoKuaidi.setVisibility(View.VISIBLE);
					String kuaidiName;
					// Code "1" picks the first fixed courier label and "2" the second; any other
					// value, including an empty string, falls through to the third.
					if(mdata.getFahuoKuaidi().equals("1")){
						kuaidiName="圆通快递";
					}else if(mdata.getFahuoKuaidi().equals("2")){
						kuaidiName="韵达快递";
					}else{
						kuaidiName="中通快递";
					}
					fahuoKuaidi.setText("发货快递："+kuaidiName);
					fahuoNum.setVisibility(View.VISIBLE);
					fahuoNum.setText("发货快递单号："+mdata.getFahuoNum());
					fahuoTime.setVisibility(View.VISIBLE);
					fahuoTime.setText("发货时间："+mdata.getFahuoTime());
				}
				// The return address is shown on its own test, independent of whether return
				// courier data is present.
				if(!mdata.getTuihuoAddress().equals("null")){
					tuihuoAddress.setVisibility(View.VISIBLE);
					tuihuoAddress.setText("退货地址："+mdata.getTuihuoAddress());
				}
				// Uses the same code-to-courier mapping as the shipping block above.
				if(!mdata.getTuihuoKuaidi().equals("null")){
					tuihuoKuaidi.setVisibility(View.VISIBLE);
					String kuaidiName;
					if(mdata.getTuihuoKuaidi().equals("1")){
						kuaidiName="圆通快递";
					}else if(mdata.getTuihuoKuaidi().equals("2")){
						kuaidiName="韵达快递";
					}else{
						kuaidiName="中通快递";
					}
					tuihuoKuaidi.setText("退货快递："+kuaidiName);
					tuihuoNum.setVisibility(View.VISIBLE);
					tuihuoNum.setText("退货快递单号："+mdata.getTuihuoNum());
					tuihuoTime.setVisibility(View.VISIBLE);
					tuihuoTime.setText("退货时间："+mdata.getTuihuoTime());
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
				// Clears any queued NET_FAILURE before sending a new one, so repeated failures
				// leave one pending message.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};

	}
}
