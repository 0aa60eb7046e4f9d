package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.HelpPageFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Base of the system pages (about us, help, other, suggestions, forgotten password): each names
 * its page under Constant.HELP_ABOUT_OTHER_URL and its title; HelpPageFragment shows it.
 */
public abstract class HelpPageActivity extends BaseActivity {

	private final String mPage;
	private final int mTitleRes;

	protected HelpPageActivity(String page, int titleRes) {
		mPage = page;
		mTitleRes = titleRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(HelpPageFragment.class);
	}

	/** The page's name on the server, after Constant.HELP_ABOUT_OTHER_URL. */
	public String getPage() {
		return mPage;
	}

	public int getTitleRes() {
		return mTitleRes;
	}
}
