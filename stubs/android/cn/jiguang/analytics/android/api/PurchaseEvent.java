// Stand-in for the JAnalytics SDK, which no registry serves: a purchase event (dropped).
package cn.jiguang.analytics.android.api;

public class PurchaseEvent extends Event {

	public PurchaseEvent(String goodsId, String goodsName, double price, boolean success,
			Currency currency, String goodsType, int count) {
	}
}
