/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which this build cannot have, and for
 * the device's location service behind it. After start() and after each requestLocation() it
 * reports, on the main looper, one fix whose province is the Java system property
 * "jiadian.location.province"; while that property is unset there is no fix and no callback.
 * After stop() it reports nothing until started again.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives location fixes to the registered listeners once started.
 */
public class LocationClient {

	/** System property that holds the province the stand-in reports. */
	public static final String PROVINCE_PROPERTY = "jiadian.location.province";

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		mStarted = true;
		deliver();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Asks for one more fix; does nothing before start(). */
	public void requestLocation() {
		if (mStarted) {
			deliver();
		}
	}

	private void deliver() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				String province = System.getProperty(PROVINCE_PROPERTY);
				if (province == null || !mStarted) {
					return;
				}
				BDLocation location = new BDLocation(province);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
