/*
 * First registration screen: it collects a phone number and the state of an agreement checkbox,
 * then passes the number to RegisterNewYzmActivity. Two listeners keep the register button in step
 * with the form. The phone field's text watcher and the checkbox's change listener each enable the
 * button only when the text is exactly 11 characters long and the box is checked, and grey it out
 * otherwise. The button starts non-clickable, so a tap does nothing until an edit or a toggle
 * finds both conditions true.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.RegisterNewYzmActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;

public class RegisterNewFragment extends CommonFragment {

	private EditText mPhoneEdit;
	private TextView mRegisterBtn;
	private CheckBox ck_xieyi;
	private String mPhone;
	private String mPwd;

	private boolean m_b_YzmValid = false;  //验证码是否合格
	private String RED = "#ff4400";
	private String GRAY = "#bebebe";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500L);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xj_fragment_pcenter_register_new, container, false);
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
		mPhoneEdit = (EditText) view.findViewById(R.id.register_phone_edit);
		mPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence ss, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked, not whether the characters are digits. A
				// 10-character entry, or an unchecked box, leaves the button non-clickable with
				// the grey drawable; typing the 11th character with the box ticked switches it to
				// the normal drawable. ck_xieyi is assigned further down in initContent, before
				// any typing can fire this.
				if (s.toString().length() == 11 && ck_xieyi.isChecked()) {
					mRegisterBtn.setClickable(true);
					mRegisterBtn.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_normal));
				} else {
					mRegisterBtn.setClickable(false);
					mRegisterBtn.setBackground(getResources().getDrawable(R.drawable.bg_login_btn_normal_gray));
				}
			}
		});
		
		ck_xieyi = (CheckBox) view.findViewById(R.id.ck_xieyi);
		ck_xieyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the same rule as the text watcher, but paints flat colours parsed from
                // RED and GRAY instead of drawables. The button's look therefore depends on which
                // control changed last.
                if(isChecked && mPhoneEdit.getText().toString().length() == 11){
                	mRegisterBtn.setClickable(true);
                	mRegisterBtn.setBackgroundColor(Color.parseColor(RED));
                } else{
                	mRegisterBtn.setClickable(false);
                	mRegisterBtn.setBackgroundColor(Color.parseColor(GRAY));
                }
            }
           });
		
		mRegisterBtn = (TextView) view.findViewById(R.id.register_btn);		
		// setOnClickListener makes a view clickable, which is why clickability is switched off
		// again right after this call.
		mRegisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				register();
			}
		});
		
		//设置默认未选择
		mRegisterBtn.setClickable(false);
		
	}
	
	@Override
	public void requestData() {
	}
	
	private void register() {

		// The number is read at click time and handed to the Yzm screen as the "phone" extra.
		mPhone = mPhoneEdit.getText().toString();

		Intent intent = new Intent(getActivity(), RegisterNewYzmActivity.class);
		intent.putExtra("phone", mPhone);  //传手机号过去
		startActivity(intent);
	}

}
