/*
 * One fragment per screen: super.onCreate runs before addContentFragment, so the base setup is
 * done when the fragment is added; nothing else happens here.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.MyAddressAddOrEditFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyAddressAddOrEditFragment, which reads this activity's intent.
 */
public class MyAddressAddOrEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(MyAddressAddOrEditFragment.class);
	}
}
