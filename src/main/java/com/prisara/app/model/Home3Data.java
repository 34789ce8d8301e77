/*
 * Parses home-module JSON into entries of eight strings, using the same class for the module
 * object and for each element of its item array. The item value is kept as JSON text, because
 * optString renders a nested array as its string form, so getItem() from the module entry is what
 * a caller passes to newInstanceList. Keys that a source object lacks become "", so which getters
 * hold values depends on the level the entry came from.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块 home3：两列图片。 newInstanceDetelis 读模块（标题、颜色和 item 的 JSON 文本），newInstanceList 读 item 中的每一项。
 */
public class Home3Data implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String IMAGE = "image";
		public static final String TYPE = "type";
		public static final String DATA = "data";
		public static final String ITEM = "item";
		public static final String TITLE = "title";
		public static final String TITLE_TEXT_COLOR = "title_text_color";
		public static final String TITLE_BG_COLOR = "title_bg_color";
		public static final String MODULE_BG_COLOR = "module_bg_color";
	}

	private String image;
	private String type;
	private String data;
	private String item;
	private String title;
	private String title_text_color;
	private String title_bg_color;
	private String module_bg_color;

	private Home3Data(JSONObject obj) {
		image = obj.optString(Attr.IMAGE);
		type = obj.optString(Attr.TYPE);
		data = obj.optString(Attr.DATA);
		// When item is missing the field is "". newInstanceList cannot parse that as an array, so
		// it returns an empty list.
		item = obj.optString(Attr.ITEM);
		title = obj.optString(Attr.TITLE);
		title_text_color = obj.optString(Attr.TITLE_TEXT_COLOR);
		title_bg_color = obj.optString(Attr.TITLE_BG_COLOR);
		module_bg_color = obj.optString(Attr.MODULE_BG_COLOR);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static Home3Data newInstanceDetelis(String json) {
		Home3Data bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// {} yields null rather than an entry of empty strings.
			if (obj.length() > 0) {
				bean = new Home3Data(obj);
			}
		} catch (JSONException e) {
			// Malformed module text is only printed, and the caller receives null.
			e.printStackTrace();
		}
		return bean;
	}

	public static ArrayList<Home3Data> newInstanceList(String json) {
		ArrayList<Home3Data> list = new ArrayList<Home3Data>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// A non-object element throws and ends the loop, keeping the items added before
				// it.
				list.add(new Home3Data(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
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

	public String getItem() {
		return item;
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
