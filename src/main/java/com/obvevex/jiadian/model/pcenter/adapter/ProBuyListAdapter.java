/*
 * Binds each purchased order to a list row that shows the seller, a state label, the total price,
 * a nested list of its goods, and a left and a right action button. The text, visibility and click
 * action of both buttons follow the order state (0 to 5) and, in state 4, the refund status
 * string. Most clicks open another screen, but confirming receipt and cancelling a refund go to
 * the server. For those two, confirmGetGoods or cancelRefund shows the loading dialog, sets
 * mReqFlag and mOrder, then calls requestData; its Volley listeners read mReqFlag to choose a
 * branch, and on code 0 they clear the list and broadcast a refresh.
 */
package com.obvevex.jiadian.model.pcenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.dialog.AskDialog;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.activities.CloseReasonActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProBuyListAdapter extends CommonAdapter<Order> {
	/**
	 * Every convert call overwrites mOrderId and mGuide, so they hold the values of the last row
	 * bound, not of a clicked row.
	 */
	private String mOrderId;
	private String mGuide;
	/**
	 * Created on the first confirm or cancel-refund action and reused after that; both response
	 * listeners dismiss it.
	 */
	private UILoadingDialog dialog;
	/**
	 * The order whose request is in flight, set just before requestData runs.
	 */
	private Order mOrder;
	private ArrayList<Order> mdata = new ArrayList<Order>();
	public static final int REQ_FLAG_COMFIRM = 1;
	public static final int REQ_FLAG_CANCEL_REFUND = 2;
	/**
	 * Stays 0 until the first action, and 0 matches no case in requestData or in the success
	 * listener.
	 */
	private int mReqFlag = 0;
	private Activity mContext;
	/**
	 * Stays 0 when no user is stored, because the constructor then only routes to the login
	 * screen.
	 */
	private int mUserId;

	public ProBuyListAdapter(Activity context, List<Order> data, int layoutId) {
		super(context, data, layoutId);
		mContext = context;
		// The cast needs an ArrayList, or a ClassCastException is thrown. mdata is the same list
		// the caller passed in, so clearing it on a confirmed action also empties the caller's list.
		mdata = (ArrayList<Order>) data;
		if (SharePreferenceUtils.getInstance(mContext).getUser() == null) {
			UIHelper.toLoginActivity(mContext);
		} else
			mUserId = SharePreferenceUtils.getInstance(mContext).getUser()
					.getId();
	}

	@Override
	public void convert(ViewHolder holder, final Order item, final int position) {
		mOrderId = item.getmOrderID();
		mGuide = item.getmGuide();
		holder.setText(
				R.id.pro_buy_order_no,
				String.format(mContext.getResources().getString(
						R.string.seller_name), item.getmSellName()));
		TextView mStateText = holder.getView(R.id.pro_buy_order_state);
		TextView mLeftButton = holder.getView(R.id.pro_buy_left_btn);
		TextView mRightButton = holder.getView(R.id.pro_buy_right_btn);
		// The listener reads the item's state at click time: 0 pays, 1 and 2 apply for a refund, 3
		// opens commenting unless the buyer comment value is 2, and 4 either returns goods or
		// cancels the refund.
		mRightButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (item.getmOrderState()) {
				case 0:
					UIHelper.toPaymentActivity(mContext, item.getmOrderID());
					break;
				case 1:
				case 2:
					UIHelper.toApplyRefundActivity(mContext, item);
					break;
				case 3:
					switch (item.getmPingJiaBuyer()) {
					case 0:// 评价晒单
					case 1:// 追评
						UIHelper.toCommentActivity(mContext, item);
						break;
					case 2:// 已追评
						break;
					default:
						break;
					}
					break;
				case 4:
					// This is the same refund status test as in the display switch below, so the
					// action matches the label the button shows; equalsIgnoreCase means
					// "wait_buyer_return_goods" also matches.
					if (item.getmStatusTuiKuan().equalsIgnoreCase(
							"WAIT_BUYER_RETURN_GOODS")) {
						UIHelper.toReturnGoodsActivity(mContext, item);
					} else {
						cancelRefund(position);
					}
					break;
				default:
					break;
				}
			}
		});
		// Sets the state label and both buttons; the left button is hidden in states 1, 3 and 5.
		switch (item.getmOrderState()) {
		case 0:
			mStateText.setText(R.string.order_paying);
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftButton.setText(R.string.delete_order);
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText(R.string.pay_order_soon);
			mRightButton.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.bg_login_btn_normal));
			break;
		case 1:
			mStateText.setText(R.string.order_delivery);
			mLeftButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText(R.string.apply_refund);
			mRightButton.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.bg_login_btn_normal));
			break;
		case 2:
			mStateText.setText(R.string.order_confirm);
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftButton.setText(R.string.confirm_get_goods);
			mRightButton.setVisibility(View.VISIBLE);
			mRightButton.setText(R.string.apply_refund);

			mRightButton.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.bg_login_btn_normal));
			break;
		case 3:
			mStateText.setText(R.string.jiaoyi_success);
			mLeftButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.VISIBLE);
			switch (item.getmPingJiaBuyer()) {
			case 0:// 评价晒单
				mRightButton.setText(R.string.comment_and_show);
				mRightButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_login_btn_normal));
				break;
			case 1:// 追评
				mRightButton.setText(R.string.add_comment);
				mRightButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_login_btn_normal));
				break;
			case 2:// 已追评
				mRightButton.setText(R.string.add_comment_already);
				mRightButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_wait_deliver_btn_normal));
				break;
			default:
				break;
			}
			break;
		// State 4 has three layouts: waiting for the buyer's return shows cancel on the left and
		// return goods on the right, waiting for the seller shows no buttons, and any other status
		// shows cancel refund on the right.
		case 4:
			mStateText.setText(R.string.refunding);
			mRightButton.setVisibility(View.VISIBLE);
			if (item.getmStatusTuiKuan().equalsIgnoreCase(
					"WAIT_BUYER_RETURN_GOODS")) {
				mLeftButton.setVisibility(View.VISIBLE);
				mLeftButton.setText(R.string.cancel_refund);
				mRightButton.setText(R.string.return_goods);
				mRightButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_login_btn_normal));
			} else if (item.getmStatusTuiKuan().equalsIgnoreCase(
					"WAIT_SELLER_CONFIRM_GOODS")) {
				mLeftButton.setVisibility(View.GONE);
				mRightButton.setVisibility(View.GONE);
			} else {
				mLeftButton.setVisibility(View.GONE);
				mRightButton.setText(R.string.cancel_refund);
				mRightButton.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.bg_login_btn_normal));
			}
			break;
		case 5:
			mStateText.setText(R.string.close_order);
			mLeftButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// The total is shown as the getter returns it, after a yen sign.
		holder.setText(R.id.pro_buy_goods_price, "￥" + item.getmTotalPrice());

		// Read from mdata by position, which is the same order as item as long as mdata is the
		// list this adapter binds.
		final Order mdataOrder = mdata.get(position);
		ListView mGoodsListview = holder.getView(R.id.pro_buy_goods_list);

		// A new goods adapter is built on every bind of the row, over that order's own goods list.
		CommonAdapter<ProductBuy> mGoodsAdapter = new CommonAdapter<ProductBuy>(
				mContext, mdataOrder.getmGoodsList(),
				R.layout.item_search_result_list) {
			@Override
			public void convert(ViewHolder holder, ProductBuy item, int position) {

				ImageView mProImage = holder.getView(R.id.search_result_image);
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mProImage
						.getLayoutParams();
				// The image is square at a quarter of the screen width, for example 1080 / 4 = 270
				// by 270.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mProImage.setLayoutParams(imageParam);
				ImageLoader.getInstance().displayImage(
						item.getmProBuyImage(), mProImage,
						ImageLoaderUtil.mHallIconLoaderOptions);

				TextView mNameText = holder.getView(R.id.search_result_name);
				mNameText.setText(item.getmProBuyName());
				mNameText.setTextSize(15);
				TextView mPriceText = holder.getView(R.id.search_result_price);
				mPriceText.setTextColor(mContext.getResources().getColor(
						R.color.TextColorBLACK_CONTENT));
				// The format string takes the goods price and the count, the count first turned
				// into a string.
				holder.setText(
						R.id.search_result_price,
						String.format(mContext
								.getString(R.string.price_and_count), item
								.getmProBuyPrice(), String.valueOf(item
								.getmProBuyCount())));
				holder.setText(R.id.search_result_count, item.getmOther());
			}
		};
		mGoodsListview.setAdapter(mGoodsAdapter);
		// Tapping any goods line opens the detail screen of the whole order, not of that goods
		// item.
		mGoodsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertview,
					int position, long id) {
				UIHelper.toOrderDetailActivity(mContext,
						mdataOrder.getmOrderID());
			}
		});

		// Left button: state 0 starts the close-reason screen for a result with request code 0,
		// state 2 asks before confirming receipt, and state 4 cancels the refund; other states do
		// nothing.
		mLeftButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (item.getmOrderState()) {
				case 0:
					Intent intent = new Intent(mContext,
							CloseReasonActivity.class);
					intent.putExtra(IntentBundleKey.ORDERID, mdata
							.get(position).getmOrderID());
					mContext.startActivityForResult(intent, 0);
					break;
				case 2:
					showConfirmDlg(position);
					break;
				case 4:
					cancelRefund(position);
					break;
				}
			}
		});

	}

	/**
	 * The request starts only from the confirm choice; both choices dismiss the dialog.
	 */
	private void showConfirmDlg(final int pos) {
		final AskDialog dialog = new AskDialog(mContext, "提示", "是否确认收货");
		dialog.setListener(new AskDialog.OnAskDialogClickListener() {
			@Override
			public void onAskDialogConfirm() {
				confirmGetGoods(pos);
				dialog.dismiss();
			}

			@Override
			public void onAskDialogCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Needs mReqFlag and mOrder set first, as confirmGetGoods and cancelRefund do. Both flags send
	 * a POST with the order id, guid and user id and name PostReqResultParser, which is why the
	 * success listener can cast the result to PostReqResult.
	 */
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();

		switch (mReqFlag) {
		case REQ_FLAG_COMFIRM:
			url.setmBaseUrl("http://app.shop.example:8080//order/qianshou");
			url.setmGetParamPrefix("orderId").setmGetParamValues(
					mOrder.getmOrderID());
			url.setmGetParamPrefix("guid").setmGetParamValues(
					mOrder.getmGuide());
			url.setmGetParamPrefix("userid").setmGetParamValues(
					String.valueOf(mUserId));
			param.setmParserClassName(PostReqResultParser.class.getName());
			break;
		case REQ_FLAG_CANCEL_REFUND:
			url.setmBaseUrl("http://app.shop.example:8080//order/tuikuan/cancel");
			url.setmGetParamPrefix("orderId").setmGetParamValues(
					mOrder.getmOrderID());
			url.setmGetParamPrefix("guid").setmGetParamValues(
					mOrder.getmGuide());
			url.setmGetParamPrefix("userid").setmGetParamValues(
					String.valueOf(mUserId));
			param.setmParserClassName(PostReqResultParser.class.getName());
			break;
		}
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(mContext, creatReqSuccessListener(),
				createErrorListener(), param);
	}

	/**
	 * Both flags handle the result the same way; a code other than 0 or 500 gets no message and
	 * leaves the list as it is.
	 */
	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				// Called before the cast and context check, so a null response would throw here.
				AppLog.Logd(obj.toString());
				if (mContext != null) {
					if (dialog != null) {
						dialog.dismiss();
					}
					PostReqResult data = (PostReqResult) obj;
					AppLog.Loge(" data success to load" + data.getmCode());
					switch (mReqFlag) {
					case REQ_FLAG_COMFIRM:
						if (data.getmCode() == 0) {
							Toast.makeText(mContext, R.string.confirm_success,
									Toast.LENGTH_SHORT).show();
							// The refresh broadcast sent next is what brings the list back after
							// it is cleared.
							mdata.clear();
							notifyDataSetChanged();
							Intent intent = new Intent(Constant.ACTION_NAME_fresh);
							mContext.sendBroadcast(intent);
						} else if (data.getmCode() == 500) {
							Toast.makeText(mContext, R.string.confirm_fail,
									Toast.LENGTH_SHORT).show();
						}
						break;
					case REQ_FLAG_CANCEL_REFUND:
						if (data.getmCode() == 0) {
							Toast.makeText(mContext, R.string.confirm_success,
									Toast.LENGTH_SHORT).show();
							mdata.clear();
							notifyDataSetChanged();
							Intent intent = new Intent(Constant.ACTION_NAME_fresh);
							mContext.sendBroadcast(intent);
						} else if (data.getmCode() == 500) {
							Toast.makeText(mContext, R.string.confirm_fail,
									Toast.LENGTH_SHORT).show();
						}
						break;
					default:
						break;
					}
				}
			}
		};

	}

	/**
	 * On a network or server error the loading dialog closes and the error is logged, with no
	 * message to the user and no change to the list.
	 */
	private Response.ErrorListener createErrorListener() {

		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (mContext != null) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
	}

	/**
	 * Runs only from the confirm choice of the dialog in showConfirmDlg, with the row position
	 * captured when that dialog was built.
	 */
	private void confirmGetGoods(int position) {
		if (dialog == null) {
			dialog = new UILoadingDialog(mContext);
		}
		dialog.show();
		mReqFlag = REQ_FLAG_COMFIRM;
		// requestData reads the order from mOrder. The list is cleared only once the server has
		// confirmed, and the refresh broadcast then reloads it.
		mOrder = mdata.get(position);
		requestData();
	}

	/**
	 * Reached from either button in state 4, so both lead to the same cancel request for the order
	 * at this position.
	 */
	private void cancelRefund(int position) {
		if (dialog == null) {
			dialog = new UILoadingDialog(mContext);
		}
		dialog.show();
		mReqFlag = REQ_FLAG_CANCEL_REFUND;
		mOrder = mdata.get(position);
		requestData();
	}

}
