// Stand-in for the JAnalytics SDK, which no registry serves: a sign-up event (dropped).
package cn.jiguang.analytics.android.api;

public class RegisterEvent extends Event {

	public RegisterEvent(String method, boolean success) {
	}
}
