/*
 * Shows the balance of the user stored in SharePreferenceUtils, read once in onCreate. After the
 * view is built, the fragment passes itself to startReqTask. requestData builds a GET request
 * whose answer MyBalanceParser turns into a MyBalance. The success listener writes the formatted
 * balance when the code is 0 and the failure text otherwise. The error listener writes the failure
 * text too. Both listeners report the network outcome to mLoadHandler, which CommonFragment uses
 * to end the loading state.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.bean.MyBalance;
import com.obvevex.jiadian.model.pcenter.parser.MyBalanceParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;

/**
 * The account balance of the stored user, asked from Constant.MY_BALANCE_URL.
 */
public class MyAccountBalanceFragment extends CommonFragment {

	private int mUserId;
	private TextView mBalanceText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A user must be stored before this fragment is created, because getId is called straight
		// on getUser's result. The id is read only once, so a later login change is not seen by
		// this instance.
		mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_account_balance, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.my_account_balance_title);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		// The text view is looked up before startReqTask, so it is already set when either
		// listener writes to it.
		mBalanceText = (TextView) view.findViewById(R.id.my_balance_text);
		startReqTask(this);
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl(Constant.JIADIAN_BASE_URL + Constant.MY_BALANCE_URL);
		// With user id 42, HttpURL.toString yields the base URL followed by "?userId=42", since
		// the base has no '?' of its own.
		url.setmGetParamPrefix("userId").setmGetParamValues(String.valueOf(mUserId));
		param.setmParserClassName(MyBalanceParser.class.getName());
		param.setmHttpURL(url);
		// The listeners are built fresh for each request and capture this fragment, which is why
		// each one first checks that the fragment is still attached.
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(), createErrorListener(), param);
	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				// Volley can answer after the fragment has left its activity; getResources needs
				// an attached fragment, so late answers are dropped here.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// NET_SUCCESS only means an answer arrived and parsed; whether the server accepted
				// the request is decided by the code check below.
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				MyBalance mdata = (MyBalance) obj;
				// A null result or any code other than 0 shows the failure text; only code 0 puts
				// mData into the my_account_balance_format string.
				if (mdata != null && mdata.getmCode() == 0) {
					mBalanceText.setText(String.format(getResources().getString(R.string.my_account_balance_format),
							mdata.getmData()));
				} else {
					mBalanceText.setText(R.string.my_account_balance_fail);
				}
			}
		};
	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The error is logged before the attachment check, so failures are recorded even
				// when the fragment is gone.
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached()) {
					return;
				}
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				mBalanceText.setText(R.string.my_account_balance_fail);
			}
		};
	}
}
