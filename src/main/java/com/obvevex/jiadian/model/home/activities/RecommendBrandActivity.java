/*
 * Screen that hosts a single RecommendBrandFragment filling the content area. On a fresh start it
 * creates and adds the fragment. After recreation it takes back the fragment the manager restored,
 * so no second copy is stacked on top.
 */
package com.obvevex.jiadian.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvevex.jiadian.model.home.fragment.RecommendBrandFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

public class RecommendBrandActivity extends BaseActivity {
	private RecommendBrandFragment mBrandFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			onInitContent();
		} else {
			mBrandFragment = (RecommendBrandFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}
	
	/**
	 * Runs only when there is no saved state. instantiate builds the fragment from its class name
	 * with no arguments, and commit schedules the add instead of running it at once.
	 */
	private void onInitContent(){
		mBrandFragment = (RecommendBrandFragment)RecommendBrandFragment.instantiate(this, RecommendBrandFragment.class.getName());
		FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(android.R.id.content, mBrandFragment);
        transaction.commit();
	}
}
