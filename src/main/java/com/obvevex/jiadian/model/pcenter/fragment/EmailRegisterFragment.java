/*
 * Lets the user check whether an email address is free to register. Tapping the check view shows a
 * modal loading dialog and starts a request task, and requestData sends the typed address to the
 * checkEmail endpoint with MyBalanceParser as the parser. The success listener turns the reply's
 * code and data string into one of three toasts. Both listeners post NET_SUCCESS or NET_FAILURE to
 * the inherited mLoadHandler. A text watcher switches the check view between clickable red and
 * unclickable gray as the input fills or empties.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.obvevex.jiadian.util.view.UILoadingDialog;

/**
 * 邮箱注册页面
 */

public class EmailRegisterFragment extends CommonFragment {
    /**
     * The email input, read when requestData builds the URL, not when the check view is tapped.
     */
    private TextView m_obj_inputEmail = null;
    /**
     * The check view; its clickability and background are driven by the text watcher on the email
     * input.
     */
    private TextView m_obj_checkEmail = null;

    /**
     * Created on the first tap and reused after that; the error listener dismisses it without a
     * null check.
     */
    private UILoadingDialog dialog;
    /**
     * These colour strings are parsed with Color.parseColor on every text change in
     * afterTextChanged.
     */
    private String RED = "#ff4400";
    private String GRAY = "#bebebe";

    @Override
    public void requestData() {
        String mEmail = m_obj_inputEmail.getText().toString();
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://app.shop.example:8080//cust/checkEmail");
        url.setmGetParamPrefix("email").setmGetParamValues(mEmail);
        param.setmParserClassName(MyBalanceParser.class.getName());
        param.setmHttpURL(url);
        // Fresh listener objects are built for each request, so a reply from an earlier tap is
        // handled the same way as the latest one.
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
                // The reply can arrive after the fragment has left its activity, and Toast needs a
                // non-null activity, so all UI work is skipped in that case.
                if (getActivity() != null && !isDetached()) {
                    // Removing before sending leaves at most one pending NET_SUCCESS message in
                    // the handler queue.
                    mLoadHandler
                            .removeMessages(Constant.NET_SUCCESS);
                    mLoadHandler
                            .sendEmptyMessage(Constant.NET_SUCCESS);
                    if (response instanceof MyBalance) {
                        // The dialog is dismissed only inside this branch, once the reply has been
                        // parsed as MyBalance.
                        dialog.dismiss();
                        MyBalance mdata = (MyBalance) response;
                        // With code 0, data "have" gives the already-registered toast and "nohave"
                        // gives the success toast; the match ignores case, so "HAVE" also counts,
                        // and any other data string shows nothing. Any non-zero code shows the
                        // not-valid toast.
                        if (mdata.getmCode() == 0) {
                            if (mdata.getmData().equalsIgnoreCase("have")) {// has
                                                                            // been
                                                                            // registered
                                Toast.makeText(getActivity(), R.string.email_exsist, Toast.LENGTH_SHORT).show();
                            } else if (mdata.getmData().equalsIgnoreCase(
                                    "nohave")) {
                                Toast.makeText(getActivity(),
                                        R.string.email_success, Toast.LENGTH_SHORT).show();
                            }
                        }  else {
                            Toast.makeText(getActivity(), R.string.email_not_valid, Toast.LENGTH_SHORT).show();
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
                // Dismissed before the attachment check, so the dialog closes even when the
                // fragment is already detached.
                dialog.dismiss();
                AppLog.Loge(" data failed to load" + error.getMessage());
                if (getActivity() != null && !isDetached()) {
                    mLoadHandler
                            .removeMessages(Constant.NET_FAILURE);
                    mLoadHandler
                            .sendEmptyMessage(Constant.NET_FAILURE);
                    dialog.dismiss();
                }
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's root element are not applied
        // when it is inflated.
        return inflater.inflate(
                R.layout.fragment_pcenter_register_email, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_obj_inputEmail = (TextView) view.findViewById(R.id.id_emailReg_et1);
        m_obj_checkEmail = (TextView) view.findViewById(R.id.id_emailReg_et2);

        // The dialog cannot be closed by touching outside it, so it stays up until one of the
        // listeners dismisses it.
        m_obj_checkEmail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new UILoadingDialog(getActivity());
                }
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                startReqTask(EmailRegisterFragment.this);
            }

        });

        m_obj_inputEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One character is enough: typing "a" enables the check view, and deleting back to
                // empty disables it again. The state before the first edit comes from the layout.
                if (s.toString().length() >= 1) {
                    m_obj_checkEmail.setClickable(true);
                    m_obj_checkEmail.setBackgroundColor(Color.parseColor(RED));
                } else {
                    m_obj_checkEmail.setClickable(false);
                    m_obj_checkEmail.setBackgroundColor(Color.parseColor(GRAY));
                }
            }
        });
        setTitleText(R.string.person_center_registeremail);
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
    }

}
