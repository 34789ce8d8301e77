/*
 * Holds one red packet entry with a price, a limit, an id and a description, and builds single
 * entries or lists of them from JSON text. Both factory methods read the same four keys from Attr
 * and pass them to the four-argument constructor. That constructor is the only place the limit is
 * turned from text into a number.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedpacketInfo implements Serializable{
	
	private static final long serialVersionUID = -4300576382936242568L;;
	private String rpacket_price;
	/**
	 * Numeric, unlike the other fields; it is 0 when the received text was not a valid number.
	 */
	private double rpacket_limit;
	private String rpacket_id;
	private String desc;
	public static class Attr{
		public static final String RPACKET_PRICE		= "rpacket_price";
		public static final String RPACKET_LIMIT		= "rpacket_limit";
		/**
		 * The id is read from the JSON key rpacket_t_id, not from rpacket_id.
		 */
		public static final String RPACKET_ID 			= "rpacket_t_id";
		public static final String DESC 				= "desc";
	}
	public RedpacketInfo(){
		
	}
	public RedpacketInfo(String rpacket_price, String rpacket_limit, String rpacket_id, String desc) {
		super();
		this.rpacket_price = rpacket_price;
		try{
			// For example, "100" gives 100.0. An empty string from a missing key, or any
			// non-numeric text, throws, and the catch below sets 0, so construction never fails on
			// this value.
			this.rpacket_limit = Double.parseDouble(rpacket_limit);
		}catch(Exception e){
			this.rpacket_limit = 0;
		}
		this.rpacket_id = rpacket_id;
		this.desc = desc;
	}
	
	/**
	 * Same flow as the other list factories: one entry per array element, a partial list on a
	 * JSONException, and never null.
	 */
	public static ArrayList<RedpacketInfo> newInstanceList(final String jsonDatas){
		ArrayList<RedpacketInfo> redpacketDatas = new ArrayList<RedpacketInfo>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				String rpacket_price	= obj.optString(Attr.RPACKET_PRICE);
				String rpacket_limit	= obj.optString(Attr.RPACKET_LIMIT);
				String rpacket_id 		= obj.optString(Attr.RPACKET_ID);
				String desc 			= obj.optString(Attr.DESC);
				redpacketDatas.add(new RedpacketInfo(rpacket_price, rpacket_limit, rpacket_id, desc));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return redpacketDatas;
	}
	
	/**
	 * Starts from an empty instance, so malformed JSON returns an object with null strings and a
	 * limit of 0.0 instead of null. Callers can tell a failed parse from a real entry only by
	 * inspecting its fields.
	 */
	public static RedpacketInfo newInstance(final String jsonDatas){
		RedpacketInfo redpacketDatas = new RedpacketInfo();
		try{
			JSONObject obj = new JSONObject(jsonDatas);
			String rpacket_price	= obj.optString(Attr.RPACKET_PRICE);
			String rpacket_limit	= obj.optString(Attr.RPACKET_LIMIT);
			String rpacket_id 		= obj.optString(Attr.RPACKET_ID);
			String desc 			= obj.optString(Attr.DESC);
			redpacketDatas = new RedpacketInfo(rpacket_price, rpacket_limit, rpacket_id, desc);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return redpacketDatas;
	}
	public String getRpacket_price() {
		return rpacket_price;
	}
	public void setRpacket_price(String rpacket_price) {
		this.rpacket_price = rpacket_price;
	}
	public double getRpacket_limit() {
		return rpacket_limit;
	}
	public void setRpacket_limit(double rpacket_limit) {
		this.rpacket_limit = rpacket_limit;
	}
	public String getRpacket_id() {
		return rpacket_id;
	}
	public void setRpacket_id(String rpacket_id) {
		this.rpacket_id = rpacket_id;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public String toString() {
		return "AddressList [rpacket_price=" + rpacket_price + ", rpacket_limit=" + rpacket_limit + ", rpacket_id=" + rpacket_id + ", desc=" + desc + "]";
	}
}
