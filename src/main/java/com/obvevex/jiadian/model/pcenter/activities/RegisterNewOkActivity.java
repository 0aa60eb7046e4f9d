/*
 * Fills the window with a RegisterNewOkFragment in android.R.id.content and passes each created
 * instance to the shared screen manager. The fragment is built only on a fresh start. After
 * recreation the restored fragment is fetched from the container instead, which avoids adding a
 * duplicate on top of it.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvevex.jiadian.model.pcenter.fragment.EmailRegisterFragment;
import com.obvevex.jiadian.model.pcenter.fragment.RegisterNewOkFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;
import com.dalmerel.common.ActivityManager;

public class RegisterNewOkActivity extends BaseActivity {

	private RegisterNewOkFragment mFragment = null;
	private EmailRegisterFragment mFragmentEmail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every onCreate, whether or not saved state exists.
		ActivityManager.getScreenManager().pushActivity(this);
		if (savedInstanceState == null) {
			onInitContent();
		} else {
			// Found by container id because onInitContent adds it without a tag.
			mFragment = (RegisterNewOkFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	private void onInitContent() {
		mFragment = (RegisterNewOkFragment) Fragment.instantiate(this,
				RegisterNewOkFragment.class.getName());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.add(android.R.id.content, mFragment);

		ft.commit();
	}

}
