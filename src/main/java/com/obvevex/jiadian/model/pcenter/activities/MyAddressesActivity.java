package com.obvevex.jiadian.model.pcenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvevex.jiadian.model.pcenter.fragment.MyAddressesFragment;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.activities.BaseActivity;

/**
 * Hosts MyAddressesFragment. Started through startForResult, the list is in pick mode: a tapped
 * address comes back as the result's "address" extra.
 */
public class MyAddressesActivity extends BaseActivity {

	/** Value of the fragment's "flag" argument that makes a row click return the address. */
	private static final int FLAG_PICK_ADDRESS = 1;

	/**
	 * Opens the list in pick mode; the chosen MyAddress is delivered to the fragment's
	 * onActivityResult under requestCode, in the extra "address".
	 */
	public static void startForResult(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), MyAddressesActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, FLAG_PICK_ADDRESS);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState != null) {
			return;
		}
		int flag = getIntent().getIntExtra(IntentBundleKey.FLAG, 0);
		if (flag == 0) {
			addContentFragment(MyAddressesFragment.class);
		} else {
			// The fragment takes its mode from its arguments.
			Bundle args = new Bundle();
			args.putInt(IntentBundleKey.FLAG, flag);
			Fragment fragment = Fragment.instantiate(this, MyAddressesFragment.class.getName(), args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
