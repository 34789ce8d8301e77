// The shop server replacement, for the tests and the start (not app code): the catalogue calls (classes tab,
// search, goods list, goods details, browse history), computed from the seed catalogue and the stored state.
//
// State records written here (other areas read the same lists):
//   "cart":        {cart_id, member_id, goods_id, goods_num}          (cart_add adds or raises goods_num)
//   "favorites":   {fav_id, member_id, fav_type, fav_time}            (fav_id is the goods_id or store_id, fav_type
//                                                                      "goods" | "store", fav_time unix s; removed by
//                                                                      FavoriteCalls' favorites_del, which also claims
//                                                                      vouchers: member_voucher/voucher_freeex)
//   "goodsbrowse": {member_id, goods_id, browsetime}                  (oldest first; goods_detail with a key adds)
//   "arrival_notices": {member_id, goods_id, type, add_time}
// Seed used: goods_class, brands (brand_recommend "1"), goods, stores, evaluations, areas, search_keys,
//   attributes [{attr_id, attr_name, values:{attr_value_id:{name, goods:[goods_id]}}}], groupbuys,
//   xianshi [{goods_id, title, explain, price, lower_limit, start_time, end_time}],
//   gifts [{goods_id, gift_goodsid, gift_amount}], mansong [{store_id, start_time, end_time, rules:[{price,
//   discount, goods_id}]}], voucher_templates.
package com.prisara.server;

import static com.prisara.server.ShopServer.has;
import static com.prisara.server.ShopServer.now;
import static com.prisara.server.ShopServer.num;
import static com.prisara.server.ShopServer.objs;

