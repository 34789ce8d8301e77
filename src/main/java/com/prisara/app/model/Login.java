/*
 * Reads one JSON object into an entry holding key and username as strings, which newInstanceList
 * builds and the getters return.
 */
package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录、注册的结果。
 */
public class Login implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String KEY = "key";
		public static final String USERNAME = "username";
	}

	private String key;
	private String username;

	private Login(JSONObject obj) {
		key = obj.optString(Attr.KEY);
		username = obj.optString(Attr.USERNAME);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static Login newInstanceList(String json) {
		Login bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			// {} returns null, while an object missing one of the keys still builds an entry with
			// "" for that key.
			if (obj.length() > 0) {
				bean = new Login(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getKey() {
		return key;
	}

	public String getUsername() {
		return username;
	}
}
