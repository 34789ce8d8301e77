/*
 * Shows a drawable through an image matrix that starts fitted inside the view, then lets a pinch
 * or double-tap zoom between that fit scale and four times it, and a drag move the zoomed picture.
 * Touches go to the pinch detector first, and to the tap and scroll detector only while no pinch
 * is running. Every matrix change ends in fixBounds, which recenters or clamps the picture and
 * applies the matrix. fitImage resets the matrix whenever the size or the drawable changes, but
 * only once both the view and the drawable sizes are known.
 */
package com.prisara.app.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：初始居中适应大小，双击放大/还原，双指缩放，放大后可拖动
 */
public class ZoomImageView extends ImageView {
	/**
	 * Relative to baseScale: with a fit scale of 0.5 the largest matrix scale is 2.0.
	 */
	private static final float MAX_SCALE = 4f;
	/**
	 * Also relative to baseScale, so a double tap on a picture fitted at 0.5 goes to 1.0.
	 */
	private static final float DOUBLE_TAP_SCALE = 2f;

	/**
	 * The one transform, changed in place by every gesture and then applied to the view by
	 * fixBounds.
	 */
	private final Matrix matrix = new Matrix();
	/**
	 * Scratch array that getScale refills on each call.
	 */
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	/**
	 * Scale at which the whole picture fits. It stays 1 until fitImage has run with a known view
	 * size and drawable size.
	 */
	private float baseScale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the view would ignore the image matrix set by fixBounds.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is the ratio since the previous scale event, so repeated calls to
				// zoom compound during one pinch.
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Anything more than 1% above the fit scale counts as zoomed. With base 0.5, a
				// scale of 0.5 goes to 1.0, and a scale of 0.8 goes back to 0.5.
				float target = scale > baseScale * 1.01f ? baseScale : baseScale * DOUBLE_TAP_SCALE;
				// Turns the target into a factor, for example 1.0 / 0.5 = 2, centred on the tapped
				// point.
				zoom(target / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous position minus the current one, so they are
				// negated to make the picture follow the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				fixBounds();
				return true;
			}
		});
	}

	/** 占满父控件给出的空间，图片在其中缩放 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 takes the parent's size for exact or at-most specs and 0 when the
		// spec is unspecified. The drawable's size plays no part.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any new size drops the current zoom and refits the picture.
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		fitImage();
	}

	/**
	 * Before layout the width is 0, so the guard returns before the matrix is touched.
	 */
	private void fitImage() {
		int w = getWidth();
		int h = getHeight();
		Drawable d = getDrawable();
		if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Uses the smaller ratio so both sides fit: a 1080×1920 view and a 2000×1000 picture give
		// min(0.54, 1.92) = 0.54.
		baseScale = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
		// setScale replaces the whole matrix, which also drops the old translation; fixBounds then
		// centres the picture.
		matrix.setScale(baseScale, baseScale);
		fixBounds();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pinch detector sees every event so that it can track pointers. The other detector is
		// kept out during a pinch, so two-finger moves are not also handled as scrolls or taps.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}

	private float getScale() {
		matrix.getValues(values);
		// Reading only the X scale is enough because every scale applied here is uniform and the
		// matrix is never rotated.
		return values[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Clamped to [baseScale, 4 × baseScale]. With base 0.5, scale 1.8 and factor 1.5, the
		// result 2.7 is capped at 2.0.
		float target = Math.max(baseScale, Math.min(scale * factor, baseScale * MAX_SCALE));
		// Scaling about the focus keeps the point under the fingers in place.
		matrix.postScale(target / scale, target / scale, focusX, focusY);
		fixBounds();
	}

	/** 图片小于控件时居中，大于时不留空边 */
	private void fixBounds() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Maps the drawable's bounds into view coordinates, so the rect shows where the picture is
		// on screen.
		matrix.mapRect(rect);
		matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Shift needed on one axis. Span 100..700 in a 1000 view gives (1000 − 600) / 2 − 100 = 100,
	 * which centres it. Span 50..1500 gives −50, which removes the gap at the start. Span
	 * −300..900 gives 100, which removes the gap at the end.
	 */
	private static float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
