/*
 * Binds each Order to a row showing the seller, a state button and a total, and fills a nested
 * ListView with the order's goods through an inner CommonAdapter. The order state drives the row:
 * state 0 shows a wait label with the totals hidden, and state 1 shows a settle button that is
 * enabled only while goods are ticked and that opens SettleOrderActivity. Deleting a good first
 * asks through AskDialog, then posts a yuyue or cart delete request. mReqFlag and mProDelete tell
 * the shared success listener which request ran and which good to drop; on code 0 it removes that
 * good locally, and it then calls Fresh.refresh().
 */
package com.obvevex.jiadian.model.pcenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.obvevex.jiadian.model.pcenter.activities.SettleOrderActivity;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.model.pcenter.bean.ProductBuy;
import com.obvevex.jiadian.model.pcenter.fragment.Fresh;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderingListAdapter extends CommonAdapter<Order> {
	/**
	 * Values for mReqFlag, so the success listener knows which delete request it is answering.
	 */
	public static final int REQ_FLAG_CART = 1;
	public static final int REQ_FLAG_YUYUE = 2;

	/**
	 * Holds the same list object the parent adapter receives, so goods removed here also change
	 * what convert reads by position.
	 */
	private ArrayList<Order> mdata = new ArrayList<Order>();
	private String mGuid;
	private String mType;
	private int mReqFlag = 0;
	/**
	 * The good confirmed for deletion, kept until the response arrives so it can be removed from
	 * every order's goods list.
	 */
	private ProductBuy mProDelete;
	private Activity mContext;
	private Fresh fresh;
	private int mUserId;

	public MyOrderingListAdapter(Activity context, List<Order> data,
			int layoutId, String type, Fresh fresh) {
		super(context, data, layoutId);
		mContext = context;
		// The cast needs the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		mdata = (ArrayList<Order>) data;
		this.mType = type;
		this.fresh = fresh;
		// The stored user's id is read once, at construction, and later sent as the userId
		// parameter of the cart delete.
		mUserId = SharePreferenceUtils.getInstance(mContext).getUser().getId();
	}

	@Override
	public void convert(ViewHolder holder, final Order item, int position) {
		double mTotalPrice = 0;
		// A new, empty selection is made for each bound row, so ticks on the goods of one order
		// never affect another row.
		ArrayList<ProductBuy> mSelectedPros = new ArrayList<ProductBuy>();
		holder.setText(R.id.my_ordering_seller_name, String.format(mContext
				.getResources().getString(R.string.seller_name),item.getmSellName()));
		final TextView mStateText = holder
				.getView(R.id.my_ordering_state);
		mStateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks are ignored while the label reads wait_free (state 0). Otherwise the
				// order and mType are passed to SettleOrderActivity under request code 0.
				if (!mStateText.getText().equals(
						mContext.getText(R.string.wait_free))) {
					Intent intent = new Intent(mContext,
							SettleOrderActivity.class);
					intent.putExtra(IntentBundleKey.ORDER, item);
					intent.putExtra("haveornot", mType);
					mContext.startActivityForResult(intent, 0);
				}
			}
		});
		final TextView mTotalPriceLabelText = holder
				.getView(R.id.my_ordering_total_price_label);
		final TextView mTotalPriceText = holder
				.getView(R.id.my_ordering_total_price);
		// Sums price times count over every good, ticked or not. For example, "12.5" x 2 plus "3"
		// x 1 gives 28.0. Empty prices are skipped, and a price that does not parse is logged and
		// left out.
		if (item.getmGoodsList() != null) {
			for (int i = 0; i < item
					.getmGoodsList().size(); i++) {
				String mGoodsPrice = item.getmGoodsList().get(i)
						.getmProBuyPrice();
				if (!TextUtils.isEmpty(mGoodsPrice)) {
					try {
						mTotalPrice += Double.parseDouble(mGoodsPrice)
								* item.getmGoodsList().get(i)
										.getmProBuyCount();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		mTotalPriceText.setText(String.valueOf(mTotalPrice));
		final int mOrderState = item.getmOrderState();
		switch (mOrderState) {
		case 0:
			mStateText.setText(R.string.wait_free);
			mStateText.setBackgroundColor(mContext.getResources().getColor(R.color.white_bg_home));
			mStateText.setTextColor(mContext.getResources().getColor(R.color.TextColorBLACK_CONTENT));
			mTotalPriceLabelText.setVisibility(View.GONE);
			mTotalPriceText.setVisibility(View.GONE);
			break;
		case 1:
			mStateText.setText(R.string.settle_order);
			// mSelectedPros was created empty above, so a freshly bound state-1 row always starts
			// with the settle button disabled until a good is ticked.
			if (mSelectedPros.size() == 0) {
				// 设置未选中时不可点样式
				mStateText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_wait_deliver_btn_normal));
				mStateText.setEnabled(false);
			}else{
				// 设置选中时可点样式
				mStateText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_login_btn_normal));
				mStateText.setEnabled(true);
			}
				mStateText.setTextColor(mContext.getResources().getColor(
						R.color.white_bg_home));
			mTotalPriceLabelText.setVisibility(View.VISIBLE);
			mTotalPriceText.setVisibility(View.VISIBLE);
			break;
		// Other states leave the label, its colours and the total views as the recycled row last
		// had them.
		default:
			break;
		}
		final ListView mGoodsListview = holder
				.getView(R.id.my_ordering_goods_list);
		// The nested adapter reads the goods of mdata at this position. In the constructor mdata
		// is the same list the parent adapter was given, so this matches item's goods.
		CommonAdapter<ProductBuy> mGoodsAdapter = new CommonAdapter<ProductBuy>(
				mContext, mdata.get(position).getmGoodsList(),
				R.layout.item_my_ordering_goods_list) {
			@Override
			public void convert(ViewHolder holder, final ProductBuy item,int position) {
				final ImageView view = holder
						.getView(R.id.my_ordering_selcect_imag);
				final ImageView mOrderingImage = holder
						.getView(R.id.my_ordering_goods_imag);
				// Only "nohave" hides the product image. Any other mType shows it.
				if (mType.equalsIgnoreCase("nohave")) {
					mOrderingImage.setVisibility(View.GONE);
				}else{
					mOrderingImage.setVisibility(View.VISIBLE);
			}
				RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) mOrderingImage
						.getLayoutParams();
				// The image is kept square at a quarter of the screen width, e.g. 1080 gives 270
				// by 270.
				imageParam.width = Constant.SCREEN_WIDTH / 4;
				imageParam.height = imageParam.width;
				mOrderingImage.setLayoutParams(imageParam);
				 ImageLoader.getInstance().displayImage(item.getmProBuyImage(),
				 mOrderingImage, ImageLoaderUtil.mHallIconLoaderOptions);
				TextView mNameText = holder
						.getView(R.id.my_ordering_goods_name);
				mNameText.setText(item.getmProBuyName());
				mNameText.setTextSize(15);
				final TextView mPriceText=holder
						.getView(R.id.my_ordering_goods_price);				
				holder.setText(R.id.my_ordering_goods_price,
						"￥" + item.getmProBuyPrice());
				// Prices are hidden for state-0 orders, matching the hidden order total.
				if(mOrderState==0){
					mPriceText.setVisibility(View.GONE);
				}else{
					mPriceText.setVisibility(View.VISIBLE);
				}
				String mSpec = "";
				// For "have" the spec joins the readable Ys and Cm names. Otherwise it joins their
				// ids. The literal text "null" is skipped, so a YsName of "null" with CmName "XL"
				// yields "  XL".
				if (mType.equalsIgnoreCase("have")) {
					if (!item.getmYsName().equalsIgnoreCase("null")) {
						mSpec += item.getmYsName();
					}
					if (!item.getmCmName().equalsIgnoreCase("null")) {
						mSpec +="  "+ item.getmCmName();
					}
				} else {
					if (!item.getmYsId().equalsIgnoreCase("null")) {
						mSpec += item.getmYsId();
					}
					if (!item.getmCmId().equalsIgnoreCase("null")) {
						mSpec +="  "+ item.getmCmId();
					}
				}
				holder.setText(R.id.my_ordering_goods_spec, mSpec);
				holder.getView(R.id.my_ordering_product_update_view)
						.setVisibility(View.GONE);
				TextView mCountView = holder
						.getView(R.id.my_ordering_goods_count);
				mCountView.setVisibility(View.VISIBLE);
				mCountView.setText(String.format(mContext.getResources()
						.getString(R.string.yuyue_count),
						item.getmProBuyCount()));
				ImageView mOrderingDeleteImag = holder
						.getView(R.id.my_ordering_delete_imag);
				mOrderingDeleteImag.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AskDialog askDialog = new AskDialog(
								mContext,
								mContext.getString(R.string.yuyue_delete_title),
								mContext.getString(R.string.yuyue_delete_content));
						askDialog
								.setListener(new AskDialog.OnAskDialogClickListener() {
									public void onAskDialogConfirm() {
										// mProDelete is set before the request is sent, because
										// the success listener reads it when the response arrives.
										// State 0 sends the yuyue delete with its id, and any
										// other state sends the cart delete.
										mProDelete = item;
										if (mOrderState == 0) {
											deletYuyue(item.getmYyId(),
													item.getmGuid());
										} else {
											deletCart(item.getmGuid());
										}
									}

									public void onAskDialogCancel() {
									}
								});
						askDialog.show();

					}
				});
			}
		};
		mGoodsListview.setAdapter(mGoodsAdapter);
		mGoodsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertview,
					int position, long arg3) {
				// Ticking only works on state-1 orders. The check mark is set from the state
				// before the toggle, then the good is added or removed and its checked flag is
				// updated, so the mark and the list stay in step.
				if (mOrderState == 1) {
					ProductBuy mPro = mGoodsAdapter
							.getItem(position);
					setItemSelected(mGoodsListview, position,
							isSelect(mSelectedPros, mPro));
					if (isSelect(mSelectedPros, mPro)) {
						mSelectedPros.remove(mPro);
						mPro.setmIsChecked(false);
					} else {
						mSelectedPros.add(mPro);
						mPro.setmIsChecked(true);
					}
					// The settle button is re-enabled whenever at least one good remains ticked.
					if (mSelectedPros.size() == 0) {
						// 设置未选中时不可点样式
						mStateText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_wait_deliver_btn_normal));
						mStateText.setEnabled(false);
					}else{
						// 设置选中时可点样式
						mStateText.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_login_btn_normal));
						mStateText.setEnabled(true);
					}
				}
			}

		});
	}

	/**
	 * 判断是否选中
	 * 
	 * @param list
	 * @param pro
	 * @return
	 */
	private boolean isSelect(ArrayList<ProductBuy> list, ProductBuy pro) {
		// Matches on guid ignoring case and scans the whole list, so duplicates with the same guid
		// still count as selected. An empty list gives false.
		boolean isSelect = false;
		for (int i = 0; i < list.size(); i++) {
			if (pro.getmGuid().equalsIgnoreCase(list.get(i).getmGuid())) {
				isSelect = true;
			}
		}
		return isSelect;
	}

	/**
	 * 设置选中不选中状态
	 * 
	 * @param listview
	 * @param position
	 * @param isSelect
	 */
	private void setItemSelected(ListView listview, int position,
			boolean isSelect) {
		// Looks up the visible child at this index and sets the mark to the opposite of isSelect,
		// so passing the current state shows the new one.
		ImageView mSelectImage = (ImageView) listview.getChildAt(position)
				.findViewById(R.id.my_ordering_selcect_imag);
		if (!isSelect) {
			mSelectImage.setSelected(true);
		} else {
			mSelectImage.setSelected(false);
		}
	}

	private void deletYuyue(int mYuyueId, String mProGuid) {
		// The flag is set before the request goes out. A later delete overwrites it, so the
		// listener reads whichever flag was set last.
		mReqFlag = REQ_FLAG_YUYUE;
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://app.example:8080//user/yuyue/del");
		url.setmGetParamPrefix("yuYueId").setmGetParamValues(
				String.valueOf(mYuyueId));
		url.setmGetParamPrefix("guid").setmGetParamValues(
				mProGuid);
		param.setmParserClassName(PostReqResultParser.class.getName());
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(mContext, creatReqSuccessListener(),
				createErrorListener(), param);
	}

	/**
	 * Same request shape as the yuyue delete, but it identifies the good by user id and guid.
	 */
	private void deletCart(String mProGuid) {
		mReqFlag = REQ_FLAG_CART;
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://app.example:8080//user/cart/del");
		url.setmGetParamPrefix("userId").setmGetParamValues(
				String.valueOf(mUserId));
		url.setmGetParamPrefix("guid").setmGetParamValues(
				mProGuid);
		param.setmParserClassName(PostReqResultParser.class.getName());
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(mContext, creatReqSuccessListener(),
				createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				// obj is logged before the mContext check, so a null response would throw here.
				AppLog.Logd(obj.toString());
				if (mContext == null)
					return;
				PostReqResult mdata = (PostReqResult) obj;

				AppLog.Loge(" data success to load" + mdata.getmCode());

				// Both flags toast success on code 0 and failure on code 500. Any other code shows
				// no toast.
				switch (mReqFlag) {
				case REQ_FLAG_CART:
					if (mdata.getmCode() == 0) {
						Toast.makeText(mContext, R.string.confirm_success,
								Toast.LENGTH_SHORT).show();
					} else if (mdata.getmCode() == 500) {
						Toast.makeText(mContext, R.string.confirm_fail,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case REQ_FLAG_YUYUE:
					if (mdata.getmCode() == 0) {
						Toast.makeText(mContext, R.string.confirm_success,
								Toast.LENGTH_SHORT).show();
					} else if (mdata.getmCode() == 500) {
						Toast.makeText(mContext, R.string.confirm_fail,
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				// The deleted item is removed locally once the server has deleted it (code 0).
				if (mdata.getmCode() == 0) {
					for (Order order : MyOrderingListAdapter.this.mdata) {
						order.getmGoodsList().remove(mProDelete);
					}
				}
				// The view is redrawn and the parent reloaded whatever the code, even when the
				// delete was not confirmed.
				MyOrderingListAdapter.this.notifyDataSetChanged();
				// Reloaded once the server has answered, so the list no longer holds what was deleted.
				fresh.refresh();
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged. No toast is shown, and neither the list nor the parent
				// is refreshed.
				AppLog.Loge(" data failed to load" + error.getMessage());

				if (mContext == null)
					return;

			}
		};
	}

}
