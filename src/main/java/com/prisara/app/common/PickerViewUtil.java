/*
 * Shows and hides panels with slide animations. The bottom variants build a 300 ms vertical
 * translate in code, and the right variants load animation resources. All of them go through show,
 * which makes the view visible and then animates, or through hide, which starts the animation and
 * then sets GONE.
 */
package com.prisara.app.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.prisara.app.R;

/**
 * 弹出面板：从底部或右侧滑入，滑出后隐藏
 */
public class PickerViewUtil {

	public static void bottom_in(View v, Context context) {
		// From one view height below (1) up to the resting position (0).
		show(v, slide(1f, 0f));
	}

	public static void bottom_out(View v, Context context) {
		hide(v, slide(0f, 1f));
	}

	public static void right_in(View v, Context context) {
		show(v, AnimationUtils.loadAnimation(context, R.anim.push_right_in));
	}

	public static void right_out(View v, Context context) {
		hide(v, AnimationUtils.loadAnimation(context, R.anim.goods_push_right_out));
	}

	/** 以自身高度为单位上下平移 */
	private static Animation slide(float fromY, float toY) {
		// Horizontal offsets stay 0. The Y values are fractions of the view's own height, so 1f
		// means fully below its resting place.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(300);
		return anim;
	}

	private static void show(View v, Animation anim) {
		// The view must be visible first or the slide-in would not be drawn.
		v.setVisibility(View.VISIBLE);
		v.startAnimation(anim);
	}

	// 动画中的视图在GONE后仍会画完滑出过程
	private static void hide(View v, Animation anim) {
		v.startAnimation(anim);
		v.setVisibility(View.GONE);
	}
}
