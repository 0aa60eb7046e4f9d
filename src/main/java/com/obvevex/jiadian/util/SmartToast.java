package com.obvevex.jiadian.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new text replaces the one showing instead of queueing behind it.
 */
public class SmartToast {
	private static Toast sToast;

	public static void showText(Context context, String text) {
		showText(context, text, Toast.LENGTH_SHORT);
	}

	public static void showText(Context context, String text, int duration) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		sToast.show();
	}
}
