/*
 * Turns a JSON array of objects into a list of StarSalesCases, each holding only the text found
 * under the "describe" key.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 星级导购明星名品
 */
public class StarSalesCases implements Serializable {
	
	private static final long serialVersionUID = -4300576382936242568L;
	
	private String describe;
	
	public static class Attr {
		public static final String DESCRIBE = "describe";
	}
	
	public StarSalesCases(){
		
	}
	
	public StarSalesCases(String describe){
		this.describe = describe;
	}
	
	/**
	 * Adds one entry per array element, in array order, and a missing key yields an empty string.
	 * If the text is not a JSON array or an element is not an object, the error is printed and the
	 * entries built so far are returned, so the returned list is never null.
	 */
	public static ArrayList<StarSalesCases> newInstanceList(String jsonDatas) {
 		ArrayList<StarSalesCases> AdvertDatas = new ArrayList<StarSalesCases>();
 		
 		try {
 			JSONArray arr = new JSONArray(jsonDatas);
 			String describe;
 			
 			int size = arr == null ? 0 : arr.length();
 			StarSalesCases a;
 			JSONObject obj;
 			for (int i = 0; i < size; i++) {
 				obj = arr.getJSONObject(i);
 				describe = obj.optString(StarSalesCases.Attr.DESCRIBE);
 				
 				a = new StarSalesCases(describe);
 				AdvertDatas.add(a);
 			}
 				
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		return AdvertDatas;
 	}


	public String getDescribe() {
		return describe;
	}


	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
	
}
