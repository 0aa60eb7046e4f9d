/*
 * onCreate is the only override: it calls the base onCreate, then addContentFragment with the
 * fragment class, and sets no layout itself.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.PaymentFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts PaymentFragment, which reads this activity's intent.
 */
public class PaymentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(PaymentFragment.class);
	}
}
