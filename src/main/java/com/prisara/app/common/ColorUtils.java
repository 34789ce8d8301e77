package com.prisara.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * The maps are static and shared by the whole process.
 */
public class ColorUtils {
	public static HashMap<String, Integer> colorMaps = new HashMap<String, Integer>();
	public static HashMap<String, Integer> colorPressMaps = new HashMap<String, Integer>();
	
	public static Drawable getColorDrawable(Context ctx, String shoppingColor) {
		return null;
	}

	public static Drawable getColorPressDrawable(Context ctx, String shoppingColor) {
		return null;
	}
	
	public static Drawable createDrawable(String color){
		return null;
	}
	
	/**
	 * Rejects null, empty and the exact text "null". Unlike BaseActivity.isEmpty, it doesn't trim
	 * or ignore case.
	 */
	private static boolean isValidColor(String color) {
		if (TextUtils.isEmpty(color) || "null".equals(color)) {
			return false;
		}
		return true;
	}
	
}
