/*
 * Parses the order-confirmation JSON object into a serializable, read-only holder of eleven text
 * fields. newInstanceList builds it only when the text is a non-empty object. The private
 * constructor copies each Attr key with optString, so numbers and flags come back as strings and a
 * nested value comes back as its own JSON text, ready for another parser.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单第一步（buy_step1）返回的数据；嵌套的对象和数组保持为 JSON 文本。
 */
public class BuyStep1 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read by the constructor, one per field.
	 */
	public static class Attr {
		public static final String ADDRESS_INFO = "address_info";
		public static final String AVAILABLE_PREDEPOSIT = "available_predeposit";
		public static final String AVAILABLE_RC_BALANCE = "available_rc_balance";
		public static final String FREIGHT_HASH = "freight_hash";
		public static final String IFSHOW_OFFPAY = "ifshow_offpay";
		public static final String INV_INFO = "inv_info";
		public static final String RPT_INFO = "rpt_info";
		public static final String RPT_LIST = "rpt_list";
		public static final String STORE_CART_LIST = "store_cart_list";
		public static final String STORE_FINAL_TOTAL_LIST = "store_final_total_list";
		public static final String VAT_HASH = "vat_hash";
	}

	private String address_info;
	private String available_predeposit;
	private String available_rc_balance;
	private String freight_hash;
	private String ifshow_offpay;
	private String inv_info;
	private String rpt_info;
	private String rpt_list;
	private String store_cart_list;
	private String store_final_total_list;
	private String vat_hash;

	/**
	 * A key absent from obj leaves its field as an empty string, never null.
	 */
	private BuyStep1(JSONObject obj) {
		address_info = obj.optString(Attr.ADDRESS_INFO);
		available_predeposit = obj.optString(Attr.AVAILABLE_PREDEPOSIT);
		available_rc_balance = obj.optString(Attr.AVAILABLE_RC_BALANCE);
		freight_hash = obj.optString(Attr.FREIGHT_HASH);
		ifshow_offpay = obj.optString(Attr.IFSHOW_OFFPAY);
		inv_info = obj.optString(Attr.INV_INFO);
		rpt_info = obj.optString(Attr.RPT_INFO);
		rpt_list = obj.optString(Attr.RPT_LIST);
		store_cart_list = obj.optString(Attr.STORE_CART_LIST);
		store_final_total_list = obj.optString(Attr.STORE_FINAL_TOTAL_LIST);
		vat_hash = obj.optString(Attr.VAT_HASH);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static BuyStep1 newInstanceList(String json) {
		// Stays null for text that is not a JSON object and for {}; parse errors are printed and
		// swallowed.
		BuyStep1 bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new BuyStep1(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Text of address_info; when it holds an object, this is that object's JSON, which
	 * AddressDetails.newInstanceList parses.
	 */
	public String getAddress_info() {
		return address_info;
	}

	public String getAvailable_predeposit() {
		return available_predeposit;
	}

	public String getAvailable_rc_balance() {
		return available_rc_balance;
	}

	public String getFreight_hash() {
		return freight_hash;
	}

	public String getIfshow_offpay() {
		return ifshow_offpay;
	}

	public String getInv_info() {
		return inv_info;
	}

	public String getRpt_info() {
		return rpt_info;
	}

	public String getRpt_list() {
		return rpt_list;
	}

	/**
	 * JSON text of store_cart_list, or empty when absent; it must be parsed again before use.
	 */
	public String getStore_cart_list() {
		return store_cart_list;
	}

	/**
	 * Text form of store_final_total_list; a number such as 25 arrives as "25" and must be
	 * converted before arithmetic.
	 */
	public String getStore_final_total_list() {
		return store_final_total_list;
	}

	public String getVat_hash() {
		return vat_hash;
	}
}
