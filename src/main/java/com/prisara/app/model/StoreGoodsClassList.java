/*
 * Parses a JSON array of a store's goods categories into id and name pairs; newInstanceList is the
 * only way to create them.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺的商品分类。
 */
public class StoreGoodsClassList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String ID = "id";
		public static final String NAME = "name";
	}

	private String id;
	private String name;

	private StoreGoodsClassList(JSONObject obj) {
		id = obj.optString(Attr.ID);
		name = obj.optString(Attr.NAME);
	}

	/**
	 * Never null: text that is not an array gives an empty list, and an element that is not an
	 * object stops parsing with the earlier entries kept.
	 */
	public static ArrayList<StoreGoodsClassList> newInstanceList(String json) {
		ArrayList<StoreGoodsClassList> list = new ArrayList<StoreGoodsClassList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new StoreGoodsClassList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
