/*
 * Parses a JSON array of goods objects into a list of read-only entries, each holding sixteen text
 * values. newInstanceList is the only way to create entries: it parses the text and hands each
 * array element to the private constructor, and the getters then return the stored strings. Every
 * value stays a string exactly as optString renders it, so prices, counts and flags are neither
 * converted nor checked here; callers must parse them.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表的一项。
 */
public class GoodsList implements Serializable {
	/**
	 * Fixed serial version, so Java serialization compares this value instead of one computed from
	 * the class shape; adding or removing fields does not by itself make older serialized copies
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names, one per field. The constructor reads through these constants, so changing a
	 * value here changes which server key fills that field.
	 */
	public static class Attr {
		public static final String EVALUATION_GOOD_STAR = "evaluation_good_star";
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String GOODS_JINGLE = "goods_jingle";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_SALENUM = "goods_salenum";
		public static final String GROUP_FLAG = "group_flag";
		public static final String HAVE_GIFT = "have_gift";
		public static final String IS_OWN_SHOP = "is_own_shop";
		public static final String IS_PRESELL = "is_presell";
		public static final String IS_VIRTUAL = "is_virtual";
		public static final String SOLE_FLAG = "sole_flag";
		public static final String STORE_ID = "store_id";
		public static final String STORE_NAME = "store_name";
		public static final String XIANSHI_FLAG = "xianshi_flag";
	}

	private String evaluation_good_star;
	private String goods_id;
	private String goods_image_url;
	private String goods_jingle;
	private String goods_name;
	private String goods_price;
	private String goods_salenum;
	private String group_flag;
	private String have_gift;
	private String is_own_shop;
	private String is_presell;
	private String is_virtual;
	private String sole_flag;
	private String store_id;
	private String store_name;
	private String xianshi_flag;

	/**
	 * Every key is read with optString, which yields an empty string for a missing key instead of
	 * throwing, so a sparse object still builds an entry with "" in the absent fields.
	 */
	private GoodsList(JSONObject obj) {
		evaluation_good_star = obj.optString(Attr.EVALUATION_GOOD_STAR);
		goods_id = obj.optString(Attr.GOODS_ID);
		goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
		goods_jingle = obj.optString(Attr.GOODS_JINGLE);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_price = obj.optString(Attr.GOODS_PRICE);
		goods_salenum = obj.optString(Attr.GOODS_SALENUM);
		group_flag = obj.optString(Attr.GROUP_FLAG);
		have_gift = obj.optString(Attr.HAVE_GIFT);
		is_own_shop = obj.optString(Attr.IS_OWN_SHOP);
		is_presell = obj.optString(Attr.IS_PRESELL);
		is_virtual = obj.optString(Attr.IS_VIRTUAL);
		sole_flag = obj.optString(Attr.SOLE_FLAG);
		store_id = obj.optString(Attr.STORE_ID);
		store_name = obj.optString(Attr.STORE_NAME);
		xianshi_flag = obj.optString(Attr.XIANSHI_FLAG);
	}

	public static ArrayList<GoodsList> newInstanceList(String json) {
		ArrayList<GoodsList> list = new ArrayList<GoodsList>();
		try {
			// Text that is not a JSON array throws here and is caught below, so the method returns
			// an empty list rather than failing.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// getJSONObject throws on an element that is not an object, and that ends the loop
				// but keeps the entries already added; for example, [{...},{...},5] yields a list
				// of two entries.
				list.add(new GoodsList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getEvaluation_good_star() {
		return evaluation_good_star;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_salenum() {
		return goods_salenum;
	}

	public String getGroup_flag() {
		return group_flag;
	}

	public String getHave_gift() {
		return have_gift;
	}

	public String getIs_own_shop() {
		return is_own_shop;
	}

	public String getIs_presell() {
		return is_presell;
	}

	public String getIs_virtual() {
		return is_virtual;
	}

	public String getSole_flag() {
		return sole_flag;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getXianshi_flag() {
		return xianshi_flag;
	}
}
