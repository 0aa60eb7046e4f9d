/*
 * Handles the verification step after registration. On creation it reads phone, email and pwd from
 * the activity's intent and at once requests a code for the phone. Submitting the typed code sends
 * an activation request. If activation succeeds, the fragment logs in with the intent's email and
 * password, saves the returned user and opens the personal centre. mReqFlag is shared state: each
 * trigger sets it before calling startReqTask, and requestData switches on it to choose the
 * endpoint and parser. The success listener tells the three replies apart by their runtime type.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.model.pcenter.bean.MyBalance;
import com.obvevex.jiadian.model.pcenter.parser.MyBalanceParser;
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
 * 验证码模块
 * 
 */
public class IdentifyFragment extends CommonFragment {
    /**
     * Values for mReqFlag: code request, activation with the typed code, and automatic login.
     */
    public static final int REQ_FLAG_GET_CODE = 0;
    public static final int REQ_FLAG_IDENTIFY = 1;
    public static final int REQ_FLAG_LOGIN    = 2;
    private EditText mIdentifyEdit;
    private TextView mIdentifyBtn;
    /**
     * Phone, email and password come from intent extras in onCreate; any missing extra leaves the
     * field null, and that null goes into the URL.
     */
    private String   mPhone;
    /**
     * The typed code, captured in identify() before the activation request.
     */
    private String   mCode;
    private String   mEmail;
    private String   mPwd;
    private UILoadingDialog dialog;
    /**
     * Starts at the code-request value, matching the getCode call made in onCreate.
     */
    private int mReqFlag = REQ_FLAG_GET_CODE;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getActivity().getIntent();
        mPhone = mIntent.getStringExtra("phone");
        mEmail = mIntent.getStringExtra("email");
        mPwd = mIntent.getStringExtra("pwd");
        // The code request goes out before any view or dialog exists. This is why the error
        // listener null-checks both dialog and mLoadHandler, and why the code-request reply never
        // touches the dialog.
        getCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_identify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader();
        initContent(view);
    }

    /**
     * 
     * @Title: initHeader
     * @Description: 初始化头部
     * @return void 返回类型
     */
    private void initHeader() {
        setTitleText(R.string.identy);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
    }

    /**
     * 
     * @Title: initContent
     * @Description: 初始化验证码内容
     * @param view
     * @return void 返回类型
     */
    private void initContent(View view) {
        mIdentifyEdit = (EditText)view.findViewById(R.id.identify_edit);
        mIdentifyBtn = (TextView)view.findViewById(R.id.identify_btn);
        mIdentifyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               identify();
            }
        });
    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        // There is no default branch, so a flag outside 0 to 2 leaves the URL without a base
        // address and no parser name set.
        switch (mReqFlag) {
            case REQ_FLAG_GET_CODE:
                url.setmBaseUrl("http://app.shop.example:8080//cust/yzm");
                url.setmGetParamPrefix("phone").setmGetParamValues(mPhone);
                param.setmParserClassName(PostReqResultParser.class.getName());
                break;
            case REQ_FLAG_IDENTIFY:
                url.setmBaseUrl("http://app.shop.example:8080//cust/jihuo");
                url.setmGetParamPrefix("phone").setmGetParamValues(mPhone);
                url.setmGetParamPrefix("yzm").setmGetParamValues(mCode);
                param.setmParserClassName(MyBalanceParser.class.getName());
                break;
            // Login sends the intent's email and pwd as a POST request parsed by UserParser, the
            // same request LoginFragment sends.
            case REQ_FLAG_LOGIN:
                url.setmBaseUrl("http://app.shop.example:8080//cust/login");
                url.setmGetParamPrefix("email").setmGetParamValues(mEmail);
                url.setmGetParamPrefix("pwd").setmGetParamValues(mPwd);
                param.setmParserClassName(UserParser.class.getName());
                param.setPostRequestMethod();
                break;
        }
        param.setmHttpURL(url);
        RequestManager.getRequestData(getActivity(),
                creatReqSuccessListener(), createErrorListener(), param);
    }

    // success
    private Response.Listener<Object> creatReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                AppLog.Logd(response.toString());
                AppLog.Loge(" data success to load" + response.toString());
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler
                            .removeMessages(Constant.NET_SUCCESS);
                    mLoadHandler
                            .sendEmptyMessage(Constant.NET_SUCCESS);
                    if (response instanceof MyBalance) { //激活
                        dialog.dismiss();
                        MyBalance mdata = (MyBalance) response;
                        // Code 0 shows the success toast and chains the third request through
                        // autoLogin. Code 500 shows the failure toast. Any other code shows
                        // nothing and leaves the user on this screen.
                        if (mdata.getmCode() == 0) {
                            Toast.makeText(getActivity(), getString(R.string.jihuo_success), Toast.LENGTH_SHORT).show();
                            autoLogin();
                        } else if (mdata.getmCode() == 500) {
                            Toast.makeText(getActivity(),getString(R.string.jihuo_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else if (response instanceof PostReqResult) { //获取验证码
                        // No dialog.dismiss here, because getCode shows no dialog; 0 and 500 are
                        // the only codes that produce a toast.
                        PostReqResult mdata = (PostReqResult) response;
                        if (mdata.getmCode() == 0) {
                            Toast.makeText(getActivity(), getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                        } else if (mdata.getmCode() == 500) {
                            Toast.makeText(getActivity(),getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else if (response instanceof ResultInfo) {//登录
                        // Dismisses the dialog that autoLogin showed again after the activation
                        // branch had closed it.
                        dialog.dismiss();
                        ResultInfo mdata = (ResultInfo) response;
                        if (mdata.getmCode() == 0) {
                            // The result object is cast to User and stored before the
                            // personal-centre screen is opened; a non-zero code shows the
                            // loading-failure toast instead.
                            SharePreferenceUtils.getInstance(getActivity()).saveUser((User)mdata.getObject());
                            UIHelper.toPcenterActivity(IdentifyFragment.this);
                        } else {
                            Toast.makeText(getActivity(), R.string.loading_fail, Toast.LENGTH_SHORT).show();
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
                AppLog.Loge(" data failed to load" + error.getMessage());
                if (getActivity() != null && !isDetached()) {
                    // Either one may still be unset if the onCreate code request fails early, so
                    // both are null-checked.
                    if(null != mLoadHandler) {
                        mLoadHandler
                        .removeMessages(Constant.NET_FAILURE);
                        mLoadHandler
                        .sendEmptyMessage(Constant.NET_FAILURE);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        };
    }

    /** 获取验证码 */
    private void getCode() {
       mReqFlag = REQ_FLAG_GET_CODE;
       startReqTask(this);
    }

    /** 提交验证码验证 */
    private void identify() {
        // The flag is set even when the input turns out empty and no request is sent; this has no
        // effect because the next trigger sets the flag again.
        mReqFlag = REQ_FLAG_IDENTIFY;
        mCode = mIdentifyEdit.getEditableText().toString();
        // An empty input shows a prompt toast and sends nothing; any non-empty text, even spaces,
        // is sent as is.
        if (TextUtils.isEmpty(mCode)) { 
            Toast.makeText(getActivity(), R.string.input_identy_code, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created lazily and shared with autoLogin, so one instance is reused
            // across activation and login.
            if (dialog == null) {
                dialog = new UILoadingDialog(getActivity());
            }
            dialog.show();
            startReqTask(this);
        }
    }

    /** 自动登录 */
    private void autoLogin() {
        // Switching the flag before startReqTask makes the next requestData build the login
        // request instead of the activation one.
        mReqFlag = REQ_FLAG_LOGIN;
        if (dialog == null) {
            dialog = new UILoadingDialog(getActivity());
        }
        dialog.show();
        startReqTask(this);
    }
}
