/*
 * Parses the refund list's JSON array into one string holder per refund, in array order.
 * newInstanceLists passes each element to the private constructor; goods_list stays JSON text for
 * a separate goods parser.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款列表的一项；goods_list 保持为 JSON 文本。
 */
public class RefundList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String ADD_TIME = "add_time";
		public static final String GOODS_LIST = "goods_list";
		public static final String REFUND_AMOUNT = "refund_amount";
		public static final String REFUND_ID = "refund_id";
		public static final String SELLER_STATE = "seller_state";
		public static final String STORE_NAME = "store_name";
	}

	private String add_time;
	private String goods_list;
	private String refund_amount;
	private String refund_id;
	private String seller_state;
	private String store_name;

	/**
	 * Absent keys become empty strings via optString, so no field is null.
	 */
	private RefundList(JSONObject obj) {
		add_time = obj.optString(Attr.ADD_TIME);
		goods_list = obj.optString(Attr.GOODS_LIST);
		refund_amount = obj.optString(Attr.REFUND_AMOUNT);
		refund_id = obj.optString(Attr.REFUND_ID);
		seller_state = obj.optString(Attr.SELLER_STATE);
		store_name = obj.optString(Attr.STORE_NAME);
	}

	public static ArrayList<RefundList> newInstanceLists(String json) {
		ArrayList<RefundList> list = new ArrayList<RefundList>();
		try {
			// Text that is not a JSON array throws here, and the caller gets an empty list.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// A non-object element stops the loop but keeps the entries already added; the
				// result is never null.
				list.add(new RefundList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getGoods_list() {
		return goods_list;
	}

	public String getRefund_amount() {
		return refund_amount;
	}

	public String getRefund_id() {
		return refund_id;
	}

	public String getSeller_state() {
		return seller_state;
	}

	public String getStore_name() {
		return store_name;
	}
}
