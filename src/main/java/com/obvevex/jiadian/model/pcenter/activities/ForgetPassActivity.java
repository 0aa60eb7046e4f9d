package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;

/**
 * The server's page for a forgotten password.
 */
public class ForgetPassActivity extends HelpPageActivity {

	public ForgetPassActivity() {
		super("forgetpass", R.string.forget_pass);
	}
}
