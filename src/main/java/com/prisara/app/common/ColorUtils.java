/*
 * Turns a color key into a drawable in one of two ways. It can look the key up in two static maps
 * of drawable resource ids, one for normal and one for pressed states, or it can parse a color
 * string directly. Every method returns null when there is no usable color.
 */
package com.prisara.app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;

public class ColorUtils {
	/**
	 * These maps are public and mutable, and nothing here adds entries, so lookups return null
	 * until a caller fills them.
	 */
	public static HashMap<String, Integer> colorMaps = new HashMap<String, Integer>();
	public static HashMap<String, Integer> colorPressMaps = new HashMap<String, Integer>();
	
	public static Drawable getColorDrawable(Context ctx, String shoppingColor) {
		Integer color = colorMaps.get(shoppingColor);
		return color == null ? null : ctx.getResources().getDrawable(color);
	}

	public static Drawable getColorPressDrawable(Context ctx, String shoppingColor) {
		Integer color = colorPressMaps.get(shoppingColor);
		return color == null ? null : ctx.getResources().getDrawable(color);
	}
	
	public static Drawable createDrawable(String color){
		// Null, empty and "null" are rejected first. Any other text Color.parseColor cannot read,
		// such as "#12", throws IllegalArgumentException, which the catch turns into null.
		if (!isValidColor(color)) {
			return null;
		}
		try {
			return new ColorDrawable(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
	
	private static boolean isValidColor(String color) {
		if (TextUtils.isEmpty(color) || "null".equals(color)) {
			return false;
		}
		return true;
	}
	
}
