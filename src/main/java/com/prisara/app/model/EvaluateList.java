/*
 * Parses a JSON array of product reviews into a list of serializable holders whose fields are all
 * text. newInstanceList builds one item per element through the private constructor, which copies
 * each key in Attr with optString. Malformed text gives an empty list rather than an exception,
 * and a non-object element stops parsing while the earlier reviews are kept.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价。
 */
public class EvaluateList implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Most keys come in pairs, a first entry and an _again entry, and each is read independently,
	 * so a review without a follow-up has empty _again fields.
	 */
	public static class Attr {
		public static final String GEVAL_ADDTIME = "geval_addtime";
		public static final String GEVAL_ADDTIME_AGAIN = "geval_addtime_again";
		public static final String GEVAL_CONTENT = "geval_content";
		public static final String GEVAL_CONTENT_AGAIN = "geval_content_again";
		public static final String GEVAL_EXPLAIN = "geval_explain";
		public static final String GEVAL_EXPLAIN_AGAIN = "geval_explain_again";
		public static final String GEVAL_FROMMEMBERNAME = "geval_frommembername";
		public static final String GEVAL_GOODSID = "geval_goodsid";
		public static final String GEVAL_GOODSIMAGE = "geval_goodsimage";
		public static final String GEVAL_GOODSNAME = "geval_goodsname";
		public static final String GEVAL_ID = "geval_id";
		public static final String GEVAL_IMAGE_240 = "geval_image_240";
		public static final String GEVAL_IMAGE_AGAIN_240 = "geval_image_again_240";
		public static final String GEVAL_SCORES = "geval_scores";
		public static final String MEMBER_AVATAR = "member_avatar";
	}

	/**
	 * Every field holds the raw text of its key and none is set after construction.
	 */
	private String geval_addtime;
	private String geval_addtime_again;
	private String geval_content;
	private String geval_content_again;
	private String geval_explain;
	private String geval_explain_again;
	private String geval_frommembername;
	private String geval_goodsid;
	private String geval_goodsimage;
	private String geval_goodsname;
	private String geval_id;
	private String geval_image_240;
	private String geval_image_again_240;
	private String geval_scores;
	private String member_avatar;

	/**
	 * Any key missing from obj gives an empty string, so getters never return null for parsed
	 * items.
	 */
	private EvaluateList(JSONObject obj) {
		geval_addtime = obj.optString(Attr.GEVAL_ADDTIME);
		geval_addtime_again = obj.optString(Attr.GEVAL_ADDTIME_AGAIN);
		geval_content = obj.optString(Attr.GEVAL_CONTENT);
		geval_content_again = obj.optString(Attr.GEVAL_CONTENT_AGAIN);
		geval_explain = obj.optString(Attr.GEVAL_EXPLAIN);
		geval_explain_again = obj.optString(Attr.GEVAL_EXPLAIN_AGAIN);
		geval_frommembername = obj.optString(Attr.GEVAL_FROMMEMBERNAME);
		geval_goodsid = obj.optString(Attr.GEVAL_GOODSID);
		geval_goodsimage = obj.optString(Attr.GEVAL_GOODSIMAGE);
		geval_goodsname = obj.optString(Attr.GEVAL_GOODSNAME);
		geval_id = obj.optString(Attr.GEVAL_ID);
		geval_image_240 = obj.optString(Attr.GEVAL_IMAGE_240);
		geval_image_again_240 = obj.optString(Attr.GEVAL_IMAGE_AGAIN_240);
		geval_scores = obj.optString(Attr.GEVAL_SCORES);
		member_avatar = obj.optString(Attr.MEMBER_AVATAR);
	}

	public static ArrayList<EvaluateList> newInstanceList(String json) {
		// Created before parsing so a failed parse still returns a usable, possibly empty list.
		ArrayList<EvaluateList> list = new ArrayList<EvaluateList>();
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				list.add(new EvaluateList(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returned as the JSON's text; a numeric value such as 123 arrives as the digit string "123"
	 * and is not converted to a date here.
	 */
	public String getGeval_addtime() {
		return geval_addtime;
	}

	public String getGeval_addtime_again() {
		return geval_addtime_again;
	}

	/**
	 * The review text as sent, with no trimming or escaping applied.
	 */
	public String getGeval_content() {
		return geval_content;
	}

	public String getGeval_content_again() {
		return geval_content_again;
	}

	/**
	 * Empty when the key is absent, so an empty string and a missing entry look the same to
	 * callers.
	 */
	public String getGeval_explain() {
		return geval_explain;
	}

	public String getGeval_explain_again() {
		return geval_explain_again;
	}

	public String getGeval_frommembername() {
		return geval_frommembername;
	}

	public String getGeval_goodsid() {
		return geval_goodsid;
	}

	public String getGeval_goodsimage() {
		return geval_goodsimage;
	}

	public String getGeval_goodsname() {
		return geval_goodsname;
	}

	public String getGeval_id() {
		return geval_id;
	}

	/**
	 * Text of geval_image_240; if the server sends an array, this holds its JSON text and must be
	 * parsed again.
	 */
	public String getGeval_image_240() {
		return geval_image_240;
	}

	public String getGeval_image_again_240() {
		return geval_image_again_240;
	}

	/**
	 * Score as text; parse it before comparing, since "10" sorts before "9" as a string.
	 */
	public String getGeval_scores() {
		return geval_scores;
	}

	/**
	 * Empty when absent, so callers should check for "" before using it as an image URL.
	 */
	public String getMember_avatar() {
		return member_avatar;
	}
}
