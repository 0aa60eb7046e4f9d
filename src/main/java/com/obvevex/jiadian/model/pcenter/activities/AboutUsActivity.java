package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;

/**
 * The server's "about us" page.
 */
public class AboutUsActivity extends HelpPageActivity {

	public AboutUsActivity() {
		super("aboutus", R.string.pcenter_aboutus);
	}
}
