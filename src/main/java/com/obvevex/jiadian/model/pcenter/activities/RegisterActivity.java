/*
 * Hosts phone registration in android.R.id.content and lets callers switch to email registration.
 * The phone fragment is added on first creation. changeFragment then adds the requested fragment
 * over the container and hides the other one. Each fragment is tagged with its class name, so a
 * recreated activity finds the restored instances by tag instead of building new ones.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvevex.jiadian.model.pcenter.fragment.EmailRegisterFragment;
import com.obvevex.jiadian.model.pcenter.fragment.RegisterFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

public class RegisterActivity extends BaseActivity {

	/**
	 * Passed to changeFragment; only the PHONE and EMAIL values change what is shown.
	 */
	public enum FRAGMENT_FLAG {
		FRAGMENT_FLAG_UNKOWN, FRAGMENT_FLAG_PHONE, FRAGMENT_FLAG_EMAIL,
	}

	private RegisterFragment mFragmentPhone = null;
	private EmailRegisterFragment mFragmentEmail = null;

	private final int FRAGMENT_PHONE = 1;
	private final int FRAGMENT_EMAIL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager re-adds the saved fragments itself, so adding here
		// again would stack a second copy.
		if (savedInstanceState == null) {
			onInitContent();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			mFragmentPhone = (RegisterFragment) fm.findFragmentByTag(RegisterFragment.class.getName());
			// Returns null when the email fragment was never added before the activity was
			// recreated.
			mFragmentEmail = (EmailRegisterFragment) fm.findFragmentByTag(EmailRegisterFragment.class.getName());
		}
	}

	private void onInitContent() {
		mFragmentPhone = (RegisterFragment) Fragment.instantiate(this,
				RegisterFragment.class.getName());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// This tag is the key that onCreate uses to find the fragment after recreation.
		ft.add(android.R.id.content, mFragmentPhone, RegisterFragment.class.getName());

		ft.commit();
	}

	public void changeFragment(FRAGMENT_FLAG flag) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Each call instantiates a new fragment rather than showing an existing one. The email
		// fragment is hidden only if one has been created.
		if (FRAGMENT_FLAG.FRAGMENT_FLAG_PHONE == flag) {
			mFragmentPhone = (RegisterFragment) Fragment.instantiate(this, RegisterFragment.class.getName());
			ft.add(android.R.id.content, mFragmentPhone, RegisterFragment.class.getName());
			if (mFragmentEmail != null) {
				ft.hide(mFragmentEmail);
			}
		} else if (FRAGMENT_FLAG.FRAGMENT_FLAG_EMAIL == flag) {
			mFragmentEmail = (EmailRegisterFragment) Fragment.instantiate(this, EmailRegisterFragment.class.getName());
			ft.add(android.R.id.content, mFragmentEmail, EmailRegisterFragment.class.getName());
			// Relies on mFragmentPhone having been set by onInitContent or by the tag lookup in
			// onCreate.
			ft.hide(mFragmentPhone);
		}

		// Any other flag, such as FRAGMENT_FLAG_UNKOWN, commits a transaction with no operations.
		ft.commit();
	}

}
