/*
 * Holds one booking record of an order as plain strings and turns a JSON array text into a list of
 * such records. newInstanceList parses the array and reads each element's keys named in Attr with
 * optString. It passes the nineteen values to the full constructor in the same order as the
 * fields. Getters and setters then expose each value unchanged. No field is converted or checked,
 * so amounts and times stay as text exactly as received.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so a record can be passed whole wherever Java serialization is used; all of its
 * state is in the nineteen String fields below.
 */
public class OrderBookList implements Serializable {
	/**
	 * A fixed version id keeps serialized records readable across builds only while this value and
	 * the field set stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * JSON key names read by newInstanceList. Each constant equals the name of the field it fills,
	 * so changing a constant changes which key is read into that field.
	 */
	public static class Attr {

		public static final String BOOK_ID = "book_id";

		public static final String BOOK_ORDER_ID = "book_order_id";

		public static final String BOOK_STEP = "book_step";

		public static final String BOOK_AMOUNT = "book_amount";

		public static final String BOOK_PD_AMOUNT = "book_pd_amount";
		

		public static final String BOOK_RCB_AMOUNT = "book_rcb_amount";

		public static final String BOOK_PAY_NAME = "book_pay_name";

		public static final String BOOK_TRADE_NO = "book_trade_no";

		public static final String BOOK_PAY_TIME = "book_pay_time";

		public static final String BOOK_END_TIME = "book_end_time";

		public static final String BOOK_BUYER_PHONE = "book_buyer_phone";

		public static final String BOOK_DEPOSIT_AMOUNT = "book_deposit_amount";
		
		public static final String BOOK_PAY_NOTICE = "book_pay_notice";
		
		public static final String BOOK_REAL_PAY = "book_real_pay";

		public static final String BOOK_CANCEL_TIME = "book_cancel_time";

		public static final String BOOK_STORE_ID = "book_store_id";

		public static final String BOOK_STATE = "book_state";

		public static final String BOOK_OPERATE = "book_operate";

		public static final String BOOK_AMOUNT_EXT = "book_amount_ext";
	}

	/**
	 * Every field holds the optString result for its key: the JSON value as text, or an empty
	 * string when the key is absent. A field is null only on an object made with the no-argument
	 * constructor whose setter has not been called.
	 */
	private String book_id;

	private String book_order_id;

	private String book_step;

	private String book_amount;

	private String book_pd_amount;

	private String book_rcb_amount;

	private String book_pay_name;

	private String book_trade_no;

	private String book_pay_time;

	private String book_end_time;

	private String book_buyer_phone;

	private String book_deposit_amount;
	
	private String book_pay_notice;
	
	private String book_real_pay;

	private String book_cancel_time;

	private String book_store_id;

	private String book_state;

	private String book_operate;

	private String book_amount_ext;

	/**
	 * Leaves every field null; values are then filled by the setters.
	 */
	public OrderBookList() {
	}

	/**
	 * All parameters are positional and of type String, so the compiler cannot catch two swapped
	 * arguments; the call in newInstanceList must keep this exact order.
	 */
	public OrderBookList(String book_id, String book_order_id,
			String book_step, String book_amount, String book_pd_amount,
			String book_rcb_amount, String book_pay_name,
			String book_trade_no, String book_pay_time, String book_end_time,
			String book_buyer_phone, String book_deposit_amount,
			String book_pay_notice, String book_real_pay,
			String book_cancel_time, String book_store_id, String book_state,
			String book_operate, String book_amount_ext) {
		super();
		this.book_id = book_id;
		this.book_order_id = book_order_id;
		this.book_step = book_step;
		this.book_amount = book_amount;
		this.book_pd_amount = book_pd_amount;
		this.book_rcb_amount = book_rcb_amount;
		this.book_pay_name = book_pay_name;
		this.book_trade_no = book_trade_no;
		this.book_pay_time = book_pay_time;
		this.book_end_time = book_end_time;
		this.book_buyer_phone = book_buyer_phone;
		this.book_deposit_amount = book_deposit_amount;
		this.book_pay_notice = book_pay_notice;
		this.book_real_pay = book_real_pay;
		this.book_cancel_time = book_cancel_time;
		this.book_store_id = book_store_id;
		this.book_state = book_state;
		this.book_operate = book_operate;
		this.book_amount_ext = book_amount_ext;
	}

