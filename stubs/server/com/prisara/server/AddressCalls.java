// The shop server replacement, for the tests and the start (not app code): the member's address book and the
// area picker, on the seed's areas.
//
// State shape (db list "addresses", read by the checkout calls for the default address): {address_id, member_id,
//   true_name, mob_phone, tel_phone, province_id, city_id, area_id, area_info, address, is_default "1"|"0"};
//   at most one default per member.
// Refusals answer code 400.
package com.prisara.server;

import static com.prisara.server.ShopServer.no;

import org.json.JSONArray;
import org.json.JSONObject;

class AddressCalls {

	private static final String[] FIELDS = { "true_name", "mob_phone", "province_id", "city_id", "area_id", "area_info",
			"address", "is_default" };

	static void install(ShopServer s) {
		s.on("member_address/address_list", r -> {
			JSONArray out = new JSONArray();
			JSONArray mine = s.where("addresses", "member_id", s.member(r).getString("member_id"));
			for (int i = 0; i < mine.length(); i++) {
				JSONObject a = new JSONObject(mine.getJSONObject(i).toString());
				a.remove("member_id");
				out.put(a);
			}
			return new JSONObject().put("address_list", out);
		});
		s.on("member_address/address_add", r -> {
			JSONObject m = s.member(r);
			JSONObject a = new JSONObject().put("address_id", s.nextId("addresses", "address_id"))
					.put("member_id", m.getString("member_id")).put("tel_phone", "");
			save(s, r, m, a);
			s.list("addresses").put(a);
			return new JSONObject().put("address_id", a.getString("address_id"));
		});
		s.on("member_address/address_edit", r -> {
			JSONObject m = s.member(r);
			save(s, r, m, mine(s, r, m));
			return 1;
		});
		s.on("member_address/address_del", r -> {
			JSONObject a = mine(s, r, s.member(r));
			s.remove("addresses", a);
			return 1;
		});
		// The areas under area_id (the top level when empty).
		s.on("area/area_list", r -> {
			JSONArray out = new JSONArray();
			JSONArray all = s.where("areas", "area_parent_id", r.p("area_id").isEmpty() ? "0" : r.p("area_id"));
			for (int i = 0; i < all.length(); i++) {
				out.put(new JSONObject().put("area_id", all.getJSONObject(i).getString("area_id"))
						.put("area_name", all.getJSONObject(i).getString("area_name")));
			}
			return new JSONObject().put("area_list", out);
		});
	}

	private static JSONObject mine(ShopServer s, ShopServer.Req r, JSONObject m) throws Exception {
		JSONObject a = s.find("addresses", "address_id", r.p("address_id"));
		if (a == null || !a.getString("member_id").equals(m.getString("member_id"))) {
			throw no("地址不存在");
		}
		return a;
	}

	/** Checks the form (name, phone, address, the three levels of area) and stores it into a. */
	private static void save(ShopServer s, ShopServer.Req r, JSONObject m, JSONObject a) throws Exception {
		if (r.p("true_name").trim().isEmpty() || r.p("mob_phone").trim().isEmpty() || r.p("address").trim().isEmpty()) {
			throw no("请填写收货人、联系电话和详细地址");
		}
		JSONObject area = s.find("areas", "area_id", r.p("area_id"));
		JSONObject city = area == null ? null : s.find("areas", "area_id", area.getString("area_parent_id"));
		if (city == null || !city.getString("area_id").equals(r.p("city_id"))
				|| !city.getString("area_parent_id").equals(r.p("province_id"))) {
			throw no("请选择所在地区");
		}
		for (String f : FIELDS) {
			a.put(f, r.p(f).trim());
		}
		if ("1".equals(a.getString("is_default"))) {
			JSONArray all = s.where("addresses", "member_id", m.getString("member_id"));
			for (int i = 0; i < all.length(); i++) {
				all.getJSONObject(i).put("is_default", "0");
			}
			a.put("is_default", "1");
		} else {
			a.put("is_default", "0");
		}
	}
}
