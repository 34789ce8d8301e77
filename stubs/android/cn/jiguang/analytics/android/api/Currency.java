// Stand-in for the JAnalytics SDK, which no registry serves: the currency of a purchase event.
package cn.jiguang.analytics.android.api;

public enum Currency {
	CNY
}
