package com.dalmerel.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of one flow (registration, settings), so that its end can close them all at once.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Finishes every pushed screen that is still open and forgets them. */
	public void popAllActivity() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}
}
