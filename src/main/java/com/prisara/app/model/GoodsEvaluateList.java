/*
 * Parses goods entries from JSON into objects holding seven strings: id, fav id, name, price,
 * storage, image URL and reduced price. newInstanceList reads one JSON object and newInstanceLists
 * reads a JSON array of them. Both read the same keys from Attr and pass them in one fixed order
 * to the seven-argument constructor. Values stay as strings; no price or storage number is parsed.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEvaluateList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String fav_id; 
	private String goods_name; 
	private String goods_price; 
	private String goods_storage; 
	private String goods_image_url; 
	private String reduced_price; 
	
	public GoodsEvaluateList() {
		
	}
	
	/**
	 * Key names shared by both parsers, so a renamed JSON field needs changing only here.
	 */
	public static class Attr {
		public static final String GOODS_ID = "goods_id";
		public static final String FAV_ID = "fav_id";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_STORAGE = "goods_storage";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String REDUCED_PRICE = "reduced_price";
	}

	/**
	 * Arguments are positional and all Strings, so their order must match the parsers' calls; a
	 * swap compiles but mixes fields.
	 */
	public GoodsEvaluateList(String goods_id, String fav_id, String goods_name, String goods_price,
			String goods_storage, String goods_image_url, String reduced_price) {
		super();
		this.goods_id = goods_id;
		this.fav_id = fav_id;
		this.goods_name = goods_name;
		this.goods_price = goods_price;
		this.goods_storage = goods_storage;
		this.goods_image_url = goods_image_url;
		this.reduced_price = reduced_price;
	}
	/**
	 * Missing keys come back as "" from optString rather than failing. If the text is not a JSON
	 * object, the JSONException is printed and null is returned, so callers must check for null.
	 */
	public static GoodsEvaluateList newInstanceList(String json){
		GoodsEvaluateList evaluateList = null;
		try {
			JSONObject obj = new JSONObject(json);
			String goods_id = obj.optString(Attr.GOODS_ID);
			String fav_id = obj.optString(Attr.FAV_ID);
			String goods_name = obj.optString(Attr.GOODS_NAME);
			String goods_price = obj.optString(Attr.GOODS_PRICE);
			String goods_storage = obj.optString(Attr.GOODS_STORAGE);
			String goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
			String reduced_price = obj.optString(Attr.REDUCED_PRICE);
			
			evaluateList = new GoodsEvaluateList(goods_id, fav_id, goods_name, goods_price, goods_storage, goods_image_url, reduced_price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluateList;
	}
	/**
	 * Example: [{"goods_id":"5","goods_price":"9.90"}] gives one item with goods_id "5",
	 * goods_price "9.90" and the other five fields "". Unlike newInstanceList this never returns
	 * null: bad text gives an empty list, and an element that is not an object stops the loop,
	 * keeping the items already added.
	 */
	public static ArrayList<GoodsEvaluateList> newInstanceLists(String jsonDatas){
		ArrayList<GoodsEvaluateList> evaluateLists = new ArrayList<GoodsEvaluateList>();
		try {
			JSONArray array = new JSONArray(jsonDatas);
			int size = (array == null) ? 0 : array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.getJSONObject(i);
				String goods_id = obj.optString(Attr.GOODS_ID);
				String fav_id = obj.optString(Attr.FAV_ID);
				String goods_name = obj.optString(Attr.GOODS_NAME);
				String goods_price = obj.optString(Attr.GOODS_PRICE);
				String goods_storage = obj.optString(Attr.GOODS_STORAGE);
				String goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
				String reduced_price = obj.optString(Attr.REDUCED_PRICE);
				GoodsEvaluateList evaluateList = new GoodsEvaluateList(goods_id, fav_id, goods_name, goods_price, goods_storage, goods_image_url, reduced_price);
				evaluateLists.add(evaluateList);
			}
			return evaluateLists;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return evaluateLists;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getFav_id() {
		return fav_id;
	}

	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getReduced_price() {
		return reduced_price;
	}

	public void setReduced_price(String reduced_price) {
		this.reduced_price = reduced_price;
	}

}
