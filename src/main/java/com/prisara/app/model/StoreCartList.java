/*
 * Represents one store in an order confirmation reply, built by newInstanceList from a single JSON
 * object. Nested fields such as the goods list, the promotion rule list and the voucher info are
 * kept as JSON text for other parsers to read later. The two fields that are not read from JSON
 * are filled in through setters after parsing.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单中的一个店铺；goods_list 等嵌套内容保持为 JSON 文本。store_id 与 store_final_total 由调用方设置。
 */
public class StoreCartList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String GOODS_LIST = "goods_list";
		public static final String STORE_GOODS_TOTAL = "store_goods_total";
		public static final String STORE_MANSONG_RULE_LIST = "store_mansong_rule_list";
		public static final String STORE_NAME = "store_name";
		public static final String STORE_VOUCHER_INFO = "store_voucher_info";
	}

	/**
	 * Holds text such as "[{...}]", because optString renders a nested array or object as its JSON
	 * text.
	 */
	private String goods_list;
	/**
	 * The constructor never sets this or store_id, so both stay null until their setters are
	 * called.
	 */
	private String store_final_total;
	private String store_goods_total;
	private String store_id;
	private String store_mansong_rule_list;
	private String store_name;
	private String store_voucher_info;

	private StoreCartList(JSONObject obj) {
		goods_list = obj.optString(Attr.GOODS_LIST);
		store_goods_total = obj.optString(Attr.STORE_GOODS_TOTAL);
		store_mansong_rule_list = obj.optString(Attr.STORE_MANSONG_RULE_LIST);
		store_name = obj.optString(Attr.STORE_NAME);
		store_voucher_info = obj.optString(Attr.STORE_VOUCHER_INFO);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static StoreCartList newInstanceList(String json) {
		StoreCartList bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new StoreCartList(obj);
			}
		} catch (JSONException e) {
			// The failure is only printed; the null return is the caller's only signal.
			e.printStackTrace();
		}
		return bean;
	}

	public String getGoods_list() {
		return goods_list;
	}

	public String getStore_final_total() {
		return store_final_total;
	}

	public void setStore_final_total(String store_final_total) {
		this.store_final_total = store_final_total;
	}

	public String getStore_goods_total() {
		return store_goods_total;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_mansong_rule_list() {
		return store_mansong_rule_list;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_voucher_info() {
		return store_voucher_info;
	}
}
