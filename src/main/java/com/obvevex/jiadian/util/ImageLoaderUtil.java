/*
 * Holds one reusable Universal Image Loader option set for shop icons: a single placeholder covers
 * loading, an empty URI and failure, bitmaps decode as RGB_565 (2 bytes per pixel, not 4), and
 * images cache in memory and on disk.
 */
package com.obvevex.jiadian.util;

import android.graphics.Bitmap;

import com.obvevex.jiadian.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageLoaderUtil {
	
	/**
	 * 店铺图标的 DisplayImageOptions
	 */
	public static DisplayImageOptions mHallIconLoaderOptions  =new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_img_no_url)
	.showImageOnLoading(R.drawable.ic_img_no_url)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.showImageOnFail(R.drawable.ic_img_no_url)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.displayer(new SimpleBitmapDisplayer()).build();

	
}
