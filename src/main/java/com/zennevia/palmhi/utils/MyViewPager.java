/*
 * Adds no behaviour of its own: both constructors only forward to ViewPager. The nested-drag
 * handling relies entirely on ViewGroup's disallow-intercept flag.
 */
package com.zennevia.palmhi.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The outer pager (news columns, guide pages). A nested slideshow (slide.MyLayout) calls
 * requestDisallowInterceptTouchEvent while it is dragged, which ViewGroup honours by skipping
 * this pager's onInterceptTouchEvent, so horizontal drags there move the inner pager only.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
