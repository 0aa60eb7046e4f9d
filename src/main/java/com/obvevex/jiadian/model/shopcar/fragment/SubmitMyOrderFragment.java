/*
 * Fragment screen where a logged-in user enters a name, phone and address to submit a reservation
 * order. onCreate reads the product, quantity, option ids or a prebuilt goods string from the
 * launching Intent. The header's submit button checks the input, builds the goods payload and
 * passes this fragment to startReqTask. Its requestData override posts the fields with
 * PostReqResultParser. The success listener finishes the activity with RESULT_OK on code 0, while
 * the error listener only dismisses the loading dialog and signals NET_FAILURE to mLoadHandler.
 */
package com.obvevex.jiadian.model.shopcar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.bean.ProductDetail;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.SmartToast;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.Utility;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;

import java.util.UUID;

public class SubmitMyOrderFragment extends CommonFragment {

	private String mCmId = "";
	private String mYsId;
	private String mGoodsInfo;

	public static final int REQ_CODE_PRODCUT_DETAIL = 0;
	public static final int REQ_CODE_SHOP_CAR = 0;
	private UILoadingDialog dialog;
	private int mUserId;
	private String mYyr;
	private String mShouji;
	private String mDizhi;
	private String mGoods;
	private int mNum;
	private ProductDetail mDetail;
	private EditText mYuyueNameEdit;
	private EditText mYuyuePhoneEdit;
	private EditText mYuyueAddressEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends NET_SUCCESS after 500 ms. The success listener removes this pending message before
		// sending its own, so the handler gets only one.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);
		//判断是不是已经登录
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
			// When not logged in, the login screen opens but this fragment carries on with mUserId
			// at 0.
			UIHelper.toLoginActivity(getActivity());
			Toast.makeText(getActivity(), R.string.login_first, Toast.LENGTH_SHORT).show();
		} else {
			mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		}
		
		// The product is only read at submit time when no GOODSINFO string was passed, because the
		// goods XML is then built from it.
		if (getActivity().getIntent().getSerializableExtra("product") != null) {
			mDetail = (ProductDetail) getActivity().getIntent().getSerializableExtra("product");
		}
		// Defaults to 0 when the extra is absent.
		mNum = getActivity().getIntent().getIntExtra("num", 0);

		mCmId = getActivity().getIntent().getStringExtra("cmId");
		// Turns an absent id and the literal strings "null" and " null" into an empty string, so
		// the goods XML carries cm_id="" instead of the text null.
		if (mCmId == null || TextUtils.isEmpty(mCmId) || mCmId.equals("null") || mCmId.equals(" null")) {
			mCmId = "";
		}
		mYsId = getActivity().getIntent().getStringExtra("ysId");
		if (mYsId == null || TextUtils.isEmpty(mYsId) || mYsId.equals("null") || mYsId.equals(" null")) {
			mYsId = "";
		}
				
        // When this is non-empty it is sent as is, and mDetail, mNum, mCmId and mYsId are not used
        // for the payload.
        mGoodsInfo=getActivity().getIntent().getStringExtra(IntentBundleKey.GOODSINFO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_submit_my_order, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initContent(view);
	}

	private void initHeader() {
		setTitleText(R.string.submit_my_order);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.submit, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String mGuid = UUID.randomUUID().toString();
				mYyr = mYuyueNameEdit.getEditableText().toString().trim();
				mShouji = mYuyuePhoneEdit.getEditableText().toString().trim();
				// The phone is checked first. Name and address are only checked for emptiness
				// after the goods string is built.
				if (!Utility.isPhone(mShouji)) {
					SmartToast.showText(getActivity(), "手机号输入有误请重新输入");
				} else {
					mDizhi = mYuyueAddressEdit.getEditableText().toString().trim();
					// Example: seller id 7, product id 12, mNum 2 and empty option ids give <sell
					// selluserid="7"><item ... id="12" num="2" cm_id="" ys_id="" .../></sell>.
					// htmlEncode escapes quotes, ampersands and angle brackets in the ids so they
					// cannot break the attributes.
					if(!TextUtils.isEmpty(mGoodsInfo)){
						mGoods = mGoodsInfo;
					}else{
					// "guid" 为每次提交随机生成的全局唯一标识
					mGoods = "<sell selluserid=\"" + TextUtils.htmlEncode(String.valueOf(mDetail.getmUserId())) + "\"><item haveornot=\"have\" guid=\"" + mGuid +"\"" + " id=\"" + TextUtils.htmlEncode(String.valueOf(mDetail.getmId())) + "\" num=\"" + String.valueOf(mNum) + "\" cm_id=\"" + TextUtils.htmlEncode(mCmId)
							+ "\" ys_id=\"" + TextUtils.htmlEncode(mYsId) + "\" goods_type=\"yugou\" price_client=\"0.00\" tag_qianggou=\"tag_qianggou\"/></sell>";
					}
					AppLog.Loge(mGoods);
					if (!TextUtils.isEmpty(mYyr) && !TextUtils.isEmpty(mShouji) && !TextUtils.isEmpty(mDizhi)) {
						// The dialog is created once and reused across taps. Both listeners
						// dismiss it.
						if (dialog == null) {
							dialog = new UILoadingDialog(getActivity());
						}
						dialog.show();
						// requestData reads mYyr, mShouji, mDizhi and mGoods, so they must be
						// assigned, as above, before this call.
						startReqTask(SubmitMyOrderFragment.this);
					} else {
						Toast.makeText(getActivity(), R.string.input_entire_yuyue_info, Toast.LENGTH_SHORT).show();
					}
				}

			}

		});
	}

	private void initContent(View view) {
		mYuyueNameEdit = (EditText) view.findViewById(R.id.submit_yuyue_name);
		mYuyuePhoneEdit = (EditText) view.findViewById(R.id.submit_yuyue_phone);
		mYuyueAddressEdit = (EditText) view.findViewById(R.id.submit_yuyue_address_detail);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		if (SharePreferenceUtils.getInstance(getActivity()).getUser() != null) {// read now: the user may have logged in after the screen opened
			mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
		}
		url.setmBaseUrl("http://app.shop.example:8080//user/yuyue/add");
		// Each prefix/value pair names one parameter and gives it the field the submit click
		// filled in.
		url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
		url.setmGetParamPrefix("yyr").setmGetParamValues(mYyr);
		url.setmGetParamPrefix("shouji").setmGetParamValues(mShouji);
		url.setmGetParamPrefix("dizhi").setmGetParamValues(mDizhi);
		url.setmGetParamPrefix("goods").setmGetParamValues(mGoods);
		// The parser is named by class so the reply is parsed by PostReqResultParser; the success
		// listener casts its result to PostReqResult.
		param.setmParserClassName(PostReqResultParser.class.getName());
		param.setPostRequestMethod();
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {

			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				// Returns early once the fragment has lost its activity, because the toast,
				// setResult and finish below all need getActivity().
				if (getActivity() == null || isDetached())
					return;
				if (dialog != null) {
					dialog.dismiss();
				}
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				PostReqResult mdata = (PostReqResult) obj;
				AppLog.Loge(" data success to load" + mdata.getmCode());

				// Code 0 finishes the activity with RESULT_OK so the caller sees the order went
				// through. Code 500 shows a failure toast. Any other code leaves the screen open
				// with no message.
				if (mdata.getmCode() == 0) {
				    Toast.makeText(getActivity(), R.string.confirm_success, Toast.LENGTH_SHORT).show();
					Intent mdataIntent=new Intent();
			        getActivity().setResult(Activity.RESULT_OK, mdataIntent);
					getActivity().finish();
				   
				} else if (mdata.getmCode() == 500) {
				    Toast.makeText(getActivity(), R.string.confirm_fail, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null)
					return;
				// Cancels any pending NET_FAILURE and sends one at once, so the handler sees a
				// single failure signal per error.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};
	}


}
