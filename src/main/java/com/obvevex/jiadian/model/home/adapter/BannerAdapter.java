/*
 * Gives a ViewPager one page per image URL in the list it was handed. Each page is a new ImageView
 * that fills its container, stretched to fit, and loads its image through the shared ImageLoader
 * with the hall-icon options. Tapping a page opens PictureDetailsActivity. Pages are added to the
 * container when they are created and removed from it when they are destroyed.
 */
package com.obvevex.jiadian.model.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.obvevex.jiadian.model.mall.activities.PictureDetailsActivity;
import com.obvevex.jiadian.util.ImageLoaderUtil;
import com.obvevex.jiadian.util.IntentBundleKey;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter{
	
	private Context mContext;
	/**
	 * Held by reference: getCount, each page and each tap read the caller's list directly.
	 */
	private ArrayList<String> mdata;
	private ImageLoader mLoader;
	
	public BannerAdapter(Context context, ArrayList<String> data){
		mContext = context;
		mdata = data;
		mLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the ImageView itself as the key for its page.
		return view == object;
		
	}
	
	 @Override
	 public Object instantiateItem(ViewGroup container, int position) {
	        ImageView image = new ImageView(mContext);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        image.setLayoutParams(params);
	        container.addView(image);
	        image.setScaleType(ScaleType.FIT_XY);
	        // The position indexes mdata directly, so page 2 shows the URL at mdata.get(2); the
	        // image arrives asynchronously after the view is already attached.
	        mLoader.displayImage(mdata.get(position), image, ImageLoaderUtil.mHallIconLoaderOptions);
	        image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any banner opens the same detail screen with the whole URL list, not just
					// the tapped one.
					Intent intent = new Intent(mContext, PictureDetailsActivity.class).putStringArrayListExtra(IntentBundleKey.PICTURE, mdata);
					mContext.startActivity(intent);
				}
			});
	       return image;
	    }
	 
	    /**
	     * Removes exactly the view that instantiateItem returned as this page's key, so the
	     * container does not keep pages the pager has dropped.
	     */
	    @Override
	    public void destroyItem(View container, int position, Object object) {
	    	((ViewGroup) container).removeView((View) object);
	    }

	

}
