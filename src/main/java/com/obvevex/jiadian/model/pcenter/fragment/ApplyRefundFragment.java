/*
 * Lets the user pick goods from an order passed in the hosting activity's intent and apply for a
 * refund of their total. Tapping a goods row toggles its position in mSelectList, flips the row's
 * selection icon and recomputes mMoney as the sum of price times count over the selected rows. The
 * amount appears in a read-only field. The apply button needs a non-empty mMoney, reads the reason
 * and sends a POST with the order id, guid, user id, amount and reason. A result code of 0
 * broadcasts the fresh action, which makes the order list reload, and then finishes the activity.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.home.adapter.CommonAdapter;
import com.obvevex.jiadian.model.home.adapter.ViewHolder;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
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
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.ListViewForScrollView;
import com.obvevex.jiadian.util.view.UILoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ApplyRefundFragment extends CommonFragment {

	private String mOrderId;
	private Activity mActivity;
	private RelativeLayout mProductInfoLayout;
	private RelativeLayout mNoLayout;
	private ListViewForScrollView mGoodsListView;
	private CommonAdapter<ProductBuy> mAdapter;
	private EditText mRefundSumEdit;
	private EditText mRefundReasonEdit;
	private TextView mRefundBtn;
	private UILoadingDialog dialog;
	private ArrayList<ProductBuy> mdataGoodsList = new ArrayList<ProductBuy>();
	/**
	 * Adapter positions of the selected goods. Each click either adds or removes a position, so a
	 * position appears at most once.
	 */
	private ArrayList<Integer> mSelectList = new ArrayList<Integer>();
	private Order mOrder;
	private String mGuide;
	private String mMoney;
	private int mUserId;
	private String mReason;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Posts NET_SUCCESS to mLoadHandler after 500 ms without making any request.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);
		Intent mIntent = getActivity().getIntent();
		// The Order must be in the intent under IntentBundleKey.ORDER. Its id, guid and goods list
		// are copied here for the view and the request.
		mOrder = (Order) mIntent.getSerializableExtra(IntentBundleKey.ORDER);
		mOrderId = mOrder.getmOrderID();
		mGuide = mOrder.getmGuide();
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser()
				.getId();
		// The adapter is built on this same list, so the rows are the order's goods in their
		// order.
		mdataGoodsList = mOrder.getmGoodsList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_apply_refund, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initContent(view);

	}

	private void initHeader() {
		setTitleText(R.string.apply_refund);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initContent(View view) {
		mNoLayout = (RelativeLayout) view
				.findViewById(R.id.refund_order_no_layout);
		TextView mNOText = (TextView) mNoLayout.findViewById(R.id.home_module_name);
		// The order_no string is used as a format that receives the order id.
		mNOText.setText(String.format(getResources().getString(R.string.order_no), mOrderId));
		((TextView) mNoLayout.findViewById(R.id.home_module_more)).setVisibility(View.GONE);

		mGoodsListView = (ListViewForScrollView) view
				.findViewById(R.id.refund_goods_list);
		mAdapter = new CommonAdapter<ProductBuy>(mActivity, mdataGoodsList,
				R.layout.item_my_ordering_goods_list) {

			@Override
			public void convert(ViewHolder holder, final ProductBuy item,
					int position) {
				ImageView mProductImage = holder
						.getView(R.id.my_ordering_goods_imag);
				RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mProductImage
						.getLayoutParams();
				// Makes the image a square a quarter of the screen wide, for example 270 by 270 on
				// a 1080-pixel screen.
				imageParams.width = Constant.SCREEN_WIDTH / 4;
				imageParams.height = imageParams.width;
				mProductImage.setLayoutParams(imageParams);
				ImageLoader.getInstance().displayImage(item.getmProBuyImage(),
						mProductImage, ImageLoaderUtil.mHallIconLoaderOptions);
				holder.setText(R.id.my_ordering_goods_name,
						item.getmProBuyName());
				// Shows the price and the count joined by "x", for example "12.5x2".
				holder.setText(R.id.my_ordering_goods_price,
						item.getmProBuyPrice() + "x" + item.getmProBuyCount());
				holder.setText(R.id.my_ordering_goods_spec, item.getmOther());
				// Edit and delete controls are hidden because this screen only selects goods.
				holder.getView(R.id.my_ordering_product_update_view)
						.setVisibility(View.GONE);
				holder.getView(R.id.my_ordering_delete_imag).setVisibility(
						View.GONE);

				ImageView view = holder
						.getView(R.id.my_ordering_selcect_imag);
				
			}
		};
		mGoodsListView.setAdapter(mAdapter);
		mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertview,
					int position, long arg3) {
				// isSelect is read before mSelectList changes, so the icon update must come before
				// the add or remove below.
				setItemSelected(mGoodsListView, position,
						isSelect(position));
				if (isSelect(position)) {
					// The cast makes remove(Object) drop the value position rather than the
					// element at index position.
					mSelectList.remove((Integer) position);
				} else {
					mSelectList.add(position);
				}
				// The total is rebuilt from scratch on each tap. For example, selected rows 12.5 x
				// 2 and 3 x 1 give 28.0, so mMoney becomes "28.0".
				BigDecimal mSum = BigDecimal.ZERO;
				for (int i = 0; i < mSelectList.size(); i++) {
					int positon = mSelectList.get(i);
					BigDecimal price = new BigDecimal(mAdapter.getItem(
							positon).getmProBuyPrice()); // 价格
					double count = mAdapter.getItem(positon).getmProBuyCount(); // 单品数量

					mSum = mSum.add(price.multiply(BigDecimal.valueOf(count)));
				}

				// nothing chosen leaves no amount, so applying asks to choose first
				mMoney = mSelectList.isEmpty() ? null : String.valueOf(mSum.doubleValue());
				mRefundSumEdit.setText(mMoney);
			}
		});

		mRefundSumEdit = (EditText) view.findViewById(R.id.refund_sum);
		// Disabled so the amount can only come from the selection.
		mRefundSumEdit.setEnabled(false);
		mRefundReasonEdit = (EditText) view.findViewById(R.id.refund_reason_edit);
		mRefundBtn = (TextView) view.findViewById(R.id.refund_apply_btn);
		mRefundBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 申请退款
				if (TextUtils.isEmpty(mMoney)) {
					Toast.makeText(getActivity(),
							R.string.apply_refund_choose_first,
							Toast.LENGTH_SHORT).show();
				} else {
					if (dialog == null) {
						dialog = new UILoadingDialog(getActivity());
					}
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					// The reason is read at tap time and may be empty. mMoney and mReason must
					// both be set before startReqTask, because requestData reads them.
					mReason = mRefundReasonEdit.getEditableText().toString();
					startReqTask(ApplyRefundFragment.this);
				}
			}
		});
	}

	@Override
	public void requestData() {

		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://api.shop.example:8080//order/tuikuan");
		url.setmGetParamPrefix("orderId").setmGetParamValues(mOrderId);
		url.setmGetParamPrefix("guid").setmGetParamValues(mGuide);
		url.setmGetParamPrefix("userid").setmGetParamValues(
				String.valueOf(mUserId));
		url.setmGetParamPrefix("money").setmGetParamValues(mMoney);
		url.setmGetParamPrefix("reason").setmGetParamValues(mReason);
		param.setmParserClassName(PostReqResultParser.class.getName());
		// Sent as a POST with the parameters set above.
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(),
				creatReqSuccessListener(), createErrorListener(), param);

	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				if (dialog != null) {
					dialog.dismiss();
				}
				PostReqResult mdata = (PostReqResult) obj;
				AppLog.Loge(" data success to load" + mdata.getmCode());
				// Code 0 means success. The broadcast makes AllOrderFragment clear its list and
				// fetch page 0, and then this screen closes.
				if (mdata.getmCode() == 0) {
					Toast.makeText(getActivity(),
							R.string.apply_refund_success, Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(Constant.ACTION_NAME_fresh);
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				} else if (mdata.getmCode() == 500) {
					Toast.makeText(getActivity(),
							R.string.apply_refund_fail, Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				// Skips all UI work if the fragment has left its activity. Otherwise it keeps one
				// pending NET_FAILURE message and hides the dialog.
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
	}

	/**
	 * Scans the whole list and returns true if position appears anywhere in it.
	 */
	private boolean isSelect(int position) {
		boolean isSelect = false;
		for (int i = 0; i < mSelectList.size(); i++) {
			if (position == mSelectList.get(i)) {
				isSelect = true;
			}
		}
		return isSelect;
	}

	private void setItemSelected(ListViewForScrollView listview,
			int position, boolean isSelect) {
		ImageView mSelectImage = (ImageView) listview.getChildAt(position)
				.findViewById(R.id.my_ordering_selcect_imag);
		// isSelect is the state before the tap: a newly chosen row gets ic_default_address, and a
		// row being unselected gets ic_not_defalut_address.
		if (!isSelect) {
			mSelectImage
					.setImageResource(R.drawable.ic_default_address);
		} else {
			mSelectImage
					.setImageResource(R.drawable.ic_not_defalut_address);
		}
	}
}
