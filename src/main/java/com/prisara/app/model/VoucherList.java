/*
 * Turns a JSON array of the user's vouchers into entries holding the store name, avatar, own-shop
 * flag, end date, limit, price and state, all as text. newInstanceList is the only creator, and
 * each entry reads the keys named in Attr.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代金券。
 */
public class VoucherList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String IS_OWN_SHOP = "is_own_shop";
		public static final String STORE_AVATAR_URL = "store_avatar_url";
		public static final String STORE_NAME = "store_name";
		public static final String VOUCHER_END_DATE = "voucher_end_date";
		public static final String VOUCHER_LIMIT = "voucher_limit";
		public static final String VOUCHER_PRICE = "voucher_price";
		public static final String VOUCHER_STATE = "voucher_state";
	}

	private String is_own_shop;
	private String store_avatar_url;
	private String store_name;
	private String voucher_end_date;
	private String voucher_limit;
	private String voucher_price;
	private String voucher_state;

	/**
	 * optString keeps numbers as their text, so an end date sent as a number stays digits, not a
	 * formatted date.
	 */
	private VoucherList(JSONObject obj) {
		is_own_shop = obj.optString(Attr.IS_OWN_SHOP);
		store_avatar_url = obj.optString(Attr.STORE_AVATAR_URL);
		store_name = obj.optString(Attr.STORE_NAME);
		voucher_end_date = obj.optString(Attr.VOUCHER_END_DATE);
		voucher_limit = obj.optString(Attr.VOUCHER_LIMIT);
		voucher_price = obj.optString(Attr.VOUCHER_PRICE);
		voucher_state = obj.optString(Attr.VOUCHER_STATE);
	}

	/**
	 * Never null: text that is not an array gives an empty list. If an element is not an object,
	 * parsing stops and the entries before it are returned.
	 */
	public static ArrayList<VoucherList> newInstanceList(String json) {
		ArrayList<VoucherList> list = new ArrayList<VoucherList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new VoucherList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// The failure is only printed, so the caller cannot tell an empty reply from a bad
			// one.
			e.printStackTrace();
		}
		return list;
	}

	public String getIs_own_shop() {
		return is_own_shop;
	}

	public String getStore_avatar_url() {
		return store_avatar_url;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getVoucher_end_date() {
		return voucher_end_date;
	}

	public String getVoucher_limit() {
		return voucher_limit;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public String getVoucher_state() {
		return voucher_state;
	}
}
