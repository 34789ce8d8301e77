/*
 * Holds one red packet template entry as thirteen text fields and parses a JSON array text into a
 * list of them. newInstanceList reads each element's keys from Attr with optString and passes them
 * to the full constructor in field order. Getters and setters return and store values unchanged.
 * Unlike RedpacketInfo, the limit stays text here, so no value is parsed or given a default.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedpacketList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Key constants named after the JSON keys themselves; each one matches the field of the same
	 * name.
	 */
	public static class Attr {

		public static final String rpt_t_id = "rpt_t_id"; // 红包ID

		public static final String rpt_t_img = "rpt_t_img";

		public static final String rpt_t_title = "rpt_t_title";

		public static final String rpt_t_desc = "rpt_t_desc";

		public static final String rpt_t_start_date = "rpt_t_start_date";

		public static final String rpt_t_end_date = "rpt_t_end_date";

		public static final String rpt_t_price = "rpt_t_price";

		public static final String rpt_t_limit = "rpt_t_limit";

		public static final String rpt_t_limit_txt = "rpt_t_limit_txt";

		public static final String rpt_t_exchanged_percent = "rpt_t_exchanged_percent";
		
		public static final String rpt_t_remind_count = "rpt_t_remind_count";

		public static final String rpt_t_has_done = "rpt_t_has_done";

		public static final String rpt_t_status = "rpt_t_status";
	 
	}

	private String rpt_t_id; // 红包ID

	/**
	 * Every field is the optString text of its key, or empty when the key is absent. It is null
	 * only on an instance from the no-argument constructor whose setter has not been called.
	 */
	private String rpt_t_img;

	private String rpt_t_title;

	private String rpt_t_desc;

	private String rpt_t_start_date;

	private String rpt_t_end_date;

	private String rpt_t_price;

	/**
	 * rpt_t_limit and rpt_t_limit_txt are read from separate keys and stored independently;
	 * nothing here keeps them consistent with each other.
	 */
	private String rpt_t_limit;

	private String rpt_t_limit_txt;

	/**
	 * The percent, count, done flag and status are kept as text; callers must parse them and treat
	 * an empty string as missing.
	 */
	private String rpt_t_exchanged_percent;
	
	private String rpt_t_remind_count;

	private String rpt_t_has_done;

	private String rpt_t_status;

	/**
	 * Leaves all fields null.
	 */
	public RedpacketList() {

	}

	/**
	 * Thirteen positional String parameters. The call in newInstanceList passes them in this
	 * order, and the compiler would not catch a swap.
	 */
	public RedpacketList(String rpt_t_id, String rpt_t_img,
			String rpt_t_title, String rpt_t_desc, String rpt_t_start_date,
			String rpt_t_end_date, String rpt_t_price, String rpt_t_limit,
			String rpt_t_limit_txt, String rpt_t_exchanged_percent,
			String rpt_t_remind_count, String rpt_t_has_done, String rpt_t_status) {
		super();
		this.rpt_t_id = rpt_t_id;
		this.rpt_t_img = rpt_t_img;
		this.rpt_t_title = rpt_t_title;
		this.rpt_t_desc = rpt_t_desc;
		this.rpt_t_start_date = rpt_t_start_date;
		this.rpt_t_end_date = rpt_t_end_date;
		this.rpt_t_price = rpt_t_price;
		this.rpt_t_limit = rpt_t_limit;
		this.rpt_t_limit_txt = rpt_t_limit_txt;
		this.rpt_t_exchanged_percent = rpt_t_exchanged_percent;
		this.rpt_t_remind_count = rpt_t_remind_count;
		this.rpt_t_has_done = rpt_t_has_done;
		this.rpt_t_status = rpt_t_status;
	}

	/**
	 * Returns one entry per array element in order, or an empty list for an empty array. A
	 * JSONException, from non-array text or from a non-object element, prints its trace and
	 * returns the entries read so far. Null is never returned.
	 */
	public static ArrayList<RedpacketList> newInstanceList(
			final String jsonDatas) {
		ArrayList<RedpacketList> AdvertDatas = new ArrayList<RedpacketList>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				// A non-object element throws here and stops the loop, so any later valid elements
				// are dropped.
				JSONObject obj = arr.getJSONObject(i);
				String rpt_t_id = obj.optString(Attr.rpt_t_id);

				String rpt_t_img = obj.optString(Attr.rpt_t_img);

				String rpt_t_title = obj.optString(Attr.rpt_t_title);

				String rpt_t_desc = obj.optString(Attr.rpt_t_desc);

				String rpt_t_start_date = obj.optString(Attr.rpt_t_start_date);

				String rpt_t_end_date = obj.optString(Attr.rpt_t_end_date);

				String rpt_t_price = obj.optString(Attr.rpt_t_price);

				String rpt_t_limit = obj.optString(Attr.rpt_t_limit);

				String rpt_t_limit_txt = obj.optString(Attr.rpt_t_limit_txt);

				String rpt_t_exchanged_percent = obj.optString(Attr.rpt_t_exchanged_percent);
				
				String rpt_t_remind_count = obj.optString(Attr.rpt_t_remind_count);

				String rpt_t_has_done = obj.optString(Attr.rpt_t_has_done);

				String rpt_t_status = obj.optString(Attr.rpt_t_status);

				// The argument order here must match the constructor's parameter order.
				RedpacketList bean = new RedpacketList(rpt_t_id, rpt_t_img, rpt_t_title, rpt_t_desc, rpt_t_start_date, rpt_t_end_date,
						rpt_t_price, rpt_t_limit, rpt_t_limit_txt, rpt_t_exchanged_percent,rpt_t_remind_count,rpt_t_has_done,rpt_t_status);
				AdvertDatas.add(bean);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AdvertDatas;
	}

	public String getRpt_t_id() {
		return rpt_t_id;
	}

	public void setRpt_t_id(String rpt_t_id) {
		this.rpt_t_id = rpt_t_id;
	}

	public String getRpt_t_img() {
		return rpt_t_img;
	}

	public void setRpt_t_img(String rpt_t_img) {
		this.rpt_t_img = rpt_t_img;
	}

	public String getRpt_t_title() {
		return rpt_t_title;
	}

	public void setRpt_t_title(String rpt_t_title) {
		this.rpt_t_title = rpt_t_title;
	}

	public String getRpt_t_desc() {
		return rpt_t_desc;
	}

	public void setRpt_t_desc(String rpt_t_desc) {
		this.rpt_t_desc = rpt_t_desc;
	}

	public String getRpt_t_start_date() {
		return rpt_t_start_date;
	}

	public void setRpt_t_start_date(String rpt_t_start_date) {
		this.rpt_t_start_date = rpt_t_start_date;
	}

	public String getRpt_t_end_date() {
		return rpt_t_end_date;
	}

	public void setRpt_t_end_date(String rpt_t_end_date) {
		this.rpt_t_end_date = rpt_t_end_date;
	}

	public String getRpt_t_price() {
		return rpt_t_price;
	}

	public void setRpt_t_price(String rpt_t_price) {
		this.rpt_t_price = rpt_t_price;
	}

	public String getRpt_t_limit() {
		return rpt_t_limit;
	}

	public void setRpt_t_limit(String rpt_t_limit) {
		this.rpt_t_limit = rpt_t_limit;
	}

	public String getRpt_t_limit_txt() {
		return rpt_t_limit_txt;
	}

	public void setRpt_t_limit_txt(String rpt_t_limit_txt) {
		this.rpt_t_limit_txt = rpt_t_limit_txt;
	}

	/**
	 * Returned as the received text; no conversion to a number happens in this class.
	 */
	public String getRpt_t_exchanged_percent() {
		return rpt_t_exchanged_percent;
	}

	public void setRpt_t_exchanged_percent(String rpt_t_exchanged_percent) {
		this.rpt_t_exchanged_percent = rpt_t_exchanged_percent;
	}

	public String getRpt_t_remind_count() {
		return rpt_t_remind_count;
	}

	public void setRpt_t_remind_count(String rpt_t_remind_count) {
		this.rpt_t_remind_count = rpt_t_remind_count;
	}

	/**
	 * The done flag is text, not a boolean, so comparisons must use the exact string that was
	 * sent.
	 */
	public String getRpt_t_has_done() {
		return rpt_t_has_done;
	}

	public void setRpt_t_has_done(String rpt_t_has_done) {
		this.rpt_t_has_done = rpt_t_has_done;
	}

	public String getRpt_t_status() {
		return rpt_t_status;
	}

	public void setRpt_t_status(String rpt_t_status) {
		this.rpt_t_status = rpt_t_status;
	}

}
