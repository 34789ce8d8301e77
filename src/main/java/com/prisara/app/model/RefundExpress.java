/*
 * Holds one express option as an id and a name and parses a JSON array text into a list of them.
 * It reads the keys express_id and express_name from each element with optString.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundExpress implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {

		public static final String express_id = "express_id";

		public static final String express_name = "express_name";

	}

	private String express_id;

	private String express_name;

	public RefundExpress() {
	}

	public RefundExpress(String express_id, String express_name) {
		super();
		this.express_id = express_id;
		this.express_name = express_name;
	}

	/**
	 * Returns one entry per array element in order, and a missing key gives an empty string. A
	 * JSONException prints its trace and returns the entries parsed before it; the result is never
	 * null.
	 */
	public static ArrayList<RefundExpress> newInstanceList(final String jsonDatas) {
		ArrayList<RefundExpress> AdvertDatas = new ArrayList<RefundExpress>();
		try {
			JSONArray arr = new JSONArray(jsonDatas);
			int size = arr == null ? 0 : arr.length();

			for (int i = 0; i < size; i++) {
				JSONObject obj = arr.getJSONObject(i);
				String express_id = obj.optString(Attr.express_id);

				String express_name = obj.optString(Attr.express_name);
				
				// Built with the two-argument constructor; the no-argument constructor leaves both
				// fields null.
				RefundExpress reason = new RefundExpress(express_id, express_name);

				AdvertDatas.add(reason);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AdvertDatas;
	}

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public String getExpress_name() {
		return express_name;
	}

	public void setExpress_name(String express_name) {
		this.express_name = express_name;
	}

}
