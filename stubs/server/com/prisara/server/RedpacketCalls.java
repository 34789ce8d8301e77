// The shop server replacement, for the tests and the start (not app code): the member's red packets (list,
// redeem a card code, QR code log), claims from the seed's templates and the red packet activity page.
//
// State shapes (db lists):
//   redpackets: {rpacket_id, rpacket_code, rpacket_t_id, rpacket_title, rpacket_desc, rpacket_price, rpacket_limit,
//     rpacket_start_date, rpacket_end_date, rpacket_state "1" unused|"2" used|"3" expired, rpacket_owner_id,
//     rpacket_customimg_url}; a card not yet redeemed has rpacket_owner_id "0" and rpacket_pwd.
//   redpacket_templates (seed): rpt_t_total / rpt_t_giveout count the packets given, rpt_t_state "1" open,
//     rpt_t_platform_percent / rpt_t_merchant_percent who bears the price.
//   redpacket_reminds: {rpt_t_id, member_id}; redpacket_qrcode_logs: {rpacket_id, member_id, log_time}.
// Refusals answer code 400: the claim callers read only the code.
package com.prisara.server;

import static com.prisara.server.ShopServer.no;
import static com.prisara.server.ShopServer.now;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the red packet calls from the in-memory lists: each handler finds the member (by key
 * through member, or through StoreCalls.login), then reads or changes the redpackets,
 * redpacket_templates, redpacket_reminds and redpacket_qrcode_logs collections in place, answering
 * 1 or a paged list. In this file, claim is the only path that adds packets and raises a
 * template's rpt_t_giveout; rp_pwex only hands an existing card to the member.
 */
class RedpacketCalls {

