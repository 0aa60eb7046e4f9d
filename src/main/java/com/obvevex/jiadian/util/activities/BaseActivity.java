package com.obvevex.jiadian.util.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support FragmentActivity that hosts its fragment in
 * android.R.id.content, with no layout of its own.
 */
public class BaseActivity extends FragmentActivity {
}
