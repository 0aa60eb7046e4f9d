/*
 * Fills the window with a RegisterNewGoEmailFragment held in android.R.id.content, and gives each
 * created activity instance to the shared screen manager. A first start creates and adds the
 * fragment. After recreation the fragment manager has already restored it, so only the field is
 * refilled.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvevex.jiadian.model.pcenter.fragment.EmailRegisterFragment;
import com.obvevex.jiadian.model.pcenter.fragment.RegisterNewGoEmailFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;
import com.dalmerel.common.ActivityManager;

public class RegisterNewGoEmailActivity extends BaseActivity {

	private RegisterNewGoEmailFragment mFragment = null;
	private EmailRegisterFragment mFragmentEmail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed ahead of the saved-state branch so both fresh and recreated instances reach the
		// manager.
		ActivityManager.getScreenManager().pushActivity(this);
		if (savedInstanceState == null) {
			onInitContent();
		} else {
			// The fragment was added untagged, so its container id is the lookup key.
			mFragment = (RegisterNewGoEmailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	private void onInitContent() {
		mFragment = (RegisterNewGoEmailFragment) Fragment.instantiate(this,
				RegisterNewGoEmailFragment.class.getName());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.add(android.R.id.content, mFragment);

		ft.commit();
	}

}
