/*
 * Shows the phone number received as the "phone" extra, and its next button forwards that same
 * number to RegisterNewGoEmailActivity. The number is read once in initContent, after the view
 * exists, and kept in a field for the click handler.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewGoEmailActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.MyCommon;

public class RegisterNewPhoneHadFragment extends CommonFragment implements View.OnClickListener {
	
	private EditText et_yzm;
	private Button btn_get_yzm;
	private TextView tv_next;
	
	//颜色常量
	private String RED = "#ff4400";
	private String GRAY = "#bebebe";
	//加载自制函数
	private MyCommon MyCom = new MyCommon();
	private ProgressDialog pd;
	
	//上个页面传递来的手机号
	private String intent_phone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500L);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xj_fragment_pcenter_register_new_phone_had, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initContent(view);
	}
	
	private void initTitleView() {
		setTitleText("注册");
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}
	
	private void initContent(View view) {
		
		Intent intent = getActivity().getIntent();
		// getStringExtra returns null when the extra is absent. In that case the number stays
		// null, the text view shows nothing, and null is forwarded on the click.
		intent_phone = intent.getStringExtra("phone");
		
		TextView phone = (TextView) view.findViewById(R.id.phone);
		phone.setText(intent_phone);
	
		tv_next = (TextView) view.findViewById(R.id.tv_next);

		// The next button is clickable at once; the screen has no input to validate.
		tv_next.setOnClickListener(this);
		
	}
	
	@Override
	public void requestData() {
	}
	
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.tv_next:

				Intent intent = new Intent(getActivity(), RegisterNewGoEmailActivity.class);
				// RegisterNewGoEmailFragment reads this value under the same "phone" key.
				intent.putExtra("phone", intent_phone);   //注册手机传过去
				startActivity(intent);
				
				break;

		}
		
	}
	
}
