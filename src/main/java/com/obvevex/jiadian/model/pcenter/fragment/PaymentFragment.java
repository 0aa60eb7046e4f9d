/*
 * Shows a payment page for one order: on creation it reads the stored user and the order id from
 * the host activity's intent, then posts them to the order-payment endpoint. PaymentParser turns
 * the reply into a PaymentInfo. If that reply carries a guide value, a wallet URL is built from it
 * and loaded into the WebView. The WebViewClient shows a loading dialog while each page loads.
 * Every successful reply also sends the ACTION_NAME_fresh broadcast.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.bean.PaymentInfo;
import com.obvevex.jiadian.model.pcenter.parser.PaymentParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;

public class PaymentFragment extends CommonFragment{
	
	private WebView mWebview;
	private PaymentInfo mdata;
	private String mUrl = "";
	
	/**
	 * Copied from the stored User in onCreate and sent as query parameters by requestData.
	 */
	private int mUserId;
	private String mOrderId;
	private String mPhone;
	private String mName;
	private String mEmail;
	private int mUserType;
	/**
	 * Created on the first onPageStarted and reused for every later page load.
	 */
	private UILoadingDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request is started here, before onCreateView, so the user fields and order id must
		// be filled first; an intent without ORDERID leaves mOrderId null.
		User mUser = SharePreferenceUtils.getInstance(getActivity()).getUser();
		mUserId = mUser.getId();
		mUserType = mUser.getType();
		mPhone = mUser.getPhone();
		mName = mUser.getUsername();
		mEmail = mUser.getAccount();
		mOrderId = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDERID);
		startReqTask(PaymentFragment.this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the help-page layout; initWebView needs it to contain R.id.webView.
		return inflater.inflate(R.layout.fragment_pcenter_help, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initWebView(view);
	}

	private void initTitleView() {
		setTitleText(R.string.payment);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initWebView(View view){
		mWebview = (WebView)view.findViewById(R.id.webView);
		// JavaScript is enabled, and pages are zoomed out to fit and laid out in a single column.
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		mWebview.setWebViewClient(getWebViewClient());
	}

	private WebViewClient getWebViewClient() {

		return new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The null check covers a page that finishes without a recorded start, when no
				// dialog exists yet.
				if (dialog != null )
					dialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (dialog == null)
					dialog = new UILoadingDialog(getActivity());
				// The dialog ignores touches outside it, so the user can't dismiss it while the
				// page loads.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		};
	}
	
	@Override
	public void requestData(){
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		
		// Each setmGetParamPrefix/setmGetParamValues pair adds one name/value query parameter;
		// ints are turned into strings first.
		url.setmBaseUrl("http://app.shop.example:8080//order/pay");
		url.setmGetParamPrefix("orderId").setmGetParamValues(mOrderId);
		url.setmGetParamPrefix("userid").setmGetParamValues(String.valueOf(mUserId));
		url.setmGetParamPrefix("usertype").setmGetParamValues(String.valueOf(mUserType));
		url.setmGetParamPrefix("phone").setmGetParamValues(mPhone);
		url.setmGetParamPrefix("name").setmGetParamValues(mName);
		url.setmGetParamPrefix("email").setmGetParamValues(mEmail);
		
		param.setmParserClassName(PaymentParser.class.getName());
		param.setmHttpURL(url);
		// Unlike requests that skip this call, this one is sent with POST.
		param.setPostRequestMethod();
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
				createErrorListener(), param);
	}


	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				// Stops UI work once the fragment no longer has an activity, so a late reply can't
				// touch a torn-down view.
				if (getActivity() == null || isDetached())
					return;
				// Removing first leaves at most one pending NET_SUCCESS message in the handler.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				mdata = (PaymentInfo) obj;
				// With an empty guide nothing is loaded and the WebView stays blank, but the
				// broadcast below still goes out.
				if( !TextUtils.isEmpty(mdata.getmGuide()) ){
					// Only oidstr and guid are URI-encoded, so for example an oidstr of "a b" is
					// sent as "a%20b"; userid_buy is added as it is.
					mUrl = "http://wallet.example/record/receive_pay.htm?from=djm&userid_buy="+mdata.getmUserIdBuy()+"&oidstr="+Uri.encode(mdata.getmOidStr())+"&guid="+Uri.encode(mdata.getmGuide());
					AppLog.Loge(" data "+mUrl);
					mWebview.loadUrl(mUrl);
				}
				// Sent after every successful reply, whether or not a page was loaded.
				Intent intent = new Intent(Constant.ACTION_NAME_fresh);
				getActivity().sendBroadcast(intent);
			}
		};
	}
	
	

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached())
					return;
				// Removing first leaves at most one pending NET_FAILURE message.
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
			}
		};
	}
}
