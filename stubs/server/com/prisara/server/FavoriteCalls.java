// The shop server replacement, for the tests and the start (not app code): favourite goods and stores, and the
// member's vouchers (list, redeem a card code, claim a store or gift voucher). CatalogueCalls and StoreCalls
// answer the favorites_add calls on the same list.
//
// State shapes (db lists, shared with the catalogue, store and checkout calls):
//   favorites: {fav_id (the goods_id or store_id), member_id, fav_type "goods"|"store", fav_time}; the app's
//     favorites_del / favorites_info send the goods_id as fav_id, so fav_id is the favourited object's id.
//   vouchers: {voucher_id, voucher_code, voucher_t_id, voucher_title, voucher_desc, voucher_price, voucher_limit,
//     voucher_store_id, voucher_state "1" unused|"2" used|"3" expired, voucher_start_date, voucher_end_date,
//     voucher_owner_id, voucher_active_date}; a card not yet redeemed has voucher_owner_id "0" and voucher_pwd.
//   voucher_templates (seed): voucher_t_total / voucher_t_giveout count the vouchers given, voucher_t_eachlimit
//     the vouchers a member may claim.
// Refusals answer code 400: several callers read only the code.
package com.prisara.server;

import static com.prisara.server.ShopServer.no;
import static com.prisara.server.ShopServer.now;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FavoriteCalls {

	static void install(ShopServer s) {
		s.on("member_favorites/favorites_list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject f : favorites(s, s.member(r), "goods")) {
				JSONObject g = s.find("goods", "goods_id", f.getString("fav_id"));
				out.put(new JSONObject().put("fav_id", f.getString("fav_id")).put("goods_id", g.getString("goods_id"))
						.put("goods_name", g.getString("goods_name")).put("goods_price", g.getString("goods_price"))
						.put("goods_storage", g.getString("goods_storage"))
						.put("goods_image_url", s.url(g.getString("goods_image"))));
			}
			return new JSONObject().put("favorites_list", r.page(out));
		});
		s.on("member_favorites_store/favorites_list", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject f : favorites(s, s.member(r), "store")) {
				JSONObject st = s.find("stores", "store_id", f.getString("fav_id"));
				out.put(new JSONObject().put("store_id", st.getString("store_id")).put("store_name", st.getString("store_name"))
						.put("store_avatar_url", s.url(st.getString("store_avatar")))
						.put("store_collect", StoreCalls.collect(s, st.getString("store_id")))
						.put("goods_count", s.where("goods", "store_id", st.getString("store_id")).length()));
			}
			return new JSONObject().put("favorites_list", r.page(out));
		});
		s.on("member_favorites/favorites_info", r -> {
			JSONObject f = favorite(s, s.member(r), "goods", r.p("fav_id"));
			return f == null ? new JSONArray() : f;
		});
		s.on("member_favorites/favorites_del", r -> unfavorite(s, s.member(r), "goods", r.p("fav_id")));
		s.on("member_favorites_store/favorites_del", r -> unfavorite(s, s.member(r), "store", r.p("store_id")));

		s.on("member_voucher/voucher_list", r -> {
			JSONObject m = s.member(r);
			List<JSONObject> mine = new ArrayList<>();
			JSONArray all = s.where("vouchers", "voucher_owner_id", m.getString("member_id"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject v = all.getJSONObject(i);
				JSONObject st = s.find("stores", "store_id", v.getString("voucher_store_id"));
				mine.add(new JSONObject().put("voucher_state", voucherState(v))
						.put("voucher_price", v.getString("voucher_price")).put("voucher_limit", v.getString("voucher_limit"))
						.put("voucher_end_date", v.getString("voucher_end_date"))
						.put("store_name", st.getString("store_name")).put("is_own_shop", st.getString("is_own_shop"))
						.put("store_avatar_url", s.url(st.getString("store_avatar"))));
			}
			// usable ones first: the list marks the first of the others with a "失效" header
			mine.sort((a, b) -> a.optString("voucher_state").compareTo(b.optString("voucher_state")));
			return new JSONObject().put("voucher_list", r.page(new JSONArray(mine)));
		});
		s.on("member_voucher/voucher_pwex", r -> {
			JSONObject m = s.member(r);
			if (!captchaOk(s, r)) {
				throw no("验证码错误");
			}
			JSONObject v = r.p("pwd_code").trim().isEmpty() ? null : s.find("vouchers", "voucher_pwd", r.p("pwd_code").trim());
			if (v == null) {
				throw no("卡密错误");
			}
			if (!"0".equals(v.getString("voucher_owner_id"))) {
				throw no("该卡密已被兑换");
			}
			v.put("voucher_owner_id", m.getString("member_id")).put("voucher_active_date", String.valueOf(now()));
			return 1;
		});
		s.on("member_voucher/voucher_freeex", r -> {
			claimVoucher(s, StoreCalls.login(s, r), r.p("tid"));
			return 1;
		});
		s.on("member_gift_voucher/gv_free", r -> {
			JSONObject v = claimVoucher(s, StoreCalls.login(s, r), r.p("gv_id"));
			return new JSONObject().put("msg", "领取成功，" + v.getString("voucher_price") + "元代金券已放入您的账户");
		});
	}

	/** The image captcha of seccode/makecodekey + makecode, as AccountCalls keeps it in "seccodes"; used up once right. */
	static boolean captchaOk(ShopServer s, ShopServer.Req r) throws Exception {
		JSONObject c = r.p("codekey").isEmpty() ? null : s.find("seccodes", "codekey", r.p("codekey"));
		if (c == null || c.optBoolean("used") || !c.getString("code").equalsIgnoreCase(r.p("captcha").trim())
				|| now() - c.getLong("time") > 600) {
			return false;
		}
		c.put("used", true);
		return true;
	}

	/** The member's favourites of the type, newest first. */
	private static List<JSONObject> favorites(ShopServer s, JSONObject m, String type) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.where("favorites", "member_id", m.getString("member_id"));
		for (int i = 0; i < all.length(); i++) {
			if (type.equals(all.getJSONObject(i).optString("fav_type"))) {
				out.add(all.getJSONObject(i));
			}
		}
		out.sort((a, b) -> Long.compare(b.optLong("fav_time"), a.optLong("fav_time")));
		return out;
	}

	private static JSONObject favorite(ShopServer s, JSONObject m, String type, String favId) throws Exception {
		for (JSONObject f : favorites(s, m, type)) {
			if (f.getString("fav_id").equals(favId)) {
				return f;
			}
		}
		return null;
	}

	private static Object unfavorite(ShopServer s, JSONObject m, String type, String favId) throws Exception {
		JSONObject f = favorite(s, m, type, favId);
		if (f == null) {
			throw no("收藏不存在");
		}
		s.remove("favorites", f);
		return 1;
	}

	/** "3" (expired) for an unused voucher past its end date, else the stored state. */
	private static String voucherState(JSONObject v) {
		String state = v.optString("voucher_state");
		return "1".equals(state) && v.optLong("voucher_end_date") < now() ? "3" : state;
	}

	/** A voucher of template tid for the member; refused when unknown or expired, used up or already claimed. */
	private static JSONObject claimVoucher(ShopServer s, JSONObject m, String tid) throws Exception {
		JSONObject t = s.find("voucher_templates", "voucher_t_id", tid);
		if (t == null || now() < t.getLong("voucher_t_start_date") || now() > t.getLong("voucher_t_end_date")) {
			throw no("代金券不存在或已过期");
		}
		if (t.getInt("voucher_t_giveout") >= t.getInt("voucher_t_total")) {
			throw no("代金券已领完");
		}
		int mine = 0;
		JSONArray all = s.where("vouchers", "voucher_owner_id", m.getString("member_id"));
		for (int i = 0; i < all.length(); i++) {
			mine += tid.equals(all.getJSONObject(i).optString("voucher_t_id")) ? 1 : 0;
		}
		if (mine >= t.optInt("voucher_t_eachlimit", 1)) {
			throw no("您已领取过该代金券");
		}
		String id = s.nextId("vouchers", "voucher_id");
		JSONObject v = new JSONObject().put("voucher_id", id).put("voucher_code", "V" + now() + id)
				.put("voucher_t_id", tid).put("voucher_title", t.getString("voucher_t_title"))
				.put("voucher_desc", t.getString("voucher_t_desc")).put("voucher_price", t.getString("voucher_t_price"))
				.put("voucher_limit", t.getString("voucher_t_limit")).put("voucher_store_id", t.getString("voucher_t_store_id"))
				.put("voucher_state", "1").put("voucher_start_date", t.getString("voucher_t_start_date"))
				.put("voucher_end_date", t.getString("voucher_t_end_date")).put("voucher_owner_id", m.getString("member_id"))
				.put("voucher_active_date", String.valueOf(now()));
		s.list("vouchers").put(v);
		t.put("voucher_t_giveout", String.valueOf(t.getInt("voucher_t_giveout") + 1));
		return v;
	}
}
