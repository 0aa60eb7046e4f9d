/*
 * Only fixes the page name and title; HelpPageActivity and HelpPageFragment do the loading.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;

/**
 * The server's help page.
 */
public class HelpCenterActivity extends HelpPageActivity {

	public HelpCenterActivity() {
		super("help", R.string.pcenter_help_center);
	}
}
