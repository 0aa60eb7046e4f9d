/*
 * Collects a brand, model and two further attributes for a single reservation item and submits it
 * for the logged-in user. onCreate builds one Product with a fresh GUID. initContent binds the
 * inputs and hands that Product to the ProductUpdateView. The header's submit button copies the
 * inputs into the Product and, when every field is filled, starts two submissions. One goes
 * through the view's onReqPullToShopCart, which reports back via onSuccess or onFail. The other
 * goes through startReqTask, which sends m_goods_info as XML; the reply is handled by the Volley
 * listeners built below.
 */
package com.obvevex.jiadian.model.home.fragment;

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
import com.obvevex.jiadian.dialog.AskDialog;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.bean.Product;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.ProductUpdateView;
import com.obvevex.jiadian.util.view.UILoadingDialog;

import java.util.UUID;

public class SubmitHelpbuyFragment extends CommonFragment implements
		ProductUpdateView.ShopCallBack{

	private EditText mPinpaiEdit;
	private EditText mXinghaoEdit;
	private EditText mysEdit;
	private EditText mcmEdit;
	
	private String mPinpai;
	private String mXinghao;
	private String mYs;
	private String mCm;
	/**
	 * Single item for this screen, shared with mUpdateView from initContent onward and filled from
	 * the inputs on each submit.
	 */
	private Product mProduct;
	/**
	 * Generated once per fragment instance, so repeated submits from the same screen reuse the
	 * same guid attribute.
	 */
	private String mGuid;
	private int mSellUserId;
	private int mType;
	private ProductUpdateView mUpdateView;
	/**
	 * XML payload read by requestData; it stays empty until a valid submit fills it.
	 */
	private String m_goods_info= "";
	/**
	 * Created lazily on the first valid submit and reused afterwards; both Volley listeners
	 * dismiss it.
	 */
	private UILoadingDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Queues message NET_SUCCESS after 500 ms. The success listener removes any pending NET_SUCCESS before
		// it sends its own, so this delayed one is not delivered a second time.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS,
				500);
		mProduct = new Product();
		mType = 0;
		mGuid = UUID.randomUUID().toString();
		mProduct.setmGuid(mGuid);
		// The seller id is a fixed value, and it becomes the selluserid attribute of the XML
		// payload.
		mProduct.setmSellUserId(8109);
		mProduct.setmType(mType);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_submit_helpbuy, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initHeader();
		initContent(view);
	}
	
	
	private void initHeader() {
		setTitleText(R.string.apply_yuyue);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
		setRightText(R.string.submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user is required because requestData reads the user id without a
				// null check.
				if (null != SharePreferenceUtils.getInstance(getActivity()).getUser()) {
					SubmitHelpbuyFragment.this.mPinpai = mPinpaiEdit.getEditableText().toString();
					SubmitHelpbuyFragment.this.mXinghao = mXinghaoEdit.getEditableText().toString();
					SubmitHelpbuyFragment.this.mYs = mysEdit.getEditableText().toString();
					SubmitHelpbuyFragment.this.mCm = mcmEdit.getEditableText().toString();
					
					mProduct.setmPinPai(SubmitHelpbuyFragment.this.mPinpai);
					mProduct.setmXinghao(SubmitHelpbuyFragment.this.mXinghao);
					mProduct.setmYsId(SubmitHelpbuyFragment.this.mYs);
					mProduct.setmCmId(SubmitHelpbuyFragment.this.mCm);
					
					// TextUtils.isEmpty only rejects null or zero-length text, so an input of just
					// spaces still passes.
					if (!TextUtils.isEmpty(mPinpai)
							&& !TextUtils.isEmpty(mXinghao)
							&& !TextUtils.isEmpty(mYs)
							&& !TextUtils.isEmpty(mCm)) {
	
						// The view's result returns through this fragment's ShopCallBack methods,
						// separately from the request started at startReqTask.
						mUpdateView.onReqPullToShopCart(SubmitHelpbuyFragment.this);
						
						//提交数据加载弹窗
						if(dialog == null){
							dialog = new UILoadingDialog(getActivity());
						}
						dialog.show("提交数据中");
						String haveflag = "nohave";
						String price = "0.0";
						// These three values are fixed for this screen; only the four escaped
						// inputs, the guid, the seller id and the count vary. For example, a brand
						// typed as A&B is written as pinpai="A&amp;B".
						String priceyuyue = "0.0";
						
						// 用户输入需转义后再写入XML属性
						m_goods_info = "<sell selluserid=\""+ mProduct.getmSellUserId()+ "\">"
							+ "<item "
							+ "haveornot=\""+haveflag+"\" "
							+ "guid=\""+mGuid+"\" "
							+ "pinpai=\""+ TextUtils.htmlEncode(mProduct.getmPinPai())+"\" "
							+ "xinghao=\""+ TextUtils.htmlEncode(mProduct.getmXinghao())+"\" "
							+ "cm_id=\"" + TextUtils.htmlEncode(mProduct.getmCmId())+ "\" "
							+ "ys_id=\"" + TextUtils.htmlEncode(mProduct.getmYsId())+ "\" "
							+ "price=\"" + price + "\" "
							+ "priceyuyue=\""+ priceyuyue + "\" "
							+ "num=\""+mUpdateView.getProductCount()+"\""
							+ "/></sell>";
					
						// Runs after m_goods_info is assigned, so requestData sends the payload
						// built just above.
						startReqTask(SubmitHelpbuyFragment.this);
					} else {
						Toast.makeText(getActivity(),
								R.string.input_all_yuyue_info,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					final AskDialog dialog = new AskDialog(getActivity(),
							"提示", "是否登录或注册");
					dialog.setListener(new AskDialog.OnAskDialogClickListener() {

						@Override
						public void onAskDialogConfirm() {
							Intent mLoginIntent = new Intent();
							// Request code 1 here is the one onActivityResult checks; the user
							// still has to press submit again after logging in.
							mLoginIntent.putExtra("flag", 1);
							mLoginIntent.setClass(getActivity(),
									LoginActivity.class);
							startActivityForResult(mLoginIntent,
									1);
							dialog.dismiss();
						}

						@Override
						public void onAskDialogCancel() {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}	

	private void initContent(View view) {
		mPinpaiEdit = (EditText) view.findViewById(R.id.submit_helpbuy_pinpai);
		mXinghaoEdit = (EditText) view.findViewById(R.id.submit_helpbuy_xinghao);
		mysEdit = (EditText) view.findViewById(R.id.submit_helpbuy_ys);
		mcmEdit = (EditText) view.findViewById(R.id.submit_helpbuy_cm);
		mUpdateView = (ProductUpdateView) view
				.findViewById(R.id.submit_helpbuy_update_view);
		// Must follow the findViewById calls, because the submit handler uses mUpdateView to read
		// the product count.
		mUpdateView.onAttachView(mProduct);
	}
	
	
	@Override
	public void requestData() {
		int mUserId = SharePreferenceUtils.getInstance(getActivity()).getUser().getId();

		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		url.setmBaseUrl("http://api.example:8080/user/cart/add");
		// 用户id
		url.setmGetParamPrefix("userId").setmGetParamValues("" + mUserId);
		// The whole XML string is added as a GET-style parameter named goods, next to userId, even
		// though the request method is set to POST below.
		url.setmGetParamPrefix("goods").setmGetParamValues(
				m_goods_info);
		// 返回结果解析Parser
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

				// Once the fragment has lost its activity, the reply is dropped before
				// getActivity() is used for toasts or finish.
				if (getActivity() == null || isDetached())
					return;
				
				//成功加载后取消加载弹窗
				if (dialog != null) {
					dialog.dismiss();
				}
				
				SubmitHelpbuyFragment.this.mLoadHandler
						.removeMessages(Constant.NET_SUCCESS);
				SubmitHelpbuyFragment.this.mLoadHandler
						.sendEmptyMessage(Constant.NET_SUCCESS);
				// The cast relies on PostReqResultParser, set in requestData, producing a
				// PostReqResult.
				PostReqResult mdata = (PostReqResult) obj;
				AppLog.Loge(" data success to load"
						+ mdata.getmCode());
				// Code 0 closes the screen with RESULT_OK and code 500 shows a failure toast. Any
				// other code only dismisses the dialog and posts NET_SUCCESS.
				if (mdata.getmCode() == 0) {//返回正确的code和数据
					Toast.makeText(getActivity(), R.string.confirm_success,
							Toast.LENGTH_SHORT).show();
					Intent mdataIntent = new Intent();
					getActivity().setResult(Activity.RESULT_OK, mdataIntent);
					getActivity().finish();

				} else if (mdata.getmCode() == 500) {
					Toast.makeText(getActivity(), R.string.confirm_fail,
							Toast.LENGTH_SHORT).show();
				}

			}
		};

	}

	private Response.ErrorListener createErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AppLog.Loge(" data failed to load"
						+ error.getMessage());
				if (getActivity() != null) {
					// Like the success path, this clears any queued NET_FAILURE first, so only one
					// is pending.
					SubmitHelpbuyFragment.this.mLoadHandler.removeMessages(Constant.NET_FAILURE);
					SubmitHelpbuyFragment.this.mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
					//网络错误
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
		};
	}
	
	
	@Override
	public void onFail(String message) {
		showSmartToast("加入预约单失败", Toast.LENGTH_LONG);
	}

	@Override
	public void onSuccess() {
		// The activity is finished after starting the cart screen, so this one is not left on the
		// back stack.
		showSmartToast("成功加入预约单", Toast.LENGTH_LONG);
		UIHelper.toShopCarHomeActivity(SubmitHelpbuyFragment.this);
		getActivity().finish();
	}

	@Override
	public void login() {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Toast.makeText(getActivity(), R.string.submit_yuyue_login_already,
					Toast.LENGTH_SHORT).show();
		}
	}
}
