/*
 * Parses a JSON array of banner entries into a list of holders with image, type and data strings.
 * newInstanceList returns an empty list for malformed text; if an element is not an object, it
 * keeps the entries parsed before it.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播广告。
 */
public class AdvertList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String IMAGE = "image";
		public static final String TYPE = "type";
		public static final String DATA = "data";
	}

	private String image;
	private String type;
	private String data;

	/**
	 * Missing keys become empty strings through optString; a nested data value comes back as its
	 * JSON text.
	 */
	private AdvertList(JSONObject obj) {
		image = obj.optString(Attr.IMAGE);
		type = obj.optString(Attr.TYPE);
		data = obj.optString(Attr.DATA);
	}

	public static ArrayList<AdvertList> newInstanceList(String json) {
		ArrayList<AdvertList> list = new ArrayList<AdvertList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new AdvertList(arr.getJSONObject(i)));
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
}
