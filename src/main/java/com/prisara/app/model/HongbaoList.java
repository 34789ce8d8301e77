/*
 * Holds one red packet record as plain strings and builds lists of them from a JSON array.
 * newInstanceList parses the array text and reads each object's fields using the key names in the
 * nested Attr class. It then passes those values in a fixed order to the twelve-argument
 * constructor. No field is converted or checked, so prices, percents and dates keep whatever text
 * form the input carried. The class is Serializable, and every instance field is a String.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoList  implements Serializable {

	/**
	 * Fixed serial version; changing it makes previously serialized instances unreadable by this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The first six fields are the ones toString prints; the six after the blank line are stored
	 * and exposed through getters but are left out of toString.
	 */
	private String rpacket_id;
	private String rpacket_desc;
	private String rpacket_end_date;
	private String rpacket_price;
	private String rpacket_limit;
	private String rpacket_state;
	
	private String rpacket_code;
	private String rpacket_customimg_url;
	private String rpacket_end_date_text;
	private String rpacket_t_id;
	private String rpt_platform_percent;
	private String rpt_merchant_percent;

	/**
	 * Leaves every field null, so objects built this way must be filled through the setters.
	 */
	public HongbaoList() {
		super();
	}
	
	/**
	 * Argument order must match the call in newInstanceList exactly; every parameter is a String,
	 * so a swapped pair compiles without error and stores values in the wrong fields.
	 */
	public HongbaoList(String rpacket_id, String rpacket_desc,
			String rpacket_end_date, String rpacket_price,
			String rpacket_limit, String rpacket_state, String rpacket_code,
			String rpacket_customimg_url, String rpacket_end_date_text,
			String rpacket_t_id, String rpt_platform_percent,
			String rpt_merchant_percent) {
		super();
		this.rpacket_id = rpacket_id;
		this.rpacket_desc = rpacket_desc;
		this.rpacket_end_date = rpacket_end_date;
		this.rpacket_price = rpacket_price;
		this.rpacket_limit = rpacket_limit;
		this.rpacket_state = rpacket_state;
		this.rpacket_code = rpacket_code;
		this.rpacket_customimg_url = rpacket_customimg_url;
		this.rpacket_end_date_text = rpacket_end_date_text;
		this.rpacket_t_id = rpacket_t_id;
		this.rpt_platform_percent = rpt_platform_percent;
		this.rpt_merchant_percent = rpt_merchant_percent;
	}

	/*
	 * 解析红包 JSON 数组
	 */
	public static  ArrayList<HongbaoList> newInstanceList(String jsonDatas) {
		// The list is created before parsing, so the method never returns null: bad input gives an
		// empty list, or the objects parsed before the error.
		ArrayList<HongbaoList> AdvertDatas = new ArrayList<HongbaoList>();
		
		try {
			// The input must be the text of a JSON array; an object or other text throws
			// JSONException and goes to the catch below, returning an empty list.
			JSONArray arr = new JSONArray(jsonDatas);
			
			int size = arr==null?0:arr.length();
			
			for (int i = 0; i < size; i++) {
				// getJSONObject throws if an element is not an object, which ends the loop and
				// keeps only the earlier elements.
				JSONObject obj = arr.getJSONObject(i);
				// optString returns an empty string when a key is missing, so absent fields become
				// "" rather than null; for example, an entry without rpacket_code yields
				// getRpacket_code() equal to "".
				String  rpacket_id = obj.optString(Attr.RPACKET_ID);
				String  rpacket_desc = obj.optString(Attr.RPACKET_DESC);
				String  rpacket_end_date = obj.optString(Attr.RPACKET_END_DATE);
				String  rpacket_price = obj.optString(Attr.RPACKET_PRICE);
				String  rpacket_limit = obj.optString(Attr.RPACKET_LIMIT);
				String  rpacket_state = obj.optString(Attr.RPACKET_STATE);
				String  rpacket_code = obj.optString(Attr.RPACKET_CODE);
				String  rpacket_customimg_url = obj.optString(Attr.RPACKET_CUSTOMIMG_URL);
				String  rpacket_end_date_text = obj.optString(Attr.RPACKET_END_DATE_TEXT);
				String  rpacket_t_id = obj.optString(Attr.RPACKET_T_ID);
				String  rpt_platform_percent = obj.optString(Attr.RPT_PLATFORM_PERCENT);
				String  rpt_merchant_percent = obj.optString(Attr.RPT_MERCHANT_PERCENT);
				
				HongbaoList data = new HongbaoList(rpacket_id,rpacket_desc,rpacket_end_date,rpacket_price,
						rpacket_limit,rpacket_state,rpacket_code,rpacket_customimg_url,rpacket_end_date_text,
						rpacket_t_id,rpt_platform_percent,rpt_merchant_percent);
				AdvertDatas.add(data);
			}

		} catch (JSONException e) {
			// The error is only printed, not rethrown, so callers see a failed parse as an empty
			// or shortened list.
			e.printStackTrace();
		}
		
		return AdvertDatas;
	}

	/**
	 * @return the rpacket_id
	 */
	public String getRpacket_id() {
		return rpacket_id;
	}
	/**
	 * @param rpacket_id the rpacket_id to set
	 */
	public void setRpacket_id(String rpacket_id) {
		this.rpacket_id = rpacket_id;
	}
	/**
	 * @return the rpacket_desc
	 */
	public String getRpacket_desc() {
		return rpacket_desc;
	}
	/**
	 * @param rpacket_desc the rpacket_desc to set
	 */
	public void setRpacket_desc(String rpacket_desc) {
		this.rpacket_desc = rpacket_desc;
	}
	/**
	 * @return the rpacket_end_date
	 */
	public String getRpacket_end_date() {
		return rpacket_end_date;
	}
	/**
	 * @param rpacket_end_date the rpacket_end_date to set
	 */
	public void setRpacket_end_date(String rpacket_end_date) {
		this.rpacket_end_date = rpacket_end_date;
	}
	/**
	 * @return the rpacket_price
	 */
	public String getRpacket_price() {
		return rpacket_price;
	}
	/**
	 * @param rpacket_price the rpacket_price to set
	 */
	public void setRpacket_price(String rpacket_price) {
		this.rpacket_price = rpacket_price;
	}
	/**
	 * @return the rpacket_limit
	 */
	public String getRpacket_limit() {
		return rpacket_limit;
	}
	/**
	 * @param rpacket_limit the rpacket_limit to set
	 */
	public void setRpacket_limit(String rpacket_limit) {
		this.rpacket_limit = rpacket_limit;
	}
	/**
	 * @return the rpacket_state
	 */
	public String getRpacket_state() {
		return rpacket_state;
	}
	/**
	 * @param rpacket_state the rpacket_state to set
	 */
	public void setRpacket_state(String rpacket_state) {
		this.rpacket_state = rpacket_state;
	}

	public String getRpacket_code() {
		return rpacket_code;
	}

	public void setRpacket_code(String rpacket_code) {
		this.rpacket_code = rpacket_code;
	}

	public String getRpacket_customimg_url() {
		return rpacket_customimg_url;
	}

	public void setRpacket_customimg_url(String rpacket_customimg_url) {
		this.rpacket_customimg_url = rpacket_customimg_url;
	}

	public String getRpacket_end_date_text() {
		return rpacket_end_date_text;
	}

	public void setRpacket_end_date_text(String rpacket_end_date_text) {
		this.rpacket_end_date_text = rpacket_end_date_text;
	}

	public String getRpacket_t_id() {
		return rpacket_t_id;
	}

	public void setRpacket_t_id(String rpacket_t_id) {
		this.rpacket_t_id = rpacket_t_id;
	}

	public String getRpt_platform_percent() {
		return rpt_platform_percent;
	}

	public void setRpt_platform_percent(String rpt_platform_percent) {
		this.rpt_platform_percent = rpt_platform_percent;
	}

	public String getRpt_merchant_percent() {
		return rpt_merchant_percent;
	}

	public void setRpt_merchant_percent(String rpt_merchant_percent) {
		this.rpt_merchant_percent = rpt_merchant_percent;
	}

	/**
	 * 属性
	 * 
	 */
	public static  class Attr {
		/** 红包ID*/
		public static final String RPACKET_ID = "rpacket_id";
		/**红包标题*/
		public static final String RPACKET_DESC = "rpacket_desc";
		/**红包到期时间*/
		public static final String RPACKET_END_DATE = "rpacket_end_date";
		/**红包面额*/
		public static final String RPACKET_PRICE = "rpacket_price";
		/**红包使用限制*/
		public static final String RPACKET_LIMIT = "rpacket_limit";
		/**红包状态*/
		public static final String RPACKET_STATE = "rpacket_state";
		
		/**
		 * Each key string equals the matching field name, so a HongbaoList field and its JSON key
		 * can be matched by name; changing a key here changes what newInstanceList reads.
		 */
		public static final String RPACKET_CODE = "rpacket_code";
		public static final String RPACKET_CUSTOMIMG_URL = "rpacket_customimg_url";
		public static final String RPACKET_END_DATE_TEXT = "rpacket_end_date_text";
		public static final String RPACKET_T_ID = "rpacket_t_id";
		public static final String RPT_PLATFORM_PERCENT = "rpt_platform_percent";
		public static final String RPT_MERCHANT_PERCENT = "rpt_merchant_percent";

		}

	@Override
	public String toString() {
		// Prints only the first six fields; rpacket_code, rpacket_customimg_url,
		// rpacket_end_date_text, rpacket_t_id and the two percent fields are left out.
		return "HongbaoList [rpacket_id=" + rpacket_id + ", rpacket_desc="
				+ rpacket_desc + ", rpacket_end_date=" + rpacket_end_date
				+ ", rpacket_price=" + rpacket_price + ", rpacket_limit="
				+ rpacket_limit + ", rpacket_state=" + rpacket_state + "]";
	}

	
}
