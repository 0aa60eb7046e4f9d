/*
 * Shows the login screen and sends the typed email and password to the login endpoint as a POST
 * request parsed by UserParser. The click handler stores the credentials in fields, shows a
 * loading dialog and starts a request task; requestData reads those fields. On code 0 the returned
 * user is saved, and the next screen depends on two intent extras read in onCreate. "action" equal
 * to 1 just finishes the activity. Otherwise "flag" equal to FLAG_SUBMIT_YUYUE returns RESULT_OK
 * and finishes. Any other case opens the personal centre. Register and forgot-password buttons
 * only navigate.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.parser.UserParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;

/**
 * 登录模块
 * 
 */
public class LoginFragment extends CommonFragment {
    /**
     * Value 1, compared with the "flag" extra; because mFlag defaults to 0, a caller must pass
     * flag=1 explicitly to get the RESULT_OK-and-finish path.
     */
    public static final int FLAG_SUBMIT_YUYUE = 0x01;
    private RelativeLayout mHeaderLayout;
    private TextView       mQuickRegisterBtn;
    private TextView       mForgetPwdBtn;
    private ImageView      mLogoImage;
    private EditText       mEmailEdit;
    private EditText       mPwdEdit;
    private TextView       mLoginBtn;
    private String         mEmail;
    private String         mPwd;
    private UILoadingDialog dialog;
    /**
     * Kept after onCreate, but only its two int extras are read.
     */
    private Intent mIntent;
    private int mFlag = 0;
    //int的新标识，如果action = 1,表示是从购物车里跳转过来的，否则，就不是从购物车里来的
    int action = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity has no intent, mFlag and action stay 0, which leads to the
        // personal-centre path after login.
        if (getActivity().getIntent() != null) {
            mIntent = getActivity().getIntent();
            mFlag = mIntent.getIntExtra("flag", 0);
            action = mIntent.getIntExtra("action", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_login,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView(view);
        initLogoImage(view);
        initLogin(view);
        initView(view);
    }

    /**
     * 
     * @Title: initTitleView
     * @Description: 初始化头部
     * @param view
     * @return void 返回类型
     */
    private void initTitleView(View view) {
        setTitleText(R.string.person_center_login_title);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        // 初始化右边标题
        mHeaderLayout = (RelativeLayout)view.findViewById(R.id.header);
        // The right header text is looked up inside the header layout and only recoloured here; no
        // text or click handler is set.
        TextView rightText = (TextView)mHeaderLayout
                .findViewById(R.id.header_rignt_text);
        rightText.setTextColor(getResources().getColor(R.color.red));
    }

    /**
     * 
     * @Title: initLogoImage
     * @Description: 初始化LOGO图片
     * @param view
     * @return void 返回类型
     */
    private void initLogoImage(View view) {
        mLogoImage = (ImageView)view.findViewById(R.id.login_image);
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams)mLogoImage
                .getLayoutParams();
        // The logo fills the screen width at 44% of that as its height. For example, a width of
        // 1080 gives (int)(1080 × 0.44) = (int)475.2 = 475.
        imageParams.width = Constant.SCREEN_WIDTH;
        imageParams.height = (int)(imageParams.width * 0.44);
        mLogoImage.setLayoutParams(imageParams);
    }

    /**
     * 
     * @Title: initLogin
     * @Description: 初始化登录框
     * @param view
     * @return void 返回类型
     */
    private void initLogin(View view) {
        mEmailEdit = (EditText)view.findViewById(R.id.user_email_edit);
        mPwdEdit = (EditText)view.findViewById(R.id.user_password_edit);
        mLoginBtn = (TextView)view.findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stored in fields because requestData runs later and reads mEmail and mPwd rather
                // than the edit texts.
                mEmail = mEmailEdit.getEditableText().toString();
                mPwd = mPwdEdit.getEditableText().toString();
                // If either field is empty, a prompt toast is shown and no request is sent; text
                // made only of spaces passes this check.
                if(TextUtils.isEmpty(mEmail) || TextUtils.isEmpty(mPwd)) {
                    Toast.makeText(getActivity(), R.string.input_login_info, Toast.LENGTH_SHORT).show();
                    
                } else {
                    if (dialog == null) {
                        dialog = new UILoadingDialog(getActivity());
                    }
                    // Touching outside cannot close the dialog; it stays until one of the
                    // listeners dismisses it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    startReqTask(LoginFragment.this);
                }
            }
        });
    }

    /**
     * 
     * @Title: initView
     * @Description: 初始化注册/忘记密码按钮
     * @param view
     * @return void 返回类型
     */
    private void initView(View view) {
        mQuickRegisterBtn = (TextView)view.findViewById(R.id.register_btn);
        mQuickRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation only; nothing typed on this screen is passed along.
                UIHelper.toRegisterNewActivity(LoginFragment.this);
            }
        });
        mForgetPwdBtn = (TextView)view.findViewById(R.id.forget_pwd_btn);
        mForgetPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.toForgetPassActivity(LoginFragment.this);
            }
        });
    }
    
    @Override
    public void requestData() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        // Login uses the same endpoint, parameters and POST method as IdentifyFragment's automatic
        // login.
        url.setmBaseUrl("http://app.shop.example:8080//cust/login");
        url.setmGetParamPrefix("email").setmGetParamValues(mEmail);
        url.setmGetParamPrefix("pwd").setmGetParamValues(mPwd);
        param.setmParserClassName(UserParser.class.getName());
        param.setPostRequestMethod();
        param.setmHttpURL(url);
        RequestManager.getRequestData(getActivity(),
                creatReqSuccessListener(), createErrorListener(), param);
    }

    // success
    private Response.Listener<Object> creatReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // The dialog is dismissed before the attachment check, so it closes even when the
                // fragment is detached.
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppLog.Logd(response.toString());
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler
                            .removeMessages(Constant.NET_SUCCESS);
                    mLoadHandler
                            .sendEmptyMessage(Constant.NET_SUCCESS);
                    // The cast is unconditional, so this code relies on UserParser yielding a
                    // ResultInfo.
                    ResultInfo mdata = (ResultInfo) response;
                    AppLog.Loge(" data success to load" + mdata.getmCode());
                    // Routing after a successful login: action=1 finishes whatever the flag;
                    // action=0 with flag=1 sets RESULT_OK and finishes; action=0 with flag=0 opens
                    // the personal centre.
                    if (mdata.getmCode() == 0) {
                        SharePreferenceUtils.getInstance(getActivity()).saveUser((User)mdata.getObject());
                        //判断是否是购物车点击填写订单结果
                        if (action == 1) {
                            getActivity().finish();
                        } else {
                            //判断是否是预约
                            if (mFlag == FLAG_SUBMIT_YUYUE) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                UIHelper.toPcenterActivity(LoginFragment.this);
                            }
                        }
                    } else {
                        // Any non-zero code shows the failure toast and keeps the user on this
                        // screen with the typed values in place.
                        Toast.makeText(getActivity(), R.string.login_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Null-checked because this listener can only run after the click handler has
                // created the dialog, but the field itself starts out null.
                if (dialog != null) {
                    dialog.dismiss();
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler
                            .removeMessages(Constant.NET_FAILURE);
                    mLoadHandler
                            .sendEmptyMessage(Constant.NET_FAILURE);
                }
            }
        };
    }
}
