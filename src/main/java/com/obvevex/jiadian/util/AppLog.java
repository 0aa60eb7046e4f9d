/*
 * Thin wrappers over android.util.Log for the verbose, error, info, warning and debug levels, each
 * writing only while DEBUG is true; every level has a form that uses the shared TAG and a form
 * that takes the caller's tag.
 */
package com.obvevex.jiadian.util;

import android.util.Log;

public class AppLog {

	/**
	 * Every method here checks this flag before calling Log, so setting it false silences all of
	 * them at once.
	 */
	private static final boolean DEBUG = true;

	public static final String TAG = "WisdomResiden";

	public static final void Logv(String content) {
		if (DEBUG) {
			Log.v(TAG, content);
		}
	}

	public static final void Logv(String tag, String content) {
		if (DEBUG) {
			Log.v(tag, content);
		}
	}

	public static final void Loge(String content) {
		if (DEBUG) {
			Log.e(TAG, content);
		}
	}

	public static final void Loge(String tag, String content) {
		if (DEBUG) {
			Log.e(tag, content);
		}
	}

	public static final void Logi(String content) {
		Logi(TAG, content);
	}

	public static final void Logi(String tag, String content) {
		if (DEBUG) {
			Log.i(tag, content);
		}
	}

	public static final void Logw(String content) {
		Logw(TAG, content);
	}

	public static final void Logw(String tag, String content) {
		if (DEBUG) {
			Log.w(tag, content);
		}
	}

	public static final void Logd(String content) {
		Logd(TAG, content);
	}

	public static final void Logd(String tag, String content) {
		if (DEBUG) {
			Log.d(tag, content);
		}
	}

}
