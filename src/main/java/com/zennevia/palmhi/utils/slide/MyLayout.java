/*
 * Keeps sideways swipes inside the slideshow pager from being taken by scrolling ancestors.
 * dispatchTouchEvent blocks their interception on down, releases it once a move is mostly vertical
 * beyond the touch slop, and releases it again on up or cancel. Nothing is blocked until
 * setChild_viewpager has supplied a pager and the view has a parent.
 */
package com.zennevia.palmhi.utils.slide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds the slideshow pager of the pinned news row. While the pager is touched the ancestors (the
 * list and the outer MyViewPager) are asked not to intercept, so horizontal drags move the
 * slides. A drag that turns out vertical hands the gesture back to the list.
 */
public class MyLayout extends RelativeLayout {
	private ViewPager child_viewpager;
	private float downX, downY;
	private int touchSlop;

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Distance in pixels, scaled for the screen, that a finger must travel before a move
		// counts as a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setChild_viewpager(ViewPager child_viewpager) {
		this.child_viewpager = child_viewpager;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (child_viewpager != null && getParent() != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - downX), dy = Math.abs(ev.getY() - downY);
				// With slop 16, a move of dx 10, dy 20 is vertical, so the list may take over; dx
				// 30, dy 20 keeps the block.
				if (dy > touchSlop && dy > dx)
					getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
