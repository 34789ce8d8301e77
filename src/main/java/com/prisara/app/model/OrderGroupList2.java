/*
 * Parses a JSON array of payment groups into holders of four string fields, in array order. Each
 * group's order_list stays JSON text, so it can be passed together with the group's add_time to
 * OrderListDetail.newInstanceList.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表中按支付单号分组的一组订单；order_list 保持为 JSON 文本。
 */
public class OrderGroupList2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attr {
		public static final String ADD_TIME = "add_time";
		public static final String ORDER_LIST = "order_list";
		public static final String PAY_AMOUNT = "pay_amount";
		public static final String PAY_SN = "pay_sn";
	}

	private String add_time;
	private String order_list;
	private String pay_amount;
	private String pay_sn;

	private OrderGroupList2(JSONObject obj) {
		add_time = obj.optString(Attr.ADD_TIME);
		// A nested array is stored as its JSON text, the form OrderListDetail.newInstanceList
		// expects for its order_list argument.
		order_list = obj.optString(Attr.ORDER_LIST);
		pay_amount = obj.optString(Attr.PAY_AMOUNT);
		pay_sn = obj.optString(Attr.PAY_SN);
	}

	public static ArrayList<OrderGroupList2> newInstanceList(String json) {
		ArrayList<OrderGroupList2> list = new ArrayList<OrderGroupList2>();
		try {
			JSONArray arr = new JSONArray(json);
			// A non-object element ends the loop and keeps groups read before it; any parse error
			// leaves an empty or partial list, never null.
			for (int i = 0; i < arr.length(); i++) {
				list.add(new OrderGroupList2(arr.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getOrder_list() {
		return order_list;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public String getPay_sn() {
		return pay_sn;
	}
}
