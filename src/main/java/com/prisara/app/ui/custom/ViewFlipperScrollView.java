/*
 * Wraps a ScrollView so that every touch event it dispatches is also fed to an optional
 * GestureDetector, set through setGestureDetector, while normal scrolling still runs.
 */
package com.prisara.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 轮播的
 * 
 */
public class ViewFlipperScrollView extends ScrollView {
	GestureDetector gestureDetector;

	public ViewFlipperScrollView(Context context) {
		super(context);
	}

	public ViewFlipperScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewFlipperScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any exception thrown by the detector is swallowed, so gesture handling can never stop
		// the scroll view from getting the event.
		if (gestureDetector != null) {
			try {
				gestureDetector.onTouchEvent(ev);
			} catch (Exception e) {
			}
		}
		super.dispatchTouchEvent(ev);
		// Returning true regardless of the super result keeps this view receiving the rest of each
		// touch stream.
		return true;
	}
}