	/**
	 * Parses jsonDatas as a JSON array of objects and returns one record per element, in array
	 * order, or an empty list for an empty array. On a JSONException, from text that is not an
	 * array or from an element that is not an object, the stack trace is printed. The list is then
	 * returned holding only the elements read before the failure, e.g. [{...},{...},5] yields two
	 * records. The method never returns null.
	 */
	public static ArrayList<OrderBookList> newInstanceList(
			final String jsonDatas) {
		ArrayList<OrderBookList> AdvertDatas = new ArrayList<OrderBookList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				// getJSONObject throws if this element is not an object, which ends the whole loop
				// rather than skipping the element.
				JSONObject obj = arr.getJSONObject(i);
				
				// optString turns a number into its text and yields an empty string for a missing
				// key, so no element fails for lacking a field.
				String book_id = obj.optString(Attr.BOOK_ID);

				String book_order_id = obj.optString(Attr.BOOK_ORDER_ID);

				String book_step = obj.optString(Attr.BOOK_STEP);

				String book_amount = obj.optString(Attr.BOOK_AMOUNT);

				String book_pd_amount = obj.optString(Attr.BOOK_PD_AMOUNT);

				String book_rcb_amount = obj.optString(Attr.BOOK_RCB_AMOUNT);

				String book_pay_name = obj.optString(Attr.BOOK_PAY_NAME);

				String book_trade_no = obj.optString(Attr.BOOK_TRADE_NO);

				String book_pay_time = obj.optString(Attr.BOOK_PAY_TIME);

				String book_end_time = obj.optString(Attr.BOOK_END_TIME);

				String book_buyer_phone = obj.optString(Attr.BOOK_BUYER_PHONE);

				String book_deposit_amount = obj.optString(Attr.BOOK_DEPOSIT_AMOUNT);

				String book_pay_notice = obj.optString(Attr.BOOK_PAY_NOTICE);

				String book_real_pay = obj.optString(Attr.BOOK_REAL_PAY);

				String book_cancel_time = obj.optString(Attr.BOOK_CANCEL_TIME);

				String book_store_id = obj.optString(Attr.BOOK_STORE_ID);

				String book_state = obj.optString(Attr.BOOK_STATE);

				String book_operate = obj.optString(Attr.BOOK_OPERATE);

				String book_amount_ext = obj.optString(Attr.BOOK_AMOUNT_EXT);

				// The argument order matches the constructor's parameter list exactly; swapping
				// two here would silently store values in the wrong fields.
				AdvertDatas.add(new OrderBookList(book_id, book_order_id, book_step, book_amount, book_pd_amount, book_rcb_amount, book_pay_name, book_trade_no, book_pay_time, book_end_time, book_buyer_phone, book_deposit_amount, book_pay_notice, book_real_pay, book_cancel_time, book_store_id, book_state, book_operate, book_amount_ext));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AdvertDatas;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getBook_order_id() {
		return book_order_id;
	}

	public void setBook_order_id(String book_order_id) {
		this.book_order_id = book_order_id;
	}

	public String getBook_step() {
		return book_step;
	}

	public void setBook_step(String book_step) {
		this.book_step = book_step;
	}

	/**
	 * Amounts are returned as the received text; callers must parse them before any arithmetic and
	 * must handle an empty string.
	 */
	public String getBook_amount() {
		return book_amount;
	}

	public void setBook_amount(String book_amount) {
		this.book_amount = book_amount;
	}

	public String getBook_pd_amount() {
		return book_pd_amount;
	}

	public void setBook_pd_amount(String book_pd_amount) {
		this.book_pd_amount = book_pd_amount;
	}

	public String getBook_rcb_amount() {
		return book_rcb_amount;
	}

	public void setBook_rcb_amount(String book_rcb_amount) {
		this.book_rcb_amount = book_rcb_amount;
	}

	public String getBook_pay_name() {
		return book_pay_name;
	}

	public void setBook_pay_name(String book_pay_name) {
		this.book_pay_name = book_pay_name;
	}

	public String getBook_trade_no() {
		return book_trade_no;
	}

	public void setBook_trade_no(String book_trade_no) {
		this.book_trade_no = book_trade_no;
	}

	/**
	 * Times are kept as the raw text from JSON; no format is assumed or checked in this class.
	 */
	public String getBook_pay_time() {
		return book_pay_time;
	}

	public void setBook_pay_time(String book_pay_time) {
		this.book_pay_time = book_pay_time;
	}

	public String getBook_end_time() {
		return book_end_time;
	}

	public void setBook_end_time(String book_end_time) {
		this.book_end_time = book_end_time;
	}

	public String getBook_buyer_phone() {
		return book_buyer_phone;
	}

	public void setBook_buyer_phone(String book_buyer_phone) {
		this.book_buyer_phone = book_buyer_phone;
	}

	public String getBook_deposit_amount() {
		return book_deposit_amount;
	}

	public void setBook_deposit_amount(String book_deposit_amount) {
		this.book_deposit_amount = book_deposit_amount;
	}

	public String getBook_pay_notice() {
		return book_pay_notice;
	}

	public void setBook_pay_notice(String book_pay_notice) {
		this.book_pay_notice = book_pay_notice;
	}

	public String getBook_real_pay() {
		return book_real_pay;
	}

	public void setBook_real_pay(String book_real_pay) {
		this.book_real_pay = book_real_pay;
	}

	public String getBook_cancel_time() {
		return book_cancel_time;
	}

	public void setBook_cancel_time(String book_cancel_time) {
		this.book_cancel_time = book_cancel_time;
	}

	public String getBook_store_id() {
		return book_store_id;
	}

	public void setBook_store_id(String book_store_id) {
		this.book_store_id = book_store_id;
	}

	/**
	 * State and operate values are stored as text; this class attaches no meaning to them and
	 * accepts any string.
	 */
	public String getBook_state() {
		return book_state;
	}

	public void setBook_state(String book_state) {
		this.book_state = book_state;
	}

	public String getBook_operate() {
		return book_operate;
	}

	public void setBook_operate(String book_operate) {
		this.book_operate = book_operate;
	}

	public String getBook_amount_ext() {
		return book_amount_ext;
	}

	public void setBook_amount_ext(String book_amount_ext) {
		this.book_amount_ext = book_amount_ext;
	}

}
