/*
 * Reads one store rating entry, a credit value and its percentage text, from a single JSON object
 * through newInstance, the only way to create one.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺的一项评分。
 */
public class StoreCreditInFo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String CREDIT = "credit";
		public static final String PERCENT_TEXT = "percent_text";
	}

	private String credit;
	private String percent_text;

	private StoreCreditInFo(JSONObject obj) {
		// Missing keys become "", and a numeric credit such as 4.8 becomes the text "4.8".
		credit = obj.optString(Attr.CREDIT);
		percent_text = obj.optString(Attr.PERCENT_TEXT);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static StoreCreditInFo newInstance(String json) {
		StoreCreditInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new StoreCreditInFo(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getCredit() {
		return credit;
	}

	public String getPercent_text() {
		return percent_text;
	}
}
