/*
 * Parses the JSON object that describes one product into a serializable, read-only holder whose
 * fields are all text. newInstanceList is the only way to build one: it rejects text that is not a
 * JSON object or that is an empty object, then passes the object to the private constructor. The
 * constructor copies every key listed in Attr with optString, so a missing key gives an empty
 * string, a number such as 5 gives "5", and a nested object or array gives its JSON text. Callers
 * convert prices, counts and flags themselves.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情（goods_detail 的 goods_info）。
 */
public class GoodsDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read by the constructor, one per field; adding a field means adding its key
	 * here and reading it in the constructor.
	 */
	public static class Attr {
		public static final String APPOINT_SATEDATE = "appoint_satedate";
		public static final String BOOK_AUTO_END_TIME = "book_auto_end_time";
		public static final String BOOK_BUYERS = "book_buyers";
		public static final String BOOK_DOWN_PAYMENT = "book_down_payment";
		public static final String BOOK_PAY_COUNTDOWN_SECOND = "book_pay_countdown_second";
		public static final String BOOK_PAY_STR1 = "book_pay_str1";
		public static final String BOOK_PAY_STR2 = "book_pay_str2";
		public static final String EVALUATION_COUNT = "evaluation_count";
		public static final String EXPLAIN = "explain";
		public static final String FEATURES_PIC = "features_pic";
		public static final String GOODS_FREIGHT = "goods_freight";
		public static final String GOODS_JINGLE = "goods_jingle";
		public static final String GOODS_MARKETPRICE = "goods_marketprice";
		public static final String GOODS_NAME = "goods_name";
		public static final String GOODS_PRICE = "goods_price";
		public static final String GOODS_SALENUM = "goods_salenum";
		public static final String GOODS_SPEC = "goods_spec";
		public static final String GOODS_STORAGE = "goods_storage";
		public static final String GROUPBUY_YET = "groupbuy_yet";
		public static final String IS_ABROAD = "is_abroad";
		public static final String IS_BOOK = "is_book";
		public static final String IS_FCODE = "is_fcode";
		public static final String IS_PRESELL = "is_presell";
		public static final String IS_VIRTUAL = "is_virtual";
		public static final String LOWER_LIMIT = "lower_limit";
		public static final String PRESELL_DELIVERDATE = "presell_deliverdate";
		public static final String PROMOTION_PRICE = "promotion_price";
		public static final String PROMOTION_TYPE = "promotion_type";
		public static final String REMARK = "remark";
		public static final String SPEC_NAME = "spec_name";
		public static final String SPEC_VALUE = "spec_value";
		public static final String TITLE = "title";
		public static final String UPPER_LIMIT = "upper_limit";
	}

	/**
	 * Fields hold the raw text of their keys and change only in the constructor.
	 */
	private String appoint_satedate;
	private String book_auto_end_time;
	private String book_buyers;
	private String book_down_payment;
	private String book_pay_countdown_second;
	private String book_pay_str1;
	private String book_pay_str2;
	private String evaluation_count;
	private String explain;
	private String features_pic;
	private String goods_freight;
	private String goods_jingle;
	private String goods_marketprice;
	private String goods_name;
	private String goods_price;
	private String goods_salenum;
	private String goods_spec;
	private String goods_storage;
	private String groupbuy_yet;
	private String is_abroad;
	private String is_book;
	private String is_fcode;
	private String is_presell;
	private String is_virtual;
	private String lower_limit;
	private String presell_deliverdate;
	private String promotion_price;
	private String promotion_type;
	private String remark;
	private String spec_name;
	private String spec_value;
	private String title;
	private String upper_limit;

	/**
	 * Each key is read independently, so a partial object still yields a bean with empty strings
	 * for the keys it lacks.
	 */
	private GoodsDetails(JSONObject obj) {
		appoint_satedate = obj.optString(Attr.APPOINT_SATEDATE);
		book_auto_end_time = obj.optString(Attr.BOOK_AUTO_END_TIME);
		book_buyers = obj.optString(Attr.BOOK_BUYERS);
		book_down_payment = obj.optString(Attr.BOOK_DOWN_PAYMENT);
		book_pay_countdown_second = obj.optString(Attr.BOOK_PAY_COUNTDOWN_SECOND);
		book_pay_str1 = obj.optString(Attr.BOOK_PAY_STR1);
		book_pay_str2 = obj.optString(Attr.BOOK_PAY_STR2);
		evaluation_count = obj.optString(Attr.EVALUATION_COUNT);
		explain = obj.optString(Attr.EXPLAIN);
		features_pic = obj.optString(Attr.FEATURES_PIC);
		goods_freight = obj.optString(Attr.GOODS_FREIGHT);
		goods_jingle = obj.optString(Attr.GOODS_JINGLE);
		goods_marketprice = obj.optString(Attr.GOODS_MARKETPRICE);
		goods_name = obj.optString(Attr.GOODS_NAME);
		goods_price = obj.optString(Attr.GOODS_PRICE);
		goods_salenum = obj.optString(Attr.GOODS_SALENUM);
		goods_spec = obj.optString(Attr.GOODS_SPEC);
		goods_storage = obj.optString(Attr.GOODS_STORAGE);
		groupbuy_yet = obj.optString(Attr.GROUPBUY_YET);
		is_abroad = obj.optString(Attr.IS_ABROAD);
		is_book = obj.optString(Attr.IS_BOOK);
		is_fcode = obj.optString(Attr.IS_FCODE);
		is_presell = obj.optString(Attr.IS_PRESELL);
		is_virtual = obj.optString(Attr.IS_VIRTUAL);
		lower_limit = obj.optString(Attr.LOWER_LIMIT);
		presell_deliverdate = obj.optString(Attr.PRESELL_DELIVERDATE);
		promotion_price = obj.optString(Attr.PROMOTION_PRICE);
		promotion_type = obj.optString(Attr.PROMOTION_TYPE);
		remark = obj.optString(Attr.REMARK);
		spec_name = obj.optString(Attr.SPEC_NAME);
		spec_value = obj.optString(Attr.SPEC_VALUE);
		title = obj.optString(Attr.TITLE);
		upper_limit = obj.optString(Attr.UPPER_LIMIT);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static GoodsDetails newInstanceList(String json) {
		// Stays null for malformed text and for {}; {"x":1} has no known keys yet yields a bean
		// whose fields are all empty.
		GoodsDetails bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new GoodsDetails(obj);
			}
		} catch (JSONException e) {
			// The parse error is printed and swallowed, so callers must check for null.
			e.printStackTrace();
		}
		return bean;
	}

	public String getAppoint_satedate() {
		return appoint_satedate;
	}

	public String getBook_auto_end_time() {
		return book_auto_end_time;
	}

	public String getBook_buyers() {
		return book_buyers;
	}

	public String getBook_down_payment() {
		return book_down_payment;
	}

	/**
	 * Seconds as text; Long.parseLong turns "90" into 90, while an absent key gives "", which
	 * parseLong rejects.
	 */
	public String getBook_pay_countdown_second() {
		return book_pay_countdown_second;
	}

	public String getBook_pay_str1() {
		return book_pay_str1;
	}

	public String getBook_pay_str2() {
		return book_pay_str2;
	}

	/**
	 * Count as text; "0" and "" differ, since "" means the key was absent.
	 */
	public String getEvaluation_count() {
		return evaluation_count;
	}

	public String getExplain() {
		return explain;
	}

	public String getFeatures_pic() {
		return features_pic;
	}

	public String getGoods_freight() {
		return goods_freight;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public String getGoods_marketprice() {
		return goods_marketprice;
	}

	public String getGoods_name() {
		return goods_name;
	}

	/**
	 * Price as the JSON's text, so 12.5 arrives as "12.5" and no formatting or rounding happens
	 * here.
	 */
	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_salenum() {
		return goods_salenum;
	}

	public String getGoods_spec() {
		return goods_spec;
	}

	/**
	 * goods_storage as text, to be parsed before comparing against an entered amount.
	 */
	public String getGoods_storage() {
		return goods_storage;
	}

	public String getGroupbuy_yet() {
		return groupbuy_yet;
	}

	public String getIs_abroad() {
		return is_abroad;
	}

	/**
	 * Returned as text: a JSON true reads as "true" and a number 1 as "1", so comparisons must
	 * match the form the server uses.
	 */
	public String getIs_book() {
		return is_book;
	}

	public String getIs_fcode() {
		return is_fcode;
	}

	public String getIs_presell() {
		return is_presell;
	}

	public String getIs_virtual() {
		return is_virtual;
	}

	/**
	 * Text of lower_limit; an absent key gives "", not "0".
	 */
	public String getLower_limit() {
		return lower_limit;
	}

	public String getPresell_deliverdate() {
		return presell_deliverdate;
	}

	/**
	 * Text of promotion_price; empty when the key is absent.
	 */
	public String getPromotion_price() {
		return promotion_price;
	}

	public String getPromotion_type() {
		return promotion_type;
	}

	public String getRemark() {
		return remark;
	}

	public String getSpec_name() {
		return spec_name;
	}

	/**
	 * If spec_value holds an object or array, this is its JSON text and needs a second parse.
	 */
	public String getSpec_value() {
		return spec_value;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Text of upper_limit; parse it before use, as with lower_limit.
	 */
	public String getUpper_limit() {
		return upper_limit;
	}
}
