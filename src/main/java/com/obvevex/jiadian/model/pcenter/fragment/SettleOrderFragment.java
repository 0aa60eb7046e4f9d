/*
 * Drives an order checkout screen. It reads an Order from the hosting activity's intent, lists its
 * goods and sums their prices. It then gets freight quotes for the delivery address, lets the user
 * pick one of three shipping types and posts an order-creation request built from XML strings.
 * Every network call goes through requestData, which picks its request by mReqFlag, so each caller
 * sets that flag before calling startReqTask. The address comes from shared preferences, from a
 * fetched address list, or from MyAddressesActivity, and each source leads to a new fee request.
 * Response listeners tell the results apart by parsed type: ExpFee fills the freight choices, and
 * MyBalance ends the checkout.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.jiadian.model.pcenter.bean.ExpFee;
import com.obvevex.jiadian.model.pcenter.bean.MyAddress;
import com.obvevex.jiadian.model.pcenter.bean.MyBalance;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.model.pcenter.parser.ExpFeeParser;
import com.obvevex.jiadian.model.pcenter.parser.MyAddressListParser;
import com.obvevex.jiadian.model.pcenter.parser.MyBalanceParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.adapter.SpinnerPopAdapter;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.ListViewForScrollView;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SettleOrderFragment extends CommonFragment {

	private Activity mActivity;

	private ImageView mEditImage;
	private TextView mReceiverText;
	private TextView mAddressText;
	private TextView mGoodsPriceText;
	private TextView mFreightText;
	private TextView mTotalPriceText;
	private TextView mSettleBtn;
	private EditText mMemoEdit;

	private ListViewForScrollView mGoodsListView;

	private CommonAdapter<ProductBuy> mAdapter;
	/**
	 * Replaced in onCreate by the order's own goods list. The adapter, the price sum, the goods-id
	 * string and the item XML all read this one list.
	 */
	private ArrayList<ProductBuy> mdataGoodsList = new ArrayList<ProductBuy>();
	private Order mOrder;

	private RelativeLayout yunfei;

	/**
	 * Built lazily on the first tap of the freight row and reused after that, so its list adapter
	 * is bound only once.
	 */
	private PopupWindow window;
	/**
	 * Parallel to list below: index 0 is express, 1 is post and 2 is EMS. Both are filled only by
	 * an ExpFee response and cleared before each new fee request, so they stay at three entries.
	 */
	private ArrayList<String> feeAmounts = new ArrayList<String>();
	private ArrayList<String> list = new ArrayList<String>();

	/**
	 * Shipping type sent in the allPrice XML. It starts as EXPRESS, which matches the freight
	 * shown by default from index 0.
	 */
	private String type = "EXPRESS";

	// 1.加载运费的数据（订单信息的外辐+ 收货地址ID）
	private String mGoodsIds = "";
	/**
	 * Query parameters for the fee request. mGoodsIds is the goods ids joined by commas, for
	 * example ids 5 and 9 give "5,9".
	 */
	private String mAreaId = "";

	public static final int FLAG_REQ_EXP_FEE = 0;
	public static final int FLAG_REQ_SETTLE_ORDER = 1;
	public static final int FLAG_ADD_ADDRESS = 2;
	/**
	 * Read by requestData to choose between the fee, order-creation and address-list requests.
	 */
	private int mReqFlag = FLAG_REQ_EXP_FEE;

	/**
	 * Goods subtotal without freight, built with BigDecimal so that summing prices does not pick
	 * up double rounding noise.
	 */
	private double mPriceSum = 0;
	private String kuaidi = "";
	private String pingyou = "";
	private String ems = "";
	/**
	 * Freight for the chosen shipping type. It stays 0 until a fee quote arrives, and that is the
	 * value sent if the user settles before then.
	 */
	private double yunfei_money = 0;

	private int mUserId;
	private int mSellUserId;
	private String mInfo;
	/**
	 * Subtotal plus freight; this is the money attribute of the allPrice root.
	 */
	private Double mTotalSum = 0d;
	private String mAllPrice;
	private String mMemo;
	private String mBeizhuBuyer;
	private String mDizhiBuyer;

	/**
	 * Area path title with its first comma-separated segment dropped.
	 */
	private String mAreaPath;
	/**
	 * Stays null until an address is known. The settle button refuses to build an order while it
	 * is null.
	 */
	private MyAddress mAddress;
	private String mDefaultAddress = "";

	private String mHaveornot;

	private int mBuyUserId;

	private UILoadingDialog dialog;

	private ArrayList<MyAddress> mdataAddress = new ArrayList<MyAddress>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a serializable Order under this key; otherwise mOrder is null and
		// the next line throws.
		mOrder = (Order) getActivity().getIntent().getSerializableExtra(IntentBundleKey.ORDER);
		mdataGoodsList = mOrder.getmGoodsList();
		mHaveornot = getActivity().getIntent().getStringExtra("haveornot");
		// Needs a stored user, because getUser() is dereferenced directly.
		mBuyUserId = SharePreferenceUtils.getInstance(mActivity).getUser().getId();
		mSellUserId = mOrder.getmSellUserId();
		// Schedules a NET_SUCCESS message on the inherited load handler after 500 ms. The response
		// listeners remove a pending one before sending their own.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settle_order, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initGoodsInfo(view);
		initContent(view);
		initSettleOrderBtn(view);
	}

	private void initHeader() {
		setTitleText(R.string.settle_order);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initContent(View view) {

		yunfei = (RelativeLayout) view.findViewById(R.id.order_spinner);
		yunfei.setClickable(true);
		yunfei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Created on the first tap only. The listener below maps a tapped row back to the
				// three parallel fee lists.
				if (window == null) {
					View v = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_pop, null);
					window = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					window.setFocusable(true);
					window.setBackgroundDrawable(new BitmapDrawable());
					window.setOutsideTouchable(true);
					ListView listView = (ListView) v.findViewById(R.id.spinner_listView);
					listView.setAdapter(new SpinnerPopAdapter(getActivity(), list));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// Position 0 is express, 1 is post and 2 is EMS, matching the order
							// the ExpFee response adds entries in.
							switch (position) {
							case 1:
								type = "POST";
								break;
							case 2:
								type = "EMS";
								break;
							default:
								type = "EXPRESS";
								break;
							}
							mFreightText.setText(list.get(position));
							yunfei_money = Double.parseDouble(feeAmounts.get(position));

							// BigDecimal.valueOf goes through the decimal string of each double,
							// so 0.1 plus 0.2 gives 0.3 rather than 0.30000000000000004. For
							// example, a 199.5 subtotal with a "12" fee shows 211.5.
							mTotalSum = BigDecimal.valueOf(mPriceSum).add(BigDecimal.valueOf(yunfei_money)).doubleValue();
							mTotalPriceText.setText("" + String.valueOf(mTotalSum));

							window.dismiss();
						}
					});
				}

				// The same row toggles the popup: a second tap closes it.
				if (window.isShowing()) {
					window.dismiss();
				} else {
					window.showAsDropDown(yunfei);
				}
			}
		});

		mReceiverText = (TextView) view.findViewById(R.id.settle_order_receiver);
		mAddressText = (TextView) view.findViewById(R.id.settle_order_address);
		// With a stored address, fill the header and ask for freight at once. Without one, fetch
		// the user's address list first; its listener then does the same work through kuaiDiClick.
		if (SharePreferenceUtils.getInstance(mActivity).getAddress() == null) {
			// start request default address
			mUserId = SharePreferenceUtils.getInstance(mActivity).getUser().getId();
			setAddress();
		} else {
			mAddress = SharePreferenceUtils.getInstance(mActivity).getAddress();

			// The loop starts at 1, so the first segment is skipped: a title "a,b,c" gives "bc".
			String[] mAreaList = mAddress.getmAreaClassPathTitle().split(",");
			mAreaPath = "";
			for (int i = 1; i < mAreaList.length; i++) {
				mAreaPath += mAreaList[i];
			}
			mDefaultAddress = getResources().getString(R.string.my_address) + "\t:\t" + mAreaPath + mAddress.getmMoreAddress();
			mAddressText.setText(mDefaultAddress);
			mReceiverText.setText(String.format(getResources().getString(R.string.order_lxr), mAddress.getmName() + "\t\t"
					+ mAddress.getmPhone()));

			mAreaId = mAddress.getmAreaId();
			// 进行运费请求
			for (int i = 0; i < mdataGoodsList.size(); i++) {
				mGoodsIds += mdataGoodsList.get(i).getmId() + ",";
			}
			// Drops the trailing comma. The goods list must not be empty, because an empty string
			// makes substring(0, -1) throw.
			mGoodsIds = mGoodsIds.substring(0, mGoodsIds.length() - 1);
			// start request exp fee
			getFee();
		}

		mGoodsPriceText = (TextView) view.findViewById(R.id.settle_order_price);
		// Each line adds price times count. Prices 19.90 with count 2 and 5.00 with count 1 give
		// 44.8.
		for (int i = 0; i <mdataGoodsList.size(); i++) {
			mPriceSum = BigDecimal.valueOf(mPriceSum).add(new BigDecimal(mdataGoodsList.get(i).getmProBuyPrice())
					.multiply(BigDecimal.valueOf(mdataGoodsList.get(i).getmProBuyCount()))).doubleValue();
		}
		mGoodsPriceText.setText(String.valueOf(mPriceSum));
		mTotalSum = mPriceSum; // until the freight is known, the total is the goods alone

		mFreightText = (TextView) view.findViewById(R.id.settle_order_freight);
		mTotalPriceText = (TextView) view.findViewById(R.id.settle_order_total_fee);
		mMemoEdit = (EditText) view.findViewById(R.id.settle_order_memo);
		mEditImage = (ImageView) view.findViewById(R.id.settle_order_edit_imag);
		mEditImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 0 is the one onActivityResult accepts as a new address.
				MyAddressesActivity.startForResult(SettleOrderFragment.this, 0);
			}
		});

	}

	private void initGoodsInfo(View view) {
		mGoodsListView = (ListViewForScrollView) view.findViewById(R.id.settle_order_goods_list);
		// Fills each row from a ProductBuy. The image is kept square at a quarter of the screen
		// width, and the status label is hidden.
		mAdapter = new CommonAdapter<ProductBuy>(mActivity, mdataGoodsList, R.layout.item_order_detail_goods_list) {

			@Override
			public void convert(ViewHolder holder, ProductBuy item, int position) {
				ImageView mProductImage = holder.getView(R.id.order_detail_image);
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mProductImage.getLayoutParams();
				imageParams.width = Constant.SCREEN_WIDTH / 4;
				imageParams.height = imageParams.width;
				mProductImage.setLayoutParams(imageParams);

				ImageLoader.getInstance().displayImage(item.getmProBuyImage(), mProductImage,
						ImageLoaderUtil.mHallIconLoaderOptions);
				holder.setText(R.id.order_detail_pro_price,
						String.format(getResources().getString(R.string.order_price), item.getmProBuyPrice()));
				holder.setText(R.id.order_detail_pro_count, "x" + item.getmProBuyCount());

				String mSpec = "";
				// A spec value equal to the text "null" counts as absent. Colour and size are
				// joined by two spaces.
				if (!item.getmYsName().equalsIgnoreCase("null")) {
					mSpec += item.getmYsName();
				}

				if (!item.getmCmName().equalsIgnoreCase("null")) {
					mSpec += "  " + item.getmCmName();
				}

				holder.setText(R.id.order_detail_pro_other, mSpec);
				holder.setText(R.id.order_detail_pro_name, item.getmProBuyName());

				TextView mState = holder.getView(R.id.order_detail_pro_state);
				mState.setVisibility(View.GONE);
			}
		};
		mGoodsListView.setAdapter(mAdapter);
	}

	private void initSettleOrderBtn(View view) {
		mSettleBtn = (TextView) view.findViewById(R.id.settle_order_btn);
		mSettleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String mItems = "";
				// An order needs an address, so without one only a toast is shown and no request
				// is sent.
				if (mAddress == null) {
					Toast.makeText(getActivity(), R.string.set_address_first, Toast.LENGTH_SHORT).show();
				} else {
					for (int i = 0; i < mdataGoodsList.size(); i++) {
						ProductBuy mPro = mdataGoodsList.get(i);
						String mOther = "";
						if (!TextUtils.isEmpty(mPro.getmYsName()) && !mPro.getmYsName().equalsIgnoreCase("null"))
							mOther += mPro.getmYsName();
						if (!TextUtils.isEmpty(mPro.getmCmName()) && !mPro.getmCmName().equalsIgnoreCase("null"))
							mOther += mPro.getmCmName();
						// "nohave" items send brand, model and a fixed priceyuyue of 0.00, but no
						// id. Other items send the goods id instead. Every value goes through
						// xmlAttr.
						if (mHaveornot.equals("nohave")) {
							mItems += "<item haveornot=\"" + xmlAttr(mHaveornot) + "\" guid=\"" + xmlAttr(mPro.getmGuid()) + "\" num=\""
									+ xmlAttr(mPro.getmProBuyCount()) + "\" pinpai=\"" + xmlAttr(mPro.getPinpai()) + "\" xinghao=\""
									+ xmlAttr(mPro.getXinghao()) + "\" cm_id=\"" + xmlAttr(mPro.getmCmId()) + "\" priceyuyue=\"" + "0.00"
									+ "\" ys_id=\"" + xmlAttr(mPro.getmYsId()) + "\" price=\"" + xmlAttr(mPro.getmProBuyPrice())
									+ "\" item_checked=\"" + "checked" + "\" title=\""
									+ xmlAttr(mPro.getmProBuyName()) + "\" image=\"" + xmlAttr(mPro.getmProBuyImage());
						} else {
							mItems += "<item haveornot=\"" + xmlAttr(mHaveornot) + "\" guid=\"" + xmlAttr(mPro.getmGuid()) + "\" id=\""
									+ xmlAttr(mPro.getmId()) + "\" num=\"" + xmlAttr(mPro.getmProBuyCount()) + "\" cm_id=\""
									+ xmlAttr(mPro.getmCmId()) + "\" ys_id=\"" + xmlAttr(mPro.getmYsId()) + "\" price=\""
									+ xmlAttr(mPro.getmProBuyPrice()) + "\" item_checked=\""
									+ "checked" + "\" title=\"" + xmlAttr(mPro.getmProBuyName())
									+ "\" image=\"" + xmlAttr(mPro.getmProBuyImage());
						}
						// Both branches above leave the image attribute open. This always adds the
						// closing quote, the other attribute and the closing "/>", with an empty
						// value when there is no spec.
						if (!TextUtils.isEmpty(mOther) && !mOther.equalsIgnoreCase("null")) {
							mItems += "\" other=\"" + xmlAttr(mOther) + "\"/>";
						} else {
							mItems += "\" other=\"" + "" + "\"/>";
						}
					}
					mInfo = "<sell selluserid=\"" + mSellUserId + "\">" + mItems + "</sell>";
					AppLog.Logd(mInfo);

					// Total, goods subtotal, shipping type and freight, for example money "211.5",
					// chanpin "199.5" and kuaidi EXPRESS "12.0". The freight is a double, so it
					// prints with a decimal point.
					mAllPrice = "<root money=\"" + String.valueOf(mTotalSum) + "\"><chanpin money=\""
							+ String.valueOf(mPriceSum) + "\"/><kuaidi type= \"" + type + "\" money=\""
							+ yunfei_money + "\"/></root>";
					AppLog.Logd(mAllPrice);

					mMemo = mMemoEdit.getEditableText().toString();
					// the memo is free text, so escape it before embedding it in the XML
					mBeizhuBuyer = "<root><item>" + TextUtils.htmlEncode(mMemo) + "</item></root>";
					AppLog.Logd(mBeizhuBuyer);

					// Separate contact fields, plus dz, which joins path, street, name, mobile and
					// phone with single spaces.
					mDizhiBuyer = "<root acpt=\"" + xmlAttr(mAreaPath) + "\" ma=\"" + xmlAttr(mAddress.getmMoreAddress()) + "\" lxr=\""
							+ xmlAttr(mAddress.getmName()) + "\" sj=\"" + xmlAttr(mAddress.getmPhone()) + "\" dh=\""
							+ xmlAttr(mAddress.getmDianHua()) + "\" dz=\"" + xmlAttr(mAreaPath + " " + mAddress.getmMoreAddress() + " "
							+ mAddress.getmName() + " " + mAddress.getmPhone() + " " + mAddress.getmDianHua())
							+ "\"/>";
					AppLog.Logd(mDizhiBuyer);

					// The one dialog is shared with getFee and is dismissed by whichever listener
					// answers.
					if (dialog == null)
						dialog = new UILoadingDialog(getActivity());
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					SettleOrder();
				}
			}
		});
	}

	@Override
	public void requestData() {
		// Builds the request for the current mReqFlag. The fee and order branches share the
		// generic listeners below, but the address branch sends its own request.
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		switch (mReqFlag) {
		case FLAG_REQ_EXP_FEE:
			// GET request with the comma-joined goods ids and the area id, parsed into an ExpFee.
			url.setmBaseUrl("http://app.shop.example:8080//fee");
			url.setmGetParamPrefix("goodsIds").setmGetParamValues(mGoodsIds);
			url.setmGetParamPrefix("areaid").setmGetParamValues(mAreaId);
			param.setmParserClassName(ExpFeeParser.class.getName());
			break;
		// POST request carrying the four XML strings and both user ids; the reply is parsed as a
		// MyBalance.
		case FLAG_REQ_SETTLE_ORDER:
			url.setmBaseUrl("http://app.shop.example:8080//order/create");
			url.setmGetParamPrefix("buyUserId").setmGetParamValues(String.valueOf(mBuyUserId));
			url.setmGetParamPrefix("sellUserId").setmGetParamValues(String.valueOf(mSellUserId));
			url.setmGetParamPrefix("info").setmGetParamValues(mInfo);
			url.setmGetParamPrefix("allPrice").setmGetParamValues(mAllPrice);
			url.setmGetParamPrefix("beiZhuBuyer").setmGetParamValues(mBeizhuBuyer);
			url.setmGetParamPrefix("diZhiBuyer").setmGetParamValues(mDizhiBuyer);
			param.setmParserClassName(MyBalanceParser.class.getName());
			param.setPostRequestMethod();
			break;
		// Sends right away with address-specific listeners, so the check below skips the generic
		// send for this flag.
		case FLAG_ADD_ADDRESS:
			url.setmBaseUrl("http://app.shop.example:8080//user/address/list");
			url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
			param.setmParserClassName(MyAddressListParser.class.getName());
			param.setmHttpURL(url);
			RequestManager.getRequestData(mActivity, creatAddressSuccessListener(), createAddressErrorListener(), param);
			break;

		default:
			break;
		}
		if (FLAG_ADD_ADDRESS != mReqFlag) {

			param.setmHttpURL(url);
			RequestManager.getRequestData(mActivity, creatReqSuccessListener(), createErrorListener(), param);
		}

	}

	private Response.Listener<Object> creatAddressSuccessListener() {

		return new Response.Listener<Object>() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void onResponse(Object obj) {
				// Uses the first address whose selected field is not the text "null". If none
				// matches, mAddress stays null and no fee request is made.
				if (mActivity != null && !isDetached()) {
					mLoadHandler.removeMessages(Constant.NET_SUCCESS);
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
					if (dialog != null)
						dialog.dismiss();
				}
				if (getActivity() == null || isDetached()) {
					return;
				}
				mdataAddress.clear();
				ArrayList<MyAddress> list_addr = (ArrayList<MyAddress>) obj;
				for (MyAddress ma : list_addr) {
					if (ma.getmSelected().equals("null")) {
						continue;
					} else {
						mAddress = ma;

						String[] mAreaList = ma.getmAreaClassPathTitle().split(",");
						String addressText = "";
						for (int i = 1; i < mAreaList.length; i++) {
							addressText += mAreaList[i];
						}
						addressText = getResources().getString(R.string.my_address) + "\t:\t" + addressText
								+ ma.getmMoreAddress();

						mReceiverText.setText("收货人：" + ma.getmName() + "  " + ma.getmPhone());
						mAddressText.setText(addressText);
						// Rewrites the header from mAddress and starts the fee request for it.
						kuaiDiClick();
						break;
					}
				}
			}
		};
	}

	private Response.ErrorListener createAddressErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
			}
		};
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				if (getActivity() != null && !isDetached()) {
					mLoadHandler.removeMessages(Constant.NET_SUCCESS);
					mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
					if (dialog != null) {
						dialog.dismiss();
					}
					// Missing fees become "0" so that parsing and the popup rows still work. The
					// lists were emptied before the request, so the new three entries line up with
					// positions 0 to 2.
					if (obj instanceof ExpFee) {// 运费信息的解析
						ExpFee mdata = (ExpFee) obj;
						kuaidi = mdata.getmKuaidi();
						pingyou = mdata.getmPingyou();
						ems = mdata.getmEMS();

						if (kuaidi == null) {
							kuaidi = "0";
						}
						if (pingyou == null) {
							pingyou = "0";
						}
						if (ems == null) {
							ems = "0";
						}

						feeAmounts.add(kuaidi);
						feeAmounts.add(pingyou);
						feeAmounts.add(ems);
						list.add("快递:" + kuaidi);
						list.add("平邮:" + pingyou);
						list.add("EMS:" + ems);

						mFreightText.setText(list.get(0));
						if (kuaidi == null)
							yunfei_money = 0;
						else
							yunfei_money = Double.parseDouble(kuaidi);

						mTotalSum = BigDecimal.valueOf(mPriceSum).add(BigDecimal.valueOf(yunfei_money)).doubleValue();
						mTotalPriceText.setText("" + String.valueOf(mTotalSum));
					} else if (obj instanceof MyBalance) {
						MyBalance mdata = (MyBalance) obj;
						// Code 0 closes this screen and opens payment with the returned data. Code
						// 500 shows a toast, and any other code only dismisses the dialog.
						if (mdata.getmCode() == 0) {
							getActivity().finish();
							UIHelper.toPaymentActivity(mActivity, mdata.getmData());
						} else if (mdata.getmCode() == 500) {
							Toast.makeText(mActivity, R.string.confirm_fail, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
	}

	/**
	 * Used for the fee and order requests; it reports NET_FAILURE to the load handler and closes
	 * the dialog.
	 */
	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() != null) {
					mLoadHandler.removeMessages(Constant.NET_FAILURE);
					mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
	}

	/**
	 * Shows the shared dialog and then starts the fee request for the current mGoodsIds and
	 * mAreaId.
	 */
	private void getFee() {
		if(dialog==null){
			dialog = new UILoadingDialog(getActivity());
		}
		dialog.show();
		mReqFlag = FLAG_REQ_EXP_FEE;
		startReqTask(this);
	}

	/**
	 * Expects mInfo, mAllPrice, mBeizhuBuyer and mDizhiBuyer to have been built by the settle
	 * click first.
	 */
	private void SettleOrder() {
		mReqFlag = FLAG_REQ_SETTLE_ORDER;
		startReqTask(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the address picker (request code 0) that returned OK. The fee lists
		// are cleared so the new quote replaces the old three entries.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {// 新增收获地址后
			list.clear();
			feeAmounts.clear();

			if (resultCode == Activity.RESULT_OK) {
				// The result must carry a MyAddress under "address".
				Bundle b = data.getExtras();
				mAddress = (MyAddress) b.get("address");

				String[] mAreaList = mAddress.getmAreaClassPathTitle().split(",");
				mAreaPath = "";
				for (int i = 1; i < mAreaList.length; i++) {
					mAreaPath += mAreaList[i];
				}
				mDefaultAddress = getResources().getString(R.string.my_address) + "\t:\t" + mAreaPath
						+ mAddress.getmMoreAddress();
				mAddressText.setText(mDefaultAddress);
				mReceiverText.setText(String.format(getResources().getString(R.string.order_lxr), mAddress.getmName()
						+ "\t\t" + mAddress.getmPhone()));

				mAreaId = mAddress.getmAreaId();
				// 进行运费请求
				mGoodsIds = "";
				for (int i = 0; i < mdataGoodsList.size(); i++) {
					mGoodsIds += mdataGoodsList.get(i).getmId() + ",";
				}
				mGoodsIds = mGoodsIds.substring(0, mGoodsIds.length() - 1);
				// 进行运费请求
				getFee();
			}
		}
	}

	/**
	 * Recomputes the header, area id and goods ids from mAddress, then starts a fee request. The
	 * address-list listener relies on this, so mAddress must be set before calling it.
	 */
	private void kuaiDiClick() {
		list.clear();
		feeAmounts.clear();

			
			String[] mAreaList = mAddress.getmAreaClassPathTitle().split(",");
			mAreaPath = "";
			for (int i = 1; i < mAreaList.length; i++) {
				mAreaPath += mAreaList[i];
			}
			mDefaultAddress = getResources().getString(R.string.my_address) + "\t:\t" + mAreaPath
					+ mAddress.getmMoreAddress();
			mAddressText.setText(mDefaultAddress);
			mReceiverText.setText(String.format(getResources().getString(R.string.order_lxr), mAddress.getmName()
					+ "\t\t" + mAddress.getmPhone()));

			mAreaId = mAddress.getmAreaId();
			// 进行运费请求
			mGoodsIds = "";
			for (int i = 0; i < mdataGoodsList.size(); i++) {
				mGoodsIds += mdataGoodsList.get(i).getmId() + ",";
			}
			mGoodsIds = mGoodsIds.substring(0, mGoodsIds.length() - 1);
			// 进行运费请求
			getFee();
	
	}

	/**
	 * Fetches the user's address list; its listener picks an address and continues with
	 * kuaiDiClick.
	 */
	private void setAddress() {
		mReqFlag = FLAG_ADD_ADDRESS;
		startReqTask(this);
	}

	/**
	 * String.valueOf turns null into "null" and numbers into their text. htmlEncode then escapes
	 * the ampersand, angle brackets and both quote marks, so a value cannot end its attribute
	 * early.
	 */
	private static String xmlAttr(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
}
