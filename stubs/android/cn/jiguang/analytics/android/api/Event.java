// Stand-in for the JAnalytics SDK, which no registry serves: base of the events, which are dropped.
package cn.jiguang.analytics.android.api;

import java.util.Map;

public abstract class Event {

	public Event addExtMap(Map<String, String> extMap) {
		return this;
	}
}
