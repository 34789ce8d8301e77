// Stand-in for the JAnalytics SDK, which no registry serves: an event with a value (dropped).
package cn.jiguang.analytics.android.api;

public class CalculateEvent extends Event {

	public CalculateEvent(String eventId, double value) {
	}
}
