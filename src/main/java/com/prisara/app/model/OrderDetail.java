/*
 * Holds one order's detail as strings copied from a JSON object. newInstance parses the text and,
 * for a non-empty object, runs the private constructor, which reads every key listed in Attr;
 * there are no setters, so a built instance stays as parsed. Nested values such as the goods and
 * gift lists are kept as JSON text, not parsed, so callers parse them separately when they need
 * the items.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情（order_info）。
 */
public class OrderDetail implements Serializable {
	/**
	 * Every field is a String, so default Java serialization stores the whole order; keeping this
	 * id at 1 while changing a field's type would break reading copies serialized before the
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JSON keys read by the constructor, one per field; spellings such as reciver_addr must match
	 * the input exactly, because a key that does not match leaves its field as an empty string
	 * with no error.
	 */
	public static class Attr {
		public static final String ADD_TIME = "add_time";
		public static final String FINISHED_TIME = "finished_time";
		public static final String GOODS_LIST = "goods_list";
		public static final String IF_BUYER_CANCEL = "if_buyer_cancel";
		public static final String IF_DELIVER = "if_deliver";
		public static final String IF_EVALUATION = "if_evaluation";
		public static final String IF_EVALUATION_AGAIN = "if_evaluation_again";
		public static final String IF_LOCK = "if_lock";
		public static final String IF_RECEIVE = "if_receive";
		public static final String IF_REFUND_CANCEL = "if_refund_cancel";
		public static final String INVOICE = "invoice";
		public static final String ORDER_ID = "order_id";
		public static final String ORDER_MESSAGE = "order_message";
		public static final String ORDER_SN = "order_sn";
		public static final String ORDER_TIPS = "order_tips";
		public static final String PAYMENT_NAME = "payment_name";
		public static final String PAYMENT_TIME = "payment_time";
		public static final String REAL_PAY_AMOUNT = "real_pay_amount";
		public static final String RECIVER_ADDR = "reciver_addr";
		public static final String RECIVER_NAME = "reciver_name";
		public static final String RECIVER_PHONE = "reciver_phone";
		public static final String SERVICE_ONLINE = "service_online";
		public static final String SERVICE_TEL = "service_tel";
		public static final String SHIPPING_FEE = "shipping_fee";
		public static final String SHIPPING_TIME = "shipping_time";
		public static final String STATE_DESC = "state_desc";
		public static final String STORE_NAME = "store_name";
		public static final String ZENGPIN_LIST = "zengpin_list";
	}

	private String add_time;
	private String finished_time;
	/**
	 * Kept as text: whatever value the goods_list key holds is stored in string form, and a nested
	 * array becomes its JSON text.
	 */
	private String goods_list;
	private String if_buyer_cancel;
	private String if_deliver;
	private String if_evaluation;
	private String if_evaluation_again;
	private String if_lock;
	private String if_receive;
	private String if_refund_cancel;
	private String invoice;
	private String order_id;
	private String order_message;
	private String order_sn;
	private String order_tips;
	private String payment_name;
	private String payment_time;
	/**
	 * Amounts are text; parse them, for example with new BigDecimal, before any arithmetic or
	 * comparison.
	 */
	private String real_pay_amount;
	private String reciver_addr;
	private String reciver_name;
	private String reciver_phone;
	private String service_online;
	private String service_tel;
	private String shipping_fee;
	private String shipping_time;
	private String state_desc;
	private String store_name;
	private String zengpin_list;

