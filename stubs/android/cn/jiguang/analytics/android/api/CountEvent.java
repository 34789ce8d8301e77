// Stand-in for the JAnalytics SDK, which no registry serves: a counted event (dropped).
package cn.jiguang.analytics.android.api;

public class CountEvent extends Event {

	public CountEvent(String eventId) {
	}
}
