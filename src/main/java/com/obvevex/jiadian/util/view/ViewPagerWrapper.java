package com.obvevex.jiadian.util.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The product page's image pager: a ViewPager that keeps its horizontal swipes from the
 * scrolling page around it.
 */
public class ViewPagerWrapper extends ViewPager {

	public ViewPagerWrapper(Context context) {
		super(context);
	}

	public ViewPagerWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
