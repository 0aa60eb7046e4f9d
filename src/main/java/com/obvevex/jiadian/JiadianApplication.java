package com.obvevex.jiadian;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvevex.jiadian.net.RequestManager;
import com.obvevex.jiadian.util.Constant;

/**
 * The once-per-process set-up the screens take for granted: the request queue, the image loader
 * and the screen size.
 */
public class JiadianApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;
		Constant.SCREEN_DENSITY = dm.density;
	}
}
