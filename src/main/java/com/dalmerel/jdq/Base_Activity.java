package com.dalmerel.jdq;

import android.app.Activity;

/**
 * Base of the layout-based screens of this package.
 */
public class Base_Activity extends Activity {
}
