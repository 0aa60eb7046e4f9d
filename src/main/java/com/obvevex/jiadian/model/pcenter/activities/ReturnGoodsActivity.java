/*
 * Thin host: the base onCreate runs first, then addContentFragment adds the fragment; no layout,
 * fields or intent handling live in this class.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;

import com.obvevex.jiadian.model.pcenter.fragment.ReturnGoodsFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts ReturnGoodsFragment, which reads this activity's intent.
 */
public class ReturnGoodsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentFragment(ReturnGoodsFragment.class);
	}
}
