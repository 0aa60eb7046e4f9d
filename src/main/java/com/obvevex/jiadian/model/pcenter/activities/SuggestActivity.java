/*
 * Only names the page and its title; HelpPageActivity and HelpPageFragment do the rest.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;

/**
 * The server's suggestions page.
 */
public class SuggestActivity extends HelpPageActivity {

	public SuggestActivity() {
		super("suggest", R.string.pcenter_suggest);
	}
}
