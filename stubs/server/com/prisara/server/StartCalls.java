// The shop server replacement, for the tests and the start (not app code): the calls the app makes when it
// starts (HomeActivity and its home tab), computed from the seed.
package com.prisara.server;

import org.json.JSONArray;
import org.json.JSONObject;

class StartCalls {

	static void install(ShopServer s) {
		// The home page: the seed's modules; a "goods" module lists goods ids, answered with the goods.
		s.on("index/index", r -> {
			JSONArray modules = new JSONArray();
			JSONArray home = s.list("home");
			for (int i = 0; i < home.length(); i++) {
				JSONObject module = home.getJSONObject(i);
				JSONObject goods = module.optJSONObject("goods");
				if (goods != null) {
					JSONArray item = new JSONArray();
					JSONArray ids = goods.getJSONArray("goods");
					for (int k = 0; k < ids.length(); k++) {
						JSONObject g = s.find("goods", "goods_id", ids.getString(k));
						item.put(new JSONObject().put("goods_id", g.getString("goods_id"))
								.put("goods_name", g.getString("goods_name"))
								.put("goods_promotion_price", g.getString("goods_promotion_price"))
								.put("goods_image", g.getString("goods_image")));
					}
					goods = new JSONObject(goods.toString()).put("item", item);
					goods.remove("goods");
					module = new JSONObject().put("goods", goods);
				}
				modules.put(s.urls(module));
			}
			return modules;
		});
		s.on("index/search_hot_info", r -> new JSONObject().put("hot_info", s.db.getJSONObject("search_hot")));
		s.on("index/apk_version", r -> s.urls(s.db.getJSONObject("apk_version")));
		s.on("connect/get_state", r -> s.db.getJSONObject("connect_state"));
		s.on("member_chat/get_user_list", r -> {
			JSONObject m = s.member(r);
			JSONObject info = new JSONObject();
			for (String f : new String[] { "member_id", "member_name", "member_mobile", "member_email", "grade_id",
					"level", "level_name", "store_id", "store_name", "seller_name" }) {
				info.put(f, m.optString(f));
			}
			info.put("member_avatar", s.url(m.optString("member_avatar")));
			return new JSONObject().put("member_info", info);
		});
	}
}
