/*
 * Parses a JSON array of home-page goods into a list of entries, each keeping the id, image, name
 * and promotion price as strings. newInstanceList parses the text and feeds each element to the
 * private constructor, and the getters return what was stored.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页商品模块的一个商品。
 */
public class HomeGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_IMAGE = "goods_image";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PROMOTION_PRICE = "goods_promotion_price";
	}

	private String goods_id;
	private String goods_image;
	private String goods_name;
	private String goods_promotion_price;

	private HomeGoodsList(JSONObject obj) {
		// optString leaves "" for any of the four keys that is missing, so such an entry is still
		// added.
		goods_id = obj.optString(Attr.GOODS_ID);
		goods_image = obj.optString(Attr.GOODS_IMAGE);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_promotion_price = obj.optString(Attr.GOODS_PROMOTION_PRICE);
	}

	public static ArrayList<HomeGoodsList> newInstanceList(String json) {
		ArrayList<HomeGoodsList> list = new ArrayList<HomeGoodsList>();
		try {
			// Text that is not an array is caught below and leaves the list empty. A non-object
			// element stops the loop but keeps earlier entries.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new HomeGoodsList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_promotion_price() {
		return goods_promotion_price;
	}
}
