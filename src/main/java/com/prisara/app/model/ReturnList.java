/*
 * Holds one entry of a return or refund list reply, with every field kept as text.
 * newInstanceLists parses a JSON array of objects and builds one entry per element through the
 * private constructor, so callers never construct entries themselves. Attr names the keys that are
 * read.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货列表的一项。
 */
public class ReturnList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String ADD_TIME = "add_time";
		public static final String DELAY_STATE = "delay_state";
		public static final String GOODS_IMG_360 = "goods_img_360";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_NUM = "goods_num";
		public static final String REFUND_AMOUNT = "refund_amount";
		public static final String REFUND_ID = "refund_id";
		public static final String SELLER_STATE = "seller_state";
		public static final String SHIP_STATE = "ship_state";
		public static final String STORE_NAME = "store_name";
	}

	private String add_time;
	private String delay_state;
	private String goods_img_360;
	private String goods_name;
	private String goods_num;
	private String refund_amount;
	private String refund_id;
	private String seller_state;
	private String ship_state;
	private String store_name;

	/**
	 * optString gives "" for a missing key and turns numbers into text, so "goods_num":2 becomes
	 * "2" and no field is null after construction.
	 */
	private ReturnList(JSONObject obj) {
		add_time = obj.optString(Attr.ADD_TIME);
		delay_state = obj.optString(Attr.DELAY_STATE);
		goods_img_360 = obj.optString(Attr.GOODS_IMG_360);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_num = obj.optString(Attr.GOODS_NUM);
		refund_amount = obj.optString(Attr.REFUND_AMOUNT);
		refund_id = obj.optString(Attr.REFUND_ID);
		seller_state = obj.optString(Attr.SELLER_STATE);
		ship_state = obj.optString(Attr.SHIP_STATE);
		store_name = obj.optString(Attr.STORE_NAME);
	}

	/**
	 * Never returns null: text that is not an array gives an empty list. If the element at index 2
	 * is not an object, getJSONObject throws and the list keeps only the entries at indexes 0 and
	 * 1.
	 */
	public static ArrayList<ReturnList> newInstanceLists(String json) {
		ArrayList<ReturnList> list = new ArrayList<ReturnList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new ReturnList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// The error is only printed, so the caller gets a partial or empty list and no
			// exception.
			e.printStackTrace();
		}
		return list;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getDelay_state() {
		return delay_state;
	}

	public String getGoods_img_360() {
		return goods_img_360;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_num() {
		return goods_num;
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

	public String getShip_state() {
		return ship_state;
	}

	public String getStore_name() {
		return store_name;
	}
}
