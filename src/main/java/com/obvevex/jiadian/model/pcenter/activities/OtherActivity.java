package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;

/**
 * The server's page of other information.
 */
public class OtherActivity extends HelpPageActivity {

	public OtherActivity() {
		super("other", R.string.pcenter_other);
	}
}
