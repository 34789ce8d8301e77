/*
 * Parses a JSON array of merchant vouchers into Voucher1List objects holding end date, id, limit
 * and price. Each is kept as the string received, so date and amount formats are whatever the JSON
 * supplies.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户优惠券列表
 */
public class Voucher1List implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String voucher_t_end_date;
	private String voucher_t_id;
	private String voucher_t_limit;
	private String voucher_t_price;
	
	/**
	 * Key names read from each voucher object. An absent key becomes an empty string instead of
	 * raising an error.
	 */
	public static class Attr {
		public static final String VOUCHER_T_END_DATE = "voucher_t_end_date";
		public static final String VOUCHER_T_ID = "voucher_t_id";
		public static final String VOUCHER_T_LIMIT = "voucher_t_limit";
		public static final String VOUCHER_T_PRICE = "voucher_t_price";
	}
	
	public Voucher1List(){
		
	}
	
	/**
	 * Four strings in the order end date, id, limit, price, which newInstanceList matches. A swap
	 * compiles and mixes up fields.
	 */
	public Voucher1List(String voucher_t_end_date,String voucher_t_id,String voucher_t_limit,String voucher_t_price){
		this.voucher_t_end_date = voucher_t_end_date;
		this.voucher_t_id = voucher_t_id;
		this.voucher_t_limit = voucher_t_limit;
		this.voucher_t_price = voucher_t_price;
	}
	
	/**
	 * Returns a list that is never null, with one voucher per array element in array order. On a
	 * parse error or a non-object element, the error is printed and the vouchers built before it
	 * are returned.
	 */
	public static ArrayList<Voucher1List> newInstanceList(String jsonDatas) {
 		ArrayList<Voucher1List> bean = new ArrayList<Voucher1List>();
 		
 		try {
 			JSONArray arr = new JSONArray(jsonDatas);
 			String voucher_t_end_date,voucher_t_id,voucher_t_limit,voucher_t_price;
 			
 			int size = arr == null ? 0 : arr.length();
 			Voucher1List a;
 			JSONObject obj;
 			for (int i = 0; i < size; i++) {
 				obj = arr.getJSONObject(i);
 				voucher_t_end_date = obj.optString(Voucher1List.Attr.VOUCHER_T_END_DATE);
 				voucher_t_id = obj.optString(Voucher1List.Attr.VOUCHER_T_ID);
 				voucher_t_limit = obj.optString(Voucher1List.Attr.VOUCHER_T_LIMIT);
 				voucher_t_price = obj.optString(Voucher1List.Attr.VOUCHER_T_PRICE);
 				
 				a = new Voucher1List(voucher_t_end_date,voucher_t_id,voucher_t_limit,voucher_t_price);
 				bean.add(a);
 			}
 				
 		} catch (JSONException e) {
 			// The error is only printed; the method still returns normally with the partial list.
 			e.printStackTrace();
 		}
 		return bean;
 	}

	public String getVoucher_t_end_date() {
		return voucher_t_end_date;
	}

	public void setVoucher_t_end_date(String voucher_t_end_date) {
		this.voucher_t_end_date = voucher_t_end_date;
	}

	public String getVoucher_t_id() {
		return voucher_t_id;
	}

	public void setVoucher_t_id(String voucher_t_id) {
		this.voucher_t_id = voucher_t_id;
	}

	public String getVoucher_t_limit() {
		return voucher_t_limit;
	}

	public void setVoucher_t_limit(String voucher_t_limit) {
		this.voucher_t_limit = voucher_t_limit;
	}

	public String getVoucher_t_price() {
		return voucher_t_price;
	}

	public void setVoucher_t_price(String voucher_t_price) {
		this.voucher_t_price = voucher_t_price;
	}
	
	
	
}
