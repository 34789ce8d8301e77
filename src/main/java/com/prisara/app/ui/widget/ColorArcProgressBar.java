/*
 * Draws a 270-degree track arc and, over it, a second arc whose sweep is proportional to a value
 * from 0 to 100. setCurrentValues clamps and stores the value, then redraws. onDraw fits both arcs
 * into the largest centered square inside the padding.
 */
package com.prisara.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度条：灰色底弧上画出当前值所占的彩色弧
 */
public class ColorArcProgressBar extends View {
	/**
	 * Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 ends at 45, which
	 * leaves the gap at the bottom.
	 */
	private static final float START_ANGLE = 135;
	private static final float TOTAL_ANGLE = 270;
	private static final float MAX_VALUE = 100;

	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float currentValue;

	public ColorArcProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width of 4 dp converted to pixels, shared by both paints.
		float width = 4 * getResources().getDisplayMetrics().density;
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeCap(Paint.Cap.ROUND);
		backPaint.setStrokeWidth(width);
		backPaint.setColor(Color.parseColor("#F0D0D0"));
		frontPaint.setStyle(Paint.Style.STROKE);
		frontPaint.setStrokeCap(Paint.Cap.ROUND);
		frontPaint.setStrokeWidth(width);
		frontPaint.setColor(Color.parseColor("#E4393C"));
	}

	/** 设置当前值（0~100） */
	public void setCurrentValues(float currentValues) {
		// Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
		currentValue = Math.max(0, Math.min(currentValues, MAX_VALUE));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = backPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		// Inset by half the stroke so the stroke isn't cut off at the square's edges. For example,
		// a 300×200 view with no padding and an 8 px stroke gives the rect 54,4 to 246,196.
		rect.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(rect, START_ANGLE, TOTAL_ANGLE, false, backPaint);
		// A value of 50 sweeps 135 degrees.
		canvas.drawArc(rect, START_ANGLE, TOTAL_ANGLE * currentValue / MAX_VALUE, false, frontPaint);
	}
}
