/*
 * onCreate first lets BaseActivity set itself up, then adds the fragment through
 * addContentFragment; the activity defines no fields, layout or other callbacks.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.MyAccountPersonalInfoFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyAccountPersonalInfoFragment, which reads this activity's intent.
 */
public class MyAccountPersonalInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(MyAccountPersonalInfoFragment.class);
	}
}
