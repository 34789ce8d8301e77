// The shop server replacement, for the tests and the start (not app code): refunds and returns of the stored
// orders (member_refund, member_return). Both kinds are records of the list "refunds" (refund_type 1 = money
// only, 2 = goods returned), one id sequence. The seller side has no app here: the store agrees to each request
// when it is made (a return then waits for the buyer to send the goods back); a return sent back and not taken
// in within RETURN_DELAY days counts as not received until the buyer delays it. The platform's final refund is
// not modelled (admin state "待处理"). A goods line has at most one request.
package com.prisara.server;

import static com.prisara.server.ShopServer.now;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps refund and return requests as records of the refunds list and answers the member_refund
 * and member_return calls from them. Form and post calls first check the order through order,
 * wholeRefundable or refundableLine, and record stores the request. List and info calls read the
 * member's records back through mine and mineOne, newest first, and turn the stored state numbers
 * into the SELLER_STATES and ADMIN_STATES texts. A return's ship and delay calls go through
 * shippable and notReceived, which both depend on goodsState.
 */
class RefundCalls {

	static final int RETURN_DELAY = 5, RETURN_CONFIRM = 7;
	static final String[] SELLER_STATES = { "", "待审核", "同意", "不同意" };
	static final String[] ADMIN_STATES = { "", "待处理", "已完成" };

