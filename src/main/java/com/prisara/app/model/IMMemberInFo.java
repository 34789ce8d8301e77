/*
 * Reads one JSON object of member details into an entry of eleven text values: grade and level,
 * avatar, e-mail, id, mobile, names, and the store id and name. newInstanceList parses the text
 * and builds the entry through the private constructor, and the getters return the stored strings.
 * No value is checked or converted, so level and grade stay as text.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员信息（member_chat 的 member_info）。
 */
public class IMMemberInFo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Key names read by the constructor, one per field. Changing a value here changes which server
	 * key fills that field.
	 */
	public static class Attr {
		public static final String GRADE_ID = "grade_id";
		public static final String LEVEL = "level";
		/** The field levele_name is filled from the key "level_name". */
		public static final String LEVELE_NAME = "level_name";
		public static final String MEMBER_AVATAR = "member_avatar";
		public static final String MEMBER_EMAIL = "member_email";
		public static final String MEMBER_ID = "member_id";
		public static final String MEMBER_MOBILE = "member_mobile";
		public static final String MEMBER_NAME = "member_name";
		public static final String SELLER_NAME = "seller_name";
		public static final String STORE_ID = "store_id";
		public static final String STORE_NAME = "store_name";
	}

	private String grade_id;
	private String level;
	private String levele_name;
	private String member_avatar;
	private String member_email;
	private String member_id;
	private String member_mobile;
	private String member_name;
	private String seller_name;
	private String store_id;
	private String store_name;

	/**
	 * Uses optString for every key, so a missing key such as member_mobile leaves "" rather than
	 * throwing, and the entry is still built.
	 */
	private IMMemberInFo(JSONObject obj) {
		grade_id = obj.optString(Attr.GRADE_ID);
		level = obj.optString(Attr.LEVEL);
		levele_name = obj.optString(Attr.LEVELE_NAME);
		member_avatar = obj.optString(Attr.MEMBER_AVATAR);
		member_email = obj.optString(Attr.MEMBER_EMAIL);
		member_id = obj.optString(Attr.MEMBER_ID);
		member_mobile = obj.optString(Attr.MEMBER_MOBILE);
		member_name = obj.optString(Attr.MEMBER_NAME);
		seller_name = obj.optString(Attr.SELLER_NAME);
		store_id = obj.optString(Attr.STORE_ID);
		store_name = obj.optString(Attr.STORE_NAME);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static IMMemberInFo newInstanceList(String json) {
		IMMemberInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// {} has length 0, so null is returned, which lets a caller tell a missing member from
			// one whose fields are blank.
			if (obj.length() > 0) {
				bean = new IMMemberInFo(obj);
			}
		} catch (JSONException e) {
			// Malformed text only prints a stack trace, and the caller gets null.
			e.printStackTrace();
		}
		return bean;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public String getLevel() {
		return level;
	}

	public String getLevele_name() {
		return levele_name;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public String getMember_email() {
		return member_email;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getMember_mobile() {
		return member_mobile;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}
}
