/*
 * A ViewPager whose only change is catching the exception its touch interception can throw.
 */
package com.prisara.app.ui.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 页面中有可缩放的图片时，多点触控会让 ViewPager 的 onInterceptTouchEvent 抛出
 * IllegalArgumentException，这里吞掉该异常
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child, so the pager just does not start
			// paging on it.
			return false;
		}
	}
}
