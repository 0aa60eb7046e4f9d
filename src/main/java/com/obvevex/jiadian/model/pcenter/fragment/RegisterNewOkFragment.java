/*
 * The last registration screen. It shows the phone number that the hosting activity received in
 * its "phone" extra and offers one button. The button clears the activity stack through
 * ActivityManager and opens LoginActivity. Nothing is fetched, so requestData is empty and the
 * loading state is ended by a delayed success message.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.activities.LoginActivity;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.common.ActivityManager;

/**
 * Last step of the new registration: shows the registered phone and leads to the login.
 */
public class RegisterNewOkFragment extends CommonFragment implements View.OnClickListener {

	private TextView tv_next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no request to answer it, mLoadHandler would never get a result, so a NET_SUCCESS is
		// posted after 500 ms to end the loading state.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500L);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.xj_fragment_pcenter_register_new_ok, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		initContent(view);
	}

	private void initTitleView() {
		setTitleText("注册成功");
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	private void initContent(View view) {
		//上个页面传递来的手机号
		String phone = getActivity().getIntent().getStringExtra("phone");
		TextView tv_phone = (TextView) view.findViewById(R.id.phone);
		// A missing "phone" extra gives null here, so the phone line is simply not filled.
		tv_phone.setText(phone);

		tv_next = (TextView) view.findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);
	}

	@Override
	public void requestData() {
	}

	public void onClick(View v) {
		// Only tv_next has this fragment as its listener, so no other id reaches this switch.
		switch (v.getId()) {
			case R.id.tv_next:
				//清空栈中页面，去登录
				ActivityManager.getScreenManager().popAllActivity();

				// The login is started from this fragment after the stack has been cleared, so it
				// becomes the screen left in front.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
		}
	}

}
