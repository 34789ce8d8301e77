/*
 * Parses one JSON object into a serializable holder of delivery-address fields, all kept as text
 * and exposed only through getters. newInstanceList is the only way to build one: it parses the
 * text, rejects an empty object, and passes the object to the private constructor. The constructor
 * copies each key named in Attr with optString, so a missing key becomes an empty string and a
 * number such as 12 becomes "12".
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址（buy_step1 的 address_info）。
 */
public class AddressDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read by the constructor, one per field.
	 */
	public static class Attr {
		public static final String ADDRESS = "address";
		public static final String ADDRESS_ID = "address_id";
		public static final String AREA_ID = "area_id";
		public static final String AREA_INFO = "area_info";
		public static final String CITY_ID = "city_id";
		public static final String MOB_PHONE = "mob_phone";
		public static final String TEL_PHONE = "tel_phone";
		public static final String TRUE_NAME = "true_name";
	}

	private String address;
	private String address_id;
	private String area_id;
	private String area_info;
	private String city_id;
	private String mob_phone;
	private String tel_phone;
	private String true_name;

	/**
	 * Each field is read on its own; keys absent from obj give empty strings rather than null.
	 */
	private AddressDetails(JSONObject obj) {
		address = obj.optString(Attr.ADDRESS);
		address_id = obj.optString(Attr.ADDRESS_ID);
		area_id = obj.optString(Attr.AREA_ID);
		area_info = obj.optString(Attr.AREA_INFO);
		city_id = obj.optString(Attr.CITY_ID);
		mob_phone = obj.optString(Attr.MOB_PHONE);
		tel_phone = obj.optString(Attr.TEL_PHONE);
		true_name = obj.optString(Attr.TRUE_NAME);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static AddressDetails newInstanceList(String json) {
		// Stays null unless parsing succeeds with at least one key; {"x":1} has no known keys yet
		// still yields a bean whose fields are all empty.
		AddressDetails bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new AddressDetails(obj);
			}
		} catch (JSONException e) {
			// Parse errors are printed and swallowed, so the caller sees only the null result.
			e.printStackTrace();
		}
		return bean;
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

	public String getMob_phone() {
		return mob_phone;
	}

	public String getTel_phone() {
		return tel_phone;
	}

	public String getTrue_name() {
		return true_name;
	}
}
