/*
 * Builds the list of saved invoices from a JSON array, each entry holding id, title and content as
 * strings, and then appends the fixed entry described in the class comment. Unlike the other
 * models here, the constructor is public and takes the three values directly.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员保存的发票。列表最后加一项 id 为 "-1" 的“新增发票信息”，选中它即填写新的发票。
 */
public class InvoiceList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String INV_ID = "inv_id";
		public static final String INV_TITLE = "inv_title";
		public static final String INV_CONTENT = "inv_content";
	}

	private String inv_id;
	private String inv_title;
	private String inv_content;

	public InvoiceList(String inv_id, String inv_title, String inv_content) {
		this.inv_id = inv_id;
		this.inv_title = inv_title;
		this.inv_content = inv_content;
	}

	public static ArrayList<InvoiceList> newInstanceList(String json) {
		ArrayList<InvoiceList> list = new ArrayList<InvoiceList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				list.add(new InvoiceList(obj.optString(Attr.INV_ID), obj.optString(Attr.INV_TITLE),
						obj.optString(Attr.INV_CONTENT)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after the try block, so it is added even when the text fails to parse: an
		// array of two invoices gives three entries, and bad text gives only this one.
		list.add(new InvoiceList("-1", "新增发票信息", ""));
		return list;
	}

	public String getInv_id() {
		return inv_id;
	}

	public String getInv_title() {
		return inv_title;
	}

	public String getInv_content() {
		return inv_content;
	}
}
