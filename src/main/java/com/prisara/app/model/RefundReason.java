/*
 * Holds one refund reason as an id and a text and parses a JSON array text into a list of them.
 * The id is read from the key reason_id and the text from reason_info.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundReason implements Serializable{
	private static final long serialVersionUID = 1L;

	public static class Attr {
		
		public static final String RESONID = "reason_id";
		
		public static final String REASONINFO = "reason_info";
	}
	
	private String reasonid;
	
	private String reasoninfo;

	public RefundReason() {
	}
	
	public RefundReason(String reasonid, String reasoninfo) {
		super();
		this.reasonid = reasonid;
		this.reasoninfo = reasoninfo;
	}

	/**
	 * Returns entries in array order. On a JSONException it prints the trace and returns the
	 * entries read so far. An empty array or an immediate parse failure yields an empty list,
	 * never null.
	 */
	public static ArrayList<RefundReason> newInstanceList(final String jsonDatas){
		ArrayList<RefundReason> AdvertDatas = new ArrayList<RefundReason>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				String reasonid = obj.optString(Attr.RESONID);

				String reasoninfo = obj.optString(Attr.REASONINFO);
				
				RefundReason reason = new RefundReason(reasonid, reasoninfo);

				AdvertDatas.add(reason);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AdvertDatas;
	}

	public String getReasonid() {
		return reasonid;
	}

	public void setReasonid(String reasonid) {
		this.reasonid = reasonid;
	}

	public String getReasoninfo() {
		return reasoninfo;
	}

	public void setReasoninfo(String reasoninfo) {
		this.reasoninfo = reasoninfo;
	}

	/**
	 * Shows both fields, printing null for any field that was never set.
	 */
	@Override
	public String toString() {
		return "RefundReason [reasonid=" + reasonid + ", reasoninfo="
				+ reasoninfo + "]";
	}
	
}
