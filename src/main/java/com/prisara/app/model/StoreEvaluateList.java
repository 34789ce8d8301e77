/*
 * Maps store-favourite records from JSON into StoreEvaluateList objects: favourite time in raw and
 * text form, store id, name, avatar fields, goods count and a collect value, all kept as strings.
 * newInstanceList reads one JSON object into one instance, while newInstanceLists reads a JSON
 * array into a list. Both use the same Attr keys and the same constructor, so a new field must be
 * added in both places.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺收藏
 */
public class StoreEvaluateList implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The favourite time is held twice, as fav_time and as the text form fav_time_text, both
	 * copied unchanged from JSON.
	 */
	private String fav_time_text;
	private String fav_time;
	private String store_id;
	
	private String store_collect;
	private String store_name;
	private String store_avatar_url;
	private String store_avatar;
	private String goods_count;
	
	/**
	 * Keys read from each JSON object. A key that is not present yields an empty string through
	 * optString rather than an error.
	 */
	public static class Attr {
		public static final String FAV_TIME_TEXT = "fav_time_text";
		public static final String FAV_TIME = "fav_time";
		public static final String STORE_ID = "store_id";
		
		public static final String STORE_COLLECT = "store_collect";
		public static final String STORE_NAME = "store_name";
		public static final String STORE_AVATAR_URL = "store_avatar_url";
		public static final String STORE_AVATAR = "store_avatar";
		public static final String GOODS_COUNT = "goods_count";
	}
	
	public StoreEvaluateList(){
		
	}
	
	/**
	 * The two factory methods must pass arguments in exactly this order. All eight are strings, so
	 * a swapped pair compiles and mixes up fields.
	 */
	public StoreEvaluateList(String fav_time_text,String fav_time,String store_id,
			String store_collect,String store_name,String store_avatar_url,String store_avatar,String goods_count){
		this.fav_time_text = fav_time_text;
		this.fav_time = fav_time;
		this.store_id = store_id;
		
		this.store_collect = store_collect;
		this.store_name = store_name;
		this.store_avatar_url = store_avatar_url;
		this.store_avatar = store_avatar;
		this.goods_count = goods_count;
	}

	/**
	 * Returns a single object built from one JSON object, not a list. It returns null only when
	 * the text cannot be parsed as a JSON object. Unlike UserInFo, an empty object {} still
	 * produces an instance whose fields are all empty strings.
	 */
	public static StoreEvaluateList newInstanceList(String json) {
 		StoreEvaluateList evaluateList = null;
 		
 		try {
 			JSONObject obj = new JSONObject(json);
 			
 			String fav_time_text = obj.optString(StoreEvaluateList.Attr.FAV_TIME_TEXT);
 			String fav_time = obj.optString(StoreEvaluateList.Attr.FAV_TIME);
 			String store_id = obj.optString(StoreEvaluateList.Attr.STORE_ID);
 			
 			String store_collect = obj.optString(StoreEvaluateList.Attr.STORE_COLLECT);
 			String store_name = obj.optString(StoreEvaluateList.Attr.STORE_NAME);
 			String store_avatar_url = obj.optString(StoreEvaluateList.Attr.STORE_AVATAR_URL);
 			String store_avatar = obj.optString(StoreEvaluateList.Attr.STORE_AVATAR);
 			String goods_count = obj.optString(StoreEvaluateList.Attr.GOODS_COUNT);
 			
 			evaluateList = new StoreEvaluateList(fav_time_text,fav_time,store_id,store_collect,store_name,store_avatar_url,store_avatar,goods_count);
 			
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return evaluateList;
 	}

 	/**
 	 * Json解析出店铺收藏列表
 	 * @param jsonDatas
 	 * @return
 	 */
 	public static ArrayList<StoreEvaluateList> newInstanceLists(String jsonDatas) {
 		// Created before parsing starts, so any failure still yields a list and never null.
 		ArrayList<StoreEvaluateList> evaluateLists = new ArrayList<StoreEvaluateList>();
 		
 		try {
 			JSONArray array = new JSONArray(jsonDatas);
 			
 			String fav_time_text,fav_time,store_id,store_collect,store_name,
 			store_avatar_url,store_avatar,goods_count;
 			
 			// The entry count equals the array length, so "[]" returns an empty list.
 			int size = array == null ? 0 : array.length();
 			StoreEvaluateList evaluateList;
 			JSONObject obj;
 			// Adds one entry per array element, in array order. If an element is not an object,
 			// getJSONObject throws and the loop ends; the entries already added are kept and
 			// returned.
 			for (int i = 0; i < size; i++) {
 				obj = array.getJSONObject(i);
 				
 				fav_time_text = obj.optString(StoreEvaluateList.Attr.FAV_TIME_TEXT);
	 			fav_time = obj.optString(StoreEvaluateList.Attr.FAV_TIME);
	 			store_id = obj.optString(StoreEvaluateList.Attr.STORE_ID);
	 			
	 			store_collect = obj.optString(StoreEvaluateList.Attr.STORE_COLLECT);
	 			store_name = obj.optString(StoreEvaluateList.Attr.STORE_NAME);
	 			store_avatar_url = obj.optString(StoreEvaluateList.Attr.STORE_AVATAR_URL);
	 			store_avatar = obj.optString(StoreEvaluateList.Attr.STORE_AVATAR);
	 			goods_count = obj.optString(StoreEvaluateList.Attr.GOODS_COUNT);
	 			
				evaluateList = new StoreEvaluateList(fav_time_text,fav_time,store_id,store_collect,store_name,store_avatar_url,store_avatar,goods_count);
				evaluateLists.add(evaluateList);
 			}
 		
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return evaluateLists;
 	}

	public String getFav_time_text() {
		return fav_time_text;
	}

	public void setFav_time_text(String fav_time_text) {
		this.fav_time_text = fav_time_text;
	}

	public String getFav_time() {
		return fav_time;
	}

	public void setFav_time(String fav_time) {
		this.fav_time = fav_time;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_collect() {
		return store_collect;
	}

	public void setStore_collect(String store_collect) {
		this.store_collect = store_collect;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_avatar_url() {
		return store_avatar_url;
	}

	public void setStore_avatar_url(String store_avatar_url) {
		this.store_avatar_url = store_avatar_url;
	}

	public String getStore_avatar() {
		return store_avatar;
	}

	public void setStore_avatar(String store_avatar) {
		this.store_avatar = store_avatar;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public void setGoods_count(String goods_count) {
		this.goods_count = goods_count;
	}
	
}
