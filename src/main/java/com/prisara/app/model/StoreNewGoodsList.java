/*
 * Groups a store's new goods by day. Each array element supplies a time text and a nested goods
 * array, which GoodsList.newInstanceList parses.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺上新：某一天（time）上架的商品。
 */
public class StoreNewGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String TIME = "time";
		public static final String GOODS_LIST = "goods_list";
	}

	private String time;
	private ArrayList<GoodsList> goodsLists;

	/**
	 * The constructor is public, so callers can build groups directly; the list is stored as
	 * passed.
	 */
	public StoreNewGoodsList(String time, ArrayList<GoodsList> goodsLists) {
		this.time = time;
		this.goodsLists = goodsLists;
	}

	public static ArrayList<StoreNewGoodsList> newInstanceList(String json) {
		ArrayList<StoreNewGoodsList> list = new ArrayList<StoreNewGoodsList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// optString passes the nested goods array on as JSON text, and a missing key
				// passes "".
				list.add(new StoreNewGoodsList(obj.optString(Attr.TIME),
						GoodsList.newInstanceList(obj.optString(Attr.GOODS_LIST))));
			}
		} catch (JSONException e) {
			// A bad element ends parsing, and the groups read before it are kept.
			e.printStackTrace();
		}
		return list;
	}

	public String getTime() {
		return time;
	}

	public ArrayList<GoodsList> getGoodsLists() {
		return goodsLists;
	}
}
