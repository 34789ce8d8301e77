/*
 * Holds the details of one refund or return request as strings copied from a JSON object.
 * newInstance parses the text, gives null for unparsable or empty input, and otherwise lets the
 * private constructor read every key in Attr; there are no setters. Any nested value, such as a
 * list of images, stays as its JSON text for the caller to parse.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款/退货的处理详情。
 */
public class RefundExplain implements Serializable {
	/**
	 * Every field is a String, so default serialization stores the whole record.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keys must match the input exactly; a key that does not match leaves its field as an empty
	 * string with no error.
	 */
	public static class Attr {
		public static final String ADD_TIME = "add_time";
		public static final String BUYER_IMAGE_URL = "buyer_image_url";
		public static final String BUYER_MESSAGE = "buyer_message";
		public static final String BUYER_NAME = "buyer_name";
		public static final String ORDER_AUTO_REFUND_TIMESTAMP = "order_auto_refund_timestamp";
		public static final String ORDER_SN = "order_sn";
		public static final String REASON_INFO = "reason_info";
		public static final String REFUND_AMOUNT = "refund_amount";
		public static final String REFUND_IMAGES_URL = "refund_images_url";
		public static final String REFUND_STATE = "refund_state";
		public static final String SELLER_IMAGE_URL = "seller_image_url";
		public static final String SELLER_MESSAGE = "seller_message";
		public static final String SELLER_STATE = "seller_state";
		public static final String SELLER_TIME = "seller_time";
		public static final String STORE_NAME = "store_name";
	}

	private String add_time;
	private String buyer_image_url;
	private String buyer_message;
	private String buyer_name;
	private String order_auto_refund_timestamp;
	private String order_sn;
	private String reason_info;
	private String refund_amount;
	private String refund_images_url;
	private String refund_state;
	private String seller_image_url;
	private String seller_message;
	private String seller_state;
	private String seller_time;
	private String store_name;

	/**
	 * optString makes every key optional and stores numbers in their text form, for example 3
	 * becomes "3".
	 */
	private RefundExplain(JSONObject obj) {
		add_time = obj.optString(Attr.ADD_TIME);
		buyer_image_url = obj.optString(Attr.BUYER_IMAGE_URL);
		buyer_message = obj.optString(Attr.BUYER_MESSAGE);
		buyer_name = obj.optString(Attr.BUYER_NAME);
		// A timestamp held as text; Long.parseLong on it throws NumberFormatException when the key
		// was absent and the field is empty, so check first.
		order_auto_refund_timestamp = obj.optString(Attr.ORDER_AUTO_REFUND_TIMESTAMP);
		order_sn = obj.optString(Attr.ORDER_SN);
		reason_info = obj.optString(Attr.REASON_INFO);
		// Text; convert with new BigDecimal before arithmetic, guarding against the empty string
		// from a missing key.
		refund_amount = obj.optString(Attr.REFUND_AMOUNT);
		// If the value is a JSON array, it is stored as its JSON text, and new JSONArray on that
		// text restores the entries.
		refund_images_url = obj.optString(Attr.REFUND_IMAGES_URL);
		refund_state = obj.optString(Attr.REFUND_STATE);
		seller_image_url = obj.optString(Attr.SELLER_IMAGE_URL);
		seller_message = obj.optString(Attr.SELLER_MESSAGE);
		seller_state = obj.optString(Attr.SELLER_STATE);
		seller_time = obj.optString(Attr.SELLER_TIME);
		store_name = obj.optString(Attr.STORE_NAME);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static RefundExplain newInstance(String json) {
		// Stays null unless the text parses to an object with at least one key.
		RefundExplain bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// An object holding only unknown keys passes this check and gives an instance with all
			// fields empty.
			if (obj.length() > 0) {
				bean = new RefundExplain(obj);
			}
		} catch (JSONException e) {
			// The error is printed and swallowed, so bad input shows up only as the null return.
			e.printStackTrace();
		}
		return bean;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getBuyer_image_url() {
		return buyer_image_url;
	}

	public String getBuyer_message() {
		return buyer_message;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public String getOrder_auto_refund_timestamp() {
		return order_auto_refund_timestamp;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getReason_info() {
		return reason_info;
	}

	public String getRefund_amount() {
		return refund_amount;
	}

	public String getRefund_images_url() {
		return refund_images_url;
	}

	public String getRefund_state() {
		return refund_state;
	}

	public String getSeller_image_url() {
		return seller_image_url;
	}

	public String getSeller_message() {
		return seller_message;
	}

	public String getSeller_state() {
		return seller_state;
	}

	public String getSeller_time() {
		return seller_time;
	}

	public String getStore_name() {
		return store_name;
	}
}
