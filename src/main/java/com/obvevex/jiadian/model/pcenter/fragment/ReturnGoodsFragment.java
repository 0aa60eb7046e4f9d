/*
 * Lets the user return goods for an order: the order comes from the hosting activity's intent and
 * the user id from saved preferences. The user picks one of three kuaidi types in a spinner and
 * enters a kuaidi code. A click with a non-empty code stores both values in fields and invokes the
 * base class's startReqTask. requestData builds a POST from the order id, guid, user id, kuaidi
 * type and code, and the reply is parsed into a PostReqResult. Code 0 broadcasts a refresh action
 * and finishes the activity, and 500 shows a failure toast.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.bean.Order;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.fragment.CommonFragment;

import java.util.ArrayList;

public class ReturnGoodsFragment extends CommonFragment {
	/**
	 * These match the spinner position plus one for the entries added in initTypeList. Reordering
	 * that list changes which value each entry sends.
	 */
	public static final int TYPE_YUANTONG_KUAIDI = 0x01;
	public static final int TYPE_YUNDA_KUAIDI = 0x02;
	public static final int TYPE_ZHONGTONG_KUAIDI = 0x03;

	private Order mOrder;
	private String mOrderId;
	private String mKuaidiType;
	private String mKuaidiCode;
	private String mGuid;
	private int mUserid;
	private ArrayList<String> mTypeList = new ArrayList<String>();

	private Spinner mTypeSpinner;
	private EditText mCodeEdit;
	private TextView mReturnBtn;
	private ArrayAdapter mTypeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the list before onViewCreated builds the spinner's adapter on it. getResources
		// works here because onCreate runs once the fragment is attached.
		initTypeList();
		// NET_SUCCESS is sent at once, before any request, because the form needs nothing from the
		// server to be shown.
		mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
		// The order must arrive as a Serializable under IntentBundleKey.ORDER. Its id and guid are
		// read once here and used by every request.
		mOrder = (Order) getActivity().getIntent().getSerializableExtra(
				IntentBundleKey.ORDER);
		mOrderId = mOrder.getmOrderID();
		mGuid = mOrder.getmGuide();
		// Needs a saved user; its id becomes the userid parameter.
		mUserid = SharePreferenceUtils.getInstance(getActivity()).getUser()
				.getId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_return_goods, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initContent(view);
	}

	private void initHeader() {
		setTitleText(R.string.return_goods);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initContent(View view) {
		mTypeSpinner = (Spinner) view.findViewById(R.id.return_goods_type);
		mTypeAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_category_list_right, R.id.category_name,
				mTypeList);
		mTypeSpinner.setAdapter(mTypeAdapter);
		mCodeEdit = (EditText) view.findViewById(R.id.return_goods_code);
		mReturnBtn = (TextView) view.findViewById(R.id.return_goods_btn);
		mReturnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Positions 0, 1 and 2 become "1", "2" and "3". For example, picking the second
				// entry sends "2", the value of TYPE_YUNDA_KUAIDI.
				mKuaidiType = String.valueOf((mTypeSpinner
						.getSelectedItemPosition() + 1));
				mKuaidiCode = mCodeEdit.getEditableText().toString();
				// An empty code only shows a prompt, and no request starts.
				if(TextUtils.isEmpty(mKuaidiCode)) {
					Toast.makeText(getActivity(), R.string.input_kuaidi_haoma, Toast.LENGTH_SHORT).show();
				} else {
					// The values are kept in fields because requestData builds the query from
					// them, not from the views.
					startReqTask(ReturnGoodsFragment.this);
				}
			}
		});
	}

	@Override
	public void requestData() {
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// Five name/value pairs are set on the URL in turn, taken from the fields filled in
		// onCreate and in the click handler.
		url.setmBaseUrl("http://app.shop-server.example:8080//order/tuihuo");
		url.setmGetParamPrefix("orderId").setmGetParamValues(mOrderId);
		url.setmGetParamPrefix("guid").setmGetParamValues(mGuid);
		url.setmGetParamPrefix("userid").setmGetParamValues(
				String.valueOf(mUserid));
		url.setmGetParamPrefix("kuaidiType").setmGetParamValues(mKuaidiType);
		url.setmGetParamPrefix("kuaidiCode").setmGetParamValues(mKuaidiCode);
		// The parser's class name determines the object passed to the success listener, which
		// casts it to PostReqResult.
		param.setmParserClassName(PostReqResultParser.class.getName());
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
				// A reply that arrives after the screen is gone is only logged.
				if (getActivity() == null || isDetached()) {
					return;
				}
				// Pending NET_SUCCESS messages are removed first, so a single one stays queued.
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler
						.sendEmptyMessage(Constant.NET_SUCCESS);
				PostReqResult mdata = (PostReqResult) obj;
				AppLog.Loge(" data success to load" + mdata.getmCode());
				// Code 0 shows the success toast, sends the ACTION_NAME_fresh broadcast and then
				// finishes the activity. Code 500 shows the failure toast. Any other code changes
				// nothing beyond the load signal.
				if (mdata.getmCode() == 0) {
					Toast.makeText(getActivity(), R.string.confirm_success, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Constant.ACTION_NAME_fresh);
					getActivity().sendBroadcast(intent);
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
				// Unless the activity is null and the fragment is detached at the same time, any
				// queued NET_FAILURE is replaced by a single new one.
				if (getActivity() != null || !isDetached()) {
					mLoadHandler
							.removeMessages(Constant.NET_FAILURE);
					mLoadHandler
							.sendEmptyMessage(Constant.NET_FAILURE);
				}
			}
		};
	}

	/**
	 * The order of these three entries sets the kuaidi type values: the first sends 1, the second
	 * 2 and the third 3.
	 */
	private void initTypeList() {
		mTypeList.add(getResources().getString(R.string.yuan_tong));
		mTypeList.add(getResources().getString(R.string.yun_da));
		mTypeList.add(getResources().getString(R.string.zhong_tong));
	}
}
