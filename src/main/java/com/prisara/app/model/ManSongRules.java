/*
 * Parses a JSON array of rules into entries of four strings: discount, goods id, image URL and
 * price. ManSongInFo stores its rules as unparsed text, and when that text is a JSON array this
 * method turns it into entries.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满送活动的一条规则。
 */
public class ManSongRules implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String DISCOUNT = "discount";
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String PRICE = "price";
	}

	private String discount;
	private String goods_id;
	private String goods_image_url;
	private String price;

	/**
	 * Amounts stay as the strings optString returns, so discount and price are neither parsed nor
	 * checked, and missing keys give "".
	 */
	private ManSongRules(JSONObject obj) {
		discount = obj.optString(Attr.DISCOUNT);
		goods_id = obj.optString(Attr.GOODS_ID);
		goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
		price = obj.optString(Attr.PRICE);
	}

	public static ArrayList<ManSongRules> newInstanceList(String json) {
		ArrayList<ManSongRules> list = new ArrayList<ManSongRules>();
		try {
			// Non-array text, including an empty rules string, is caught below and yields an empty
			// list. A non-object element ends the loop but keeps earlier entries.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new ManSongRules(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getDiscount() {
		return discount;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getPrice() {
		return price;
	}
}
