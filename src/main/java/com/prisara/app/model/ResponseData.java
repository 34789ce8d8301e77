/*
 * Turns one server reply into a status code, the "datas" payload as raw JSON text for the model
 * parsers, a has-more flag and a login flag. The int-only constructor records a transport or HTTP
 * failure that has no body, leaving the payload empty and login at 1.
 */
package com.prisara.app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答：{"code":200,"datas":...,"hasmore":true,"page_total":N,"login":"0"}
 */
public class ResponseData {
	private int code;
	private String json = "";
	private boolean hasMore;
	// 应答没有 login 时视为已登录
	private int login = 1;

	/** 网络失败或 HTTP 错误 */
	public ResponseData(int code) {
		this.code = code;
	}

	/** 解析应答正文，不是 JSON 时 code 为 -1 */
	public ResponseData(String body) {
		try {
			JSONObject obj = new JSONObject(body);
			// A reply that parses but has no "code" key also gets -1, the same as text that is not
			// JSON.
			code = obj.optInt("code", -1);
			Object datas = obj.opt("datas");
			if (datas != null && datas != JSONObject.NULL) {
				// An object or array payload becomes its JSON text, and a plain string payload
				// becomes the string itself; an absent or null payload leaves json as "".
				json = datas.toString();
			}
			hasMore = obj.optBoolean("hasmore");
			// optInt converts numeric strings, so "login":"0" gives 0, while a value that is not a
			// number gives 0 as well.
			login = obj.has("login") ? obj.optInt("login") : 1;
		} catch (JSONException e) {
			code = -1;
		}
	}

	public int getCode() {
		return code;
	}

	public String getJson() {
		return json;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public int getLogin() {
		return login;
	}
}
