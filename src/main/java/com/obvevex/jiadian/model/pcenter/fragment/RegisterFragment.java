/*
 * Drives a phone registration form through four request kinds that share one requestData.
 * checkEmail, register, getYzm and checkYzm each set mReqFlag and then start the request task, and
 * mReqFlag picks the endpoint and parser. The success listener tells replies apart by result
 * class: MyBalance comes from the email check, PostReqResult from registration, and ResultInfo
 * from either yzm request, where mReqFlag settles which one. The yzm button's label doubles as its
 * state. m_b_YzmValid must be true before register will send anything, and it becomes true only
 * through a yzm check reply.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.bizz.parser.CommonParser;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.activities.RegisterActivity;
import com.obvevex.jiadian.model.pcenter.bean.MyBalance;
import com.obvevex.jiadian.model.pcenter.parser.MyBalanceParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;

public class RegisterFragment extends CommonFragment implements
		View.OnClickListener {
	private EditText mPhoneEdit;
	private EditText mEmailEdit;
	private EditText mNameEdit;
	private EditText mPwdEdit;
	private EditText mEnsurePwdEdit;
	private TextView mCheckEmailBtn;
	private TextView mRegisterBtn;

	private String mEmail;
	private String mNickName;
	private String mPhone;
	private String mPwd;
	private boolean mIsEmailValid = false;

	public static final int REQ_FLAG_EMAIL = 0;
	public static final int REQ_FLAG_REGISTER = 1;
	private static final int REQ_FLAG_GET_YZM = 2;
	private static final int REQ_FLAG_CHECK_YZM = 3;
	/**
	 * Must be set before startReqTask; the success and error listeners also read it, so a new
	 * request started before a reply arrives changes how that reply is handled.
	 */
	private int mReqFlag = REQ_FLAG_EMAIL;
	
	/**
	 * Set true only by a check reply with code 0 and data "3". Any edit to the phone field, a
	 * failed check request or data "1" or "2" sets it false.
	 */
	private boolean m_b_YzmValid = false;
	
	private UILoadingDialog dialog;
	
	private String RED = "#ff4400";
	private String GRAY = "#bebebe";
	/**
	 * onClick compares the button's current text with these two strings, so changing the text
	 * changes which request the button sends.
	 */
	private final String m_str_getYzm = "获取验证码";
	private final String m_str_checkYzm = "检查验证码";
	private final String m_str_tips = "可通过邮箱注册";

	
	private TextView m_obj_YzmBtn = null;
	
	private LinearLayout m_obj_msgLayout = null;
	
	private EditText m_obj_input_yzmMsg = null;
	
	private TextView  m_obj_changeToEmail = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No request runs at creation; the handler just receives NET_SUCCESS after 500 ms.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_register, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initContent(view);
	}

	private void initTitleView() {
		setTitleText(R.string.person_center_registerphone);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initContent(View view) {
		m_obj_YzmBtn = (TextView) view.findViewById(R.id.id_yzm_btn);;
		m_obj_YzmBtn.setOnClickListener(this);
		m_obj_msgLayout = (LinearLayout)view.findViewById(R.id.id_input_msg);
		m_obj_input_yzmMsg = (EditText)view.findViewById(R.id.id_input_yzm);
		m_obj_changeToEmail = (TextView)view.findViewById(R.id.id_register_change_tv1);
		m_obj_changeToEmail.setOnClickListener(this);
	    mPhoneEdit = (EditText) view.findViewById(R.id.register_phone_edit); 
	    mPhoneEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit clears the yzm result, so a code checked for one number can't be used
				// with another.
				m_b_YzmValid = false;
				// Only exactly 11 characters enable the button, for example a 10-digit entry
				// leaves it gray and not clickable. Leaving that length also resets the label to
				// the get text, so the next tap asks for a new code.
				if(s.toString().length()==11){
					m_obj_YzmBtn.setClickable(true);
					m_obj_YzmBtn.setBackgroundColor(Color.parseColor(RED));
				}else{
					m_obj_YzmBtn.setClickable(false);
					m_obj_YzmBtn.setBackgroundColor(Color.parseColor(GRAY));
					m_obj_YzmBtn.setText(m_str_getYzm);
				}
				
			}
	    	
	    });
		mEmailEdit = (EditText) view.findViewById(R.id.register_email_edit);
		mNameEdit = (EditText) view.findViewById(R.id.nick_name_edit);
		mPwdEdit = (EditText) view.findViewById(R.id.register_password_edit);
		mEnsurePwdEdit = (EditText) view.findViewById(R.id.ensure_pwd_edit);
		mCheckEmailBtn = (TextView) view.findViewById(R.id.check_email_btn);
		mCheckEmailBtn.setOnClickListener(this);
		mRegisterBtn = (TextView) view.findViewById(R.id.register_btn);
		mRegisterBtn.setOnClickListener(this);
	}


	@Override
	public void requestData(){
		RequestParam param = new RequestParam();
		HttpURL url = new HttpURL();
		// Only the register case calls setPostRequestMethod; the other three cases don't.
		switch (mReqFlag) {
		case REQ_FLAG_EMAIL:
			url.setmBaseUrl("http://app.shop.example:8080//cust/checkEmail");
			url.setmGetParamPrefix("email").setmGetParamValues(mEmail);
			param.setmParserClassName(MyBalanceParser.class.getName());
			break;
		case REQ_FLAG_REGISTER:
			url.setmBaseUrl("http://app.shop.example:8080//cust/adduser");
			url.setmGetParamPrefix("nickname").setmGetParamValues(mNickName);
			url.setmGetParamPrefix("phone").setmGetParamValues(mPhone);
			url.setmGetParamPrefix("pwd").setmGetParamValues(mPwd);
			param.setmParserClassName(PostReqResultParser.class.getName());
			param.setPostRequestMethod();
			break;
		case REQ_FLAG_GET_YZM:
			url.setmBaseUrl("http://app.shop.example:8080/cust/yzm");
			// The phone number is read from the field when the request is built, not from mPhone,
			// which only register fills.
			url.setmGetParamPrefix("phone").setmGetParamValues(mPhoneEdit.getText().toString());
			param.setmParserClassName(CommonParser.class.getName());
			break;
		case REQ_FLAG_CHECK_YZM:
			url.setmBaseUrl("http://app.shop.example:8080/cust/checkYzm");
			url.setmGetParamPrefix("phone").setmGetParamValues(mPhoneEdit.getText().toString());
			url.setmGetParamPrefix("yzm").setmGetParamValues(m_obj_input_yzmMsg.getText().toString());
			param.setmParserClassName(CommonParser.class.getName());
			break;
		default:
			break;
		}

		
		
		// All four request kinds share the same listeners, so any handling per kind happens inside
		// them.
		param.setmHttpURL(url);
		RequestManager.getRequestData(getActivity(), creatReqSuccessListener(),
				createErrorListener(), param);

	}

	private Response.Listener<Object> creatReqSuccessListener() {
		return new Response.Listener<Object>() {
			@Override
			public void onResponse(Object obj) {
				AppLog.Logd(obj.toString());
				AppLog.Loge(" data success to load" + obj.toString());
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(Constant.NET_SUCCESS);
				mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
				// The parser class set in requestData decides the result class, and that class is
				// how the reply is matched to its request.
				if(obj instanceof MyBalance){
					dialog.dismiss();
					MyBalance mdata = (MyBalance) obj;
						if(mdata.getmCode() == 0){
							// With code 0, only "have" or "nohave" give feedback; any other data
							// value shows nothing. Any nonzero code gives the not-valid toast.
							if(mdata.getmData().equalsIgnoreCase("have")){
								Toast.makeText(getActivity(), R.string.email_exsist, Toast.LENGTH_SHORT).show();
							}else if(mdata.getmData().equalsIgnoreCase("nohave")){
								Toast.makeText(getActivity(), R.string.email_success, Toast.LENGTH_SHORT).show();
								mIsEmailValid = true;
							}
						}else{
							Toast.makeText(getActivity(), R.string.email_not_valid, Toast.LENGTH_SHORT).show();
						}	
				}else if(obj instanceof PostReqResult){
					dialog.dismiss();
					PostReqResult mdata = (PostReqResult) obj;
					// Only codes 0, 500, 501 and 502 show a toast; any other code gives the user
					// no feedback.
					if(mdata.getmCode() == 0){
						Toast.makeText(getActivity(), R.string.register_success, Toast.LENGTH_SHORT).show();
					}else if(mdata.getmCode() == 500){
						Toast.makeText(getActivity(), R.string.register_fail, Toast.LENGTH_SHORT).show();
					}else if(mdata.getmCode() == 501){
						Toast.makeText(getActivity(), R.string.register_fail_phone, Toast.LENGTH_SHORT).show();
					}else if(mdata.getmCode() == 502){
						Toast.makeText(getActivity(), R.string.register_fail_email, Toast.LENGTH_SHORT).show();
					}
				}else if(obj instanceof ResultInfo){
					dialog.dismiss();
					ResultInfo mdata = (ResultInfo)obj;
					Toast.makeText(getActivity(), mdata.getmMessage(), Toast.LENGTH_SHORT).show();
					// A successful get reply switches the label to the check text, so the next
					// button tap checks the code instead of asking for one.
					if(REQ_FLAG_GET_YZM == mReqFlag){
						m_obj_YzmBtn.setText(m_str_checkYzm);
						
					}else if(REQ_FLAG_CHECK_YZM == mReqFlag){
						if(0 == mdata.getmCode()){
							// Only "3" marks the code as valid. "1" hides the message layout and
							// leaves the label as it is. "2" also resets the label, shows the
							// email tip and reveals the link that switches to the email form.
							if(mdata.getmData().equals("3")){
								m_obj_YzmBtn.setText(m_str_getYzm);
								m_obj_msgLayout.setVisibility(View.VISIBLE);
								m_b_YzmValid = true;
							}else if(mdata.getmData().equals("1")){
								m_obj_msgLayout.setVisibility(View.GONE);
								m_b_YzmValid = false;
							}else if(mdata.getmData().equals("2")){
								m_obj_YzmBtn.setText(m_str_getYzm);
								m_obj_msgLayout.setVisibility(View.GONE);
								m_b_YzmValid = false;
								Toast.makeText(getActivity(), m_str_tips, Toast.LENGTH_SHORT).show();
								m_obj_changeToEmail.setVisibility(View.VISIBLE);
							}
						}else if(500 == mdata.getmCode()){
							m_obj_msgLayout.setVisibility(View.GONE);
							Toast.makeText(getActivity(), R.string.fail, Toast.LENGTH_SHORT).show();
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
				dialog.dismiss();
				AppLog.Loge(" data failed to load" + error.getMessage());
				if (getActivity() == null || isDetached())
					return;
				mLoadHandler.removeMessages(Constant.NET_FAILURE);
				mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);
				dialog.dismiss();
				// Only a failed check request resets the yzm state; failures of the other three
				// request kinds change only the dialog and the handler.
				if(REQ_FLAG_CHECK_YZM == mReqFlag){
					m_obj_msgLayout.setVisibility(View.GONE);
					m_b_YzmValid = false;
				}
			}
		};
	}

	private void checkEmail() {
		mReqFlag = REQ_FLAG_EMAIL;
		// An empty email is stopped here with a toast, and no request is sent.
		mEmail = mEmailEdit.getText().toString();
		if (TextUtils.isEmpty(mEmail)) {
			Toast.makeText(getActivity(), R.string.input_email, Toast.LENGTH_SHORT)
			.show();
		} else {
			if(dialog==null){
				dialog = new UILoadingDialog(getActivity());
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			startReqTask(RegisterFragment.this);
		}

	}
	
	private void register(){
		mReqFlag = REQ_FLAG_REGISTER;
		mEmail = mEmailEdit.getText().toString();
		mNickName = mNameEdit.getText().toString();
		mPhone = mPhoneEdit.getText().toString();
		mPwd = mPwdEdit.getText().toString();
  
		// When the yzm check hasn't passed, its toast takes priority over the empty-field toast,
		// even if fields are also empty.
		if (TextUtils.isEmpty(mNickName) || TextUtils.isEmpty(mPhone)
				|| TextUtils.isEmpty(mPwd) || !m_b_YzmValid) {
			if(!m_b_YzmValid){
				Toast.makeText(getActivity(), R.string.please_identify_yzm_first, Toast.LENGTH_SHORT)
				.show();
			}else{
				Toast.makeText(getActivity(), R.string.input_register_info, Toast.LENGTH_SHORT)
				.show();
			}
		} else if (!mPwd.equals(mEnsurePwdEdit.getText().toString())) {
			Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else {
			if(dialog==null){
				dialog = new UILoadingDialog(getActivity());
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			startReqTask(RegisterFragment.this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.register_btn:
			register();
			break;
		case R.id.check_email_btn:
			checkEmail();
			break;
		case R.id.id_yzm_btn:
			// A label matching neither string does nothing.
			if(m_obj_YzmBtn.getText().toString().equals(m_str_checkYzm)){
				//检查验证码
				Log.i("test", "检查验证码");
				checkYzm();
			}else if(m_obj_YzmBtn.getText().toString().equals(m_str_getYzm)){
				//获取验证码
				Log.i("test", "获取验证码");
				getYzm();
			}
			break;
		case R.id.id_register_change_tv1:
			changeToEmail();
			break;
        default:
			break;
		}
	}

	private void getYzm() {
		Log.i("test", "发送获取验证码请求");
		if(dialog==null){
			dialog = new UILoadingDialog(getActivity());
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// The phone number isn't checked here; the text watcher only makes the button clickable at
		// 11 characters.
		mReqFlag = REQ_FLAG_GET_YZM;
		startReqTask(RegisterFragment.this);
	}

	private void checkYzm() {
		Log.i("test", "发送检查请求");
		// An empty code is stopped with a toast, and no request is sent.
		if(m_obj_input_yzmMsg.getText().toString().equals("")){
			Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if(dialog==null){
				dialog = new UILoadingDialog(getActivity());
			}
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			mReqFlag = REQ_FLAG_CHECK_YZM;
			startReqTask(RegisterFragment.this);
			
		}
	}
	
	/**
	 * The cast requires the host activity to be a RegisterActivity; the email form replaces this
	 * fragment through its changeFragment.
	 */
	private void changeToEmail(){
		((RegisterActivity)getActivity()).changeFragment(RegisterActivity.FRAGMENT_FLAG.FRAGMENT_FLAG_EMAIL);
	}

}
