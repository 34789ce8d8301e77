/*
 * Parses the reply to an address change from one JSON object into text fields: whether offline
 * payment is allowed, the per-store content, and two offpay hash values. newInstanceList returns a
 * single object, not a list.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换收货地址（change_address）的结果；content 是店铺 id 到运费的 JSON 文本。
 */
public class UpdateAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String ALLOW_OFFPAY = "allow_offpay";
		public static final String CONTENT = "content";
		public static final String OFFPAY_HASH = "offpay_hash";
		public static final String OFFPAY_HASH_BATCH = "offpay_hash_batch";
	}

	/**
	 * Kept as text, so a numeric 1 arrives as "1".
	 */
	private String allow_offpay;
	private String content;
	private String offpay_hash;
	private String offpay_hash_batch;

	private UpdateAddress(JSONObject obj) {
		allow_offpay = obj.optString(Attr.ALLOW_OFFPAY);
		// A nested object here stays JSON text, for example {"1":"10.00"}, for the caller to
		// parse.
		content = obj.optString(Attr.CONTENT);
		offpay_hash = obj.optString(Attr.OFFPAY_HASH);
		offpay_hash_batch = obj.optString(Attr.OFFPAY_HASH_BATCH);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static UpdateAddress newInstanceList(String json) {
		UpdateAddress bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new UpdateAddress(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getAllow_offpay() {
		return allow_offpay;
	}

	public String getContent() {
		return content;
	}

	public String getOffpay_hash() {
		return offpay_hash;
	}

	public String getOffpay_hash_batch() {
		return offpay_hash_batch;
	}
}
