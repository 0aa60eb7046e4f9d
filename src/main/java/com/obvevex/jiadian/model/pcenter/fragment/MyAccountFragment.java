/*
 * Shows the personal-center account screen, which has two tappable entries: personal info and
 * account balance. A tap on either entry checks for a user saved through SharePreferenceUtils.
 * With no user it shows a login notice toast; otherwise UIHelper opens the matching screen. No
 * data is fetched here. requestData is empty, and onCreate posts its own NET_SUCCESS message to
 * the inherited mLoadHandler.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.util.Constant;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;

public class MyAccountFragment extends CommonFragment implements
		View.OnClickListener {

	private TextView mPersonalInfoText;
	private TextView mAccountBalanceText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startReqTask(this);
		// No request goes out, so this sends the same NET_SUCCESS signal the other fragments send
		// when a reply arrives, 500 ms after creation.
		mLoadHandler.sendEmptyMessageDelayed(Constant.NET_SUCCESS, 500);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter_account,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTitleView();
		mPersonalInfoText = (TextView) view
				.findViewById(R.id.my_account_personal_info);
		mPersonalInfoText.setOnClickListener(this);
		mAccountBalanceText = (TextView) view
				.findViewById(R.id.my_account_balance);
		mAccountBalanceText.setOnClickListener(this);
	}

	private void initTitleView() {
		setTitleText(R.string.person_center_account);
		setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
	}

	@Override
	public void requestData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_account_personal_info:
			// A null user means nobody is logged in. Both entries run this same check before
			// opening their screen.
			if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
				Toast.makeText(getActivity(), R.string.login_notice,
						Toast.LENGTH_SHORT).show();
			} else {
				UIHelper.toMyAccountPersonalInfoActivity(this);
			}
			break;
		case R.id.my_account_balance:
			if (SharePreferenceUtils.getInstance(getActivity()).getUser() == null) {
				Toast.makeText(getActivity(), R.string.login_notice,
						Toast.LENGTH_SHORT).show();
			} else {
				UIHelper.toMyAccountBalanceActivity(this);
			}
			break;

		default:
			break;
		}
	}

}
