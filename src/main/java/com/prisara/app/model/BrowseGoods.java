/*
 * Holds one browsing-history goods record as ten public string fields, filled from JSON objects
 * whose key names are the constants in Attr. newInstanceList turns a JSON array into a list of
 * these records. It reads every field with optString and hands the values to the ten-argument
 * constructor in a fixed order. Prices, ids and times stay as the strings the JSON carried;
 * nothing is converted or checked. Parse failures are printed and end parsing early instead of
 * reaching the caller.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowseGoods implements Serializable{
	private static final long serialVersionUID = 1L; 
	
	  /**
	   * Fields are public and also exposed through getters and setters, so both paths read and
	   * write the same value.
	   */
	  public String gc_id;
	 
	  /**
	   * browsetime and browsetime_text arrive as separate keys; neither is derived from the other
	   * here.
	   */
	  public String browsetime;
	
	  public String goods_marketprice;
	 
	  public String goods_image_url;
	 
	  public String store_id;
	 
	  public String goods_name;
	 
	  public String browsetime_text;
	 
	  public String goods_id;
	 
	  public String goods_promotion_type;
	 
	  /**
	   * goods_promotion_price is kept beside goods_marketprice as its own string; this class never
	   * compares the two.
	   */
	  public String goods_promotion_price;
	
	public static class Attr{
		public static final String GC_ID = "gc_id";
		public static final String BROWSETIME = "browsetime";
		public static final String GOODS_MARKETPRICE = "goods_marketprice";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String STORE_ID = "store_id";
		public static final String GOODS_NAME = "goods_name";
		public static final String BROWSETIME_TEXT = "browsetime_text";
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_PROMOTION_TYPE = "goods_promotion_type";
		public static final String GOODS_PROMOTION_PRICE = "goods_promotion_price";
		
	}
	
	/**
	 * Positional string parameters: the parser passes them in this exact order, and swapping two
	 * of them still compiles, so any change here must be matched in newInstanceList.
	 */
	public BrowseGoods(String gc_id, String browsetime,
			String goods_marketprice, String goods_image_url, String store_id,
			String goods_name, String browsetime_text, String goods_id,
			String goods_promotion_type, String goods_promotion_price) {
		super();
		this.gc_id = gc_id;
		this.browsetime = browsetime;
		this.goods_marketprice = goods_marketprice;
		this.goods_image_url = goods_image_url;
		this.store_id = store_id;
		this.goods_name = goods_name;
		this.browsetime_text = browsetime_text;
		this.goods_id = goods_id;
		this.goods_promotion_type = goods_promotion_type;
		this.goods_promotion_price = goods_promotion_price;
	}
	
	

	/**
	 * 接受数组解析
	 * @param jsonDatas
	 * @return
	 */
	public static ArrayList<BrowseGoods> newInstanceList(String jsonDatas) {
		// Created before parsing so a failed parse still returns a list, empty if the text was not
		// a JSON array.
		ArrayList<BrowseGoods> listDatas = new ArrayList<BrowseGoods>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				// A non-object element throws JSONException; items parsed before it are returned,
				// and later ones are lost.
				JSONObject obj = arr.getJSONObject(i);
				
				 // Missing keys become empty strings via optString, and numbers become their text,
				 // e.g. a goods_marketprice of 12.5 is stored as "12.5".
				 String gc_id = obj.optString(Attr.GC_ID);
				 String browsetime = obj.optString(Attr.BROWSETIME);
				 String goods_marketprice = obj.optString(Attr.GOODS_MARKETPRICE);
				 String goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
				 String store_id = obj.optString(Attr.STORE_ID);
				 String goods_name = obj.optString(Attr.GOODS_NAME);
				 String browsetime_text = obj.optString(Attr.BROWSETIME_TEXT);
				 String goods_id = obj.optString(Attr.GOODS_ID);
				 String goods_promotion_type = obj.optString(Attr.GOODS_PROMOTION_TYPE);
				 String goods_promotion_price = obj.optString(Attr.GOODS_PROMOTION_PRICE);
				
				 BrowseGoods t = new BrowseGoods(gc_id,browsetime,goods_marketprice,goods_image_url,store_id,
						 goods_name,browsetime_text,goods_id,goods_promotion_type,goods_promotion_price);
				
				listDatas.add(t);
			}

		} catch (JSONException e) {
			// The exception is only printed, so a caller cannot tell a failed parse from an empty
			// history.
			e.printStackTrace();
		}
		
		return listDatas;
	}
	
	

	/**
	 * The plain accessors over the public fields that follow add no conversion or validation.
	 */
	public String getGc_id() {
		return gc_id;
	}

	public void setGc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String getBrowsetime() {
		return browsetime;
	}

	public void setBrowsetime(String browsetime) {
		this.browsetime = browsetime;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public void setGoods_image_url(String goods_image_url) {
		this.goods_image_url = goods_image_url;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getBrowsetime_text() {
		return browsetime_text;
	}

	public void setBrowsetime_text(String browsetime_text) {
		this.browsetime_text = browsetime_text;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_promotion_type() {
		return goods_promotion_type;
	}

	public void setGoods_promotion_type(String goods_promotion_type) {
		this.goods_promotion_type = goods_promotion_type;
	}

	public String getGoods_promotion_price() {
		return goods_promotion_price;
	}

	public void setGoods_promotion_price(String goods_promotion_price) {
		this.goods_promotion_price = goods_promotion_price;
	}
	
	
	
	
}
