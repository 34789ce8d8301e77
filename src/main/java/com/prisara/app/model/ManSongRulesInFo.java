/*
 * Reads a store's 满送 rule from one JSON object into a holder with four string fields. The static
 * factory parses the text and calls the private constructor, so instances come only from it, and
 * with no setters their fields never change afterwards.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单中店铺的满送规则；desc 是 JSON 文本。
 */
public class ManSongRulesInFo implements Serializable {
	/**
	 * All fields are Strings, so default serialization covers the whole object; changing a field's
	 * type would stop copies serialized earlier from reading back under this fixed id.
	 */
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String DESC = "desc";
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String MANSONG_GOODS_NAME = "mansong_goods_name";
	}

	private String desc;
	private String goods_id;
	private String goods_image_url;
	private String mansong_goods_name;

	private ManSongRulesInFo(JSONObject obj) {
		// optString falls back to an empty string for a missing key, so no field is ever null; a
		// nested object or array arrives as its JSON text.
		desc = obj.optString(Attr.DESC);
		goods_id = obj.optString(Attr.GOODS_ID);
		goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
		mansong_goods_name = obj.optString(Attr.MANSONG_GOODS_NAME);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static ManSongRulesInFo newInstanceList(String json) {
		ManSongRulesInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// An object whose keys are all unknown still passes this check and gives an instance
			// whose four fields are all empty strings.
			if (obj.length() > 0) {
				bean = new ManSongRulesInFo(obj);
			}
		} catch (JSONException e) {
			// The parse error is only printed; the caller sees it as a null return, not an
			// exception.
			e.printStackTrace();
		}
		return bean;
	}

	public String getDesc() {
		return desc;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getMansong_goods_name() {
		return mansong_goods_name;
	}
}
