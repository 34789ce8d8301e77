/*
 * Parses a JSON array of guide summaries into a list of StarSalesList objects. Each holds a sales
 * id, name, store name, mall and avatar as strings, exposed through plain getters and setters.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星级导购列表获取
 */
public class StarSalesList implements Serializable {
	
	private static final long serialVersionUID = -4300576382936242568L;
	
	private String sales_id;
	private String name;
	private String store_name;
	private String mall;
	private String avatar;
	
	/**
	 * JSON key names. optString returns an empty string for any key absent from an element, so a
	 * typo here gives blank fields without any error.
	 */
	public static class Attr {
		public static final String sales_id = "sales_id";
		public static final String name = "name";
		public static final String store_name = "store_name";
		public static final String avatar = "avatar";
		public static final String mall = "mall";
	}
	
	public StarSalesList(){
		
	}
	
	/**
	 * Argument order is sales_id, name, store_name, mall, avatar, which differs from the order in
	 * Attr. Callers must follow this order, since all five are strings and a swap compiles without
	 * complaint.
	 */
	public StarSalesList(String sales_id,String name,String store_name,String mall,String avatar){
		this.sales_id = sales_id;
		this.name = name;
		this.store_name = store_name;
		this.mall = mall;
		this.avatar = avatar;
	}
	
	/**
	 * Produces one entry per element, in array order. Malformed input or an element that is not an
	 * object stops parsing; the exception is printed and the entries collected up to that point
	 * are returned.
	 */
	public static ArrayList<StarSalesList> newInstanceList(String jsonDatas) {
 		ArrayList<StarSalesList> AdvertDatas = new ArrayList<StarSalesList>();
 		
 		try {
 			JSONArray arr = new JSONArray(jsonDatas);
 			String sales_id,name,store_name,avatar,mall;
 			
 			int size = arr == null ? 0 : arr.length();
 			StarSalesList a;
 			JSONObject obj;
 			for (int i = 0; i < size; i++) {
 				obj = arr.getJSONObject(i);
 				sales_id = obj.optString(StarSalesList.Attr.sales_id);
 				name = obj.optString(StarSalesList.Attr.name);
 				store_name = obj.optString(StarSalesList.Attr.store_name);
 				mall = obj.optString(StarSalesList.Attr.mall);
 				avatar = obj.optString(StarSalesList.Attr.avatar);
 				
 				a = new StarSalesList(sales_id,name,store_name,mall,avatar);
 				AdvertDatas.add(a);
 			}
 				
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return AdvertDatas;
 	}

	public String getSales_id() {
		return sales_id;
	}

	public void setSales_id(String sales_id) {
		this.sales_id = sales_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getMall() {
		return mall;
	}

	public void setMall(String mall) {
		this.mall = mall;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	

	
	
}
