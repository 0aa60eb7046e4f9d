/*
 * A bare activity: onCreate calls super.onCreate, then addContentFragment with the fragment class,
 * and defines nothing else, not even a layout.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.LoginFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts LoginFragment, which reads this activity's intent.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(LoginFragment.class);
	}
}
