/*
 * Holds one order's detail fields, read as strings from a JSON object. newInstance parses the text
 * and, for a non-empty object, runs the private constructor, which copies every key listed in
 * Attr; nothing changes the fields afterwards. Nested structures such as extend_order_common,
 * extend_order_goods, extend_store, goods_list, book_list and zengpin_list stay JSON text, so each
 * consumer parses only the part it needs, for example OrderGoodsList.newInstanceList for a goods
 * array.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情（order_detail 的 order_info）；嵌套内容保持为 JSON 文本。
 */
public class OrderList implements Serializable {
	/**
	 * Every field is a String, so default serialization stores the full order, nested parts
	 * included as text.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant is the JSON key and matches the field it fills; adding a field takes a key
	 * here, a field, a line in the constructor and a getter, and missing the constructor line
	 * leaves that field null.
	 */
	public static class Attr {
		public static final String ADD_TIME = "add_time";
		public static final String BOOK_LIST = "book_list";
		public static final String BOOK_PAY_COUNTDOWN_SECOND = "book_pay_countdown_second";
		public static final String BOOK_PAY_STR = "book_pay_str";
		public static final String EVALUATION_STATE = "evaluation_state";
		public static final String EXTEND_ORDER_COMMON = "extend_order_common";
		public static final String EXTEND_ORDER_GOODS = "extend_order_goods";
		public static final String EXTEND_STORE = "extend_store";
		public static final String GOODS_LIST = "goods_list";
		public static final String HAS_REFUND = "has_refund";
		public static final String IF_DELIVER = "if_deliver";
		public static final String IF_LOCK = "if_lock";
		public static final String IF_RECEIVE = "if_receive";
		public static final String IS_ABROAD = "is_abroad";
		public static final String ORDER_AMOUNT = "order_amount";
		public static final String ORDER_AUTO_RECEIVE_TIMESTAMP = "order_auto_receive_timestamp";
		public static final String ORDER_PAY_STATE = "order_pay_state";
		public static final String ORDER_SN = "order_sn";
		public static final String ORDER_STATE = "order_state";
		public static final String ORDER_TYPE = "order_type";
		public static final String PAY_SN = "pay_sn";
		public static final String PAYMENT_NAME = "payment_name";
		public static final String PD_AMOUNT = "pd_amount";
		public static final String PRESELL_DELIVERDATE = "presell_deliverdate";
		public static final String RCB_AMOUNT = "rcb_amount";
		public static final String RECEIVER_CART = "receiver_cart";
		public static final String RECEIVER_NAME = "receiver_name";
		public static final String REFUND_STATE = "refund_state";
		public static final String RPT_AMOUNT = "rpt_amount";
		public static final String SHIPPING_FEE = "shipping_fee";
		public static final String STATE_DESC = "state_desc";
		public static final String STORE_NAME = "store_name";
		public static final String ZENGPIN_LIST = "zengpin_list";
	}

	/**
	 * Every field below is filled only in the constructor and has a getter but no setter.
	 */
	private String add_time;
	private String book_list;
	private String book_pay_countdown_second;
	private String book_pay_str;
	private String evaluation_state;
	/**
	 * The extend_* values are nested JSON kept as text; an absent key gives an empty string, which
	 * new JSONObject rejects with a JSONException, so check for empty before parsing.
	 */
	private String extend_order_common;
	private String extend_order_goods;
	private String extend_store;
	private String goods_list;
	private String has_refund;
	private String if_deliver;
	private String if_lock;
	private String if_receive;
	private String is_abroad;
	private String order_amount;
	private String order_auto_receive_timestamp;
	private String order_pay_state;
	private String order_sn;
	private String order_state;
	private String order_type;
	private String pay_sn;
	private String payment_name;
	private String pd_amount;
	private String presell_deliverdate;
	private String rcb_amount;
	private String receiver_cart;
	private String receiver_name;
	private String refund_state;
	private String rpt_amount;
	private String shipping_fee;
	private String state_desc;
	private String store_name;
	private String zengpin_list;

