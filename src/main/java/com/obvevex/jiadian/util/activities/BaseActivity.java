package com.obvevex.jiadian.util.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity that hosts its fragment in
 * android.R.id.content, with no layout of its own.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * Adds a new fragment of the given class as the whole screen, unless the screen already has
	 * one: a recreated activity (after a rotation) gets its fragment back from the saved state.
	 */
	protected void addContentFragment(Class<? extends Fragment> fragmentClass) {
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
			return;
		}
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName());
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}
}
