/*
 * Expands one payment group's order_list JSON array into per-order holders. The arguments match
 * what OrderGroupList2 exposes for a group: its order_list text is parsed into elements, and the
 * private constructor copies each order's keys while every order gets the same add_time passed in
 * for the group. Gift and goods lists remain JSON text for later parsing.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个支付单（pay_sn）中的一个订单；zengpin_list 与 extend_order_goods 保持为 JSON 文本。
 */
public class OrderListDetail implements Serializable {
	/**
	 * All fields are Strings, so the default serialization holds the whole order.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * There is no add_time key here, because that value comes from the constructor argument rather
	 * than from each order object.
	 */
	public static class Attr {
		public static final String ORDER_ID = "order_id";
		public static final String ORDER_SN = "order_sn";
		public static final String ORDER_AMOUNT = "order_amount";
		public static final String STORE_NAME = "store_name";
		public static final String SHIPPING_FEE = "shipping_fee";
		public static final String STATE_DESC = "state_desc";
		public static final String IF_DELETE = "if_delete";
		public static final String IF_LOCK = "if_lock";
		public static final String IF_CANCEL = "if_cancel";
		public static final String IF_DELIVER = "if_deliver";
		public static final String IF_RECEIVE = "if_receive";
		public static final String IF_EVALUATION = "if_evaluation";
		public static final String IF_EVALUATION_AGAIN = "if_evaluation_again";
		public static final String ZENGPIN_LIST = "zengpin_list";
		public static final String EXTEND_ORDER_GOODS = "extend_order_goods";
		public static final String EVALUATION_STATE = "evaluation_state";
		public static final String HAS_REFUND = "has_refund";
	}

	/**
	 * Copied from the argument, not read from the order's JSON, so an add_time inside an order
	 * object is ignored.
	 */
	private String add_time;
	private String order_id;
	private String order_sn;
	private String order_amount;
	private String store_name;
	private String shipping_fee;
	private String state_desc;
	private String if_delete;
	private String if_lock;
	private String if_cancel;
	private String if_deliver;
	private String if_receive;
	private String if_evaluation;
	private String if_evaluation_again;
	private String zengpin_list;
	private String extend_order_goods;
	private String evaluation_state;
	private String has_refund;

	/**
	 * add_time is stored as passed, even null, while every other field comes from optString and is
	 * never null.
	 */
	private OrderListDetail(JSONObject obj, String add_time) {
		this.add_time = add_time;
		order_id = obj.optString(Attr.ORDER_ID);
		order_sn = obj.optString(Attr.ORDER_SN);
		order_amount = obj.optString(Attr.ORDER_AMOUNT);
		store_name = obj.optString(Attr.STORE_NAME);
		shipping_fee = obj.optString(Attr.SHIPPING_FEE);
		state_desc = obj.optString(Attr.STATE_DESC);
		if_delete = obj.optString(Attr.IF_DELETE);
		if_lock = obj.optString(Attr.IF_LOCK);
		if_cancel = obj.optString(Attr.IF_CANCEL);
		if_deliver = obj.optString(Attr.IF_DELIVER);
		if_receive = obj.optString(Attr.IF_RECEIVE);
		if_evaluation = obj.optString(Attr.IF_EVALUATION);
		if_evaluation_again = obj.optString(Attr.IF_EVALUATION_AGAIN);
		// zengpin_list and extend_order_goods hold nested JSON as text; when they are arrays of
		// goods objects, OrderGoodsList.newInstanceList can rebuild them.
		zengpin_list = obj.optString(Attr.ZENGPIN_LIST);
		extend_order_goods = obj.optString(Attr.EXTEND_ORDER_GOODS);
		evaluation_state = obj.optString(Attr.EVALUATION_STATE);
		has_refund = obj.optString(Attr.HAS_REFUND);
	}

	/**
	 * Parses the group's order_list; every order takes the group's add_time. pay_sn and
	 * pay_amount stay with the group.
	 */
	public static ArrayList<OrderListDetail> newInstanceList(String pay_sn, String pay_amount, String add_time,
			String order_list) {
		// Never returns null, and orders keep their order from the array.
		ArrayList<OrderListDetail> list = new ArrayList<OrderListDetail>();
		try {
			// An empty or non-array order_list throws here and yields an empty list.
			JSONArray arr = new JSONArray(order_list);
			for (int i = 0; i < arr.length(); i++) {
				// Each element must be a JSON object; the first one that is not ends the loop, so
				// for three elements whose third is a number, two orders are returned.
				list.add(new OrderListDetail(arr.getJSONObject(i), add_time));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getAdd_time() {
		// Same value for every order built by one newInstanceList call.
		return add_time;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getState_desc() {
		return state_desc;
	}

	public String getIf_delete() {
		return if_delete;
	}

	public String getIf_lock() {
		return if_lock;
	}

	public String getIf_cancel() {
		return if_cancel;
	}

	public String getIf_deliver() {
		return if_deliver;
	}

	public String getIf_receive() {
		return if_receive;
	}

	public String getIf_evaluation() {
		return if_evaluation;
	}

	public String getIf_evaluation_again() {
		return if_evaluation_again;
	}

	public String getZengpin_list() {
		return zengpin_list;
	}

	public String getExtend_order_goods() {
		// JSON text of the order's goods, empty when the key was missing.
		return extend_order_goods;
	}

	public String getEvaluation_state() {
		return evaluation_state;
	}

	public String getHas_refund() {
		return has_refund;
	}
}
