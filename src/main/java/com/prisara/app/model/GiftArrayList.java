/*
 * Represents a gift item that is either parsed from a JSON array or assembled by the caller
 * through setters. newInstanceList fills only gift_goodsname, gift_goodsimageurl and gift_amount,
 * leaving gift_goodsid and gift_goodsimage null. setGift_goodsimage also writes the image URL,
 * which is how a hand-built item gets an image that getGift_goodsimageurl returns.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠品；确认订单时满送的商品也作为一项赠品加入（那时只经 setter 填入 id 与图片）。
 */
public class GiftArrayList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String GIFT_GOODSNAME = "gift_goodsname";
		public static final String GIFT_GOODSIMAGEURL = "gift_goodsimageurl";
		public static final String GIFT_AMOUNT = "gift_amount";
	}

	/**
	 * gift_goodsid and gift_goodsimage can be set but have no getter.
	 */
	private String gift_goodsid;
	private String gift_goodsname;
	private String gift_goodsimage;
	private String gift_goodsimageurl;
	private String gift_amount;

	/**
	 * Leaves every field null, unlike parsed items, where the keys read default to empty strings.
	 */
	public GiftArrayList() {
	}

	public static ArrayList<GiftArrayList> newInstanceList(String json) {
		ArrayList<GiftArrayList> list = new ArrayList<GiftArrayList>();
		try {
			// Text that is not an array gives an empty list; a non-object element ends the loop,
			// keeping earlier gifts.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				GiftArrayList bean = new GiftArrayList();
				bean.gift_goodsname = obj.optString(Attr.GIFT_GOODSNAME);
				bean.gift_goodsimageurl = obj.optString(Attr.GIFT_GOODSIMAGEURL);
				bean.gift_amount = obj.optString(Attr.GIFT_AMOUNT);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void setGift_goodsid(String gift_goodsid) {
		this.gift_goodsid = gift_goodsid;
	}

	public String getGift_goodsname() {
		return gift_goodsname;
	}

	public void setGift_goodsname(String gift_goodsname) {
		this.gift_goodsname = gift_goodsname;
	}

	public void setGift_goodsimage(String gift_goodsimage) {
		// Both fields get the same value, so after setGift_goodsimage("a.jpg")
		// getGift_goodsimageurl returns "a.jpg".
		this.gift_goodsimage = gift_goodsimage;
		this.gift_goodsimageurl = gift_goodsimage;
	}

	public String getGift_goodsimageurl() {
		return gift_goodsimageurl;
	}

	public String getGift_amount() {
		return gift_amount;
	}

	public void setGift_amount(String gift_amount) {
		this.gift_amount = gift_amount;
	}
}
