/*
 * Pages through pictures in a ViewPager, with one full-size ImageView per picture. Each picture is
 * loaded by the universal image loader with ImageLoaderUtil's mHallIconLoaderOptions. The picture
 * addresses come from the intent's IntentBundleKey.PICTURE extra; without that extra the list
 * stays empty and the pager shows no pages.
 */
package com.obvevex.jiadian.model.mall.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevex.jiadian.R;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.obvevex.jiadian.util.activities.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The goods' pictures full size, one page each, from the image URLs in the "pictrue" extra.
 */
public class PictureDetailsActivity extends BaseActivity {
	/**
	 * Starts empty so getCount still works when the intent carries no pictures.
	 */
	private ArrayList<String> mdata = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_details);
		if (getIntent().getStringArrayListExtra(IntentBundleKey.PICTURE) != null) {
			mdata = getIntent().getStringArrayListExtra(IntentBundleKey.PICTURE);
		}
		ViewPager mViewPager = (ViewPager) findViewById(R.id.picture_details_pager);
		mViewPager.setAdapter(new PicturePagerAdapter());
	}

	private class PicturePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mdata.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView, so a view belongs to a page only when it is that
			// same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PictureDetailsActivity.this);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// PagerAdapter leaves adding the page view to the adapter; without this the page would
			// stay blank.
			container.addView(image);
			ImageLoader.getInstance().displayImage(mdata.get(position), image,
					ImageLoaderUtil.mHallIconLoaderOptions);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// When a page leaves the pager's kept range, its view is removed, and a new ImageView
			// is built if the page comes back.
			container.removeView((View) object);
		}
	}
}
