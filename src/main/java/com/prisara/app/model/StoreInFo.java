/*
 * Reads the store section of a product detail reply from one JSON object: id, name, own-shop flag,
 * free-freight threshold and message, with store_credit kept as raw text. newInstanceList is the
 * only creator and returns a single object, not a list. Every field is text.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情中的店铺信息；store_credit 保持为 JSON 文本。
 */
public class StoreInFo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String IS_OWN_SHOP = "is_own_shop";
		public static final String STORE_CREDIT = "store_credit";
		public static final String STORE_FREE_FREIGHT = "store_free_freight";
		public static final String STORE_FREE_FREIGHT_MESSAGE = "store_free_freight_message";
		public static final String STORE_ID = "store_id";
		public static final String STORE_NAME = "store_name";
	}

	private String is_own_shop;
	/**
	 * When the reply holds an object here, optString gives its JSON text, which a caller can pass
	 * to another parser; a missing key gives "".
	 */
	private String store_credit;
	private String store_free_freight;
	private String store_free_freight_message;
	private String store_id;
	private String store_name;

	private StoreInFo(JSONObject obj) {
		// Flags are kept as text, so a numeric 1 becomes "1" and a boolean true becomes "true";
		// comparisons must use the text form.
		is_own_shop = obj.optString(Attr.IS_OWN_SHOP);
		store_credit = obj.optString(Attr.STORE_CREDIT);
		store_free_freight = obj.optString(Attr.STORE_FREE_FREIGHT);
		store_free_freight_message = obj.optString(Attr.STORE_FREE_FREIGHT_MESSAGE);
		store_id = obj.optString(Attr.STORE_ID);
		store_name = obj.optString(Attr.STORE_NAME);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static StoreInFo newInstanceList(String json) {
		StoreInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new StoreInFo(obj);
			}
		} catch (JSONException e) {
			// The failure is only printed; the null return tells the caller that parsing failed.
			e.printStackTrace();
		}
		return bean;
	}

	public String getIs_own_shop() {
		return is_own_shop;
	}

	public String getStore_credit() {
		return store_credit;
	}

	public String getStore_free_freight() {
		return store_free_freight;
	}

	public String getStore_free_freight_message() {
		return store_free_freight_message;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}
}
