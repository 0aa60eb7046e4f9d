/*
 * Shows one product's detail screen: it loads the product by the id from the host activity's
 * intent, fills the banner, prices, fee, sales, address and comment count, and lets the user
 * favourite or unfavourite it. The field mReqFlag is the shared switch: collect and unCollect set
 * it, requestData builds the matching request from it, and the success listener reads it again to
 * decide how to update the favourite state. Responses are dispatched by parsed type, either
 * ProductDetail or PostReqResult, and both listeners report success or failure to the base class's
 * mLoadHandler. The order, add-to-list and cart buttons first check for a stored user and offer
 * login if there is none.
 */
package com.obvevex.jiadian.model.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.dialog.AskDialog;
import com.obvevex.jiadian.model.home.adapter.BannerAdapter;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.mall.parser.ProductDetailParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.ViewPagerWrapper;

import java.util.ArrayList;

public class ProductDetailFragment extends CommonFragment implements View.OnClickListener {

	/**
	 * Product id read from the intent's ID extra, defaulting to 0; it is used both in the detail
	 * URL and as the favourite target id.
	 */
	private int mId;
	private Intent mIntent;
	private String mProvince = "";
	private int mUserId = 0; // ID没有登陆默认为0
	/**
	 * Stays at the last value set, so every later requestData call repeats the request it selects.
	 */
	private int mReqFlag = 0; // 0:加载详情；1：收藏商品；2：取消收藏商品；
	/**
	 * Reset from each loaded detail and flipped after a successful favourite or unfavourite, so
	 * the collect click always knows which request to send.
	 */
	private int mIsStore = 0; // 0没有收藏；1收藏
	/**
	 * Sent as the favourite type parameter with both favourite requests.
	 */
	private String mType;

	private ViewPagerWrapper mPagerWrapper;
	private ArrayList<String> mdataBanner = new ArrayList<String>();
	private BannerAdapter mBannerAdapter;

	private TextView mNameText;
	private TextView mPriceZhuanGuiText;
	private TextView mPriceTMallText;
	private TextView mPriceJDText;
	private TextView mPriceSNText;
	private TextView mPriceYuYueText;
	private RelativeLayout mCollectLayout;
	private TextView mCollectLabelText;
	private TextView mDeliverFeeText;
	private TextView mSellCountText;
	private TextView mStoreAddressText;
	/**
	 * Stays null until the detail response arrives; click handlers that need it check for null
	 * first.
	 */
	private ProductDetail mdata;

	private RelativeLayout mSpecLayout;
	private RelativeLayout mStoreLayout;
	private RelativeLayout mIntroductLayout;
	private RelativeLayout mCommentLayout;

	private TextView mStoreLabel;
	private TextView mStoreRightLabel;
	private TextView mSpecLabel;
	private TextView mIntroductLabel;
	private TextView mCommentLabel;
	private TextView mCommentLabelContent;
	private ImageView mOrderSoonBtn; // 立即下单
	private ImageView mAddToOrderListBtn; // 加入订货单
	private ImageView mShopcarBtn; // 点击购物车
	/**
	 * Copied from the loaded detail and passed to the comment list screen.
	 */
	private int mGoodsId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getActivity().getIntent();
		mId = mIntent.getIntExtra(IntentBundleKey.ID, 0);
		if (SharePreferenceUtils.getInstance(getActivity()).getProvince() != null) {
			mProvince = SharePreferenceUtils.getInstance(getActivity()).getProvince();
		}
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {
			mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		}
		mType = "baobei"; // 收藏类型：商品
		startReqTask(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader(view);
		initBanner(view);
		initView(view);
		initBtn(view);
	}

