// The shop server replacement, for the tests and the start (not app code): the cart, the two buy steps,
// freight for an address, invoices and binding a red packet code, on the stored cart, goods, addresses,
// vouchers, red packets and orders.
//
// Rules: a store's freight is the highest goods_freight of its lines, free when the address is in the
// store's own city (the second word of its area_info). A store's total is its goods at the buyer's price,
// less the highest man-song rule reached (seed "mansong"), less the voucher. A red packet (keyed by its
// rpacket_t_id) needs the stores' totals to reach its limit and is shared out over the orders.
// Red packet codes to bind: seed "redpackets" records with rpacket_owner_id "0", found by rpacket_pwd.
package com.prisara.server;

import static com.prisara.server.ShopServer.now;
import static com.prisara.server.ShopServer.objs;

import com.prisara.server.ShopServer.Refusal;
import com.prisara.server.ShopServer.Req;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class CartCalls {

	/** One store's part of a checkout. */
	private static class Part {
		JSONObject store;
		List<JSONObject> goods = new ArrayList<>();
		List<Integer> nums = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO, freight = BigDecimal.ZERO;
		JSONObject rule;

		BigDecimal afterRule() throws Exception {
			return rule == null ? total : total.subtract(new BigDecimal(rule.getString("discount")));
		}
	}

	static void install(ShopServer s) {
		s.on("member_cart/cart_list", r -> cartList(s, s.member(r)));
		s.on("member_cart/cart_edit_quantity", r -> {
			JSONObject line = line(s, s.member(r), r.p("cart_id"));
			JSONObject g = s.find("goods", "goods_id", line.getString("goods_id"));
			int quantity = r.i("quantity", 0);
			if (quantity < 1) {
				throw new Refusal("购买数量不正确");
			}
			if (quantity > g.getInt("goods_storage")) {
				throw new Refusal("库存不足，剩余" + g.getString("goods_storage") + "件");
			}
			line.put("goods_num", String.valueOf(quantity));
			return new JSONObject().put("quantity", String.valueOf(quantity)).put("goods_price", money(price(s, g)));
		});
		s.on("member_cart/cart_del", r -> {
			String memberId = s.member(r).getString("member_id");
			List<String> ids = Arrays.asList(r.p("cart_id").split(","));
			JSONArray all = s.list("cart");
			int removed = 0;
			for (int k = all.length() - 1; k >= 0; k--) {
				JSONObject o = all.getJSONObject(k);
				if (o.getString("member_id").equals(memberId) && ids.contains(o.getString("cart_id"))) {
					all.remove(k);
					removed++;
				}
			}
			if (removed == 0) {
				throw new Refusal("购物车中没有该商品");
			}
			return 1;
		});
		s.on("member_buy/buy_step1", r -> buyStep1(s, s.member(r), r));
		s.on("member_buy/change_address", r -> {
			s.member(r);
			JSONObject city = s.find("areas", "area_id", r.p("city_id"));
			JSONObject bases;
			try {
				bases = new JSONObject(new String(Base64.getDecoder().decode(r.p("freight_hash")), StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				throw new Refusal("运费信息有误");
			}
			if (city == null) {
				throw new Refusal("收货地区有误");
			}
			JSONObject content = new JSONObject(), batch = new JSONObject();
			boolean offpay = true;
			for (Iterator<String> it = bases.keys(); it.hasNext();) {
				String id = it.next();
				JSONObject store = s.find("stores", "store_id", id);
				content.put(id, money(sameCity(store, city.getString("area_name")) ? BigDecimal.ZERO : new BigDecimal(bases.getString(id))));
				batch.put(id, store.optString("is_own_shop"));
				offpay &= store.optString("is_own_shop").equals("1");
			}
			String allow = offpay ? "1" : "0";
			return new JSONObject().put("content", content).put("allow_offpay", allow)
					.put("offpay_hash", hash(new JSONObject().put("allow_offpay", allow).put("area_id", r.p("area_id"))))
					.put("offpay_hash_batch", hash(batch));
		});
		s.on("member_buy/buy_step2", r -> buyStep2(s, s.member(r), r));
		s.on("member_redpacket/rp_binding", r -> {
			JSONObject m = s.member(r);
			JSONObject p = s.find("redpackets", "rpacket_pwd", r.p("pwd_code").trim());
			if (p == null || r.p("pwd_code").trim().isEmpty() || p.getLong("rpacket_end_date") < now()) {
				throw new Refusal("红包卡密无效或已过期");
			}
			if (!p.optString("rpacket_owner_id").equals("0")) {
				throw new Refusal("该红包已被领取");
			}
			p.put("rpacket_owner_id", m.getString("member_id")).put("rpacket_active_date", String.valueOf(now()));
			return new JSONObject().put("redpacket_info", new JSONObject().put("rpacket_price", p.get("rpacket_price"))
					.put("rpacket_limit", p.get("rpacket_limit")).put("rpacket_t_id", p.get("rpacket_t_id"))
					.put("rpacket_desc", p.optString("rpacket_desc")));
		});
		s.on("member_invoice/invoice_list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : objs(s.where("invoices", "member_id", s.member(r).getString("member_id")))) {
				list.put(new JSONObject().put("inv_id", o.get("inv_id")).put("inv_title", o.get("inv_title"))
						.put("inv_content", o.get("inv_content")));
			}
			return new JSONObject().put("invoice_list", list);
		});
		s.on("member_invoice/invoice_content_list", r -> {
			s.member(r);
			return new JSONObject().put("invoice_content_list", s.list("invoice_contents"));
		});
		s.on("member_invoice/invoice_add", r -> {
			JSONObject m = s.member(r);
			boolean company = r.p("inv_title_select").equals("company");
			if (company && r.p("inv_title").trim().isEmpty()) {
				throw new Refusal("请输入单位名称");
			}
			if (!company && !r.p("inv_title_select").equals("person")) {
				throw new Refusal("发票类型有误");
			}
			if (!s.list("invoice_contents").toString().contains("\"" + r.p("inv_content") + "\"")) {
				throw new Refusal("请选择发票内容");
			}
			String id = s.nextId("invoices", "inv_id");
			s.list("invoices").put(new JSONObject().put("inv_id", id).put("member_id", m.get("member_id"))
					.put("inv_title", company ? r.p("inv_title").trim() : "个人").put("inv_content", r.p("inv_content")));
			return new JSONObject().put("inv_id", id);
		});
		s.on("member_invoice/invoice_del", r -> {
			JSONArray all = s.list("invoices");
			for (int k = 0; k < all.length(); k++) {
				JSONObject o = all.getJSONObject(k);
				if (o.getString("inv_id").equals(r.p("inv_id"))
						&& o.getString("member_id").equals(s.member(r).getString("member_id"))) {
					all.remove(k);
					return 1;
				}
			}
			throw new Refusal("发票信息不存在");
		});
	}

	static String money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String hash(Object json) {
		return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The price a buyer pays now (as the catalogue shows it): group buy, else limited-time, else its own. */
	private static BigDecimal price(ShopServer s, JSONObject g) throws Exception {
		String price = g.getString("goods_promotion_price");
		for (JSONObject o : objs(s.where("xianshi", "goods_id", g.getString("goods_id")))) {
			price = CatalogueCalls.running(o) ? o.getString("price") : price;
		}
		for (JSONObject o : objs(s.where("groupbuys", "goods_id", g.getString("goods_id")))) {
			price = CatalogueCalls.running(o) && o.optString("state").equals("20") ? o.getString("groupbuy_price") : price;
		}
		return new BigDecimal(price);
	}

	private static String spec(JSONObject g) throws Exception {
		JSONObject spec = g.optJSONObject("goods_spec");
		StringBuilder text = new StringBuilder();
		for (Iterator<String> it = spec == null ? new ArrayList<String>().iterator() : spec.keys(); it.hasNext();) {
			text.append(text.length() == 0 ? "" : " ").append(spec.getString(it.next()));
		}
		return text.toString();
	}

	static boolean sameCity(JSONObject store, String cityName) throws Exception {
		String[] area = store.optString("area_info").split(" ");
		return area.length > 1 && area[1].equals(cityName);
	}

	/** The member's cart line, or a refusal. */
	private static JSONObject line(ShopServer s, JSONObject m, String cartId) throws Exception {
		JSONObject line = s.find("cart", "cart_id", cartId);
		if (line == null || !line.getString("member_id").equals(m.getString("member_id"))) {
			throw new Refusal("购物车中没有该商品");
		}
		return line;
	}

	/** The running man-song rules of a store, lowest first. */
	private static List<JSONObject> rules(ShopServer s, String storeId) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : objs(s.where("mansong", "store_id", storeId))) {
			if (CatalogueCalls.running(o)) {
				out.addAll(objs(o.getJSONArray("rules")));
			}
		}
		out.sort((a, b) -> new BigDecimal(a.optString("price")).compareTo(new BigDecimal(b.optString("price"))));
		return out;
	}

	private static String ruleText(ShopServer s, JSONObject rule) throws Exception {
		JSONObject gift = s.find("goods", "goods_id", rule.optString("goods_id"));
		return "满" + rule.getString("price") + "元，立减" + rule.getString("discount") + "元"
				+ (gift == null ? "" : "，送" + gift.getString("goods_name"));
	}

	private static Object cartList(ShopServer s, JSONObject m) throws Exception {
		Map<String, JSONObject> groups = new LinkedHashMap<>();
		for (JSONObject line : objs(s.where("cart", "member_id", m.getString("member_id")))) {
			JSONObject g = s.find("goods", "goods_id", line.getString("goods_id"));
			JSONObject store = s.find("stores", "store_id", g.getString("store_id"));
			JSONObject group = groups.get(store.getString("store_id"));
			if (group == null) {
				JSONArray mansong = new JSONArray(), vouchers = new JSONArray();
				for (JSONObject rule : rules(s, store.getString("store_id"))) {
					mansong.put(new JSONObject().put("desc", ruleText(s, rule)));
				}
				for (JSONObject t : objs(s.where("voucher_templates", "voucher_t_store_id", store.getString("store_id")))) {
					if (now() <= t.getLong("voucher_t_end_date") && t.getInt("voucher_t_giveout") < t.getInt("voucher_t_total")) {
						vouchers.put(new JSONObject().put("voucher_t_id", t.get("voucher_t_id"))
								.put("voucher_t_price", t.get("voucher_t_price")).put("voucher_t_limit", t.get("voucher_t_limit"))
								.put("voucher_t_end_date", new SimpleDateFormat("yyyy-MM-dd")
										.format(new Date(t.getLong("voucher_t_end_date") * 1000))));
					}
				}
				group = new JSONObject().put("store_id", store.get("store_id")).put("store_name", store.get("store_name"))
						.put("free_freight", "").put("mansong", mansong.length() > 0 ? mansong : "").put("voucher", vouchers.length() > 0 ? vouchers : "").put("goods", new JSONArray());
				groups.put(store.getString("store_id"), group);
			}
			if (new BigDecimal(g.getString("goods_freight")).signum() > 0) {
				group.put("free_freight", store.getString("area_info").split(" ")[1] + "内");
			}
			group.getJSONArray("goods").put(new JSONObject().put("cart_id", line.get("cart_id"))
					.put("goods_id", g.get("goods_id")).put("goods_name", g.get("goods_name"))
					.put("goods_num", line.get("goods_num")).put("goods_price", money(price(s, g)))
					.put("goods_storage", g.get("goods_storage")).put("goods_spec", spec(g))
					.put("state", String.valueOf(g.optString("goods_state").equals("1")))
					.put("store_id", store.get("store_id")).put("store_name", store.get("store_name"))
					.put("goods_image_url", s.url(g.getString("goods_image"))));
		}
		return new JSONObject().put("cart_list", new JSONArray(groups.values()));
	}

	/** The lines of cart_id ("cart_id|num,..." with ifcart=1, else "goods_id|num") by store, checked. */
	private static Map<String, Part> checkout(ShopServer s, JSONObject m, Req r) throws Exception {
		Map<String, Part> parts = new LinkedHashMap<>();
		for (String item : r.p("cart_id").split(",")) {
			if (item.isEmpty()) {
				continue;
			}
			String[] f = item.split("\\|");
			JSONObject g = s.find("goods", "goods_id",
					r.p("ifcart").equals("1") ? line(s, m, f[0]).getString("goods_id") : f[0]);
			if (g == null || !g.optString("goods_state").equals("1")) {
				throw new Refusal("商品不存在或已下架");
			}
			int num;
			try {
				num = Integer.parseInt(f[1]);
			} catch (RuntimeException e) {
				num = 0;
			}
			if (num < 1) {
				throw new Refusal("购买数量不正确");
			}
			if (num > g.getInt("goods_storage")) {
				throw new Refusal(g.getString("goods_name") + "库存不足，剩余" + g.getString("goods_storage") + "件");
			}
			Part p = parts.get(g.getString("store_id"));
			if (p == null) {
				p = new Part();
				p.store = s.find("stores", "store_id", g.getString("store_id"));
				parts.put(g.getString("store_id"), p);
			}
			p.goods.add(g);
			p.nums.add(num);
			p.total = p.total.add(price(s, g).multiply(BigDecimal.valueOf(num)));
			p.freight = p.freight.max(new BigDecimal(g.getString("goods_freight")));
		}
		if (parts.isEmpty()) {
			throw new Refusal("请选择要结算的商品");
		}
		for (Part p : parts.values()) {
			for (JSONObject rule : rules(s, p.store.getString("store_id"))) {
				p.rule = p.total.compareTo(new BigDecimal(rule.getString("price"))) >= 0 ? rule : p.rule;
			}
		}
		return parts;
	}

	/** The member's unused, unexpired vouchers of a store whose limit the amount reaches. */
	private static List<JSONObject> vouchers(ShopServer s, JSONObject m, String storeId, BigDecimal amount) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject v : objs(s.where("vouchers", "voucher_owner_id", m.getString("member_id")))) {
			if (v.getString("voucher_store_id").equals(storeId) && v.getString("voucher_state").equals("1")
					&& v.getLong("voucher_end_date") >= now() && amount.compareTo(new BigDecimal(v.getString("voucher_limit"))) >= 0) {
				out.add(v);
			}
		}
		return out;
	}

	/** The member's unused, unexpired red packets whose limit the amount reaches. */
	private static List<JSONObject> redpackets(ShopServer s, JSONObject m, BigDecimal amount) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : objs(s.where("redpackets", "rpacket_owner_id", m.getString("member_id")))) {
			if (p.getString("rpacket_state").equals("1") && p.getLong("rpacket_end_date") >= now()
					&& amount.compareTo(new BigDecimal(p.getString("rpacket_limit"))) >= 0) {
				out.add(p);
			}
		}
		return out;
	}

	private static JSONObject address(ShopServer s, JSONObject m, String id) throws Exception {
		JSONObject found = null;
		for (JSONObject a : objs(s.where("addresses", "member_id", m.getString("member_id")))) {
			if (id.isEmpty() || id.equals("null") ? found == null || a.optString("is_default").equals("1") : a.getString("address_id").equals(id)) {
				found = a;
			}
		}
		return found;
	}

	private static JSONArray gifts(ShopServer s, JSONObject g, int num) throws Exception {
		JSONArray gifts = new JSONArray();
		for (JSONObject o : objs(s.where("gifts", "goods_id", g.getString("goods_id")))) {
			JSONObject gift = s.find("goods", "goods_id", o.getString("gift_goodsid"));
			gifts.put(new JSONObject().put("goods_id", gift.get("goods_id")).put("gift_goodsname", gift.get("goods_name"))
					.put("gift_amount", String.valueOf(o.getInt("gift_amount") * num))
					.put("gift_goodsimageurl", s.url(gift.getString("goods_image"))));
		}
		return gifts;
	}

	private static Object buyStep1(ShopServer s, JSONObject m, Req r) throws Exception {
		Map<String, Part> parts = checkout(s, m, r);
		JSONObject stores = new JSONObject(), finals = new JSONObject(), bases = new JSONObject();
		BigDecimal sum = BigDecimal.ZERO;
		boolean offpay = true;
		for (Map.Entry<String, Part> e : parts.entrySet()) {
			Part p = e.getValue();
			JSONArray goods = new JSONArray();
			for (int k = 0; k < p.goods.size(); k++) {
				JSONObject g = p.goods.get(k);
				goods.put(new JSONObject().put("goods_id", g.get("goods_id")).put("goods_name", g.get("goods_name"))
						.put("goods_num", String.valueOf(p.nums.get(k))).put("goods_price", money(price(s, g)))
						.put("goods_spec", spec(g)).put("goods_image_url", s.url(g.getString("goods_image")))
						.put("goods_invoice", "1").put("premiums", "false").put("is_book", "0")
						.put("gift_list", gifts(s, g, p.nums.get(k))));
			}
			JSONObject store = new JSONObject().put("store_name", p.store.get("store_name"))
					.put("store_goods_total", money(p.total)).put("goods_list", goods);
			if (p.rule != null) {
				JSONObject gift = s.find("goods", "goods_id", p.rule.optString("goods_id"));
				store.put("store_mansong_rule_list", new JSONObject()
						.put("desc", new JSONObject().put("desc", ruleText(s, p.rule)).toString())
						.put("mansong_goods_name", gift == null ? "" : gift.get("goods_name"))
						.put("goods_id", gift == null ? "" : gift.get("goods_id"))
						.put("goods_image_url", gift == null ? "" : s.url(gift.getString("goods_image"))));
			}
			BigDecimal total = p.afterRule();
			JSONObject best = null;
			for (JSONObject v : vouchers(s, m, e.getKey(), total)) {
				best = best == null || new BigDecimal(v.getString("voucher_price")).compareTo(new BigDecimal(best.getString("voucher_price"))) > 0 ? v : best;
			}
			if (best != null) {
				store.put("store_voucher_info", new JSONObject().put("voucher_t_id", best.get("voucher_t_id"))
						.put("voucher_price", best.get("voucher_price")));
				total = total.subtract(new BigDecimal(best.getString("voucher_price")));
			}
			stores.put(e.getKey(), store);
			finals.put(e.getKey(), money(total));
			bases.put(e.getKey(), money(p.freight));
			sum = sum.add(total);
			offpay &= p.store.optString("is_own_shop").equals("1");
		}
		JSONObject out = new JSONObject().put("store_cart_list", stores).put("store_final_total_list", finals)
				.put("freight_hash", hash(bases)).put("vat_hash", hash(new JSONObject().put("cart_id", r.p("cart_id"))))
				.put("ifshow_offpay", String.valueOf(offpay))
				.put("available_predeposit", m.optString("available_predeposit", "0.00")).put("available_rc_balance", m.optString("available_rc_balance", "0.00"));
		JSONArray invoices = s.where("invoices", "member_id", m.getString("member_id"));
		if (invoices.length() > 0) {
			JSONObject inv = invoices.getJSONObject(0);
			out.put("inv_info", new JSONObject().put("inv_id", inv.get("inv_id"))
					.put("content", "普通发票 " + inv.getString("inv_title") + " " + inv.getString("inv_content")));
		}
		JSONObject best = null;
		for (JSONObject p : redpackets(s, m, sum)) {
			best = best == null || new BigDecimal(p.getString("rpacket_price")).compareTo(new BigDecimal(best.getString("rpacket_price"))) > 0 ? p : best;
		}
		if (best != null) {
			out.put("rpt_info", new JSONObject().put("rpacket_price", best.get("rpacket_price"))
					.put("rpacket_limit", best.get("rpacket_limit")).put("rpacket_t_id", best.get("rpacket_t_id"))
					.put("desc", best.optString("rpacket_desc")));
		}
		JSONObject a = address(s, m, r.p("address_id"));
		if (a != null) {
			JSONObject info = new JSONObject();
			for (String f : new String[] { "address_id", "true_name", "mob_phone", "tel_phone", "area_info", "address", "city_id", "area_id" }) {
				info.put(f, a.optString(f));
			}
			out.put("address_info", info);
		}
		return out;
	}

	/** Creates one unpaid order per store from the checked lines, applying voucher, red packet and balance as sent. */
	private static Object buyStep2(ShopServer s, JSONObject m, Req r) throws Exception {
		Map<String, Part> parts = checkout(s, m, r);
		JSONObject a = address(s, m, r.p("address_id"));
		if (a == null || r.p("address_id").isEmpty()) {
			throw new Refusal("请选择收货地址");
		}
		boolean offline = r.p("pay_name").equals("offline");
		Map<String, JSONObject> used = new LinkedHashMap<>();
		Map<String, BigDecimal> amounts = new LinkedHashMap<>();
		BigDecimal sum = BigDecimal.ZERO;
		for (Map.Entry<String, Part> e : parts.entrySet()) {
			amounts.put(e.getKey(), e.getValue().afterRule());
			if (offline && !e.getValue().store.optString("is_own_shop").equals("1")) {
				throw new Refusal(e.getValue().store.getString("store_name") + "不支持货到付款");
			}
		}
		for (String v : r.p("voucher").split(",")) {
			String[] f = v.split("\\|");
			if (f.length < 3) {
				continue;
			}
			JSONObject found = null;
			for (JSONObject o : amounts.containsKey(f[1]) ? vouchers(s, m, f[1], amounts.get(f[1])) : new ArrayList<JSONObject>()) {
				found = o.getString("voucher_t_id").equals(f[0]) && new BigDecimal(o.getString("voucher_price")).compareTo(new BigDecimal(f[2])) == 0 ? o : found;
			}
			if (found == null) {
				throw new Refusal("代金券不可用");
			}
			used.put(f[1], found);
			amounts.put(f[1], amounts.get(f[1]).subtract(new BigDecimal(f[2])));
		}
		for (BigDecimal v : amounts.values()) {
			sum = sum.add(v);
		}
		JSONObject packet = null;
		String[] rpt = r.p("rpt").split("\\|");
		if (rpt.length == 2) {
			for (JSONObject p : redpackets(s, m, sum)) {
				packet = p.getString("rpacket_t_id").equals(rpt[0]) && new BigDecimal(p.getString("rpacket_price")).compareTo(new BigDecimal(rpt[1])) == 0 ? p : packet;
			}
			if (packet == null) {
				throw new Refusal("红包不可用");
			}
		}
		JSONObject invoice = null;
		if (!r.p("invoice_id").isEmpty() && !r.p("invoice_id").equals("-1")) {
			invoice = s.find("invoices", "inv_id", r.p("invoice_id"));
			if (invoice == null || !invoice.getString("member_id").equals(m.getString("member_id"))) {
				throw new Refusal("发票信息有误");
			}
		}
		Map<String, String> messages = new LinkedHashMap<>();
		for (String msg : r.p("pay_message").split(",")) {
			int bar = msg.indexOf('|');
			if (bar > 0) {
				messages.put(msg.substring(0, bar), msg.substring(bar + 1));
			}
		}
		boolean balance = PayCalls.balanceAsked(m, r);
		// all checked: write the orders
		JSONObject city = s.find("areas", "area_id", a.getString("city_id"));
		String paySn = s.nextId("orders", "pay_sn"), now = String.valueOf(now());
		BigDecimal rptPrice = packet == null ? BigDecimal.ZERO : new BigDecimal(packet.getString("rpacket_price")), rptLeft = rptPrice;
		List<JSONObject> orders = new ArrayList<>();
		int n = 0;
		for (Map.Entry<String, Part> e : parts.entrySet()) {
			Part p = e.getValue();
			BigDecimal amount = amounts.get(e.getKey());
			BigDecimal share = ++n == parts.size() || sum.signum() == 0 ? rptLeft
					: rptPrice.multiply(amount).divide(sum, 2, RoundingMode.HALF_UP).min(rptLeft);
			rptLeft = rptLeft.subtract(share);
			BigDecimal freight = city != null && sameCity(p.store, city.getString("area_name")) ? BigDecimal.ZERO : p.freight;
			String orderId = s.nextId("orders", "order_id");
			JSONArray goods = new JSONArray(), gifts = new JSONArray();
			int rec = 0;
			for (JSONObject o : objs(s.list("orders"))) {
				for (JSONObject l : objs(o.getJSONArray("goods"))) {
					rec = Math.max(rec, l.getInt("rec_id"));
				}
			}
			for (int k = 0; k < p.goods.size(); k++) {
				JSONObject g = p.goods.get(k);
				int num = p.nums.get(k);
				goods.put(new JSONObject().put("rec_id", String.valueOf(++rec)).put("goods_id", g.get("goods_id"))
						.put("goods_name", g.get("goods_name")).put("goods_price", money(price(s, g)))
						.put("goods_num", String.valueOf(num)).put("goods_image", g.get("goods_image"))
						.put("goods_spec", spec(g)).put("goods_pay_price", money(price(s, g).multiply(BigDecimal.valueOf(num)))));
				for (JSONObject gift : objs(gifts(s, g, num))) {
					gifts.put(new JSONObject().put("goods_id", gift.get("goods_id")).put("goods_name", gift.get("gift_goodsname"))
							.put("goods_num", gift.get("gift_amount")).put("goods_image_url", gift.get("gift_goodsimageurl")));
				}
				g.put("goods_storage", String.valueOf(g.getInt("goods_storage") - num))
						.put("goods_salenum", String.valueOf(g.getInt("goods_salenum") + num));
			}
			JSONObject ruleGift = p.rule == null ? null : s.find("goods", "goods_id", p.rule.optString("goods_id"));
			if (ruleGift != null) {
				gifts.put(new JSONObject().put("goods_id", ruleGift.get("goods_id")).put("goods_name", ruleGift.get("goods_name"))
						.put("goods_num", "1").put("goods_image_url", s.url(ruleGift.getString("goods_image"))));
			}
			JSONObject v = used.get(e.getKey());
			if (v != null) {
				v.put("voucher_state", "2").put("voucher_order_id", orderId);
			}
			JSONObject order = new JSONObject().put("order_id", orderId).put("order_sn", s.nextId("orders", "order_sn"))
					.put("pay_sn", paySn).put("member_id", m.get("member_id")).put("store_id", e.getKey())
					.put("store_name", p.store.get("store_name")).put("add_time", now)
					.put("payment_code", offline ? "offline" : "online").put("payment_time", "0")
					.put("goods_amount", money(p.total)).put("shipping_fee", money(freight))
					.put("order_amount", money(amount.subtract(share).max(BigDecimal.ZERO).add(freight)))
					.put("voucher_price", v == null ? "0.00" : money(new BigDecimal(v.getString("voucher_price"))))
					.put("rpt_amount", money(share)).put("pd_amount", "0.00").put("rcb_amount", "0.00")
					.put("order_state", offline ? "20" : "10").put("evaluation_state", "0").put("refund_state", "0")
					.put("lock_state", "0").put("delete_state", "0").put("address_id", a.get("address_id"))
					.put("receiver_name", a.get("true_name")).put("receiver_phone", a.optString("mob_phone"))
					.put("receiver_address", a.getString("area_info") + " " + a.getString("address"))
					.put("express_id", "").put("shipping_code", "").put("shipping_time", "0").put("finnshed_time", "0")
					.put("order_message", messages.getOrDefault(e.getKey(), ""))
					.put("invoice", invoice == null ? "不需要发票" : invoice.getString("inv_title") + " " + invoice.getString("inv_content"))
					.put("goods", goods).put("zengpin_list", gifts);
			s.list("orders").put(order);
			orders.add(order);
		}
		if (packet != null) {
			packet.put("rpacket_state", "2").put("rpacket_order_id", orders.get(0).get("order_id"));
		}
		if (r.p("ifcart").equals("1")) {
			JSONArray all = s.list("cart");
			for (String item : r.p("cart_id").split(",")) {
				for (int k = all.length() - 1; k >= 0; k--) {
					if (all.getJSONObject(k).getString("cart_id").equals(item.split("\\|")[0])) {
						all.remove(k);
					}
				}
			}
		}
		if (balance && !offline) {
			PayCalls.payWithBalance(s, m, orders, r);
		}
		return new JSONObject().put("pay_sn", paySn);
	}
}
