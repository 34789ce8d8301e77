// Stand-in for the JAnalytics SDK, which no registry serves: there is no analytics service here,
// so page times and events are dropped.
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {

	public static void init(Context context) {
	}

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onEvent(Context context, Event event) {
	}
}
