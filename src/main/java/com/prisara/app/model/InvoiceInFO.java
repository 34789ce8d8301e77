/*
 * Reads one JSON object holding an invoice id and its content text into an entry whose getters
 * return the two strings.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单时的默认发票（buy_step1 的 inv_info）。
 */
public class InvoiceInFO implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String CONTENT = "content";
		public static final String INV_ID = "inv_id";
	}

	private String content;
	private String inv_id;

	/**
	 * optString leaves "" for either key that is missing.
	 */
	private InvoiceInFO(JSONObject obj) {
		content = obj.optString(Attr.CONTENT);
		inv_id = obj.optString(Attr.INV_ID);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static InvoiceInFO newInstanceList(String json) {
		InvoiceInFO bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// {} returns null rather than an entry with both fields empty.
			if (obj.length() > 0) {
				bean = new InvoiceInFO(obj);
			}
		} catch (JSONException e) {
			// A parse failure is printed, and null is returned.
			e.printStackTrace();
		}
		return bean;
	}

	public String getContent() {
		return content;
	}

	public String getInv_id() {
		return inv_id;
	}
}
