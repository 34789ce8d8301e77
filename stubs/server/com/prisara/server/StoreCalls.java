// The shop server replacement, for the tests and the start (not app code): the store pages (store home and its
// tabs, store goods list and classes, following a store, the store's vouchers) and the group buy activity page,
// computed from the seed and the stored state.
//
// Seed used: stores, goods (goods_addtime for the new-goods tab), store_goods_classes [{stc_id, store_id, stc_name,
//   goods_ids}], favorites (shape as FavoriteCalls: fav_id = store_id, fav_type "store"), xianshi, mansong,
//   voucher_templates, groupbuys. A store's follower count is its seed store_collect plus the stored follows.
// Refusals answer code 400: several callers read only the code.
package com.prisara.server;

import static com.prisara.server.ShopServer.has;
import static com.prisara.server.ShopServer.no;
import static com.prisara.server.ShopServer.now;
import static com.prisara.server.ShopServer.num;
import static com.prisara.server.ShopServer.objs;

import com.prisara.server.ShopServer.Refusal;
import com.prisara.server.ShopServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class StoreCalls {

	static void install(ShopServer s) {
		s.on("store/store_info", r -> {
			JSONObject st = store(s, r);
			JSONObject m = member(s, r);
			JSONObject credit = new JSONObject();
			for (String f : new String[] { "store_desccredit", "store_servicecredit", "store_deliverycredit" }) {
				credit.put(f, new JSONObject().put("credit", st.getString(f)));
			}
			JSONObject info = new JSONObject().put("store_id", st.get("store_id")).put("store_name", st.get("store_name"))
					.put("store_avatar", s.url(st.getString("store_avatar"))).put("service_online", st.optString("service_online"))
					.put("store_collect", collect(s, st.getString("store_id"))).put("area_info", st.optString("area_info"))
					.put("store_phone", st.optString("store_phone")).put("store_credit", credit)
					.put("is_favorate", m != null && follow(s, m, st.getString("store_id")) >= 0);
			List<JSONObject> goods = goods(s, st);
			goods.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("goods_click")).reversed());
			JSONArray rec = new JSONArray();
			for (JSONObject g : goods.subList(0, Math.min(6, goods.size()))) {
				rec.put(item(s, g));
			}
			return new JSONObject().put("store_info", info).put("rec_goods_list", rec);
		});
		// The top goods by followers (favourites stored) or by sales.
		s.on("store/store_goods_rank", r -> {
			List<JSONObject> goods = goods(s, store(s, r));
			if (r.p("ordertype").equals("collectdesc")) {
				Map<String, Integer> favs = new LinkedHashMap<>();
				for (JSONObject f : objs(s.where("favorites", "fav_type", "goods"))) {
					favs.merge(f.getString("fav_id"), 1, Integer::sum);
				}
				goods.sort(Comparator.comparingInt((JSONObject g) -> favs.getOrDefault(g.optString("goods_id"), 0))
						.thenComparingLong(g -> g.optLong("goods_click")).reversed());
			} else if (r.p("ordertype").equals("salenumdesc")) {
				goods.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("goods_salenum")).reversed());
			} else {
				throw no("排序方式错误");
			}
			JSONArray out = new JSONArray();
			for (JSONObject g : goods.subList(0, Math.min(Math.max(r.i("num", 3), 0), goods.size()))) {
				out.put(item(s, g));
			}
			return new JSONObject().put("goods_list", out);
		});
		s.on("store/store_promotion", r -> {
			JSONObject st = store(s, r), promotion = new JSONObject();
			for (JSONObject g : goods(s, st)) {
				for (JSONObject x : objs(s.where("xianshi", "goods_id", g.getString("goods_id")))) {
					if (CatalogueCalls.running(x) && !promotion.has("xianshi")) {
						promotion.put("xianshi", new JSONObject().put("xianshi_name", x.optString("title"))
								.put("xianshi_explain", x.optString("explain")).put("lower_limit", x.optString("lower_limit"))
								.put("start_time_text", date(x.getLong("start_time"))).put("end_time_text", date(x.getLong("end_time"))));
					}
				}
			}
			for (JSONObject ms : objs(s.where("mansong", "store_id", st.getString("store_id")))) {
				if (CatalogueCalls.running(ms) && !promotion.has("mansong")) {
					JSONArray rules = new JSONArray();
					for (JSONObject rule : objs(ms.getJSONArray("rules"))) {
						JSONObject gift = s.find("goods", "goods_id", rule.optString("goods_id"));
						rules.put(new JSONObject(rule.toString()).put("goods_image_url",
								gift == null ? "" : s.url(gift.getString("goods_image"))));
					}
					promotion.put("mansong", new JSONObject().put("mansong_name", ms.optString("mansong_name"))
							.put("remark", ms.optString("remark")).put("rules", rules)
							.put("start_time_text", date(ms.getLong("start_time"))).put("end_time_text", date(ms.getLong("end_time"))));
				}
			}
			return new JSONObject().put("promotion", promotion.length() == 0 ? new JSONArray() : promotion);
		});
		s.on("store/store_goods_class", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : objs(s.where("store_goods_classes", "store_id", store(s, r).getString("store_id")))) {
				out.put(new JSONObject().put("id", c.get("stc_id")).put("name", c.get("stc_name")));
			}
			return new JSONObject().put("store_goods_class", out);
		});
		// The store's goods: class stc_id, keyword, price_from / price_to, sorted by "key" (1 sales, 2 popularity,
		// 3 price; the store tab sends its login key there instead) and "order" (1 ascending, 2 descending).
		s.on("store/store_goods", r -> {
			JSONObject st = store(s, r);
			JSONObject stc = s.find("store_goods_classes", "stc_id", r.p("stc_id"));
			if (!r.p("stc_id").isEmpty() && (stc == null || !stc.getString("store_id").equals(st.getString("store_id")))) {
				throw no("店铺分类不存在");
			}
			double from = r.p("price_from").isEmpty() ? 0 : num(r.p("price_from"));
			double to = r.p("price_to").isEmpty() ? Double.MAX_VALUE : num(r.p("price_to"));
			Map<JSONObject, Double> found = new LinkedHashMap<>();
			for (JSONObject g : goods(s, st)) {
				double p = price(s, g);
				if ((stc == null || has(stc.getJSONArray("goods_ids"), g.getString("goods_id")))
						&& g.getString("goods_name").toLowerCase().contains(r.p("keyword").trim().toLowerCase())
						&& p >= from && p <= to) {
					found.put(g, p);
				}
			}
			List<JSONObject> sorted = new ArrayList<>(found.keySet());
			String key = r.p("key");
			if (key.equals("1") || key.equals("2") || key.equals("3")) {
				Comparator<JSONObject> by = Comparator.comparingDouble(g -> key.equals("3") ? found.get(g)
						: g.optDouble(key.equals("1") ? "goods_salenum" : "goods_click"));
				sorted.sort(r.p("order").equals("2") ? by.reversed() : by);
			}
			JSONArray out = new JSONArray();
			for (JSONObject g : sorted) {
				out.put(item(s, g));
			}
			return new JSONObject().put("goods_list", r.page(out));
		});
		// The store's goods grouped by the day they were put on sale, newest first.
		s.on("store/store_new_goods", r -> {
			List<JSONObject> goods = goods(s, store(s, r));
			goods.sort(Comparator.comparingLong((JSONObject g) -> g.optLong("goods_addtime")).reversed());
			Map<String, JSONArray> days = new LinkedHashMap<>();
			for (JSONObject g : goods) {
				days.computeIfAbsent(date(g.optLong("goods_addtime")), d -> new JSONArray()).put(item(s, g));
			}
			JSONArray out = new JSONArray();
			for (Map.Entry<String, JSONArray> d : days.entrySet()) {
				out.put(new JSONObject().put("time", d.getKey()).put("goods_list", d.getValue()));
			}
			return new JSONObject().put("goods_list", out);
		});
		s.on("member_favorites_store/favorites_add", r -> {
			JSONObject m = login(s, r);
			JSONObject st = store(s, r);
			if (follow(s, m, st.getString("store_id")) >= 0) {
				throw no("您已经收藏了该店铺");
			}
			s.list("favorites").put(new JSONObject().put("fav_id", st.getString("store_id")).put("member_id", m.get("member_id"))
					.put("fav_type", "store").put("fav_time", String.valueOf(now())));
			return 1;
		});
		// The store's vouchers a member can still claim (gettype=free: the free ones, the only kind here).
		s.on("voucher/voucher_tpl_list", r -> {
			JSONObject st = store(s, r);
			JSONArray out = new JSONArray();
			for (JSONObject t : objs(s.where("voucher_templates", "voucher_t_store_id", st.getString("store_id")))) {
				if (now() <= t.getLong("voucher_t_end_date") && t.getInt("voucher_t_giveout") < t.getInt("voucher_t_total")) {
					out.put(new JSONObject().put("voucher_t_id", t.get("voucher_t_id")).put("voucher_t_price", t.get("voucher_t_price"))
							.put("voucher_t_limit", t.get("voucher_t_limit")).put("voucher_t_end_date", date(t.getLong("voucher_t_end_date"))));
				}
			}
			return new JSONObject().put("voucher_list", out);
		});

		// Group buys: one tab per start day (of the activity's groupbuy_ids, or of all); a tab is running ("is_now",
		// with the seconds until its first running group buy ends), coming ("is_soon") or over.
		s.on("groupbuy_activity/groupbuy_tab", r -> {
			Map<String, List<JSONObject>> days = new LinkedHashMap<>();
			for (JSONObject gb : groupbuys(s, r)) {
				days.computeIfAbsent(ymd(gb), d -> new ArrayList<>()).add(gb);
			}
			JSONArray tabs = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> d : days.entrySet()) {
				long end = Long.MAX_VALUE;
				boolean soon = true;
				for (JSONObject gb : d.getValue()) {
					end = CatalogueCalls.running(gb) ? Math.min(end, gb.getLong("end_time")) : end;
					soon &= gb.getLong("start_time") > now();
				}
				boolean running = end != Long.MAX_VALUE;
				tabs.put(new JSONObject().put("start_ymd", d.getKey())
						.put("start_md", date(d.getValue().get(0).getLong("start_time")).substring(5))
						.put("is_now", running ? "1" : "0").put("is_now_top_txt", running ? "距结束" : "")
						.put("is_now_top_time", running ? String.valueOf(end - now()) : "")
						.put("is_soon", soon ? "1" : "0").put("is_over", !running && !soon ? "1" : "0"));
			}
			return new JSONObject().put("tab_list", tabs);
		});
		// The key is the one the activity reads.
		s.on("groupbuy_activity/groupbuy_list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject gb : groupbuys(s, r)) {
				if (r.p("start_ymd").isEmpty() || r.p("start_ymd").equals(ymd(gb))) {
					JSONObject g = s.find("goods", "goods_id", gb.getString("goods_id"));
					int sold = gb.getInt("buy_quantity"), storage = g.getInt("goods_storage");
					out.put(new JSONObject().put("groupbuy_id", gb.get("groupbuy_id")).put("groupbuy_name", gb.get("groupbuy_name"))
							.put("groupbuy_subname", gb.optString("remark")).put("goods_price", gb.get("goods_price"))
							.put("groupbuy_price", gb.get("groupbuy_price")).put("groupbuy_image", s.url(gb.getString("groupbuy_image")))
							.put("start_time", gb.get("start_time")).put("end_time", gb.get("end_time"))
							.put("goods_id", gb.get("goods_id")).put("goods_commonid", gb.get("goods_commonid"))
							.put("buy_quantity", sold).put("goods_storage", storage).put("groupbuy_has_done", storage <= 0 ? "1" : "0")
							.put("goods_sale_percent", sold + storage == 0 ? 100 : sold * 100 / (sold + storage)));
				}
			}
			return new JSONObject().put("grouopbuy_list", r.page(out));
		});
	}

	/** The member of the request's key, or a refusal (code 400, "login":"0"). */
	static JSONObject login(ShopServer s, Req r) throws Exception {
		JSONObject m = member(s, r);
		if (m == null) {
			throw new Refusal(400, "请登录", true);
		}
		return m;
	}

	/** The member of the request's key, or null (the store pages are open to visitors). */
	static JSONObject member(ShopServer s, Req r) throws Exception {
		try {
			return s.member(r);
		} catch (Refusal e) {
			return null;
		}
	}

	/** Followers: the seed's count plus the stored follows. */
	static int collect(ShopServer s, String storeId) throws Exception {
		int n = 0;
		for (JSONObject f : objs(s.where("favorites", "fav_id", storeId))) {
			n += f.optString("fav_type").equals("store") ? 1 : 0;
		}
		return s.find("stores", "store_id", storeId).optInt("store_collect") + n;
	}

	private static int follow(ShopServer s, JSONObject m, String storeId) throws Exception {
		JSONArray all = s.list("favorites");
		for (int k = 0; k < all.length(); k++) {
			JSONObject f = all.getJSONObject(k);
			if (f.optString("member_id").equals(m.getString("member_id")) && f.optString("fav_type").equals("store")
					&& f.optString("fav_id").equals(storeId)) {
				return k;
			}
		}
		return -1;
	}

	private static JSONObject store(ShopServer s, Req r) throws Exception {
		JSONObject st = s.find("stores", "store_id", r.p("store_id"));
		if (st == null) {
			throw no("店铺不存在");
		}
		return st;
	}

	/** The store's goods on sale, in seed order. */
	private static List<JSONObject> goods(ShopServer s, JSONObject st) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : objs(s.where("goods", "store_id", st.getString("store_id")))) {
			if (g.optString("goods_state").equals("1")) {
				out.add(g);
			}
		}
		return out;
	}

	/** A goods as the store lists show it, at the price a buyer pays now. */
	private static JSONObject item(ShopServer s, JSONObject g) throws Exception {
		return new JSONObject().put("goods_id", g.get("goods_id")).put("goods_name", g.get("goods_name"))
				.put("goods_jingle", g.optString("goods_jingle")).put("goods_price", String.format(Locale.ROOT, "%.2f", price(s, g)))
				.put("goods_salenum", g.get("goods_salenum")).put("goods_image_url", s.url(g.getString("goods_image")))
				.put("is_virtual", g.optString("is_virtual"))
				.put("group_flag", String.valueOf(CatalogueCalls.running(s, "groupbuys", g) != null))
				.put("xianshi_flag", String.valueOf(CatalogueCalls.running(s, "xianshi", g) != null));
	}

	/** Group buy price, else limited-time price, else the goods' own. */
	private static double price(ShopServer s, JSONObject g) throws Exception {
		JSONObject gb = CatalogueCalls.running(s, "groupbuys", g), xs = CatalogueCalls.running(s, "xianshi", g);
		return num(gb != null ? gb.optString("groupbuy_price") : xs != null ? xs.optString("price") : g.optString("goods_promotion_price"));
	}

	private static List<JSONObject> groupbuys(ShopServer s, Req r) throws Exception {
		List<String> ids = Arrays.asList(r.p("groupbuy_ids").split(","));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject gb : objs(s.list("groupbuys"))) {
			if (gb.optString("state").equals("20") && (r.p("groupbuy_ids").isEmpty() || ids.contains(gb.getString("groupbuy_id")))) {
				out.add(gb);
			}
		}
		out.sort(Comparator.comparingLong(gb -> gb.optLong("start_time")));
		return out;
	}

	private static String ymd(JSONObject gb) {
		return date(gb.optLong("start_time")).replace("-", "");
	}

	static String date(long unixSeconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(unixSeconds * 1000));
	}
}