	private void initHeader(View view) {
		setTitleText(R.string.product_detail); // 设置头部title
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		// The share action sends only the app's display label as plain text, through a chooser so
		// that the user picks the target app.
		setRightMoreIcon(R.drawable.ic_share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 分享发送的数据类型
				String msg = getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString();
				intent.putExtra(Intent.EXTRA_TEXT, msg); // 分享的内容
				intent = Intent.createChooser(intent, "分享"); // 目标应用选择对话框的标题
				getActivity().startActivity(intent);
			}
		});
	}

	private void initBanner(View view) {
		mPagerWrapper = (ViewPagerWrapper) view.findViewById(R.id.product_vpWrapper);
	}

	/**
	 * Each of the four rows reuses one item layout, so its item_label is looked up inside that row
	 * rather than in the whole view, and each row gets its own text.
	 */
	private void initView(View view) {
		mNameText = (TextView) view.findViewById(R.id.product_name);
		mPriceZhuanGuiText = (TextView) view.findViewById(R.id.product_price_zhuangui);
		mPriceTMallText = (TextView) view.findViewById(R.id.product_price_tianmao);
		mPriceJDText = (TextView) view.findViewById(R.id.product_price_jingdong);
		mPriceSNText = (TextView) view.findViewById(R.id.product_price_suning);
		mPriceYuYueText = (TextView) view.findViewById(R.id.product_real_price);
		mCollectLayout = (RelativeLayout) view.findViewById(R.id.product_collect_layout);
		mCollectLayout.setOnClickListener(this);
		mCollectLabelText = (TextView) view.findViewById(R.id.product_store_label);
		mDeliverFeeText = (TextView) view.findViewById(R.id.product_deliver_fee);
		mSellCountText = (TextView) view.findViewById(R.id.product_sale_num);
		mStoreAddressText = (TextView) view.findViewById(R.id.product_store_address);

		mSpecLayout = (RelativeLayout) view.findViewById(R.id.product_spec_layout);
		mSpecLayout.setOnClickListener(this);
		mSpecLabel = (TextView) mSpecLayout.findViewById(R.id.item_label);
		mSpecLabel.setText(R.string.choose_spec);

		mStoreLayout = (RelativeLayout) view.findViewById(R.id.product_store_layout);
		mStoreLayout.setOnClickListener(this);
		mStoreLabel = (TextView) mStoreLayout.findViewById(R.id.item_label);
		mStoreRightLabel = (TextView) mStoreLayout.findViewById(R.id.item_label_right);
		mStoreRightLabel.setText(R.string.enter_store);
		mStoreLabel.setText(R.string.store_detail);

		mIntroductLayout = (RelativeLayout) view.findViewById(R.id.product_introduct_layout);
		mIntroductLayout.setOnClickListener(this);
		mIntroductLabel = (TextView) mIntroductLayout.findViewById(R.id.item_label);
		mIntroductLabel.setText(R.string.product_introduct);

		mCommentLayout = (RelativeLayout) view.findViewById(R.id.product_comment_layout);
		mCommentLayout.setOnClickListener(this);
		mCommentLabel = (TextView) mCommentLayout.findViewById(R.id.item_label);
		mCommentLabelContent = (TextView) mCommentLayout.findViewById(R.id.item_label_content);
		mCommentLabelContent.setTextColor(getResources().getColor(R.color.red));
		mCommentLabel.setText(R.string.comment);
	}

	private void initBtn(View view) {
		mOrderSoonBtn = (ImageView) view.findViewById(R.id.product_order_soon_btn);
		// With no stored user, a confirm dialog appears, and confirming opens login with code 1.
		// With a user, the spec screen opens, but only after the detail has loaded.
		mOrderSoonBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 判断是否登录，没有登录跳转登录界面
				if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
					final AskDialog dialog = new AskDialog(getActivity(), "提示", "是否登录或注册");
					dialog.setListener(new AskDialog.OnAskDialogClickListener() {

						@Override
						public void onAskDialogConfirm() {
							UIHelper.toLoginActivity(getActivity(), 1);
							dialog.dismiss();
						}

						@Override
						public void onAskDialogCancel() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

				else {
					if (mdata != null) {
						UIHelper.toProductSpecActivity(ProductDetailFragment.this, mdata);
					}
				}

			}
		});
		mAddToOrderListBtn = (ImageView) view.findViewById(R.id.product_add_order_list_btn);
		// Follows the same path as the order button: login prompt when there is no user, otherwise
		// the spec screen with the loaded detail.
		mAddToOrderListBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
					final AskDialog dialog = new AskDialog(getActivity(), "提示", "是否登录或注册");
					dialog.setListener(new AskDialog.OnAskDialogClickListener() {

						@Override
						public void onAskDialogConfirm() {
							UIHelper.toLoginActivity(getActivity(), 1);
							dialog.dismiss();
						}

						@Override
						public void onAskDialogCancel() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

				else {
					if (mdata != null) {
						UIHelper.toProductSpecActivity(ProductDetailFragment.this, mdata);
					}
				}

			}
		});
		mShopcarBtn = (ImageView) view.findViewById(R.id.product_order_shopcar_btn);
		// Uses the same login check, but a logged-in user goes to the cart list, which does not
		// depend on the loaded detail.
		mShopcarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
					final AskDialog dialog = new AskDialog(getActivity(), "提示", "是否登录或注册");
					dialog.setListener(new AskDialog.OnAskDialogClickListener() {

						@Override
						public void onAskDialogConfirm() {
							UIHelper.toLoginActivity(getActivity(), 1);
							dialog.dismiss();
						}

						@Override
						public void onAskDialogCancel() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}

				else {
					UIHelper.toShopCarListActivity2(getActivity());
				}

			}
		});
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		switch (mReqFlag) {
		case 0:
			url.setmBaseUrl("http://shop.example:8080//goods/" + mId);
			// A user id of 0 means nobody is logged in, so the userId parameter is left out. For
			// example, a guest gets a detail URL with only the province parameter, which may be
			// empty.
			if (mUserId != 0) {
				url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
			}

			url.setmGetParamPrefix("province").setmGetParamValues(mProvince);

			// The parser class name decides which object type the success listener receives, and
			// that type is what the listener dispatches on.
			param.setmParserClassName(ProductDetailParser.class.getName());
			param.setmHttpURL(url);
			break;

		case 1:
			url.setmBaseUrl("http://shop.example:8080//user/favour/do");
			url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
			url.setmGetParamPrefix("type").setmGetParamValues(mType);
			url.setmGetParamPrefix("id").setmGetParamValues(String.valueOf(mId));

			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			break;

		case 2:
			url.setmBaseUrl("http://shop.example:8080//user/favour/undo");
			url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
			url.setmGetParamPrefix("type").setmGetParamValues(mType);
			url.setmGetParamPrefix("id").setmGetParamValues(String.valueOf(mId));

			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setmHttpURL(url);
			param.setPostRequestMethod();
			break;
		}

		// Both listeners are created fresh for each request.
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// A response can arrive after the fragment has left its activity, so it is dropped
				// before touching resources or the handler.
				if (getActivity() == null || ProductDetailFragment.this.isDetached()) {
					return;
				}
				// 发送数据成功标示
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				if (obj instanceof ProductDetail) {
					mdata = (ProductDetail) obj;
					mGoodsId = mdata.getmId();
					mNameText.setText(mdata.getmTitle());
					mPriceZhuanGuiText
							.setText(String.format(getResources().getString(R.string.product_price_zhuangui), mdata.getmPriceZhuanGui()));
					mPriceTMallText
							.setText(String.format(getResources().getString(R.string.product_price_TMall), mdata.getmPriceTMall()));
					mPriceJDText.setText(String.format(getResources().getString(R.string.product_price_JD), mdata.getmPriceJD()));
					mPriceSNText.setText(String.format(getResources().getString(R.string.product_price_SN), mdata.getmPriceSuNing()));
					mPriceYuYueText.setText(String.format(getResources().getString(R.string.product_price_YuYue), mdata.getmPriceYuYue()));

					// A fee of 0 shows the free-delivery text. Any other amount is formatted into
					// the seller-fee string.
					if (mdata.getmFee() != 0) {
						mDeliverFeeText.setText(String.format(getResources().getString(R.string.deliver_fee_seller), String.valueOf(mdata.getmFee())));
					} else {
						mDeliverFeeText.setText(getResources().getString(R.string.deliver_fee_no));
					}

					mIsStore = mdata.getmIsStore(); // 0没有收藏；1收藏
					// Only 0 and 1 change the favourite row. Any other value leaves its background
					// and label as they were.
					if (mIsStore == 0) {
						mCollectLayout.setBackgroundDrawable(null);
						mCollectLabelText.setText(getResources().getString(R.string.product_store_do));
					} else if (mIsStore == 1) {
						mCollectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_edit));
						mCollectLabelText.setText(getResources().getString(R.string.product_store_already));
					}

					mSellCountText.setText(String.format(getResources().getString(R.string.product_count_sell), String.valueOf(mdata.getmCountSell())));

					mStoreAddressText.setText(mdata.getmAreaFrom());
					String mPinglun = mdata.getmPingLunCount();
					// Only the first comma-separated part is shown. For example, "12,3" displays
					// 12, and a string with no comma displays in full.
					String[] mPinglunArray = mPinglun.split(",");
					mCommentLabelContent.setText(String.format(getResources().getString(R.string.product_count_pinglun), mPinglunArray[0]));

					// A new adapter is built on each detail response, replacing any earlier banner
					// contents.
					mdataBanner = mdata.getmImagArray();
					mBannerAdapter = new BannerAdapter(getActivity(), mdataBanner);
					mPagerWrapper.setAdapter(mBannerAdapter);

				} else if (obj instanceof PostReqResult) {
					PostReqResult mresult = (PostReqResult) obj;
					// The server message is shown whatever the outcome, but the favourite state
					// changes only when the code is 0.
					Toast.makeText(getActivity(), mresult.getmMessage(), Toast.LENGTH_SHORT).show();
					if (mresult.getmCode() == 0) {
						// The current flag tells which favourite request this result answers: 1
						// marks the product as favourited and 2 clears the mark.
						switch (mReqFlag) {
						case 1:
							mIsStore = 1;
							mCollectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_search_edit));
							mCollectLabelText.setText(getResources().getString(R.string.product_store_already));
							break;
						case 2:
							mIsStore = 0;
							mCollectLayout.setBackgroundDrawable(null);
							mCollectLabelText.setText(getResources().getString(R.string.product_store_do));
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
				// Uses the same detached guard as the success path; a failure only reports
				// NET_FAILURE to the handler and leaves the displayed data unchanged.
				if (getActivity() == null || ProductDetailFragment.this.isDetached()) {
					return;
				}
				// 发送数据失败标示
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.product_collect_layout:
			// The user may have logged in or out since onCreate, as from this screen's own prompts.
			User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
			mUserId = user == null ? 0 : user.getId();
			// A logged-in user toggles the state: 0 sends the favourite request and 1 sends the
			// undo. Otherwise a toast appears and the login screen opens.
			if (mUserId != 0) {
				if (mIsStore == 0) {
					collect();
				} else if (mIsStore == 1) {
					unCollect();
				}
			} else {
				Toast.makeText(getActivity(), R.string.login_first, Toast.LENGTH_SHORT).show();
				UIHelper.toLoginActivity(getActivity());
			}
			break;
		case R.id.product_spec_layout:
			// Passes mdata without a null check, unlike the rows below.
			UIHelper.toProductSpecActivity(this, mdata);
			break;
		case R.id.product_store_layout:
			if (mdata != null) {
				UIHelper.toStoreDetailActivity(this, mdata.getmUserId());
			}
			break;
		case R.id.product_introduct_layout:
			if (mdata != null) {
				UIHelper.toProductIntroActivity(this, String.valueOf(mdata.getmId()));
			}
			break;
		case R.id.product_comment_layout:
			if (mdata != null) {
				// Passes the raw comment count string, not the first part that is shown in the
				// row.
				UIHelper.toCommentListActivity(this, mGoodsId, mdata.getmPingLunCount());
			}
			break;
		}
	}
	
	/**
	 * Sets the flag before requesting, because requestData and the success listener both read it
	 * to pick the favourite request.
	 */
	private void collect() {
			mReqFlag = 1;
			requestData();
	}
	
	/**
	 * Mirrors collect with flag 2, which selects the undo endpoint and, on code 0, clears the
	 * favourite mark.
	 */
	private void unCollect() {
		mReqFlag = 2;
		requestData();
	}

}
