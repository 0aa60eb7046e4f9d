/*
 * Fills the window with a RegisterNewYzmFragment in android.R.id.content and passes every created
 * instance to the shared screen manager. A first start adds the fragment, while a recreated
 * activity reads the restored one back from the container. The flag enum and integer constants
 * declared here are not referenced by this class's methods.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvevex.jiadian.model.pcenter.fragment.EmailRegisterFragment;
import com.obvevex.jiadian.model.pcenter.fragment.RegisterNewYzmFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;
import com.dalmerel.common.ActivityManager;

public class RegisterNewYzmActivity extends BaseActivity {

	/**
	 * Holds the same three values as RegisterActivity.FRAGMENT_FLAG but is a separate type, so it
	 * cannot be passed to RegisterActivity.changeFragment.
	 */
	public enum FRAGMENT_FLAG {
		FRAGMENT_FLAG_UNKOWN, FRAGMENT_FLAG_PHONE, FRAGMENT_FLAG_EMAIL,
	}

	private RegisterNewYzmFragment mFragment = null;
	private EmailRegisterFragment mFragmentEmail = null;

	private final int FRAGMENT_PHONE = 1;
	private final int FRAGMENT_EMAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, before the saved-state check.
		ActivityManager.getScreenManager().pushActivity(this);
		if (savedInstanceState == null) {
			onInitContent();
		} else {
			// The fragment was added without a tag, so it is found by the container id.
			mFragment = (RegisterNewYzmFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	private void onInitContent() {
		mFragment = (RegisterNewYzmFragment) Fragment.instantiate(this,
				RegisterNewYzmFragment.class.getName());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.add(android.R.id.content, mFragment);

		ft.commit();
	}

}
