/*
 * Groups cart lines by store: each instance pairs a store's id, its name and three offer strings
 * with the list of CartGood lines parsed from that group's goods value. newInstanceList walks a
 * JSON array of store groups and hands each group's goods to CartGood.newInstanceList. Failures in
 * the goods stay inside that call and leave cartList empty or partial.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车指定商家的数据数组列表
 */
public class CartGroupList implements Serializable {
	private static final long serialVersionUID = 1L;

	public CartGroupList(String store_id, String store_name,
			ArrayList<CartGood> cartList, String free_freight, String mansong,
			String voucher) {
		this.store_id = store_id;
		this.store_name = store_name;
		this.cartList = cartList;
		this.free_freight = free_freight;
		this.mansong = mansong;
		this.voucher = voucher;
	}

	/**
	 * All fields are private and reached only through accessors; cartList is stored and returned
	 * as the same list, so changes made through getCartList show in the group.
	 */
	private String store_id;
	private String store_name;
	private ArrayList<CartGood> cartList;
	private String free_freight;
	private String mansong;
	private String voucher;
	
	public static class Attr {
		public static final String STORE_ID = "store_id";
		public static final String STORE_NAME = "store_name";
		public static final String GOODS = "goods";
		/**
		 * The constant is named FREE_FREIGH, but its key is free_freight.
		 */
		public static final String FREE_FREIGH = "free_freight";
		public static final String MANSONG = "mansong";
		public static final String VOUCHER = "voucher";
	}
	
	
	
	/**
	 * 接受数组解析
	 * @param jsonDatas
	 * @return
	 */
	public static ArrayList<CartGroupList> newInstanceList(String jsonDatas) {
		ArrayList<CartGroupList> listDatas = new ArrayList<CartGroupList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				
				
				// optString gives an empty string for any of these keys that is missing; the group
				// is still added.
				String store_id = obj.optString(Attr.STORE_ID);
				String store_name = obj.optString(Attr.STORE_NAME);
				String free_freight = obj.optString(Attr.FREE_FREIGH);
				String mansong = obj.optString(Attr.MANSONG);
				String voucher = obj.optString(Attr.VOUCHER);
				// optString gives the goods value as JSON text, which CartGood.newInstanceList
				// parses again as an array; a missing goods key gives an empty string and so an
				// empty cartList.
				ArrayList<CartGood> cartList = CartGood.newInstanceList(obj.optString(Attr.GOODS));
				
				
				CartGroupList t = new CartGroupList(store_id,store_name,cartList,free_freight,mansong,voucher);
				
				listDatas.add(t);
			}

		} catch (JSONException e) {
			// A group element that is not an object ends the loop here; groups parsed before it
			// are returned.
			e.printStackTrace();
		}
		
		return listDatas;
	}

	
	
	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public ArrayList<CartGood> getCartList() {
		return cartList;
	}

	public void setCartList(ArrayList<CartGood> cartList) {
		this.cartList = cartList;
	}
	public String getFree_freight() {
		return free_freight;
	}

	public void setFree_freight(String free_freight) {
		this.free_freight = free_freight;
	}

	public String getMansong() {
		return mansong;
	}

	public void setMansong(String mansong) {
		this.mansong = mansong;
	}

	public String getVoucher() {
		return voucher;
	}

	public void setVoucher(String voucher) {
		this.voucher = voucher;
	}

}
