/*
 * Reads a home module that carries everything Home2Data reads, plus a third rectangle image with
 * its type and data and a subtitle, stitle. The constructor lets the Home2Data constructor fill
 * the base fields first and then copies four more keys, so one JSON object supplies both levels.
 */
package com.prisara.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块 home5：同 home2，另有第三张小图和副标题 stitle。
 */
public class Home5Data extends Home2Data {
	private static final long serialVersionUID = 1L;

	/**
	 * This nested Attr hides Home2Data.Attr inside this class, so Attr here names only the four
	 * extra keys.
	 */
	public static class Attr {
		public static final String RECTANGLE3_IMAGE = "rectangle3_image";
		public static final String RECTANGLE3_TYPE = "rectangle3_type";
		public static final String RECTANGLE3_DATA = "rectangle3_data";
		public static final String STITLE = "stitle";
	}

	private String rectangle3_image;
	private String rectangle3_type;
	private String rectangle3_data;
	private String stitle;

	private Home5Data(JSONObject obj) {
		super(obj);
		rectangle3_image = obj.optString(Attr.RECTANGLE3_IMAGE);
		rectangle3_type = obj.optString(Attr.RECTANGLE3_TYPE);
		rectangle3_data = obj.optString(Attr.RECTANGLE3_DATA);
		stitle = obj.optString(Attr.STITLE);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static Home5Data newInstanceDetelis(String json) {
		// Because it is static, it hides Home2Data.newInstanceDetelis rather than overriding it.
		// Calling the base method on the same text returns a plain Home2Data without the extra
		// fields.
		Home5Data bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new Home5Data(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getRectangle3_image() {
		return rectangle3_image;
	}

	public String getRectangle3_type() {
		return rectangle3_type;
	}

	public String getRectangle3_data() {
		return rectangle3_data;
	}

	public String getStitle() {
		return stitle;
	}
}