	static void install(ShopServer s) {
		s.on("member_refund/refund_all_form", r -> {
			JSONObject order = wholeRefundable(s, r);
			JSONArray goods = new JSONArray();
			JSONArray lines = order.getJSONArray("goods");
			for (int i = 0; i < lines.length(); i++) {
				goods.put(goodsOf(s, lines.getJSONObject(i)));
			}
			return new JSONObject().put("order", storeOf(order).put("allow_refund_amount", order.getString("order_amount")))
					.put("goods_list", goods);
		});
		s.on("member_refund/refund_form", r -> {
			JSONObject order = order(s, r), line = refundableLine(s, order, r.p("order_goods_id"));
			return new JSONObject().put("order", storeOf(order))
					.put("goods", goodsOf(s, line).put("goods_pay_price", line.getString("goods_pay_price")))
					.put("reason_list", s.list("refund_reasons"));
		});
		s.on("member_refund/upload_pic", r -> {
			JSONObject m = s.member(r);
			ShopServer.Upload pic = r.files.get("refund_pic");
			if (pic == null || pic.bytes.length == 0) {
				throw new ShopServer.Refusal("请选择图片");
			}
			String id = s.nextId("refund_pics", "pic_id"), name = "refund_" + id + "_" + pic.fileName;
			s.list("refund_pics").put(new JSONObject().put("pic_id", id).put("file_name", name)
					.put("member_id", m.getString("member_id")).put("data", Base64.getEncoder().encodeToString(pic.bytes)));
			return new JSONObject().put("file_name", name).put("pic", s.url("/data/upload/refund/" + name));
		});
		s.on("member_refund/refund_all_post", r -> {
			JSONObject order = wholeRefundable(s, r);
			return record(s, r, order, "0", "1", order.getString("order_amount"), "0", "0");
		});
		s.on("member_refund/refund_post", r -> {
			JSONObject order = order(s, r), line = refundableLine(s, order, r.p("order_goods_id"));
			BigDecimal amount;
			try {
				amount = new BigDecimal(r.p("refund_amount").trim());
			} catch (NumberFormatException e) {
				throw new ShopServer.Refusal("退款金额错误");
			}
			if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(line.getString("goods_pay_price"))) > 0) {
				throw new ShopServer.Refusal("退款金额不能超过" + line.getString("goods_pay_price") + "元");
			}
			int num = r.i("goods_num", 0);
			if (num < 1 || num > line.getInt("goods_num")) {
				throw new ShopServer.Refusal("退货数量错误");
			}
			String type = r.p("refund_type");
			if (!type.equals("1") && !type.equals("2")) {
				throw new ShopServer.Refusal("退款类型错误");
			}
			if (s.find("refund_reasons", "reason_id", r.p("reason_id")) == null) {
				throw new ShopServer.Refusal("请选择退款原因");
			}
			return record(s, r, order, line.getString("rec_id"), type, amount.setScale(2).toPlainString(),
					String.valueOf(num), r.p("reason_id"));
		});
		s.on("member_refund/get_refund_list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject rec : mine(s, r, "1")) {
				JSONObject order = s.find("orders", "order_id", rec.getString("order_id"));
				JSONArray goods = new JSONArray();
				JSONArray lines = order.getJSONArray("goods");
				for (int i = 0; i < lines.length(); i++) {
					JSONObject line = lines.getJSONObject(i);
					if (rec.getString("order_goods_id").equals("0") || rec.getString("order_goods_id").equals(line.getString("rec_id"))) {
						goods.put(goodsOf(s, line));
					}
				}
				out.put(row(rec).put("goods_list", goods));
			}
			return new JSONObject().put("refund_list", r.page(out));
		});
		s.on("member_refund/get_refund_info", r -> info(s, mineOne(s, r, r.p("refund_id"), "1")));
		s.on("member_return/get_return_list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject rec : mine(s, r, "2")) {
				JSONObject line = lineOf(s, rec);
				int goodsState = goodsState(rec);
				out.put(row(rec).put("goods_name", line.getString("goods_name")).put("goods_num", rec.getString("goods_num"))
						.put("goods_img_360", s.url(line.getString("goods_image")))
						.put("ship_state", rec.getString("seller_state").equals("2") && goodsState == 1 ? "1" : "0")
						.put("delay_state", goodsState == 3 ? "1" : "0"));
			}
			return new JSONObject().put("return_list", r.page(out));
		});
		s.on("member_return/get_return_info", r -> info(s, mineOne(s, r, r.p("return_id"), "2")));
		s.on("member_return/ship_form", r -> {
			shippable(s, r);
			JSONArray list = new JSONArray();
			JSONArray express = s.list("express");
			for (int i = 0; i < express.length(); i++) {
				JSONObject e = express.getJSONObject(i);
				list.put(new JSONObject().put("express_id", e.getString("id")).put("express_name", e.getString("e_name")));
			}
			return new JSONObject().put("express_list", list);
		});
		s.on("member_return/ship_post", r -> {
			JSONObject rec = shippable(s, r);
			if (s.find("express", "id", r.p("express_id")) == null) {
				throw new ShopServer.Refusal("请选择物流公司");
			}
			if (r.p("invoice_no").trim().isEmpty()) {
				throw new ShopServer.Refusal("请填写物流单号");
			}
			rec.put("express_id", r.p("express_id")).put("invoice_no", r.p("invoice_no").trim()).put("ship_time", now())
					.put("goods_state", "2");
			return 1;
		});
		s.on("member_return/delay_form", r -> {
			JSONObject rec = notReceived(s, r);
			return new JSONObject().put("return_id", rec.getString("refund_id")).put("return_delay", RETURN_DELAY)
					.put("return_confirm", RETURN_CONFIRM);
		});
		s.on("member_return/delay_post", r -> {
			notReceived(s, r).put("delay_time", now());
			return 1;
		});
	}

	static JSONObject order(ShopServer s, ShopServer.Req r) throws Exception {
		JSONObject order = s.find("orders", "order_id", r.p("order_id"));
		if (order == null || !order.getString("member_id").equals(s.member(r).getString("member_id"))) {
			throw new ShopServer.Refusal("订单不存在");
		}
		return order;
	}

	/** A paid order not yet shipped, without a request: refunded whole. */
	static JSONObject wholeRefundable(ShopServer s, ShopServer.Req r) throws Exception {
		JSONObject order = order(s, r);
		if (!order.getString("order_state").equals("20") || !order.getString("lock_state").equals("0")
				|| s.where("refunds", "order_id", order.getString("order_id")).length() > 0) {
			throw new ShopServer.Refusal("该订单不能退款");
		}
		return order;
	}

	/** A goods line of a shipped or finished order without a request of its own. */
	static JSONObject refundableLine(ShopServer s, JSONObject order, String recId) throws Exception {
		String state = order.getString("order_state");
		JSONArray lines = order.getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			if (line.getString("rec_id").equals(recId) && (state.equals("30") || state.equals("40"))
					&& s.find("refunds", "order_goods_id", recId) == null) {
				return line;
			}
		}
		throw new ShopServer.Refusal("该商品不能退款");
	}

	static JSONObject storeOf(JSONObject order) throws Exception {
		return new JSONObject().put("store_id", order.getString("store_id")).put("store_name", order.getString("store_name"));
	}

	static JSONObject goodsOf(ShopServer s, JSONObject line) throws Exception {
		return new JSONObject().put("goods_id", line.getString("goods_id")).put("goods_name", line.getString("goods_name"))
				.put("goods_price", line.getString("goods_price")).put("goods_num", line.getString("goods_num"))
				.put("goods_spec", line.optString("goods_spec")).put("goods_img_360", s.url(line.getString("goods_image")))
				.put("spec_info", OrderCalls.specInfo(s, line.getString("goods_id")));
	}

	/** Stores a request (the store agrees at once); a whole-order refund locks the order while it is open. */
	static Object record(ShopServer s, ShopServer.Req r, JSONObject order, String recId, String type, String amount,
			String num, String reasonId) throws Exception {
		String memberId = s.member(r).getString("member_id");
		JSONArray pics = new JSONArray();
		// Picture fields refund_pic[0], refund_pic[1] and onward are read until the first empty
		// one, so a gap ends the list, and each must be an upload of this member.
		for (int i = 0; !r.p("refund_pic[" + i + "]").isEmpty(); i++) {
			JSONObject pic = s.find("refund_pics", "file_name", r.p("refund_pic[" + i + "]"));
			if (pic == null || !pic.getString("member_id").equals(memberId)) {
				throw new ShopServer.Refusal("凭证图片不存在");
			}
			pics.put(pic.getString("file_name"));
		}
		String id = s.nextId("refunds", "refund_id");
		JSONObject reason = s.find("refund_reasons", "reason_id", reasonId);
		// refund_sn is "6" followed by the id zero-padded to twelve digits: id 7 gives
		// 6000000000007.
		s.list("refunds").put(new JSONObject().put("refund_id", id).put("refund_sn", String.format("6%012d", Long.parseLong(id)))
				.put("member_id", memberId).put("order_id", order.getString("order_id"))
				.put("store_name", order.getString("store_name")).put("order_goods_id", recId).put("refund_type", type)
				.put("refund_amount", amount).put("goods_num", num)
				.put("reason_info", reason == null ? "取消订单，全部退款" : reason.getString("reason_info"))
				.put("buyer_message", r.p("buyer_message")).put("pics", pics).put("add_time", now()).put("seller_state", "2")
				.put("admin_state", "1").put("goods_state", type.equals("2") ? "1" : "0"));
		if (recId.equals("0")) {
			order.put("lock_state", "1");
		}
		return 1;
	}

	/** The member's records of one type, newest first. */
	static List<JSONObject> mine(ShopServer s, ShopServer.Req r, String type) throws Exception {
		String memberId = s.member(r).getString("member_id");
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.list("refunds");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject rec = all.getJSONObject(i);
			if (rec.getString("member_id").equals(memberId) && rec.getString("refund_type").equals(type)) {
				out.add(rec);
			}
		}
		return out;
	}

	static JSONObject mineOne(ShopServer s, ShopServer.Req r, String id, String type) throws Exception {
		for (JSONObject rec : mine(s, r, type)) {
			if (rec.getString("refund_id").equals(id)) {
				return rec;
			}
		}
		throw new ShopServer.Refusal(type.equals("1") ? "退款记录不存在" : "退货记录不存在");
	}

	static JSONObject lineOf(ShopServer s, JSONObject rec) throws Exception {
		JSONArray lines = s.find("orders", "order_id", rec.getString("order_id")).getJSONArray("goods");
		for (int i = 0; i < lines.length(); i++) {
			if (lines.getJSONObject(i).getString("rec_id").equals(rec.getString("order_goods_id"))) {
				return lines.getJSONObject(i);
			}
		}
		return null;
	}

	/** A return: 1 waits for the goods to be sent back, 2 sent, 3 not received within RETURN_DELAY days. */
	static int goodsState(JSONObject rec) {
		int state = Integer.parseInt(rec.optString("goods_state"));
		long since = Math.max(rec.optLong("ship_time"), rec.optLong("delay_time"));
		// The delay clock starts at the later of ship_time and delay_time. A return shipped at day
		// 0 and delayed at day 4 becomes 3 only after day 9, and a stored state of 1 never becomes
		// 3.
		return state == 2 && now() - since > RETURN_DELAY * 86400L ? 3 : state;
	}

	static JSONObject row(JSONObject rec) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return new JSONObject().put("refund_id", rec.getString("refund_id")).put("store_name", rec.getString("store_name"))
				.put("seller_state", SELLER_STATES[rec.getInt("seller_state")]).put("refund_amount", rec.getString("refund_amount"))
				.put("add_time", f.format(new Date(rec.getLong("add_time") * 1000)));
	}

	static JSONObject info(ShopServer s, JSONObject rec) throws Exception {
		JSONArray pics = new JSONArray();
		for (int i = 0; i < rec.getJSONArray("pics").length(); i++) {
			pics.put(s.url("/data/upload/refund/" + rec.getJSONArray("pics").getString(i)));
		}
		return new JSONObject().put("pic_list", pics).put("return_info", new JSONObject()
				.put("refund_sn", rec.getString("refund_sn")).put("reason_info", rec.getString("reason_info"))
				.put("refund_amount", rec.getString("refund_amount")).put("buyer_message", rec.getString("buyer_message"))
				.put("seller_state", SELLER_STATES[rec.getInt("seller_state")]).put("seller_message", rec.optString("seller_message"))
				.put("admin_state", ADMIN_STATES[rec.getInt("admin_state")]).put("admin_message", rec.optString("admin_message")));
	}

	static JSONObject shippable(ShopServer s, ShopServer.Req r) throws Exception {
		JSONObject rec = mineOne(s, r, r.p("return_id"), "2");
		if (!rec.getString("seller_state").equals("2") || goodsState(rec) != 1) {
			throw new ShopServer.Refusal("该退货不需要发货");
		}
		return rec;
	}

	static JSONObject notReceived(ShopServer s, ShopServer.Req r) throws Exception {
		JSONObject rec = mineOne(s, r, r.p("return_id"), "2");
		if (goodsState(rec) != 3) {
			throw new ShopServer.Refusal("该退货不能延迟");
		}
		return rec;
	}
}
