/*
 * Switches between four tab fragments inside R.id.main_content. Each tab view selects the fragment
 * class at the same index in TAB_FRAGMENTS. A fragment is created the first time its tab is shown
 * and tagged "tab" plus its index. After that it is only shown or hidden, so each tab keeps its
 * state while the activity lives. Creation, a new intent and a tab click all end in showTab.
 */
package com.obvevex.jiadian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obvevex.jiadian.model.home.fragment.HomeFragment;
import com.obvevex.jiadian.model.mall.fragment.MallHome_new_Fragment;
import com.obvevex.jiadian.model.pcenter.fragment.PcenterFragment;
import com.obvevex.jiadian.model.shopcar.fragment.ShopCarFragment;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * The tab host: home (0, the default), mall (1), shop cart (2) and personal centre (3). The tab
 * comes from the intent's IntentBundleKey.TAB_ID, when created and on each new intent.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The two arrays are matched by index, so a new tab needs an entry in both at the same
	 * position.
	 */
	private static final int[] TAB_VIEWS = {R.id.main_tab_home, R.id.main_tab_mall, R.id.main_tab_cart,
			R.id.main_tab_pcenter};
	private static final Class<?>[] TAB_FRAGMENTS = {HomeFragment.class, MallHome_new_Fragment.class,
			ShopCarFragment.class, PcenterFragment.class};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : TAB_VIEWS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(getIntent().getIntExtra(IntentBundleKey.TAB_ID, 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the one that
		// first started the screen.
		setIntent(intent);
		showTab(intent.getIntExtra(IntentBundleKey.TAB_ID, 0));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_VIEWS.length; i++) {
			if (TAB_VIEWS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// An index outside 0 to 3, such as 7 from an intent, falls back to the home tab.
		if (index < 0 || index >= TAB_VIEWS.length) {
			index = 0;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_VIEWS.length; i++) {
			// Lookup by tag also finds fragments the FragmentManager restored itself, so they are
			// shown rather than added a second time.
			Fragment fragment = fm.findFragmentByTag("tab" + i);
			if (i == index && fragment == null) {
				ft.add(R.id.main_content, Fragment.instantiate(this, TAB_FRAGMENTS[i].getName()), "tab" + i);
			} else if (i == index) {
				ft.show(fragment);
			} else if (fragment != null) {
				ft.hide(fragment);
			}
			findViewById(TAB_VIEWS[i]).setSelected(i == index);
		}
		ft.commit();
	}
}
