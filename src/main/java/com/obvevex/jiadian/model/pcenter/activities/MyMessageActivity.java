/*
 * Carries no data of its own; onCreate runs the base class setup and then gives the fragment class
 * to addContentFragment to display.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.MyMessageFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyMessageFragment: the stored user's messages.
 */
public class MyMessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(MyMessageFragment.class);
	}
}
