// Stand-in for the JShare SDK's Logger, which no registry serves: hands on to android.util.Log.
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {

	public static void dd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
