/*
 * Nothing here reads the user or the balance; onCreate runs the base setup, then
 * addContentFragment adds the fragment that does.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.MyAccountBalanceFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyAccountBalanceFragment: the stored user's account balance.
 */
public class MyAccountBalanceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(MyAccountBalanceFragment.class);
	}
}
