/*
 * Supplies PcenterTabActivity with a title and three tabs. The base onCreate reads getTitleRes for
 * the header and calls addTabs once, after the tab host is set up.
 */
package com.obvevex.jiadian.model.pcenter.activities;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.model.pcenter.fragment.AllOrderFragment;
import com.obvevex.jiadian.model.pcenter.fragment.ConfirmOrderFragment;
import com.obvevex.jiadian.model.pcenter.fragment.PayOrderFragment;

/**
 * My orders: all orders, those awaiting payment and those awaiting receipt, one tab each.
 */
public class BuyProductActivity extends PcenterTabActivity {

	@Override
	protected int getTitleRes() {
		return R.string.my_orders;
	}

	@Override
	protected void addTabs() {
		// Tabs appear in the order they are added. Each tag names its tab within the host, so the
		// tags must differ.
		addTab("all", R.string.order_tab_all, AllOrderFragment.class);
		addTab("pay", R.string.order_tab_pay, PayOrderFragment.class);
		addTab("confirm", R.string.order_tab_confirm, ConfirmOrderFragment.class);
	}
}
