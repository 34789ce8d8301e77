/*
 * Parses a JSON array of purchased-goods entries into a list of serializable holders whose fields
 * are all text. newInstanceList builds one item per element through the private constructor, which
 * copies each Attr key with optString. Malformed text gives an empty list, and an element that is
 * not an object stops parsing while the entries before it are kept.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单中一个店铺的商品。
 */
public class CartList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read by the constructor, one per field.
	 */
	public static class Attr {
		public static final String BOOK_DOWN_PAYMENT = "book_down_payment";
		public static final String GIFT_LIST = "gift_list";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String GOODS_INVOICE = "goods_invoice";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_NUM = "goods_num";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_SPEC = "goods_spec";
		public static final String IS_BOOK = "is_book";
		public static final String PREMIUMS = "premiums";
		public static final String SPEC_INFO = "spec_info";
	}

	private String book_down_payment;
	private String gift_list;
	private String goods_image_url;
	private String goods_invoice;
	private String goods_name;
	private String goods_num;
	private String goods_price;
	private String goods_spec;
	private String is_book;
	private String premiums;
	private String spec_info;

	/**
	 * If gift_list holds an array, optString returns its JSON text, which
	 * GiftArrayList.newInstanceList can parse into gift items.
	 */
	private CartList(JSONObject obj) {
		book_down_payment = obj.optString(Attr.BOOK_DOWN_PAYMENT);
		gift_list = obj.optString(Attr.GIFT_LIST);
		goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
		goods_invoice = obj.optString(Attr.GOODS_INVOICE);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_num = obj.optString(Attr.GOODS_NUM);
		goods_price = obj.optString(Attr.GOODS_PRICE);
		goods_spec = obj.optString(Attr.GOODS_SPEC);
		is_book = obj.optString(Attr.IS_BOOK);
		premiums = obj.optString(Attr.PREMIUMS);
		spec_info = obj.optString(Attr.SPEC_INFO);
	}

	public static ArrayList<CartList> newInstanceList(String json) {
		// Created before parsing, so callers get an empty list rather than null when the text is
		// not an array.
		ArrayList<CartList> list = new ArrayList<CartList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new CartList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getBook_down_payment() {
		return book_down_payment;
	}

	public String getGift_list() {
		return gift_list;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getGoods_invoice() {
		return goods_invoice;
	}

	public String getGoods_name() {
		return goods_name;
	}

	/**
	 * goods_num as text; Integer.parseInt turns "2" into 2, but an absent key gives "", which
	 * parseInt rejects with NumberFormatException.
	 */
	public String getGoods_num() {
		return goods_num;
	}

	/**
	 * Price as the JSON's text, so 9.9 arrives as "9.9" and is not rounded or formatted here.
	 */
	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	public String getIs_book() {
		return is_book;
	}

	public String getPremiums() {
		return premiums;
	}

	public String getSpec_info() {
		return spec_info;
	}
}
