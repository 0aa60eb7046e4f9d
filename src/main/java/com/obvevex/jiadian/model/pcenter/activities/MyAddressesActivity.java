package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.MyAddressesFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyAddressesFragment, which reads this activity's intent.
 */
public class MyAddressesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(MyAddressesFragment.class);
	}
}
