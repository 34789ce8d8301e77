/*
 * Reads one JSON object for a home module made of one square image and two rectangle images, each
 * with its own image, type and data strings, plus a title and three colour values.
 * newInstanceDetelis parses the text and passes the object to the constructor, which copies
 * thirteen keys into strings that the getters return. Home5Data extends this class and reuses the
 * constructor to fill these same fields before it reads its own extra keys.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块 home2 / home4：一大两小。
 */
public class Home2Data implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Key names read by the constructor. Home5Data declares its own nested Attr holding only its
	 * extra keys, so inside that subclass these base keys must be written as Home2Data.Attr.
	 */
	public static class Attr {
		public static final String SQUARE_IMAGE = "square_image";
		public static final String SQUARE_TYPE = "square_type";
		public static final String SQUARE_DATA = "square_data";
		public static final String RECTANGLE1_IMAGE = "rectangle1_image";
		public static final String RECTANGLE1_TYPE = "rectangle1_type";
		public static final String RECTANGLE1_DATA = "rectangle1_data";
		public static final String RECTANGLE2_IMAGE = "rectangle2_image";
		public static final String RECTANGLE2_TYPE = "rectangle2_type";
		public static final String RECTANGLE2_DATA = "rectangle2_data";
		public static final String TITLE = "title";
		public static final String TITLE_TEXT_COLOR = "title_text_color";
		public static final String TITLE_BG_COLOR = "title_bg_color";
		public static final String MODULE_BG_COLOR = "module_bg_color";
	}

	private String square_image;
	private String square_type;
	private String square_data;
	private String rectangle1_image;
	private String rectangle1_type;
	private String rectangle1_data;
	private String rectangle2_image;
	private String rectangle2_type;
	private String rectangle2_data;
	private String title;
	private String title_text_color;
	private String title_bg_color;
	private String module_bg_color;

	/**
	 * Package-private rather than private so that Home5Data can call it through super(obj). Values
	 * come from optString, so a missing key leaves "" in its field.
	 */
	Home2Data(JSONObject obj) {
		square_image = obj.optString(Attr.SQUARE_IMAGE);
		square_type = obj.optString(Attr.SQUARE_TYPE);
		square_data = obj.optString(Attr.SQUARE_DATA);
		rectangle1_image = obj.optString(Attr.RECTANGLE1_IMAGE);
		rectangle1_type = obj.optString(Attr.RECTANGLE1_TYPE);
		rectangle1_data = obj.optString(Attr.RECTANGLE1_DATA);
		rectangle2_image = obj.optString(Attr.RECTANGLE2_IMAGE);
		rectangle2_type = obj.optString(Attr.RECTANGLE2_TYPE);
		rectangle2_data = obj.optString(Attr.RECTANGLE2_DATA);
		title = obj.optString(Attr.TITLE);
		title_text_color = obj.optString(Attr.TITLE_TEXT_COLOR);
		title_bg_color = obj.optString(Attr.TITLE_BG_COLOR);
		module_bg_color = obj.optString(Attr.MODULE_BG_COLOR);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static Home2Data newInstanceDetelis(String json) {
		Home2Data bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// For {} the length is 0, so null is returned instead of an entry whose every field is
			// empty.
			if (obj.length() > 0) {
				bean = new Home2Data(obj);
			}
		} catch (JSONException e) {
			// A parse failure is only printed, and the method returns the null it started with.
			e.printStackTrace();
		}
		return bean;
	}

	public String getSquare_image() {
		return square_image;
	}

	public String getSquare_type() {
		return square_type;
	}

	public String getSquare_data() {
		return square_data;
	}

	public String getRectangle1_image() {
		return rectangle1_image;
	}

	public String getRectangle1_type() {
		return rectangle1_type;
	}

	public String getRectangle1_data() {
		return rectangle1_data;
	}

	public String getRectangle2_image() {
		return rectangle2_image;
	}

	public String getRectangle2_type() {
		return rectangle2_type;
	}

	public String getRectangle2_data() {
		return rectangle2_data;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_text_color() {
		return title_text_color;
	}

	public String getTitle_bg_color() {
		return title_bg_color;
	}

	public String getModule_bg_color() {
		return module_bg_color;
	}
}
