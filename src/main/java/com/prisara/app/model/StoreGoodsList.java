/*
 * Turns a JSON array of a store's goods into entries holding the image URL, name, price and sales
 * count, all as text. The list factory is the only creator, and it reads each key named in Attr.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺商品。
 */
public class StoreGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_SALENUM = "goods_salenum";
	}

	private String goods_image_url;
	private String goods_name;
	private String goods_price;
	private String goods_salenum;

	/**
	 * Prices stay text, so 12.5 becomes "12.5"; callers format or parse it themselves.
	 */
	private StoreGoodsList(JSONObject obj) {
		goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_price = obj.optString(Attr.GOODS_PRICE);
		goods_salenum = obj.optString(Attr.GOODS_SALENUM);
	}

	/**
	 * Returns an empty list for text that is not an array. If an element cannot be read as an
	 * object, parsing stops and the entries before it are returned.
	 */
	public static ArrayList<StoreGoodsList> newInstanceList(String json) {
		ArrayList<StoreGoodsList> list = new ArrayList<StoreGoodsList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new StoreGoodsList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_salenum() {
		return goods_salenum;
	}
}
