/*
 * Puts CommentListFragment on screen with addContentFragment; the activity itself holds no state
 * or views.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.mall.fragment.CommentListFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts CommentListFragment, which reads this activity's intent.
 */
public class CommentListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, as Android requires it.
		super.onCreate(savedInstanceState);
		addContentFragment(CommentListFragment.class);
	}
}