	/**
	 * optString makes every key optional, yielding an empty string when absent, and turns any
	 * nested object or array into its JSON text.
	 */
	private OrderList(JSONObject obj) {
		add_time = obj.optString(Attr.ADD_TIME);
		book_list = obj.optString(Attr.BOOK_LIST);
		// Held as text; Long.parseLong on it throws NumberFormatException when the key was missing
		// and the field is empty, so guard before counting down.
		book_pay_countdown_second = obj.optString(Attr.BOOK_PAY_COUNTDOWN_SECOND);
		book_pay_str = obj.optString(Attr.BOOK_PAY_STR);
		evaluation_state = obj.optString(Attr.EVALUATION_STATE);
		extend_order_common = obj.optString(Attr.EXTEND_ORDER_COMMON);
		extend_order_goods = obj.optString(Attr.EXTEND_ORDER_GOODS);
		extend_store = obj.optString(Attr.EXTEND_STORE);
		goods_list = obj.optString(Attr.GOODS_LIST);
		has_refund = obj.optString(Attr.HAS_REFUND);
		if_deliver = obj.optString(Attr.IF_DELIVER);
		if_lock = obj.optString(Attr.IF_LOCK);
		if_receive = obj.optString(Attr.IF_RECEIVE);
		is_abroad = obj.optString(Attr.IS_ABROAD);
		order_amount = obj.optString(Attr.ORDER_AMOUNT);
		// Also text; convert it before comparing with a clock, with the same empty-string guard as
		// the countdown field.
		order_auto_receive_timestamp = obj.optString(Attr.ORDER_AUTO_RECEIVE_TIMESTAMP);
		order_pay_state = obj.optString(Attr.ORDER_PAY_STATE);
		order_sn = obj.optString(Attr.ORDER_SN);
		order_state = obj.optString(Attr.ORDER_STATE);
		order_type = obj.optString(Attr.ORDER_TYPE);
		pay_sn = obj.optString(Attr.PAY_SN);
		payment_name = obj.optString(Attr.PAYMENT_NAME);
		pd_amount = obj.optString(Attr.PD_AMOUNT);
		presell_deliverdate = obj.optString(Attr.PRESELL_DELIVERDATE);
		// The amount fields are text; adding two of them, such as "10.00" and "2.00", through new
		// BigDecimal gives exactly 12.00, where double addition can round.
		rcb_amount = obj.optString(Attr.RCB_AMOUNT);
		receiver_cart = obj.optString(Attr.RECEIVER_CART);
		receiver_name = obj.optString(Attr.RECEIVER_NAME);
		refund_state = obj.optString(Attr.REFUND_STATE);
		rpt_amount = obj.optString(Attr.RPT_AMOUNT);
		shipping_fee = obj.optString(Attr.SHIPPING_FEE);
		state_desc = obj.optString(Attr.STATE_DESC);
		store_name = obj.optString(Attr.STORE_NAME);
		zengpin_list = obj.optString(Attr.ZENGPIN_LIST);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static OrderList newInstance(String json) {
		// Remains null unless the text parses to an object with at least one key.
		OrderList bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// An object containing only unknown keys still passes here and gives an instance whose
			// fields are all empty strings.
			if (obj.length() > 0) {
				bean = new OrderList(obj);
			}
		} catch (JSONException e) {
			// The error is printed and swallowed; callers learn of bad input only through the null
			// return.
			e.printStackTrace();
		}
		return bean;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getBook_list() {
		// JSON text, not a list; empty when the key was absent.
		return book_list;
	}

	public String getBook_pay_countdown_second() {
		return book_pay_countdown_second;
	}

	public String getBook_pay_str() {
		return book_pay_str;
	}

	public String getEvaluation_state() {
		return evaluation_state;
	}

	public String getExtend_order_common() {
		return extend_order_common;
	}

	/**
	 * Nested goods as JSON text; when it is an array of objects, OrderGoodsList.newInstanceList
	 * can rebuild the items.
	 */
	public String getExtend_order_goods() {
		return extend_order_goods;
	}

	public String getExtend_store() {
		return extend_store;
	}

	public String getGoods_list() {
		return goods_list;
	}

	public String getHas_refund() {
		return has_refund;
	}

	public String getIf_deliver() {
		return if_deliver;
	}

	public String getIf_lock() {
		return if_lock;
	}

	public String getIf_receive() {
		return if_receive;
	}

	public String getIs_abroad() {
		return is_abroad;
	}

	public String getOrder_amount() {
		// Text; parse it before arithmetic, and expect an empty string when the key was missing.
		return order_amount;
	}

	public String getOrder_auto_receive_timestamp() {
		return order_auto_receive_timestamp;
	}

	public String getOrder_pay_state() {
		return order_pay_state;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_state() {
		return order_state;
	}

	public String getOrder_type() {
		return order_type;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public String getPd_amount() {
		return pd_amount;
	}

	public String getPresell_deliverdate() {
		return presell_deliverdate;
	}

	public String getRcb_amount() {
		return rcb_amount;
	}

	public String getReceiver_cart() {
		return receiver_cart;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public String getRefund_state() {
		return refund_state;
	}

	public String getRpt_amount() {
		return rpt_amount;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getState_desc() {
		return state_desc;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getZengpin_list() {
		// Gift list kept as JSON text, empty when the key was missing.
		return zengpin_list;
	}
}
