/*
 * Holds two static helpers. One converts dp to pixels for the device's screen density, and the
 * other checks a string against a fixed mobile-number pattern.
 */
package com.obvevex.jiadian.util;

import android.content.Context;

import java.util.regex.Pattern;

public class Utility {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A mainland mobile number: eleven digits starting 13 to 19. */
	public static boolean isPhone(String phone) {
		// Null gives false. matches requires the whole string to fit, so extra spaces or a "+86"
		// prefix fail.
		return phone != null && PHONE.matcher(phone).matches();
	}
}
