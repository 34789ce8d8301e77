/*
 * Parses a JSON array of group-buy tabs into a list, each holding the start date in two forms,
 * three status strings (is_now, is_soon, is_over) and the is_now_top_txt and is_now_top_time
 * strings. newInstanceList reads keys from Attr and passes them to the seven-argument constructor.
 * A separate isSelect flag is never read from JSON: it starts false and only changes through
 * setSelect.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyTab implements Serializable {
	private static final long serialVersionUID = 1L;
	private String start_ymd;
	private String start_md;
	private String is_now; 
	private String is_now_top_txt; 
	private String is_now_top_time; 
	private String is_soon; 
	private String is_over; 
	/**
	 * Starts false for every tab, since neither constructor sets it.
	 */
	private boolean isSelect;
	
	public GroupBuyTab() {
		
	}
	
	public static class Attr {
		public static final String START_YMD = "start_ymd"; 
		public static final String START_MD = "start_md"; 
		public static final String IS_NOW = "is_now"; 
		public static final String IS_NOW_TOP_TXT = "is_now_top_txt"; 
  		public static final String IS_NOW_TOP_TIME = "is_now_top_time"; 
  		public static final String IS_SOON = "is_soon"; 
  		public static final String IS_OVER = "is_over"; 
	}

	/**
	 * Parameter order matches the call in newInstanceList; all seven are Strings, so a swap would
	 * compile unnoticed.
	 */
	public GroupBuyTab(String start_ymd, String start_md, String is_now, String is_now_top_txt, String is_now_top_time,
			String is_soon, String is_over) {
		super();
		this.start_ymd = start_ymd;
		this.start_md = start_md;
		this.is_now = is_now;
		this.is_now_top_txt = is_now_top_txt;
		this.is_now_top_time = is_now_top_time;
		this.is_soon = is_soon;
		this.is_over = is_over;
	}
	
	/**
	 * Example: [{"is_now":"1","is_over":"0"}] gives one tab with is_now "1", is_over "0", the
	 * other five strings "" and isSelect false. Text that is not a JSON array returns an empty
	 * list; a non-object element stops the loop and keeps earlier tabs.
	 */
	public static ArrayList<GroupBuyTab> newInstanceList(String jsonDatas){
		ArrayList<GroupBuyTab> AdvertDatas = new ArrayList<GroupBuyTab>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = (arr == null) ? 0 : arr.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				String start_ymd = obj.optString(Attr.START_YMD);
				String start_md = obj.optString(Attr.START_MD);
				String is_now = obj.optString(Attr.IS_NOW);
				String is_now_top_txt = obj.optString(Attr.IS_NOW_TOP_TXT);
				String is_now_top_time = obj.optString(Attr.IS_NOW_TOP_TIME);
				String is_soon = obj.optString(Attr.IS_SOON);
				String is_over = obj.optString(Attr.IS_OVER);

				GroupBuyTab bean = new GroupBuyTab(start_ymd, start_md, is_now, is_now_top_txt, is_now_top_time, is_soon, is_over);
				AdvertDatas.add(bean);
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}

	public String getStart_ymd() {
		return start_ymd;
	}

	public void setStart_ymd(String start_ymd) {
		this.start_ymd = start_ymd;
	}

	public String getStart_md() {
		return start_md;
	}

	public void setStart_md(String start_md) {
		this.start_md = start_md;
	}

	/**
	 * Status flags stay the strings received, such as "1"; no conversion to boolean happens here.
	 */
	public String getIs_now() {
		return is_now;
	}

	public void setIs_now(String is_now) {
		this.is_now = is_now;
	}

	public String getIs_now_top_txt() {
		return is_now_top_txt;
	}

	public void setIs_now_top_txt(String is_now_top_txt) {
		this.is_now_top_txt = is_now_top_txt;
	}

	public String getIs_now_top_time() {
		return is_now_top_time;
	}

	public void setIs_now_top_time(String is_now_top_time) {
		this.is_now_top_time = is_now_top_time;
	}

	public String getIs_soon() {
		return is_soon;
	}

	public void setIs_soon(String is_soon) {
		this.is_soon = is_soon;
	}

	public String getIs_over() {
		return is_over;
	}

	public void setIs_over(String is_over) {
		this.is_over = is_over;
	}

	/**
	 * Reflects only what setSelect last stored, false by default.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
