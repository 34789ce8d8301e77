/*
 * Parses a JSON array of goods or gift items into a list of string holders, one per array element,
 * in array order. newInstanceList walks the array and passes each element to the private
 * constructor, which copies the keys listed in Attr; there are no setters, so items keep their
 * parsed values.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单中的商品或赠品。
 */
public class OrderGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String GOODS_ID = "goods_id";
		public static final String GOODS_IMAGE_URL = "goods_image_url";
		public static final String GOODS_IMG_360 = "goods_img_360";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_NUM = "goods_num";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_SPEC = "goods_spec";
		public static final String IMAGE_URL = "image_url";
		public static final String REC_ID = "rec_id";
		public static final String REFUND = "refund";
		public static final String SPEC_INFO = "spec_info";
	}

	private String goods_id;
	private String goods_image_url;
	private String goods_img_360;
	private String goods_name;
	private String goods_num;
	private String goods_price;
	private String goods_spec;
	private String image_url;
	private String rec_id;
	private String refund;
	private String spec_info;

	/**
	 * Missing keys become empty strings through optString, so no getter here returns null.
	 */
	private OrderGoodsList(JSONObject obj) {
		goods_id = obj.optString(Attr.GOODS_ID);
		goods_image_url = obj.optString(Attr.GOODS_IMAGE_URL);
		goods_img_360 = obj.optString(Attr.GOODS_IMG_360);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_num = obj.optString(Attr.GOODS_NUM);
		goods_price = obj.optString(Attr.GOODS_PRICE);
		goods_spec = obj.optString(Attr.GOODS_SPEC);
		image_url = obj.optString(Attr.IMAGE_URL);
		rec_id = obj.optString(Attr.REC_ID);
		refund = obj.optString(Attr.REFUND);
		spec_info = obj.optString(Attr.SPEC_INFO);
	}

	/**
	 * Never returns null: unparsable text gives an empty list rather than an error.
	 */
	public static ArrayList<OrderGoodsList> newInstanceList(String json) {
		ArrayList<OrderGoodsList> list = new ArrayList<OrderGoodsList>();
		try {
			// Text that is not a JSON array, including the empty string a missing key produces
			// elsewhere, throws here and leaves the list empty.
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				// getJSONObject throws on an element that is not an object, which ends the loop;
				// items added before it stay, so [{...},{...},5] yields two items.
				list.add(new OrderGoodsList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getGoods_image_url() {
		return goods_image_url;
	}

	public String getGoods_img_360() {
		return goods_img_360;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	/**
	 * Price and quantity are text; multiply them only after parsing both, for example "2" and
	 * "9.50" parsed as BigDecimal give 19.00.
	 */
	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getRec_id() {
		return rec_id;
	}

	public String getRefund() {
		return refund;
	}

	public String getSpec_info() {
		return spec_info;
	}
}
