// The shop server replacement, for the tests and the start (not app code): the member's orders (list, detail,
// tracking, cancel, receive, delete) and their evaluations (first and follow-up, with uploaded pictures), on the
// stored orders. order_state: 0 cancelled, 10 unpaid, 20 paid, 30 shipped, 40 finished; evaluation_state: 0 none,
// 1 evaluated, 2 evaluated again; delete_state 1 = deleted by the member.
package com.prisara.server;

import com.prisara.server.ShopServer.Refusal;
import com.prisara.server.ShopServer.Req;
import com.prisara.server.ShopServer.Upload;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderCalls {

	private static final String PICTURES = "/data/upload/member/";

	static void install(ShopServer s) {
		// The member's orders by tab and search, newest first, grouped by pay_sn (one payment), paged by group.
		s.on("member_order/order_list", r -> {
			JSONObject m = s.member(r);
			String state = r.p("state_type"), key = r.p("order_key").trim();
			Map<String, JSONObject> groups = new LinkedHashMap<>();
			for (JSONObject o : newestFirst(s.where("orders", "member_id", m.getString("member_id")))) {
				String st = o.optString("order_state");
				boolean tab = state.isEmpty() || state.equals("state_new") && st.equals("10")
						|| state.equals("state_pay") && st.equals("20") || state.equals("state_send") && st.equals("30")
						|| state.equals("state_noeval") && st.equals("40") && o.optString("evaluation_state").equals("0");
				if (o.optString("delete_state").equals("1") || !tab || !key.isEmpty() && !matches(o, key)) {
					continue;
				}
				JSONObject g = groups.get(o.getString("pay_sn"));
				if (g == null) {
					g = new JSONObject().put("pay_sn", o.getString("pay_sn")).put("add_time", o.optString("add_time"))
							.put("pay_amount", "0").put("order_list", new JSONArray());
					groups.put(o.getString("pay_sn"), g);
				}
				g.getJSONArray("order_list").put(listed(s, o));
				if (st.equals("10")) {
					BigDecimal sum = new BigDecimal(g.getString("pay_amount")).add(new BigDecimal(o.getString("order_amount")));
					g.put("pay_amount", sum.toPlainString());
				}
			}
			return new JSONObject().put("order_group_list", r.page(new JSONArray(groups.values())));
		});
		// the detail of one order, asked for as order_info and, by the plain detail screen, as order_detail
		ShopServer.Call detail = r -> {
			JSONObject o = order(s, r);
			String st = o.optString("order_state");
			JSONObject store = s.find("stores", "store_id", o.optString("store_id"));
			JSONArray goods = new JSONArray();
			for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
				JSONObject g = o.getJSONArray("goods").getJSONObject(i);
				goods.put(new JSONObject().put("rec_id", g.optString("rec_id")).put("goods_id", g.optString("goods_id"))
						.put("goods_name", g.optString("goods_name")).put("goods_num", g.optString("goods_num"))
						.put("goods_price", g.optString("goods_price")).put("goods_spec", g.optString("goods_spec"))
						.put("spec_info", specInfo(s, g.optString("goods_id"))).put("image_url", s.url(g.optString("goods_image")))
						.put("refund", (st.equals("30") || st.equals("40")) && !locked(o)
								&& s.find("refunds", "order_goods_id", g.optString("rec_id")) == null ? "1" : "0"));
			}
			JSONObject info = flags(o).put("order_id", o.getString("order_id")).put("order_sn", o.optString("order_sn"))
					.put("state_desc", stateDesc(o)).put("store_name", o.optString("store_name"))
					.put("reciver_name", o.optString("receiver_name")).put("reciver_phone", o.optString("receiver_phone"))
					.put("reciver_addr", o.optString("receiver_address")).put("invoice", o.optString("invoice", "不需要发票"))
					.put("payment_name", payment(o.optString("payment_code"))).put("order_message", o.optString("order_message"))
					.put("shipping_fee", o.optString("shipping_fee")).put("real_pay_amount", o.optString("order_amount"))
					.put("add_time", time(o.optString("add_time"))).put("payment_time", time(o.optString("payment_time")))
					.put("shipping_time", time(o.optString("shipping_time"))).put("finished_time", time(o.optString("finnshed_time")))
					.put("if_buyer_cancel", st.equals("10")).put("if_refund_cancel", st.equals("20") && !locked(o)
							&& s.where("refunds", "order_id", o.getString("order_id")).length() == 0)
					.put("service_tel", store == null ? "" : store.optString("store_phone"))
					.put("service_online", store == null ? "" : store.optString("service_online"))
					.put("goods_list", goods).put("zengpin_list", gifts(o));
			return new JSONObject().put("order_info", info);
		};
		s.on("member_order/order_info", detail);
		s.on("member_order/order_detail", detail);
		// The express company, waybill and tracking lines ("time&nbsp;&nbsp;text", oldest first) of a shipped order.
		s.on("member_order/search_deliver", r -> {
			JSONObject o = order(s, r);
			if (o.optString("shipping_code").isEmpty()) {
				throw new Refusal("该订单暂无物流信息");
			}
			JSONObject express = s.find("express", "id", o.optString("express_id"));
			JSONArray lines = new JSONArray(), deliver = o.optJSONArray("deliver");
			for (int i = 0; deliver != null && i < deliver.length(); i++) {
				lines.put(deliver.getJSONObject(i).optString("time") + "&nbsp;&nbsp;" + deliver.getJSONObject(i).optString("context"));
			}
			return new JSONObject().put("express_name", express == null ? "" : express.optString("e_name"))
					.put("shipping_code", o.optString("shipping_code")).put("deliver_info", lines);
		});
		// A cancelled order gives its goods back to the stock (checkout took them).
		s.on("member_order/order_cancel", r -> change(s, r, "order_cancel", "10", "只能取消未付款的订单", o -> {
			for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
				JSONObject line = o.getJSONArray("goods").getJSONObject(i);
				JSONObject g = s.find("goods", "goods_id", line.optString("goods_id"));
				if (g != null) {
					g.put("goods_storage", String.valueOf(g.getInt("goods_storage") + line.getInt("goods_num")))
							.put("goods_salenum", String.valueOf(g.getInt("goods_salenum") - line.getInt("goods_num")));
				}
			}
			o.put("order_state", "0");
		}));
		s.on("member_order/order_receive", r -> change(s, r, "order_receive", "30", "只能确认已发货的订单", o -> {
			if (locked(o)) {
				throw new Refusal("订单退款退货处理中，不能确认收货");
			}
			o.put("order_state", "40").put("finnshed_time", String.valueOf(System.currentTimeMillis() / 1000));
		}));
		s.on("member_order/order_delete", r -> change(s, r, "order_delete", "0|40", "只能删除已取消或已完成的订单",
				o -> o.put("delete_state", "1")));

		// First evaluation: the order's goods and its store (an own shop is not rated).
		s.on("member_evaluate/index", r -> {
			JSONObject o = evaluable(s, r, "0", "该订单不能评价");
			JSONArray goods = new JSONArray();
			for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
				JSONObject g = o.getJSONArray("goods").getJSONObject(i);
				goods.put(new JSONObject().put("rec_id", g.optString("rec_id")).put("goods_id", g.optString("goods_id"))
						.put("goods_name", g.optString("goods_name")).put("goods_image_url", s.url(g.optString("goods_image"))));
			}
			JSONObject store = s.find("stores", "store_id", o.optString("store_id"));
			JSONObject info = new JSONObject().put("store_id", o.optString("store_id")).put("store_name", o.optString("store_name"))
					.put("is_own_shop", store == null ? "0" : store.optString("is_own_shop"));
			return new JSONObject().put("order_goods", goods).put("store_info", info);
		});
		s.on("member_evaluate/save", r -> {
			JSONObject m = s.member(r);
			JSONObject o = evaluable(s, r, "0", "该订单不能评价");
			JSONObject store = s.find("stores", "store_id", o.optString("store_id"));
			JSONObject seval = null;
			if (store == null || !store.optString("is_own_shop").equals("1")) {
				seval = new JSONObject().put("seval_orderid", o.getString("order_id")).put("seval_storeid", o.optString("store_id"))
						.put("seval_memberid", m.getString("member_id"));
				for (String c : new String[] { "desccredit", "servicecredit", "deliverycredit" }) {
					seval.put("seval_" + c, score(r, "store_" + c, "请为店铺评分"));
				}
			}
			List<JSONObject> evals = new ArrayList<>();
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
				JSONObject g = o.getJSONArray("goods").getJSONObject(i);
				String p = "goods[" + g.optString("rec_id") + "]";
				evals.add(new JSONObject().put("geval_orderid", o.getString("order_id")).put("geval_orderno", o.optString("order_sn"))
						.put("geval_ordergoodsid", g.optString("rec_id")).put("geval_goodsid", g.optString("goods_id"))
						.put("geval_goodsname", g.optString("goods_name")).put("geval_goodsimage", g.optString("goods_image"))
						.put("geval_scores", score(r, p + "[score]", "请为商品评分")).put("geval_content", comment(r, p))
						.put("geval_isanonymous", r.p(p + "[anony]").equals("1") ? "1" : "0").put("geval_addtime", now)
						.put("geval_storeid", o.optString("store_id")).put("geval_storename", o.optString("store_name"))
						.put("geval_frommemberid", m.getString("member_id")).put("geval_frommembername", m.optString("member_name"))
						.put("geval_image", images(s, r, m, p)));
			}
			for (JSONObject e : evals) {
				s.list("evaluations").put(e.put("geval_id", s.nextId("evaluations", "geval_id")));
			}
			if (seval != null) {
				s.list("store_evaluations").put(seval.put("seval_addtime", now));
			}
			o.put("evaluation_state", "1");
			return 1;
		});
		// Follow-up: the order's first evaluations, each answered with a text and pictures.
		s.on("member_evaluate/again", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject e : evaluations(s, evaluable(s, r, "1", "该订单不能追加评价"))) {
				out.put(new JSONObject().put("geval_id", e.getString("geval_id")).put("geval_goodsid", e.optString("geval_goodsid"))
						.put("geval_goodsname", e.optString("geval_goodsname")).put("geval_content", e.optString("geval_content"))
						.put("geval_goodsimage", s.url(e.optString("geval_goodsimage"))));
			}
			return new JSONObject().put("evaluate_goods", out);
		});
		s.on("member_evaluate/save_again", r -> {
			JSONObject m = s.member(r);
			JSONObject o = evaluable(s, r, "1", "该订单不能追加评价");
			List<JSONObject> evals = evaluations(s, o);
			String[][] again = new String[evals.size()][];
			for (int i = 0; i < evals.size(); i++) {
				String p = "goods[" + evals.get(i).getString("geval_id") + "]";
				again[i] = new String[] { comment(r, p), images(s, r, m, p) };
			}
			for (int i = 0; i < evals.size(); i++) {
				evals.get(i).put("geval_content_again", again[i][0]).put("geval_image_again", again[i][1])
						.put("geval_addtime_again", String.valueOf(System.currentTimeMillis() / 1000));
			}
			o.put("evaluation_state", "2");
			return 1;
		});
		// A picture for an evaluation: stored with its owner; its name is what the evaluation sends back.
		s.on("sns_album/file_upload", r -> {
			JSONObject m = s.member(r);
			Upload f = r.files.get(r.p("name"));
			if (f == null || f.bytes.length < 4) {
				throw new Refusal("请选择要上传的图片");
			}
			boolean jpeg = (f.bytes[0] & 0xff) == 0xff && (f.bytes[1] & 0xff) == 0xd8;
			boolean png = (f.bytes[0] & 0xff) == 0x89 && f.bytes[1] == 'P' && f.bytes[2] == 'N' && f.bytes[3] == 'G';
			if (!jpeg && !png) {
				throw new Refusal("只能上传jpg或png图片");
			}
			String name = "evaluate_" + m.getString("member_id") + "_" + (s.list("uploads").length() + 1) + (png ? ".png" : ".jpg");
			s.list("uploads").put(new JSONObject().put("file_name", name).put("member_id", m.getString("member_id"))
					.put("data", Base64.getEncoder().encodeToString(f.bytes)));
			return new JSONObject().put("file_name", name).put("file_url", s.url(PICTURES + name));
		});
	}

	interface Change {
		void apply(JSONObject order) throws Exception;
	}

	/** A state change of the member's order: state_type (when sent) must name it, the state must be one of states. */
	private static Object change(ShopServer s, Req r, String op, String states, String refusal, Change change) throws Exception {
		JSONObject o = order(s, r);
		if (!r.p("state_type").isEmpty() && !r.p("state_type").equals(op)) {
			throw new Refusal("操作类型不正确");
		}
		if (!o.optString("order_state").matches(states)) {
			throw new Refusal(refusal);
		}
		change.apply(o);
		return 1;
	}

	/** The member's (not deleted) order named by order_id. */
	private static JSONObject order(ShopServer s, Req r) throws Exception {
		JSONObject m = s.member(r);
		JSONObject o = s.find("orders", "order_id", r.p("order_id"));
		if (o == null || !o.optString("member_id").equals(m.getString("member_id")) || o.optString("delete_state").equals("1")) {
			throw new Refusal("订单不存在");
		}
		return o;
	}

	/** The member's finished order at the given evaluation_state. */
	private static JSONObject evaluable(ShopServer s, Req r, String evaluation, String refusal) throws Exception {
		JSONObject o = order(s, r);
		if (!o.optString("order_state").equals("40") || !o.optString("evaluation_state").equals(evaluation)) {
			throw new Refusal(refusal);
		}
		return o;
	}

	private static List<JSONObject> evaluations(ShopServer s, JSONObject o) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.where("evaluations", "geval_orderid", o.getString("order_id"));
		for (int i = 0; i < all.length(); i++) {
			out.add(all.getJSONObject(i));
		}
		return out;
	}

	private static String score(Req r, String field, String refusal) {
		int v = r.i(field, 0);
		if (v < 1 || v > 5) {
			throw new Refusal(refusal);
		}
		return String.valueOf(v);
	}

	private static String comment(Req r, String prefix) {
		String c = r.p(prefix + "[comment]").trim();
		if (c.isEmpty()) {
			throw new Refusal("请填写评价内容");
		}
		return c;
	}

	/** The paths of the uploaded pictures PREFIX[evaluate_image][i] names, in slot order, comma-joined; each must be the member's. */
	private static String images(ShopServer s, Req r, JSONObject m, String prefix) throws Exception {
		TreeMap<Integer, String> names = new TreeMap<>();
		String head = prefix + "[evaluate_image][";
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (e.getKey().startsWith(head) && e.getKey().endsWith("]")) {
				JSONObject up = s.find("uploads", "file_name", e.getValue());
				if (up == null || !up.getString("member_id").equals(m.getString("member_id"))) {
					throw new Refusal("图片不存在，请重新上传");
				}
				names.put(Integer.valueOf(e.getKey().substring(head.length(), e.getKey().length() - 1)), PICTURES + e.getValue());
			}
		}
		return String.join(",", names.values());
	}

	private static List<JSONObject> newestFirst(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i));
		}
		out.sort((x, y) -> Long.compare(Long.parseLong(y.optString("add_time", "0")), Long.parseLong(x.optString("add_time", "0"))));
		return out;
	}

	private static boolean matches(JSONObject o, String key) throws Exception {
		if (o.optString("order_sn").contains(key)) {
			return true;
		}
		for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
			if (o.getJSONArray("goods").getJSONObject(i).optString("goods_name").contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** The goods' own specs by name, with "颜色值" for a colour the goods has a value of; null for goods without specs. */
	static JSONObject specInfo(ShopServer s, String goodsId) throws Exception {
		JSONObject g = s.find("goods", "goods_id", goodsId);
		if (g == null || !g.has("goods_spec")) {
			return null;
		}
		JSONObject info = new JSONObject(), spec = g.getJSONObject("goods_spec"), values = g.getJSONObject("spec_value");
		for (Iterator<String> it = spec.keys(); it.hasNext();) {
			String id = it.next();
			for (Iterator<String> n = values.keys(); n.hasNext();) {
				String specId = n.next();
				if (values.getJSONObject(specId).has(id)) {
					info.put(g.getJSONObject("spec_name").getString(specId), spec.getString(id));
				}
			}
			if (g.has("spec_color") && g.getJSONObject("spec_color").has(id)) {
				info.put("颜色值", g.getJSONObject("spec_color").getString(id));
			}
		}
		return info;
	}

	/** An order as a row of the list. */
	private static JSONObject listed(ShopServer s, JSONObject o) throws Exception {
		JSONArray goods = new JSONArray();
		for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
			JSONObject g = o.getJSONArray("goods").getJSONObject(i);
			goods.put(new JSONObject().put("rec_id", g.optString("rec_id")).put("goods_id", g.optString("goods_id"))
					.put("goods_name", g.optString("goods_name")).put("goods_price", g.optString("goods_price"))
					.put("goods_num", g.optString("goods_num")).put("goods_spec", g.optString("goods_spec"))
					.put("spec_info", specInfo(s, g.optString("goods_id"))).put("goods_image_url", s.url(g.optString("goods_image"))));
		}
		String st = o.optString("order_state");
		return flags(o).put("order_id", o.getString("order_id")).put("order_sn", o.optString("order_sn"))
				.put("order_amount", o.optString("order_amount")).put("shipping_fee", o.optString("shipping_fee"))
				.put("store_name", o.optString("store_name")).put("state_desc", stateDesc(o))
				.put("evaluation_state", o.optString("evaluation_state")).put("has_refund", !o.optString("refund_state", "0").equals("0"))
				.put("if_cancel", st.equals("10")).put("if_delete", st.equals("0") || st.equals("40"))
				.put("extend_order_goods", goods).put("zengpin_list", gifts(o));
	}

	/** The flags the list and the detail share. */
	private static JSONObject flags(JSONObject o) throws Exception {
		String st = o.optString("order_state"), ev = o.optString("evaluation_state");
		return new JSONObject().put("if_lock", locked(o))
				.put("if_deliver", (st.equals("30") || st.equals("40")) && !o.optString("shipping_code").isEmpty())
				.put("if_receive", st.equals("30") && !locked(o)).put("if_evaluation", st.equals("40") && ev.equals("0"))
				.put("if_evaluation_again", st.equals("40") && ev.equals("1"));
	}

	private static boolean locked(JSONObject o) {
		return !o.optString("lock_state", "0").equals("0");
	}

	private static JSONArray gifts(JSONObject o) {
		JSONArray a = o.optJSONArray("zengpin_list");
		return a == null ? new JSONArray() : a;
	}

	private static String stateDesc(JSONObject o) {
		switch (o.optString("order_state")) {
		case "0":
			return "已取消";
		case "10":
			return "待付款";
		case "20":
			return "待发货";
		case "30":
			return "待收货";
		default:
			return "交易完成";
		}
	}

	private static String payment(String code) {
		switch (code) {
		case "alipay":
		case "alipay_native":
			return "支付宝";
		case "wxpay":
			return "微信支付";
		case "offline":
			return "货到付款";
		default:
			return "在线付款";
		}
	}

	/** Unix seconds as the screens show them; "" for none. */
	private static String time(String seconds) {
		if (seconds.isEmpty() || seconds.equals("0")) {
			return "";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(new Date(Long.parseLong(seconds) * 1000));
	}
}