import com.prisara.server.ShopServer.Refusal;
import com.prisara.server.ShopServer.Req;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class CatalogueCalls {

	private static String date(String unixSeconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(unixSeconds) * 1000));
	}

	static boolean running(JSONObject o) {
		return o.optLong("start_time") <= now() && now() <= o.optLong("end_time");
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	static void install(ShopServer s) {
		s.on("goods_class", r -> new JSONObject().put("class_list", classes(s, "0")));
		s.on("goods_class/get_child_all", r -> {
			if (s.find("goods_class", "gc_id", r.p("gc_id")) == null) {
				throw new Refusal("分类不存在");
			}
			JSONArray list = classes(s, r.p("gc_id"));
			for (int i = 0; i < list.length(); i++) {
				JSONArray child = new JSONArray();
				JSONArray third = classes(s, list.getJSONObject(i).getString("gc_id"));
				for (int k = 0; k < third.length(); k++) {
					child.put(new JSONObject().put("gc_id", third.getJSONObject(k).get("gc_id"))
							.put("gc_name", third.getJSONObject(k).get("gc_name")));
				}
				list.getJSONObject(i).put("child", child);
			}
			return new JSONObject().put("class_list", list);
		});
		s.on("brand/recommend_list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject b : objs(s.where("brands", "brand_recommend", "1"))) {
				list.put(new JSONObject().put("brand_id", b.get("brand_id")).put("brand_name", b.get("brand_name"))
						.put("brand_pic", s.url(b.getString("brand_pic"))));
			}
			return new JSONObject().put("brand_list", list);
		});
		s.on("index/search_key_list", r -> new JSONObject().put("list", s.list("search_keys")));
		s.on("index/search_adv", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : objs(s.where("areas", "area_parent_id", "0"))) {
				list.put(new JSONObject().put("area_id", o.get("area_id"))
						.put("area_name", o.get("area_name")));
			}
			return new JSONObject().put("area_list", list);
		});
		s.on("goods/goods_list", r -> goodsList(s, r));
		s.on("goods/goods_detail", r -> goodsDetail(s, r));
		s.on("goods/goods_evaluate", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject e : objs(s.where("evaluations", "geval_goodsid", goods(s, r.p("goods_id")).getString("goods_id")))) {
				int score = e.optInt("geval_scores");
				String type = r.p("type");
				if (type.equals("1") && score < 4 || type.equals("2") && (score < 2 || score > 3)
						|| type.equals("3") && score != 1 || type.equals("4") && images(s, e.opt("geval_image")).length() == 0
						|| type.equals("5") && e.optString("geval_content_again").isEmpty()) {
					continue;
				}
				String name = e.getString("geval_frommembername");
				JSONObject member = s.find("members", "member_id", e.getString("geval_frommemberid"));
				JSONObject out = new JSONObject();
				for (String f : new String[] { "geval_id", "geval_goodsid", "geval_scores", "geval_content", "geval_addtime",
						"geval_explain", "geval_content_again", "geval_addtime_again", "geval_explain_again" }) {
					out.put(f, e.optString(f));
				}
				list.put(out.put("geval_frommembername", e.optString("geval_isanonymous").equals("1")
						? name.charAt(0) + "***" + name.charAt(name.length() - 1) : name)
						.put("member_avatar", member == null ? "" : s.url(member.optString("member_avatar")))
						.put("geval_image_240", images(s, e.opt("geval_image")))
						.put("geval_image_again_240", images(s, e.opt("geval_image_again"))));
			}
			return new JSONObject().put("goods_eval_list", r.page(list));
		});
		s.on("goods/goods_body", r -> {
			JSONObject g = goods(s, r.p("goods_id"));
			return new ShopServer.Page("<html><body><h3>" + g.getString("goods_name") + "</h3><p>"
					+ g.optString("goods_jingle") + "</p><img src=\"" + s.url(g.getString("goods_image"))
					+ "\" width=\"100%\"/></body></html>");
		});
		s.on("goods/calc", r -> {
			JSONObject g = goods(s, r.p("goods_id"));
			JSONObject city = s.find("areas", "area_id", r.p("area_id"));
			if (city == null) {
				throw new Refusal("地区不存在");
			}
			// The checkout's rule: free in the store's own city.
			return CartCalls.sameCity(store(s, g), city.getString("area_name")) ? hair(g, "").put("content", "免运费") : hair(g, "");
		});
		s.on("share", r -> {
			if (!r.p("type").equals("goods")) {
				return PageCalls.share(s, r);
			}
			JSONObject g = goods(s, r.p("id"));
			return new JSONObject().put("title", g.getString("goods_name")).put("sub_title", g.optString("goods_jingle"))
					.put("img", s.url(g.getString("goods_image")))
					.put("url", s.baseUrl() + "/h5/#/goods_detail/" + g.getString("goods_id"));
		});

		s.on("member_cart/cart_add", r -> {
			String memberId = s.member(r).getString("member_id");
			JSONObject g = goods(s, r.p("goods_id"));
			int quantity = r.i("quantity", 0);
			if (quantity < 1) {
				throw new Refusal("购买数量不正确");
			}
			JSONObject line = null;
			for (JSONObject o : objs(s.where("cart", "member_id", memberId))) {
				if (o.getString("goods_id").equals(g.getString("goods_id"))) {
					line = o;
				}
			}
			int total = quantity + (line == null ? 0 : line.getInt("goods_num"));
			if (total > g.getInt("goods_storage")) {
				throw new Refusal("库存不足");
			}
			if (line == null) {
				s.list("cart").put(new JSONObject().put("cart_id", s.nextId("cart", "cart_id")).put("member_id", memberId)
						.put("goods_id", g.getString("goods_id")).put("goods_num", String.valueOf(total)));
			} else {
				line.put("goods_num", String.valueOf(total));
			}
			return 1;
		});
		s.on("member_favorites/favorites_add", r -> {
			String memberId = s.member(r).getString("member_id");
			String goodsId = goods(s, r.p("goods_id")).getString("goods_id");
			if (favorite(s, memberId, goodsId) >= 0) {
				throw new Refusal("您已经收藏了该商品");
			}
			s.list("favorites").put(new JSONObject().put("fav_id", goodsId).put("member_id", memberId)
					.put("fav_type", "goods").put("fav_time", String.valueOf(now())));
			return 1;
		});
		s.on("member_arrival_notice/goods_arrival_notice", r -> {
			String memberId = s.member(r).getString("member_id");
			String goodsId = goods(s, r.p("goods_id")).getString("goods_id");
			for (JSONObject o : objs(s.where("arrival_notices", "member_id", memberId))) {
				if (o.getString("goods_id").equals(goodsId)) {
					throw new Refusal("您已经登记过到货通知");
				}
			}
			s.list("arrival_notices").put(new JSONObject().put("member_id", memberId).put("goods_id", goodsId)
					.put("type", r.p("type")).put("add_time", String.valueOf(now())));
			return 1;
		});
		s.on("member_goodsbrowse/browse_list", r -> {
			JSONArray seen = s.where("goodsbrowse", "member_id", s.member(r).getString("member_id"));
			JSONArray list = new JSONArray();
			for (int k = seen.length() - 1; k >= 0; k--) {
				JSONObject b = seen.getJSONObject(k);
				JSONObject g = s.find("goods", "goods_id", b.getString("goods_id"));
				list.put(new JSONObject().put("goods_id", g.get("goods_id")).put("goods_name", g.get("goods_name"))
						.put("gc_id", g.get("gc_id")).put("store_id", g.get("store_id"))
						.put("goods_image_url", s.url(g.getString("goods_image")))
						.put("goods_promotion_price", money(price(s, g))).put("goods_promotion_type", promotion(s, g))
						.put("goods_marketprice", g.get("goods_marketprice")).put("browsetime", b.get("browsetime"))
						.put("browsetime_text", date(b.getString("browsetime"), "yyyy-MM-dd HH:mm")));
			}
			return new JSONObject().put("goodsbrowse_list", r.page(list));
		});
		s.on("member_goodsbrowse/browse_clearall", r -> {
			String memberId = s.member(r).getString("member_id");
			JSONArray all = s.list("goodsbrowse");
			for (int k = all.length() - 1; k >= 0; k--) {
				if (all.getJSONObject(k).getString("member_id").equals(memberId)) {
					all.remove(k);
				}
			}
			return 1;
		});
	}

	/** The classes under parent, as the class list shows them. */
	private static JSONArray classes(ShopServer s, String parent) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject c : objs(s.where("goods_class", "gc_parent_id", parent))) {
			list.put(new JSONObject().put("gc_id", c.get("gc_id")).put("gc_name", c.get("gc_name"))
					.put("image", s.url(c.optString("image"))));
		}
		return list;
	}

	/** The class gcId and every class below it. */
	private static Set<String> subtree(ShopServer s, String gcId) throws Exception {
		Set<String> ids = new HashSet<String>();
		ids.add(gcId);
		for (JSONObject o : objs(s.where("goods_class", "gc_parent_id", gcId))) {
			ids.addAll(subtree(s, o.getString("gc_id")));
		}
		return ids;
	}

	/** A goods on sale, or a refusal. */
	private static JSONObject goods(ShopServer s, String id) throws Exception {
		JSONObject g = s.find("goods", "goods_id", id);
		if (g == null || !g.optString("goods_state").equals("1")) {
			throw new Refusal("商品不存在或已下架");
		}
		return g;
	}

	static JSONObject running(ShopServer s, String list, JSONObject g) throws Exception {
		for (JSONObject o : objs(s.where(list, "goods_id", g.getString("goods_id")))) {
			if (running(o) && (!list.equals("groupbuys") || o.optString("state").equals("20"))) {
				return o;
			}
		}
		return null;
	}

	private static String promotion(ShopServer s, JSONObject g) throws Exception {
		return running(s, "groupbuys", g) != null ? "groupbuy" : running(s, "xianshi", g) != null ? "xianshi" : "";
	}

	/** The price a buyer pays now: group buy, else limited-time price, else the goods' own. */
	private static double price(ShopServer s, JSONObject g) throws Exception {
		JSONObject gb = running(s, "groupbuys", g);
		JSONObject xs = running(s, "xianshi", g);
		return num(gb != null ? gb.getString("groupbuy_price")
				: xs != null ? xs.getString("price") : g.getString("goods_promotion_price"));
	}

	private static JSONObject store(ShopServer s, JSONObject g) throws Exception {
		return s.find("stores", "store_id", g.getString("store_id"));
	}

	/** Stock and freight as the details and goods/calc show them. */
	private static JSONObject hair(JSONObject g, String area) throws Exception {
		double freight = num(g.getString("goods_freight"));
		return new JSONObject().put("if_store_cn", g.getInt("goods_storage") > 0 ? "有货" : "无货").put("area_name", area)
				.put("content", freight > 0 ? "运费 ¥" + money(freight) : "免运费");
	}

	private static int favorite(ShopServer s, String memberId, String goodsId) throws Exception {
		JSONArray all = s.list("favorites");
		for (int k = 0; k < all.length(); k++) {
			JSONObject f = all.getJSONObject(k);
			if (f.getString("member_id").equals(memberId) && f.getString("fav_type").equals("goods")
					&& f.getString("fav_id").equals(goodsId)) {
				return k;
			}
		}
		return -1;
	}

	/** Image paths of an evaluation (an array or a comma-separated text) as URLs. */
	private static JSONArray images(ShopServer s, Object paths) {
		JSONArray out = new JSONArray();
		JSONArray in = paths instanceof JSONArray ? (JSONArray) paths : new JSONArray();
		if (paths instanceof String && !((String) paths).isEmpty()) {
			for (String p : ((String) paths).split(",")) {
				in.put(p);
			}
		}
		for (int k = 0; k < in.length(); k++) {
			out.put(s.url(in.optString(k)));
		}
		return out;
	}

	/** The attribute value ids a goods has. */
	private static Set<String> attrValues(ShopServer s, String goodsId) throws Exception {
		Set<String> ids = new HashSet<String>();
		for (JSONObject o : objs(s.list("attributes"))) {
			JSONObject values = o.getJSONObject("values");
			for (Iterator<String> it = values.keys(); it.hasNext();) {
				String id = it.next();
				if (has(values.getJSONObject(id).getJSONArray("goods"), goodsId)) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	private static Object goodsList(ShopServer s, Req r) throws Exception {
		String keyword = r.p("keyword").trim().toLowerCase();
		Set<String> classes = r.p("gc_id").isEmpty() ? null : subtree(s, r.p("gc_id"));
		// The scope (keyword and class) gives the brands and attributes to filter by; the filters narrow it.
		List<JSONObject> scope = new ArrayList<JSONObject>();
		for (JSONObject g : objs(s.list("goods"))) {
			String gcName = s.find("goods_class", "gc_id", g.getString("gc_id")).getString("gc_name");
			String brandName = s.find("brands", "brand_id", g.getString("brand_id")).getString("brand_name");
			if (g.optString("goods_state").equals("1") && (classes == null || classes.contains(g.getString("gc_id")))
					&& (g.getString("goods_name") + " " + g.optString("goods_jingle") + " " + gcName + " " + brandName)
							.toLowerCase().contains(keyword)) {
				scope.add(g);
			}
		}
		JSONArray brandList = new JSONArray();
		Set<String> brandIds = new HashSet<String>();
		Set<String> scopeAttrValues = new HashSet<String>();
		for (JSONObject g : scope) {
			if (brandIds.add(g.getString("brand_id"))) {
				JSONObject b = s.find("brands", "brand_id", g.getString("brand_id"));
				brandList.put(new JSONObject().put("brand_id", b.get("brand_id")).put("brand_name", b.get("brand_name")));
			}
			scopeAttrValues.addAll(attrValues(s, g.getString("goods_id")));
		}
		JSONObject attrList = new JSONObject();
		JSONObject checkedAttrs = new JSONObject();
		Set<String> chosen = new HashSet<String>();
		for (String id : r.p("a_id").split("_")) {
			if (!id.isEmpty()) {
				chosen.add(id);
			}
		}
		for (JSONObject a : objs(s.list("attributes"))) {
			JSONObject values = a.getJSONObject("values");
			JSONObject value = new JSONObject();
			for (Iterator<String> it = values.keys(); it.hasNext();) {
				String id = it.next();
				String name = values.getJSONObject(id).getString("name");
				if (scopeAttrValues.contains(id)) {
					value.put(id, new JSONObject().put("attr_id", a.get("attr_id")).put("attr_value_name", name));
				}
				if (chosen.contains(id)) {
					checkedAttrs.put(a.getString("attr_id"), new JSONObject().put("attr_value_id", id)
							.put("attr_name", a.get("attr_name")).put("attr_value_name", name));
				}
			}
			if (value.length() > 0) {
				attrList.put(a.getString("attr_id"), new JSONObject().put("name", a.get("attr_name")).put("value", value));
			}
		}
		JSONObject checkedBrands = new JSONObject();
		JSONObject brand = s.find("brands", "brand_id", r.p("b_id"));
		if (brand != null) {
			checkedBrands.put(r.p("b_id"), new JSONObject().put("brand_id", brand.get("brand_id"))
					.put("brand_name", brand.get("brand_name")));
		}
		double from = r.p("price_from").isEmpty() ? 0 : num(r.p("price_from"));
		double to = r.p("price_to").isEmpty() ? Double.MAX_VALUE : num(r.p("price_to"));
		String areaName = null;
		if (!r.p("area_id").isEmpty()) {
			JSONObject area = s.find("areas", "area_id", r.p("area_id"));
			areaName = area == null ? "-" : area.getString("area_name");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject g : scope) {
			JSONObject store = store(s, g);
			double p = price(s, g);
			if ((brand == null || brand.getString("brand_id").equals(g.getString("brand_id")))
					&& attrValues(s, g.getString("goods_id")).containsAll(chosen) && p >= from && p <= to
					&& (!r.p("own_shop").equals("1") || store.optString("is_own_shop").equals("1"))
					&& (!r.p("gift").equals("1") || s.where("gifts", "goods_id", g.getString("goods_id")).length() > 0)
					&& (!r.p("groupbuy").equals("1") || running(s, "groupbuys", g) != null)
					&& (!r.p("xianshi").equals("1") || running(s, "xianshi", g) != null)
					&& (areaName == null || store.optString("area_info").startsWith(areaName + " "))) {
				found.add(g);
			}
		}
		String sortField = r.p("key").equals("1") ? "goods_salenum" : r.p("key").equals("2") ? "goods_click" : null;
		if (sortField != null || r.p("key").equals("3")) {
			Comparator<JSONObject> by = Comparator.comparingDouble(g -> {
				try {
					return sortField == null ? price(s, g) : g.getDouble(sortField);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			found.sort(r.p("order").equals("2") ? by.reversed() : by);
		}
		JSONArray list = new JSONArray();
		for (JSONObject g : found) {
			JSONObject store = store(s, g);
			list.put(new JSONObject().put("goods_id", g.get("goods_id")).put("goods_name", g.get("goods_name"))
					.put("goods_jingle", g.optString("goods_jingle")).put("goods_price", money(price(s, g)))
					.put("goods_salenum", g.get("goods_salenum")).put("goods_image_url", s.url(g.getString("goods_image")))
					.put("store_id", store.get("store_id")).put("store_name", store.get("store_name"))
					.put("is_own_shop", store.optString("is_own_shop")).put("evaluation_good_star", stars(s, g))
					.put("is_presell", "0").put("is_virtual", g.optString("is_virtual"))
					.put("have_gift", s.where("gifts", "goods_id", g.getString("goods_id")).length() > 0 ? "1" : "0")
					.put("group_flag", String.valueOf(running(s, "groupbuys", g) != null))
					.put("xianshi_flag", String.valueOf(running(s, "xianshi", g) != null)).put("sole_flag", "false"));
		}
		return new JSONObject().put("goods_list", r.page(list)).put("brand_list", brandList).put("attr_list", attrList)
				.put("checked_brand_list", checkedBrands).put("checked_attr_list", checkedAttrs);
	}

	private static JSONArray evaluations(ShopServer s, JSONObject g) throws Exception {
		return s.where("evaluations", "geval_goodsid", g.getString("goods_id"));
	}

	/** The goods' average evaluation score, 5 when none. */
	private static String stars(ShopServer s, JSONObject g) throws Exception {
		JSONArray ev = evaluations(s, g);
		double sum = 0;
		for (int k = 0; k < ev.length(); k++) {
			sum += ev.getJSONObject(k).getInt("geval_scores");
		}
		return ev.length() == 0 ? "5" : String.valueOf(Math.round(sum / ev.length()));
	}

	private static Object goodsDetail(ShopServer s, Req r) throws Exception {
		JSONObject g = goods(s, r.p("goods_id"));
		String goodsId = g.getString("goods_id");
		JSONObject member = null;
		try {
			member = s.member(r);
		} catch (Refusal e) {
			// looked at without logging in
		}
		JSONObject info = new JSONObject();
		for (String f : new String[] { "goods_name", "goods_jingle", "goods_price", "goods_marketprice", "goods_storage",
				"goods_salenum", "goods_freight", "is_virtual" }) {
			info.put(f, g.optString(f));
		}
		info.put("evaluation_count", String.valueOf(evaluations(s, g).length())).put("is_fcode", "0").put("is_abroad", "0")
				.put("is_presell", "0").put("is_book", "0").put("promotion_type", promotion(s, g))
				.put("promotion_price", money(price(s, g)));
		JSONObject gb = running(s, "groupbuys", g);
		JSONObject xs = running(s, "xianshi", g);
		if (gb != null) {
			info.put("title", "抢购").put("upper_limit", gb.get("upper_limit")).put("remark", gb.optString("remark"));
		} else if (xs != null) {
			info.put("title", xs.get("title")).put("explain", xs.optString("explain"))
					.put("lower_limit", xs.optString("lower_limit"));
		}
		if (g.has("spec_name")) {
			info.put("spec_name", g.get("spec_name")).put("spec_value", g.get("spec_value")).put("goods_spec", g.get("goods_spec"));
		}
		JSONObject specList = new JSONObject();
		for (JSONObject o : objs(s.where("goods", "goods_commonid", g.getString("goods_commonid")))) {
			JSONObject spec = o.optJSONObject("goods_spec");
			if (spec != null) {
				List<Integer> ids = new ArrayList<Integer>();
				for (Iterator<String> it = spec.keys(); it.hasNext();) {
					ids.add(Integer.valueOf(it.next()));
				}
				ids.sort(null);
				StringBuilder key = new StringBuilder();
				for (Integer id : ids) {
					key.append(key.length() == 0 ? "" : "|").append(id);
				}
				specList.put(key.toString(), o.get("goods_id"));
			}
		}
		JSONObject store = store(s, g);
		JSONObject credit = new JSONObject();
		for (String f : new String[] { "store_desccredit", "store_servicecredit", "store_deliverycredit" }) {
			double sum = 0;
			JSONArray stores = s.list("stores");
			for (int k = 0; k < stores.length(); k++) {
				sum += stores.getJSONObject(k).getDouble(f);
			}
			double mine = store.getDouble(f), avg = sum / stores.length();
			credit.put(f, new JSONObject().put("credit", store.getString(f)).put("percent_text",
					mine > avg ? "高于同行" : mine < avg ? "低于同行" : "持平同行"));
		}
		JSONObject storeInfo = new JSONObject().put("store_id", store.get("store_id")).put("store_name", store.get("store_name"))
				.put("is_own_shop", store.optString("is_own_shop")).put("store_credit", credit);
		Object mansong = new JSONArray();
		for (JSONObject o : objs(s.where("mansong", "store_id", store.getString("store_id")))) {
			if (running(o)) {
				JSONArray rules = new JSONArray();
				for (JSONObject ro : objs(o.getJSONArray("rules"))) {
					JSONObject rule = new JSONObject(ro.toString());
					JSONObject gift = s.find("goods", "goods_id", rule.getString("goods_id"));
					rules.put(rule.put("goods_image_url", gift == null ? "" : s.url(gift.getString("goods_image"))));
				}
				mansong = new JSONObject().put("rules", rules);
			}
		}
		JSONArray gifts = new JSONArray();
		for (JSONObject o : objs(s.where("gifts", "goods_id", goodsId))) {
			JSONObject gift = s.find("goods", "goods_id", o.getString("gift_goodsid"));
			gifts.put(new JSONObject().put("gift_goodsname", gift.get("goods_name"))
					.put("gift_amount", o.get("gift_amount"))
					.put("gift_goodsimageurl", s.url(gift.getString("goods_image"))));
		}
		JSONArray commend = new JSONArray();
		for (JSONObject c : objs(s.where("goods", "store_id", store.getString("store_id")))) {
			if (!c.getString("goods_id").equals(goodsId) && c.optString("goods_state").equals("1") && commend.length() < 8) {
				commend.put(new JSONObject().put("goods_id", c.get("goods_id")).put("goods_name", c.get("goods_name"))
						.put("goods_price", c.get("goods_price")).put("goods_promotion_price", money(price(s, c)))
						.put("goods_image_url", s.url(c.getString("goods_image"))));
			}
		}
		JSONArray vouchers = new JSONArray();
		for (JSONObject t : objs(s.where("voucher_templates", "voucher_t_store_id", store.getString("store_id")))) {
			if (now() <= t.getLong("voucher_t_end_date") && t.getInt("voucher_t_giveout") < t.getInt("voucher_t_total")) {
				vouchers.put(new JSONObject().put("voucher_t_id", t.get("voucher_t_id")).put("voucher_t_price", t.get("voucher_t_price"))
						.put("voucher_t_limit", t.get("voucher_t_limit"))
						.put("voucher_t_end_date", date(t.getString("voucher_t_end_date"), "yyyy-MM-dd")));
			}
		}
		JSONArray ev = evaluations(s, g);
		int good = 0;
		for (int k = 0; k < ev.length(); k++) {
			good += ev.getJSONObject(k).getInt("geval_scores") >= 4 ? 1 : 0;
		}
		String area = store.optString("area_info").split(" ")[0];
		if (member != null) {
			JSONObject address = null;
			for (JSONObject o : objs(s.where("addresses", "member_id", member.getString("member_id")))) {
				address = address == null || o.optString("is_default").equals("1") ? o : address;
			}
			area = address == null ? area : address.getString("area_info");
			JSONArray seen = s.list("goodsbrowse");
			for (int k = seen.length() - 1; k >= 0; k--) {
				if (seen.getJSONObject(k).getString("member_id").equals(member.getString("member_id"))
						&& seen.getJSONObject(k).getString("goods_id").equals(goodsId)) {
					seen.remove(k);
				}
			}
			seen.put(new JSONObject().put("member_id", member.get("member_id")).put("goods_id", goodsId)
					.put("browsetime", String.valueOf(now())));
		}
		return new JSONObject().put("goods_info", info).put("goods_image", s.url(g.getString("goods_image")))
				.put("spec_list", specList).put("store_info", storeInfo).put("mansong_info", mansong).put("gift_array", gifts)
				.put("goods_commend_list", commend)
				.put("is_favorate", String.valueOf(member != null && favorite(s, member.getString("member_id"), goodsId) >= 0))
				.put("goods_evaluate_info", new JSONObject().put("good_percent", ev.length() == 0 ? 100 : good * 100 / ev.length()))
				.put("goods_hair_info", hair(g, area)).put("voucher", vouchers)
				.put("service_online", store.optString("service_online"));
	}
}
