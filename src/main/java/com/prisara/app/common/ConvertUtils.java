/*
 * Parses trimmed text into a long or int and returns 0 for null, non-numeric or out-of-range
 * input, so " 42 " gives 42 and "3.5" gives 0.
 */
package com.prisara.app.common;

/**
 * 字符串转数字，无法转换时返回0
 */
public class ConvertUtils {

	public static long stringToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int stringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