	static void install(ShopServer s) {
		s.on("member_redpacket/redpacket_list", r -> {
			JSONObject m = s.member(r);
			JSONArray usable = new JSONArray(), others = new JSONArray();
			JSONArray all = s.where("redpackets", "rpacket_owner_id", m.getString("member_id"));
			for (int i = 0; i < all.length(); i++) {
				JSONObject p = all.getJSONObject(i);
				JSONObject t = s.find("redpacket_templates", "rpt_t_id", p.getString("rpacket_t_id"));
				// A packet past its end date shows as expired ("3") only in this answer; its
				// stored rpacket_state stays "1".
				String state = "1".equals(p.getString("rpacket_state")) && p.getLong("rpacket_end_date") < now()
						? "3" : p.getString("rpacket_state");
				if ("unused".equals(r.p("rp_state_select")) && !"1".equals(state)) {
					continue;
				}
				("1".equals(state) ? usable : others).put(new JSONObject().put("rpacket_id", p.getString("rpacket_id"))
						.put("rpacket_t_id", p.getString("rpacket_t_id")).put("rpacket_code", p.getString("rpacket_code"))
						.put("rpacket_desc", p.getString("rpacket_desc")).put("rpacket_price", p.getString("rpacket_price"))
						.put("rpacket_limit", p.getString("rpacket_limit")).put("rpacket_state", state)
						.put("rpacket_end_date", p.getString("rpacket_end_date"))
						.put("rpacket_end_date_text", new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.getLong("rpacket_end_date") * 1000)))
						.put("rpacket_customimg_url", s.url(p.getString("rpacket_customimg_url")))
						.put("rpt_platform_percent", t.optString("rpt_t_platform_percent"))
						.put("rpt_merchant_percent", t.optString("rpt_t_merchant_percent")));
			}
			for (int i = 0; i < others.length(); i++) {
				usable.put(others.get(i));
			}
			return new JSONObject().put("redpacket_list", r.page(usable));
		});
		s.on("member_redpacket/rp_pwex", r -> {
			JSONObject m = s.member(r);
			if (!FavoriteCalls.captchaOk(s, r)) {
				throw no("验证码错误");
			}
			JSONObject p = r.p("pwd_code").trim().isEmpty() ? null : s.find("redpackets", "rpacket_pwd", r.p("pwd_code").trim());
			if (p == null) {
				throw no("卡密错误");
			}
			if (!"0".equals(p.getString("rpacket_owner_id"))) {
				throw no("该红包已被兑换");
			}
			p.put("rpacket_owner_id", m.getString("member_id"));
			return 1;
		});
		s.on("member_redpacket/redpacket_qrcode_log", r -> {
			JSONObject m = s.member(r);
			JSONObject p = s.find("redpackets", "rpacket_id", r.p("rpt_id"));
			if (p == null || !p.getString("rpacket_owner_id").equals(m.getString("member_id"))) {
				throw no("红包不存在");
			}
			s.list("redpacket_qrcode_logs").put(new JSONObject().put("rpacket_id", p.getString("rpacket_id"))
					.put("member_id", m.getString("member_id")).put("log_time", String.valueOf(now())));
			return 1;
		});
		s.on("member_redpacket/rpt_free", r -> claim(s, StoreCalls.login(s, r), r.p("rpt_t_id")));
		s.on("member_redpacket/redpacket_free", r -> claim(s, StoreCalls.login(s, r), r.p("rpt_id")));

		// The activity page: the templates named in rpt_ids (all open ones when none), with the share claimed.
		s.on("redpacket_activity", r -> {
			List<String> ids = Arrays.asList(r.p("rpt_ids").split(","));
			JSONArray out = new JSONArray();
			JSONArray all = s.list("redpacket_templates");
			for (int i = 0; i < all.length(); i++) {
				JSONObject t = all.getJSONObject(i);
				if (!"1".equals(t.getString("rpt_t_state")) || !r.p("rpt_ids").isEmpty() && !ids.contains(t.getString("rpt_t_id"))) {
					continue;
				}
				int total = t.getInt("rpt_t_total"), given = t.getInt("rpt_t_giveout");
				String status = t.getLong("rpt_t_start_date") > now() ? "is_remind"
						: given >= total || t.getLong("rpt_t_end_date") < now() ? "is_over" : "is_get";
				out.put(new JSONObject().put("rpt_t_id", t.getString("rpt_t_id")).put("rpt_t_title", t.getString("rpt_t_title"))
						.put("rpt_t_desc", t.getString("rpt_t_desc")).put("rpt_t_img", s.url(t.getString("rpt_t_img")))
						.put("rpt_t_price", t.getString("rpt_t_price")).put("rpt_t_limit_txt", "满" + t.getString("rpt_t_limit") + "元可用")
						.put("rpt_t_start_date", t.getString("rpt_t_start_date")).put("rpt_t_end_date", t.getString("rpt_t_end_date"))
						.put("rpt_t_exchanged_percent", String.valueOf(total == 0 ? 100 : given * 100 / total))
						.put("rpt_t_remind_count", String.valueOf(s.where("redpacket_reminds", "rpt_t_id", t.getString("rpt_t_id")).length()))
						.put("rpt_t_status", status));
			}
			return new JSONObject().put("rpt_t_list", r.page(out));
		});
		s.on("redpacket_activity/rpt_remind", r -> {
			JSONObject m = StoreCalls.login(s, r);
			JSONObject t = s.find("redpacket_templates", "rpt_t_id", r.p("rpt_t_id"));
			if (t == null) {
				throw no("红包不存在");
			}
			if (t.getLong("rpt_t_start_date") <= now()) {
				throw no("活动已开始，请直接领取");
			}
			JSONArray reminds = s.where("redpacket_reminds", "rpt_t_id", t.getString("rpt_t_id"));
			for (int i = 0; i < reminds.length(); i++) {
				if (reminds.getJSONObject(i).getString("member_id").equals(m.getString("member_id"))) {
					throw no("您已设置过提醒");
				}
			}
			s.list("redpacket_reminds").put(new JSONObject().put("rpt_t_id", t.getString("rpt_t_id")).put("member_id", m.getString("member_id")));
			return 1;
		});
	}

	/** A red packet of template tid for the member; refused when unknown, not open, used up or already claimed. */
	private static Object claim(ShopServer s, JSONObject m, String tid) throws Exception {
		JSONObject t = s.find("redpacket_templates", "rpt_t_id", tid);
		long now = now();
		if (t == null || !"1".equals(t.getString("rpt_t_state"))) {
			throw no("红包不存在");
		}
		if (t.getLong("rpt_t_start_date") > now || t.getLong("rpt_t_end_date") < now) {
			throw no("不在领取时间内");
		}
		if (t.getInt("rpt_t_giveout") >= t.getInt("rpt_t_total")) {
			throw no("红包已领完");
		}
		JSONArray mine = s.where("redpackets", "rpacket_owner_id", m.getString("member_id"));
		for (int i = 0; i < mine.length(); i++) {
			if (tid.equals(mine.getJSONObject(i).getString("rpacket_t_id"))) {
				throw no("您已领取过该红包");
			}
		}
		String id = s.nextId("redpackets", "rpacket_id");
		s.list("redpackets").put(new JSONObject().put("rpacket_id", id).put("rpacket_code", "R" + now + id)
				.put("rpacket_t_id", tid).put("rpacket_title", t.getString("rpt_t_title")).put("rpacket_desc", t.getString("rpt_t_desc"))
				.put("rpacket_price", t.getString("rpt_t_price")).put("rpacket_limit", t.getString("rpt_t_limit"))
				.put("rpacket_start_date", t.getString("rpt_t_start_date")).put("rpacket_end_date", t.getString("rpt_t_end_date"))
				.put("rpacket_state", "1").put("rpacket_owner_id", m.getString("member_id"))
				.put("rpacket_customimg_url", t.getString("rpt_t_img")));
		t.put("rpt_t_giveout", String.valueOf(t.getInt("rpt_t_giveout") + 1));
		return 1;
	}
}
