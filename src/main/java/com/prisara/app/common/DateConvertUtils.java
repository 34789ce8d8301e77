/*
 * Formats a millisecond duration as a countdown in several layouts, and reformats or splits date
 * strings. Each duration method splits ms into days, hours, minutes and seconds by integer
 * division and pads parts below 10 with a zero. The methods differ only in which of those parts
 * they print.
 */
package com.prisara.app.common;

import android.content.Context;
import android.text.TextUtils;

import com.prisara.app.model.MyDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时长与日期的格式化工具
 */
public class DateConvertUtils {
	/**
	 * 毫秒时长转为“剩xx天hh:mm:ss”
	 * 
	 * */
	public static String LongToDate(Long ms) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		// A worked example for all four duration methods: ms = 90061000 splits into 1 day, 1 hour,
		// 1 minute and 1 second, so this method returns 剩01天01:01:01. A null ms throws
		// NullPointerException on unboxing.
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		// Only values below 10 are padded, so 100 days prints as 100.
		String strDay = day < 10 ? "0" + day : "" + day; // 天
		String strHour = hour < 10 ? "0" + hour : "" + hour; // 小时

		String strMinute = minute < 10 ? "0" + minute : "" + minute; // 分钟

		String strSecond = second < 10 ? "0" + second : "" + second; // 秒

		return "剩" + strDay + "天" + strHour + ":" + strMinute + ":" + strSecond;
	}

	/**
	 * 毫秒时长转为剩余时间，有天数时不显示秒
	 * 
	 * @param ms
	 * @return
	 */
	public static String LongToDate1(Long ms) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		String strDay = day < 10 ? "0" + day : "" + day; // 天
		String strHour = hour < 10 ? "0" + hour : "" + hour; // 小时

		String strMinute = minute < 10 ? "0" + minute : "" + minute; // 分钟

		String strSecond = second < 10 ? "0" + second : "" + second; // 秒
		// Seconds are dropped once there are days left: 90061000 gives 剩01天01小时01分, while 3661000
		// gives 剩01小时01分01秒.
		if (day > 0) {
			return "剩" + strDay + "天" + strHour + "小时" + strMinute + "分";
		} else {
			return "剩" + strHour + "小时" + strMinute + "分" + strSecond + "秒";
		}
	}
	
	/**
	 * 毫秒时长转为时、分、秒数组，天数计入小时
	 * @param ms
	 * @return
	 */
	public static String[] LongToDateInfo(Long ms) {
		String[] result = new String[3];
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		// Days fold into hours because there is no day slot, so 90061000 returns {"25","01","01"}.
		hour=hour+day*24;
		String strHour = hour < 10 ? "0" + hour : "" + hour; // 小时

		String strMinute = minute < 10 ? "0" + minute : "" + minute; // 分钟

		String strSecond = second < 10 ? "0" + second : "" + second; // 秒

		result[0] = strHour;
		result[1] = strMinute;
		result[2] = strSecond;
		return result;
	}

	/**
	 * 毫秒时长转为剩余时间，始终显示秒
	 * 
	 * @param ms
	 * @return
	 */
	public static String LongToDate2(Long ms) {
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		long day = ms / dd;
		long hour = (ms - day * dd) / hh;
		long minute = (ms - day * dd - hour * hh) / mi;
		long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		String strDay = day < 10 ? "0" + day : "" + day; // 天
		String strHour = hour < 10 ? "0" + hour : "" + hour; // 小时

		String strMinute = minute < 10 ? "0" + minute : "" + minute; // 分钟

		String strSecond = second < 10 ? "0" + second : "" + second; // 秒
		// Seconds are always shown here: 90061000 gives 剩01天01小时01分01秒.
		if (day > 0) {
			return "剩" + strDay + "天" + strHour + "小时" + strMinute + "分"
					+ strSecond + "秒";
		} else {
			return "剩" + strHour + "小时" + strMinute + "分" + strSecond + "秒";
		}
	}

	public static String formatPingeDate(String date) {
		return format(date, "MM/dd");
	}

	public static MyDate formatPingeDateInfo(Context context, String dateStr){
		MyDate date = null;
		if (!TextUtils.isEmpty(dateStr)) {
			// Expects year, month and day separated by '-'; fewer than three parts makes the index
			// access throw ArrayIndexOutOfBoundsException, and empty or null input returns null.
			String[] dateInfos = dateStr.split("-");
			date = MyDate.getYMDInstance(context, dateInfos[0],dateInfos[1],dateInfos[2]);
		}
		return date;
	}

	public static String format(String date, String format) {
		String result = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		// The input pattern is chosen from the separator the text contains; text that fails to
		// parse prints a stack trace and returns an empty string.
		try {
			Date formatDate = new SimpleDateFormat(getFormatStyle(date))
					.parse(date);
			result = dateFormat.format(formatDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String getFormatStyle(String date) {
		String style = null;
		// Checked in this order, so text holding both '-' and '.' is read as dash-separated; text
		// with none of the three separators gets null.
		if (date.contains("-")) {
			style = "yyyy-MM-dd";
		} else if (date.contains(".")) {
			style = "yyyy.MM.dd";
		} else if (date.contains("/")) {
			style = "yyyy/MM/dd";
		}
		return style;
	}

}
