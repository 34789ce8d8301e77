/*
 * Holds an area id and name pair, built either directly through the public constructor or from a
 * JSON array by newInstanceList. Parsing copies area_id and area_name with optString, so absent
 * keys give empty strings, and malformed text gives an empty list.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区（省、市、区）；发票内容的下拉项也借用它，id 为 "-1"。
 */
public class CityList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String AREA_ID = "area_id";
		public static final String AREA_NAME = "area_name";
	}

	private String area_id;
	private String area_name;

	/**
	 * Stores both values exactly as given, null included, without checks.
	 */
	public CityList(String area_id, String area_name) {
		this.area_id = area_id;
		this.area_name = area_name;
	}

	public static ArrayList<CityList> newInstanceList(String json) {
		ArrayList<CityList> list = new ArrayList<CityList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// A non-object element throws here, ending the loop with the areas read so far.
				JSONObject obj = arr.getJSONObject(i);
				list.add(new CityList(obj.optString(Attr.AREA_ID), obj.optString(Attr.AREA_NAME)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_name() {
		return area_name;
	}
}
