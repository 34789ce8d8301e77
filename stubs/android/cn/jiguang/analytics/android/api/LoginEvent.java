// Stand-in for the JAnalytics SDK, which no registry serves: a login event (dropped).
package cn.jiguang.analytics.android.api;

public class LoginEvent extends Event {

	public LoginEvent(String method, boolean success) {
	}
}
