/*
 * Turns a JSON object keyed by attr_value_id into a list of GoodsAttrList items, one per key, each
 * holding four strings behind getters and setters. newInstanceList does the parsing and calls the
 * four-argument constructor, copying the caller's type name into attr_name of every item.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAttrList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String attr_id; 
	public String attr_name;
	private String attr_value_id; 
	private String attr_value_name; 
	
	public GoodsAttrList() {
		
	}
	
	/**
	 * JSON key names read by newInstanceList; there is no key for attr_name because that value
	 * comes from the typeName argument.
	 */
	public static class Attr {
		public static final String ATTR_ID = "attr_id";
		public static final String ATTR_VALUE_ID = "attr_value_id";
		public static final String ATTR_VALUE_NAME = "attr_value_name";
	}
	/**
	 * Example: {"7":{"attr_id":"3","attr_value_name":"Red"}} with typeName "Color" yields one item
	 * with attr_id "3", attr_name "Color", attr_value_id "7" and attr_value_name "Red"; a missing
	 * attr_id or attr_value_name becomes "" through optString.
	 */
	public static ArrayList<GoodsAttrList> newInstanceList(String jsonDatas,String typeName){
		ArrayList<GoodsAttrList> list = new ArrayList<GoodsAttrList>();
		try {
			JSONObject objAttrVaule = new JSONObject(jsonDatas);
			Iterator<?> itemAttrVaul = objAttrVaule.keys();
				while (itemAttrVaul.hasNext()) {
					String attr_value_id = itemAttrVaul.next().toString();
					// Each value is fetched as a string and parsed again as its own object; if any
					// step throws JSONException the loop stops and the items added before it are
					// still returned.
					JSONObject jsonattr_value = new JSONObject(objAttrVaule.getString(attr_value_id));
					String attr_id = jsonattr_value.optString(Attr.ATTR_ID);
					String attr_value_name = jsonattr_value.optString(Attr.ATTR_VALUE_NAME);
					GoodsAttrList t = new GoodsAttrList(attr_id, typeName,attr_value_id, attr_value_name);
					list.add(t);
				}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public String getAttr_id() {
		return attr_id;
	}
	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}
	public String getAttr_name() {
		return attr_name;
	}
	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}
	public String getAttr_value_id() {
		return attr_value_id;
	}
	public void setAttr_value_id(String attr_value_id) {
		this.attr_value_id = attr_value_id;
	}
	public String getAttr_value_name() {
		return attr_value_name;
	}
	public void setAttr_value_name(String attr_value_name) {
		this.attr_value_name = attr_value_name;
	}

	public GoodsAttrList(String attr_id, String attr_name, String attr_value_id, String attr_value_name) {
		super();
		this.attr_id = attr_id;
		this.attr_name = attr_name;
		this.attr_value_id = attr_value_id;
		this.attr_value_name = attr_value_name;
	}
}
