package com.prisara.app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满送活动；rules 保持为 JSON 文本。
 */
public class ManSongInFo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String RULES = "rules";
	}

	private String rules;

	private ManSongInFo(JSONObject obj) {
		rules = obj.optString(Attr.RULES);
	}

	/**
	 * Returns null when the text is not a JSON object or the object is empty.
	 */
	public static ManSongInFo newInstanceList(String json) {
		ManSongInFo bean = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.length() > 0) {
				bean = new ManSongInFo(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public String getRules() {
		return rules;
	}
}
