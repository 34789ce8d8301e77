/*
 * Reads display metrics from the context's resources and the installed app's version name,
 * returning empty text when the version cannot be read.
 */
package com.prisara.app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 屏幕信息与版本信息
 */
public class SystemHelper {

	public static DisplayMetrics getScreenInfo(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** 当前版本名，取不到时返回"" */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName may be absent from the package info, so null also maps to empty text.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
