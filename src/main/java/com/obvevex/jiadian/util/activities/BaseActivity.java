package com.obvevex.jiadian.util.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity that hosts its fragment in
 * android.R.id.content, with no layout of its own.
 */
public class BaseActivity extends FragmentActivity {

	/** Adds a new fragment of the given class as the whole screen. */
	protected void addContentFragment(Class<? extends Fragment> fragmentClass) {
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
