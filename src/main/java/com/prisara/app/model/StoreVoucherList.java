/*
 * Reads one voucher offered for a store during order confirmation, its price and template id, from
 * a single JSON object through newInstanceList.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单中店铺可用的代金券。
 */
public class StoreVoucherList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String VOUCHER_PRICE = "voucher_price";
		public static final String VOUCHER_T_ID = "voucher_t_id";
	}

	private String voucher_price;
	private String voucher_t_id;

	private StoreVoucherList(JSONObject obj) {
		// Values come back as text, for example 10 becomes "10", and missing keys give "".
		voucher_price = obj.optString(Attr.VOUCHER_PRICE);
		voucher_t_id = obj.optString(Attr.VOUCHER_T_ID);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static StoreVoucherList newInstanceList(String json) {
		StoreVoucherList bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new StoreVoucherList(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public String getVoucher_t_id() {
		return voucher_t_id;
	}
}
