/*
 * Hosts a single ProductDetailFragment as the whole screen, placing it straight into the window's
 * content view instead of inflating a layout. The fragment is created and added only on first
 * launch; after recreation the one the manager restored is looked up again.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.obvevex.jiadian.model.mall.fragment.ProductDetailFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

public class ProductDetailActivity extends BaseActivity{
	private ProductDetailFragment mProductDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			// Adding here again after recreation would stack a second fragment over the one the
			// manager restored.
			onInitContent();
		} else {
			mProductDetailFragment = (ProductDetailFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
		
	}
	
	private void onInitContent(){
		mProductDetailFragment = (ProductDetailFragment) Fragment.instantiate(this,
				ProductDetailFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, mProductDetailFragment);
		ft.commit();
		
	}
}
