/*
 * Collects a free-text reason for closing an order and sends it to the server together with the
 * order id as a POST request. The order id is read from the hosting activity's intent in onCreate.
 * A button click copies the edited text into mReason and starts the request, and requestData reads
 * both fields to build the URL. The parsed PostReqResult code decides whether the screen finishes
 * with RESULT_OK or stays open.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.mall.bean.PostReqResult;
import com.obvevex.jiadian.model.mall.parser.PostReqResultParser;
import com.obvevex.jiadian.net.HttpURL;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.net.RequestParam;
import com.obvevex.jiadian.util.AppLog;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.fragment.CommonFragment;

public class CloseReasonFragment extends CommonFragment {

    private EditText mReasoEdit;
    private TextView mCloseBtn;

    private String mReason;
    private String mOrderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once from the host activity's intent under IntentBundleKey.ORDERID, so this
        // fragment depends on being opened with that extra.
        mOrderId = getActivity().getIntent().getStringExtra(IntentBundleKey.ORDERID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_close_reason, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeader(view);
        initContent(view);
    }

    /**
     * Gives the shared header a red background and recolors its title text.
     */
    private void initHeader(View view) {

        setTitleText(R.string.delete_order_reason);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.fragment_common);
        RelativeLayout mHeaderLayout = (RelativeLayout) view.findViewById(R.id.fragment_header);
        mHeaderLayout.setBackgroundColor(getResources().getColor(R.color.red));
        TextView mTitle = (TextView) mHeaderLayout.findViewById(R.id.header_title);
        mTitle.setTextColor(getResources().getColor(R.color.white_bg_home));


    }

    private void initContent(View view) {

        mReasoEdit = (EditText) view.findViewById(R.id.close_reason_edit);
        mCloseBtn = (TextView) view.findViewById(R.id.close_deal_btn);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reason is captured at tap time, so the request sends the text as it stood
                // then; empty text is not blocked here.
                mReason = mReasoEdit.getEditableText().toString();
                // Each tap starts a new request, so several quick taps can send the close more
                // than once.
                startReqTask(CloseReasonFragment.this);
            }
        });

    }

    @Override
    public void requestData() {
        RequestParam param = new RequestParam();

        HttpURL url = new HttpURL();
        // The order id and reason go as query parameters on a POST, and PostReqResultParser is
        // named to turn the reply into the PostReqResult used by the success listener.
        url.setmBaseUrl("http://app.shop.example:8080//order/close");
        url.setmGetParamPrefix("orderId").setmGetParamValues(mOrderId);
        url.setmGetParamPrefix("reason").setmGetParamValues(mReason);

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
                // The activity check guards the Toast and finish calls below when a reply comes in
                // after the screen has gone.
                if(getActivity() == null){
                    return;
                }

                // Removing first leaves at most one pending NET_SUCCESS message.
                mLoadHandler.removeMessages(Constant.NET_SUCCESS);
                mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
                // The cast relies on PostReqResultParser producing a PostReqResult.
                PostReqResult mdata  = (PostReqResult)obj;
                AppLog.Loge(" data success to load" + mdata.getmCode());

                // Code 0 closes the screen with the server's message. 500 shows a generic failure.
                // Any other code only gets the NET_SUCCESS message and leaves the screen open.
                if(mdata.getmCode() == 0){
                    Toast.makeText(getActivity(), mdata.getmMessage(), Toast.LENGTH_SHORT)
                            .show();
                    // The result intent carries no extras, so the caller learns only that the
                    // order was closed.
                    Intent mdataIntent = new Intent();
                    getActivity().setResult(getActivity().RESULT_OK, mdataIntent);
                    getActivity().finish();
                }else if (mdata.getmCode() == 500){
                    Toast.makeText(getActivity(), R.string.confirm_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {

        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error message is logged; the user sees no Toast on this path.
                AppLog.Loge(" data failed to load" + error.getMessage());
                if(getActivity() == null){
                    return;
                }

                // Network errors send NET_FAILURE instead of NET_SUCCESS and keep the screen open for another
                // attempt.
                mLoadHandler.removeMessages(Constant.NET_FAILURE);
                mLoadHandler.sendEmptyMessage(Constant.NET_FAILURE);

            }
        };
    }

}
