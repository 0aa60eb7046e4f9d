/*
 * onCreate has two steps in a fixed order: the base class setup, then addContentFragment with the
 * fragment class; there is no other logic.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.CommentFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts CommentFragment, which reads this activity's intent.
 */
public class CommentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(CommentFragment.class);
	}
}
