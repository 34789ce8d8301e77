/*
 * Turns a JSON array of address objects into a list of serializable holders whose fields are all
 * strings. newInstanceList parses the array and builds one item per element through the private
 * constructor, which copies each key listed in Attr with optString. Missing keys become empty
 * strings, and parse errors are printed rather than thrown to the caller.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表的一项。
 */
public class AddressList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read by the constructor, including is_default and province_id.
	 */
	public static class Attr {
		public static final String ADDRESS = "address";
		public static final String ADDRESS_ID = "address_id";
		public static final String AREA_ID = "area_id";
		public static final String AREA_INFO = "area_info";
		public static final String CITY_ID = "city_id";
		public static final String IS_DEFAULT = "is_default";
		public static final String MOB_PHONE = "mob_phone";
		public static final String PROVINCE_ID = "province_id";
		public static final String TEL_PHONE = "tel_phone";
		public static final String TRUE_NAME = "true_name";
	}

	private String address;
	private String address_id;
	private String area_id;
	private String area_info;
	private String city_id;
	private String is_default;
	private String mob_phone;
	private String province_id;
	private String tel_phone;
	private String true_name;

	/**
	 * The element must be a JSON object; any key it lacks yields an empty string.
	 */
	private AddressList(JSONObject obj) {
		address = obj.optString(Attr.ADDRESS);
		address_id = obj.optString(Attr.ADDRESS_ID);
		area_id = obj.optString(Attr.AREA_ID);
		area_info = obj.optString(Attr.AREA_INFO);
		city_id = obj.optString(Attr.CITY_ID);
		is_default = obj.optString(Attr.IS_DEFAULT);
		mob_phone = obj.optString(Attr.MOB_PHONE);
		province_id = obj.optString(Attr.PROVINCE_ID);
		tel_phone = obj.optString(Attr.TEL_PHONE);
		true_name = obj.optString(Attr.TRUE_NAME);
	}

	public static ArrayList<AddressList> newInstanceList(String json) {
		// Created before parsing so the result is never null: text that is not an array gives an
		// empty list.
		ArrayList<AddressList> list = new ArrayList<AddressList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// If element 2 is not an object, getJSONObject throws, the loop stops, and the
				// list keeps elements 0 and 1.
				list.add(new AddressList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getAddress() {
		return address;
	}

	public String getAddress_id() {
		return address_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getArea_info() {
		return area_info;
	}

	public String getCity_id() {
		return city_id;
	}

	/**
	 * Returned as text, so a JSON number 1 reads back as "1" and a JSON true as "true".
	 */
	public String getIs_default() {
		return is_default;
	}

	public String getMob_phone() {
		return mob_phone;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getTrue_name() {
		return true_name;
	}
}
