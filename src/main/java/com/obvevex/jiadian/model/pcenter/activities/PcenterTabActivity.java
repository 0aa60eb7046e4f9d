package com.obvevex.jiadian.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Base of the personal centre's tabbed lists (orders, favourites): a header with the title and a
 * back arrow over one tab per fragment. A tab's fragment is made once and kept while the screen
 * lives.
 */
public abstract class PcenterTabActivity extends BaseActivity {

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcenter_tabs);
		ImageView back = (ImageView) findViewById(R.id.header_left_icon);
		back.setImageResource(R.drawable.header_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText(getTitleRes());
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		addTabs();
	}

	/** The header's title. */
	protected abstract int getTitleRes();

	/** Adds the tabs, in order, with addTab. */
	protected abstract void addTabs();

	protected void addTab(String tag, int labelRes, Class<? extends Fragment> fragmentClass) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(getString(labelRes)), fragmentClass, null);
	}
}
