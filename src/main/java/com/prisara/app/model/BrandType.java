/*
 * Maps brand records from JSON text into serializable beans with four string fields, read through
 * the key names held in Attr. Two static parsers build the list: one from a JSON array of brand
 * objects, one from a JSON object whose values are brand objects and whose keys are dropped. Both
 * parsers print a JSONException and return whatever they built before it. An unparseable string
 * therefore yields an empty list rather than an error.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandType implements Serializable{
	private static final long serialVersionUID = 1L; 
	
	public BrandType(){}
	
	/**
	 * Both parsers call this constructor; the arguments are positional strings, so id, name, pic
	 * and initial must stay in this order at each call.
	 */
	public BrandType(String brand_id, String brand_name, String brand_pic,String brand_initial) {
		super();
		this.brand_id = brand_id;
		this.brand_name = brand_name;
		this.brand_pic = brand_pic;
		this.brand_initial = brand_initial;
	}
	
	/**
	 * brand_id and brand_name are public and can be read or written without the accessors, while
	 * pic and initial are reached only through them.
	 */
	public  String brand_id;
	public String brand_name;
	private String brand_pic;
	private String brand_initial;
	
	public static class Attr{
		public static final String BRAND_ID = "brand_id";
		public static final String BRAND_NAME = "brand_name";
		public static final String BRAND_PIC = "brand_pic";
		public static final String BRAND_INITIAL = "brand_initial";
	}
	
 
	
	/**
	 * 接受数组列表解析
	 * @param jsonDatas
	 * @return
	 */
	public static ArrayList<BrandType> newInstanceList(String jsonDatas) {
		ArrayList<BrandType> typeList = new ArrayList<BrandType>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				// An element that is not an object throws and ends the loop; brands parsed before
				// it stay in the result.
				JSONObject obj = arr.getJSONObject(i);
				
				// optString gives an empty string for a missing key, so a brand lacking brand_pic
				// is still added, with pic set to empty.
				String brand_id = obj.optString(Attr.BRAND_ID); 
				String brand_name = obj.optString(Attr.BRAND_NAME); 
				String brand_pic = obj.optString(Attr.BRAND_PIC); 
				String brand_initial = obj.optString(Attr.BRAND_INITIAL); 
				BrandType t = new BrandType(brand_id,brand_name,brand_pic,brand_initial);
				
				typeList.add(t);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return typeList;
	}
		
	/**
	 * 接受map解析为列表
	 * @param jsonDatas
	 * @return
	 */
	public static ArrayList<BrandType> newInstanceListMap(String jsonDatas) {
		ArrayList<BrandType> typeList = new ArrayList<BrandType>();
		try {
			JSONObject obj = new JSONObject(jsonDatas);
			// Result order follows the key iterator, not any sort of the keys; the keys themselves
			// are not kept in the bean.
			Iterator<?> it= obj.keys(); // 获得key值 
    	    while(it.hasNext()){ 
    	        String key = it.next().toString();
    	        // A value that is not an object throws and ends the loop, keeping the brands
    	        // already added.
    	        JSONObject brandBean = obj.getJSONObject(key); 
    
    	        String brand_id = brandBean.optString(Attr.BRAND_ID); 
				String brand_name = brandBean.optString(Attr.BRAND_NAME); 
				String brand_pic = brandBean.optString(Attr.BRAND_PIC); 
				String brand_initial = brandBean.optString(Attr.BRAND_INITIAL);   
				BrandType t = new BrandType(brand_id,brand_name,brand_pic,brand_initial);
				typeList.add(t);
    	    } 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return typeList;
	}
	
	
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getBrand_pic() {
		return brand_pic;
	}
	public void setBrand_pic(String brand_pic) {
		this.brand_pic = brand_pic;
	}
	

	public String getBrand_initial() {
		return brand_initial;
	}

	public void setBrand_initial(String brand_initial) {
		this.brand_initial = brand_initial;
	}

	@Override
	public String toString() {
		// Prints id, name and pic; brand_initial is not included.
		return "BrandType [brand_id=" + brand_id + ", brand_name=" + brand_name
				+ ", brand_pic=" + brand_pic + "]";
	}
	
}
