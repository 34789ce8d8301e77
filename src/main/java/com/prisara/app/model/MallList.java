/*
 * Wraps a JSON array of plain strings as a list of id and name pairs. newInstanceList reads each
 * element with getString and uses the same text as both id and name. For an input like ["A","B"],
 * the list holds two entries whose id and name are "A" and "B" respectively.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MallList  implements Serializable {

	private static final long serialVersionUID = -4300576382936242568L;
	private String id;
	private String name;

	public MallList() {
		super();
	}
	
	public MallList(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public static  ArrayList<MallList> newInstanceList(String jsonDatas) {
		ArrayList<MallList> AdvertDatas = new ArrayList<MallList>();
		
		try {
			// Parse errors are printed below and leave the list empty, or holding the entries read
			// before the error.
			JSONArray arr = new JSONArray(jsonDatas);
			
			int size = arr==null?0:arr.length();
			
			for (int i = 0; i < size; i++) {
				String obj = arr.getString(i);
				MallList data = new MallList(obj,obj);
				AdvertDatas.add(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return AdvertDatas;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 属性
	 * 
	 */
	public static  class Attr {
		/**记录id 列表的key */
		public static final String ID = "id";
		/**记录name 列表的key*/
		public static final String NAME = "name";
	}

}
