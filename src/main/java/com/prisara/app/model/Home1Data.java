/*
 * Reads one JSON object that describes a single-image home module into an entry of seven text
 * values: the image with its type and data, a title and three colour values. newInstanceList
 * parses the text and builds the entry through the private constructor, and the getters return the
 * stored strings unchanged.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块 home1：一张图。
 */
public class Home1Data implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String IMAGE = "image";
		public static final String TYPE = "type";
		public static final String DATA = "data";
		public static final String TITLE = "title";
		public static final String TITLE_TEXT_COLOR = "title_text_color";
		public static final String TITLE_BG_COLOR = "title_bg_color";
		public static final String MODULE_BG_COLOR = "module_bg_color";
	}

	private String image;
	private String type;
	private String data;
	private String title;
	private String title_text_color;
	private String title_bg_color;
	private String module_bg_color;

	/**
	 * Each optString call gives "" for a missing key, so a partial object still produces an entry.
	 */
	private Home1Data(JSONObject obj) {
		image = obj.optString(Attr.IMAGE);
		type = obj.optString(Attr.TYPE);
		data = obj.optString(Attr.DATA);
		title = obj.optString(Attr.TITLE);
		title_text_color = obj.optString(Attr.TITLE_TEXT_COLOR);
		title_bg_color = obj.optString(Attr.TITLE_BG_COLOR);
		module_bg_color = obj.optString(Attr.MODULE_BG_COLOR);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static Home1Data newInstanceList(String json) {
		Home1Data bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// An empty object such as {} has length 0 and skips construction, leaving bean null,
			// so callers can tell an absent module from one whose fields are blank.
			if (obj.length() > 0) {
				bean = new Home1Data(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public String getData() {
		return data;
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
