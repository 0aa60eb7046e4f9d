/*
 * Builds the personal centre menu and sends every row click through onClick. The login state is
 * read from SharePreferenceUtils at each click rather than cached. Orders, messages, favourites
 * and addresses go through open, which sends a logged-out user to the login screen. Account and
 * settings open with no check. The user line is rewritten in onResume. When logged out it shows a
 * login prompt and leads to the login; when logged in it shows the name, and clicking it does
 * nothing.
 */
package com.obvevex.jiadian.model.pcenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.activities.BuyProductActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAccountActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyAddressesActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyFavouriteActivity;
import com.obvevex.jiadian.model.pcenter.activities.MyMessageActivity;
import com.obvevex.jiadian.util.SharePreferenceUtils;
import com.obvevex.jiadian.util.UIHelper;
import com.obvevex.jiadian.util.fragment.CommonFragment;
import com.dalmerel.jdq.SheZhi_Activity;

/**
 * 个人中心: who is logged in (or a way to log in) and the personal centre's screens. Orders,
 * messages, favourites and addresses need a logged-in user; without one they lead to the login.
 */
public class PcenterFragment extends CommonFragment implements View.OnClickListener {

	/**
	 * Set in onViewCreated and read in onResume, which Android calls after the view exists.
	 */
	private TextView mUserText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pcenter, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleText(R.string.person_center);
		mUserText = (TextView) view.findViewById(R.id.pcenter_user);
		// The user line is clickable so that a logged-out user can reach the login from it.
		mUserText.setOnClickListener(this);
		view.findViewById(R.id.pcenter_orders).setOnClickListener(this);
		view.findViewById(R.id.pcenter_message).setOnClickListener(this);
		view.findViewById(R.id.pcenter_favourite).setOnClickListener(this);
		view.findViewById(R.id.pcenter_addresses).setOnClickListener(this);
		view.findViewById(R.id.pcenter_account).setOnClickListener(this);
		view.findViewById(R.id.pcenter_setting).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login and logout happen on other screens, so the user line is read again each time.
		User user = SharePreferenceUtils.getInstance(getActivity()).getUser();
		if (user == null) {
			mUserText.setText(R.string.pcenter_to_login);
		} else {
			// TextUtils.isEmpty treats null and "" alike. So a user with username "" and account
			// "abc" is shown as "abc" through the pcenter_user_name format.
			String name = TextUtils.isEmpty(user.getUsername()) ? user.getAccount() : user.getUsername();
			mUserText.setText(String.format(getString(R.string.pcenter_user_name), name));
		}
	}

	/**
	 * Nothing on this screen comes from the network, so there is no request to build.
	 */
	@Override
	public void requestData() {
	}

	@Override
	public void onClick(View v) {
		// Read at click time, so a login or logout made on another screen counts even before
		// onResume has run again.
		boolean loggedIn = SharePreferenceUtils.getInstance(getActivity()).getUser() != null;
		switch (v.getId()) {
		case R.id.pcenter_user:
			// A logged-in user clicking the name line gets no action.
			if (!loggedIn) {
				UIHelper.toLoginActivity(getActivity());
			}
			break;
		case R.id.pcenter_orders:
			open(loggedIn, BuyProductActivity.class);
			break;
		case R.id.pcenter_message:
			open(loggedIn, MyMessageActivity.class);
			break;
		case R.id.pcenter_favourite:
			open(loggedIn, MyFavouriteActivity.class);
			break;
		case R.id.pcenter_addresses:
			open(loggedIn, MyAddressesActivity.class);
			break;
		// Account and settings open whether or not a user is stored.
		case R.id.pcenter_account:
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
			break;
		case R.id.pcenter_setting:
			startActivity(new Intent(getActivity(), SheZhi_Activity.class));
			break;
		default:
			break;
		}
	}

	/** Opens a screen that needs the user, or the login when nobody is logged in. */
	private void open(boolean loggedIn, Class<?> activity) {
		if (loggedIn) {
			startActivity(new Intent(getActivity(), activity));
		} else {
			UIHelper.toLoginActivity(getActivity());
		}
	}
}