	/**
	 * optString makes every key optional: a missing key gives an empty string instead of an
	 * exception, so no field is null, and numbers or booleans arrive in text form, for example
	 * true becomes "true".
	 */
	private OrderDetail(JSONObject obj) {
		add_time = obj.optString(Attr.ADD_TIME);
		finished_time = obj.optString(Attr.FINISHED_TIME);
		// A nested array here stays a string, for example [{"goods_id":"7"}] is stored as that
		// same JSON text, ready for a list parser.
		goods_list = obj.optString(Attr.GOODS_LIST);
		if_buyer_cancel = obj.optString(Attr.IF_BUYER_CANCEL);
		if_deliver = obj.optString(Attr.IF_DELIVER);
		if_evaluation = obj.optString(Attr.IF_EVALUATION);
		if_evaluation_again = obj.optString(Attr.IF_EVALUATION_AGAIN);
		if_lock = obj.optString(Attr.IF_LOCK);
		if_receive = obj.optString(Attr.IF_RECEIVE);
		if_refund_cancel = obj.optString(Attr.IF_REFUND_CANCEL);
		invoice = obj.optString(Attr.INVOICE);
		order_id = obj.optString(Attr.ORDER_ID);
		order_message = obj.optString(Attr.ORDER_MESSAGE);
		order_sn = obj.optString(Attr.ORDER_SN);
		order_tips = obj.optString(Attr.ORDER_TIPS);
		payment_name = obj.optString(Attr.PAYMENT_NAME);
		payment_time = obj.optString(Attr.PAYMENT_TIME);
		real_pay_amount = obj.optString(Attr.REAL_PAY_AMOUNT);
		reciver_addr = obj.optString(Attr.RECIVER_ADDR);
		reciver_name = obj.optString(Attr.RECIVER_NAME);
		reciver_phone = obj.optString(Attr.RECIVER_PHONE);
		service_online = obj.optString(Attr.SERVICE_ONLINE);
		service_tel = obj.optString(Attr.SERVICE_TEL);
		shipping_fee = obj.optString(Attr.SHIPPING_FEE);
		shipping_time = obj.optString(Attr.SHIPPING_TIME);
		state_desc = obj.optString(Attr.STATE_DESC);
		store_name = obj.optString(Attr.STORE_NAME);
		// Gift list text; when it holds a JSON array of objects, OrderGoodsList.newInstanceList
		// can turn it into items.
		zengpin_list = obj.optString(Attr.ZENGPIN_LIST);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static OrderDetail newInstance(String json) {
		// Stays null unless parsing succeeds and the object has at least one key.
		OrderDetail bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// An object with only unknown keys still passes this check and yields an instance
			// whose fields are all empty strings.
			if (obj.length() > 0) {
				bean = new OrderDetail(obj);
			}
		} catch (JSONException e) {
			// The exception is swallowed after printing, so a malformed payload surfaces only as
			// the null return.
			e.printStackTrace();
		}
		return bean;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getFinished_time() {
		return finished_time;
	}

	/**
	 * Returns JSON text, not a list; OrderGoodsList.newInstanceList or
	 * OrderGoodsListDetail.newInstanceList turns an array of objects into items, and either gives
	 * an empty list for text that is not an array, including the empty string from a missing key.
	 */
	public String getGoods_list() {
		return goods_list;
	}

	public String getIf_buyer_cancel() {
		return if_buyer_cancel;
	}

	public String getIf_deliver() {
		return if_deliver;
	}

	public String getIf_evaluation() {
		return if_evaluation;
	}

	public String getIf_evaluation_again() {
		return if_evaluation_again;
	}

	public String getIf_lock() {
		return if_lock;
	}

	public String getIf_receive() {
		return if_receive;
	}

	public String getIf_refund_cancel() {
		return if_refund_cancel;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_message() {
		return order_message;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_tips() {
		return order_tips;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public String getPayment_time() {
		return payment_time;
	}

	/**
	 * Text, not a number; an absent key gives "", which new BigDecimal rejects with
	 * NumberFormatException, so check for empty first.
	 */
	public String getReal_pay_amount() {
		return real_pay_amount;
	}

	public String getReciver_addr() {
		return reciver_addr;
	}

	public String getReciver_name() {
		return reciver_name;
	}

	public String getReciver_phone() {
		return reciver_phone;
	}

	public String getService_online() {
		return service_online;
	}

	public String getService_tel() {
		return service_tel;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getShipping_time() {
		return shipping_time;
	}

	public String getState_desc() {
		return state_desc;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getZengpin_list() {
		// Same text form as getGoods_list, empty when the key was missing.
		return zengpin_list;
	}
}
