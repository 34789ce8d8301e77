// The shop server replacement, for the tests and the start (not app code): the account calls (login,
// registration, finding the password, image captchas and SMS codes, passwords and mobile, settings, the
// mine tab). Member record fields: member_passwd (login password, plain), paypwd (pay password, plain as
// ModifyPasswordActivity sends new_paypwd; member_buy/check_password checks it), member_mobile with
// member_mobile_bind "1" when bound. Image captcha and SMS codes are kept in "seccodes" and "sms_codes",
// serve once, expire after 10 minutes and are printed to the server log (there is no phone to send to).
package com.prisara.server;

import static com.prisara.server.ShopServer.no;
import static com.prisara.server.ShopServer.now;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCalls {
	private static final long TTL = 600;
	private static final SecureRandom RND = new SecureRandom();

	static void install(ShopServer s) {
		s.on("login/index_v3", r -> {
			client(r);
			JSONObject m = s.find("members", "member_name", r.p("username"));
			if (m == null) {
				m = bound(s, r.p("username"));
			}
			if (m == null || !m.optString("member_passwd").equals(r.p("password"))) {
				throw no("用户名或密码错误");
			}
			return login(s, m);
		});
		s.on("logout", r -> {
			s.member(r);
			s.logout(r.p("key"));
			return 1;
		});
		// The hidden IM page loaded after a login (the chat service is not rebuilt): a plain page of the member.
		s.on("member_chat/get_node_info", r -> new ShopServer.Page("<html><body>" + s.member(r).getString("member_name") + "</body></html>"));
		s.on("login/register", r -> {
			client(r);
			if (r.p("username").isEmpty() || r.p("password").isEmpty() || r.p("email").isEmpty()) {
				throw no("请填写用户名、密码和邮箱");
			}
			if (!r.p("password").equals(r.p("password_confirm"))) {
				throw no("两次输入的密码不同");
			}
			return login(s, newMember(s, r.p("username"), r.p("password"), r.p("email"), ""));
		});
		s.on("connect/get_sms_captcha", r -> {
			checkCaptcha(s, r.p("sec_key"), r.p("sec_val"));
			String phone = r.p("phone");
			if (!phone.matches("1\\d{10}")) {
				throw no("请输入正确的手机号");
			}
			if (r.p("type").equals("1") && bound(s, phone) != null) {
				throw no("该手机号已被注册");
			}
			if (r.p("type").equals("3") && bound(s, phone) == null) {
				throw no("该手机号未注册");
			}
			sms(s, phone, r.p("type"), "");
			return 1;
		});
		s.on("connect/check_sms_captcha", r -> {
			smsCode(s, "phone", r.p("phone"), r.p("type"), r.p("captcha"));
			return 1;
		});
		s.on("connect/sms_register", r -> {
			client(r);
			JSONObject code = smsCode(s, "phone", r.p("phone"), "1", r.p("captcha"));
			if (r.p("password").length() < 6) {
				throw no("密码不能小于6位");
			}
			if (bound(s, r.p("phone")) != null) {
				throw no("该手机号已被注册");
			}
			JSONObject m = newMember(s, r.p("phone"), r.p("password"), "", r.p("phone"));
			code.put("used", true);
			return login(s, m);
		});
		s.on("connect/find_password", r -> {
			client(r);
			JSONObject code = smsCode(s, "phone", r.p("phone"), "3", r.p("captcha"));
			JSONObject m = bound(s, r.p("phone"));
			if (m == null || r.p("password").length() < 6) {
				throw no(m == null ? "该手机号未注册" : "密码不能小于6位");
			}
			m.put("member_passwd", r.p("password"));
			code.put("used", true);
			return 1;
		});
		s.on("seccode/makecodekey", r -> {
			String key = Long.toHexString(RND.nextLong() & Long.MAX_VALUE);
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				code.append("ABCDEFGHJKLMNPQRSTUVWXY3456789".charAt(RND.nextInt(30)));
			}
			s.list("seccodes").put(new JSONObject().put("codekey", key).put("code", code.toString()).put("time", now()));
			s.log("captcha " + key + ": " + code);
			return new JSONObject().put("codekey", key);
		});
		s.on("seccode/makecode", r -> {
			if (s.find("seccodes", "codekey", r.p("k")) == null) {
				throw no("验证码已过期");
			}
			// The reply is the server's fixed placeholder, the same for every key, not a picture
			// of the code. The shop's seccode/makecode draws the captcha as an image.
			return s.placeholder;
		});
		s.on("member_index", r -> {
			JSONObject m = s.member(r);
			String id = m.getString("member_id");
			int nopay = 0, noreceipt = 0, noeval = 0, goods = 0, stores = 0;
			JSONArray orders = s.where("orders", "member_id", id);
			for (int k = 0; k < orders.length(); k++) {
				JSONObject o = orders.getJSONObject(k);
				String state = o.optString("order_state");
				if (!o.optString("delete_state").equals("0")) {
					continue;
				}
				nopay += state.equals("10") ? 1 : 0;
				noreceipt += state.equals("30") ? 1 : 0;
				noeval += state.equals("40") && o.optString("evaluation_state").equals("0") ? 1 : 0;
			}
			JSONArray favs = s.where("favorites", "member_id", id);
			for (int k = 0; k < favs.length(); k++) {
				goods += favs.getJSONObject(k).optString("fav_type").equals("goods") ? 1 : 0;
				stores += favs.getJSONObject(k).optString("fav_type").equals("store") ? 1 : 0;
			}
			return new JSONObject().put("member_info", new JSONObject().put("user_name", m.getString("member_name"))
					.put("avatar", s.url(m.optString("member_avatar"))).put("level_name", m.optString("level_name"))
					.put("favorites_goods", "" + goods).put("favorites_store", "" + stores)
					.put("order_nopay_count", "" + nopay).put("order_noreceipt_count", "" + noreceipt)
					.put("order_noeval_count", "" + noeval));
		});
		s.on("member_index/my_asset", r -> {
			String id = s.member(r).getString("member_id");
			return new JSONObject().put("voucher", "" + usable(s, "vouchers", "voucher_", id))
					.put("redpacket", "" + usable(s, "redpackets", "rpacket_", id));
		});
		s.on("member_account/get_mobile_info", r -> {
			JSONObject m = s.member(r);
			boolean bound = m.optString("member_mobile_bind").equals("1");
			return new JSONObject().put("state", "" + bound).put("mobile", bound ? m.optString("member_mobile") : "");
		});
		s.on("member_account/get_paypwd_info", r -> new JSONObject().put("state", "" + !s.member(r).optString("paypwd").isEmpty()));
		s.on("member_account/bind_mobile_step1", r -> {
			JSONObject m = s.member(r);
			checkCaptcha(s, r.p("codekey"), r.p("captcha"));
			if (!r.p("mobile").matches("1\\d{10}")) {
				throw no("请输入正确的手机号");
			}
			JSONObject other = bound(s, r.p("mobile"));
			if (other != null && other != m) {
				throw no("该手机号已被使用");
			}
			sms(s, r.p("mobile"), "bind", m.getString("member_id"));
			return 1;
		});
		s.on("member_account/bind_mobile_step2", r -> {
			JSONObject m = s.member(r);
			JSONObject code = smsCode(s, "member_id", m.getString("member_id"), "bind", r.p("auth_code"));
			m.put("member_mobile", code.getString("phone")).put("member_mobile_bind", "1");
			code.put("used", true);
			return 1;
		});
		s.on("member_account/modify_mobile_step2", r -> toBoundMobile(s, r, "modify_mobile"));
		s.on("member_account/modify_mobile_step3", r -> {
			JSONObject m = s.member(r);
			smsCode(s, "member_id", m.getString("member_id"), "modify_mobile", r.p("auth_code")).put("used", true);
			m.put("member_mobile_bind", "0");
			return 1;
		});
		s.on("member_account/modify_password_step2", r -> toBoundMobile(s, r, "modify_password"));
		s.on("member_account/modify_password_step3", r -> {
			JSONObject m = s.member(r);
			smsCode(s, "member_id", m.getString("member_id"), "modify_password", r.p("auth_code")).put("verified", true);
			return 1;
		});
		s.on("member_account/modify_password_step5", r -> {
			JSONObject m = s.member(r);
			JSONObject code = latest(s, "member_id", m.getString("member_id"), "modify_password");
			if (code == null || !code.optBoolean("verified") || now() - code.getLong("time") > TTL) {
				throw no("请先验证手机");
			}
			if (r.p("password").length() < 6 || !r.p("password").equals(r.p("password1"))) {
				throw no(r.p("password").length() < 6 ? "密码不能小于6位" : "两次输入的密码不同");
			}
			m.put("member_passwd", r.p("password"));
			code.put("used", true);
			return 1;
		});
		s.on("member_security/send_modify_pay_pwd", r -> {
			JSONObject m = s.member(r);
			if (!m.optString("member_mobile_bind").equals("1")) {
				throw no("请先绑定手机");
			}
			String code = sms(s, m.getString("member_mobile"), "paypwd", m.getString("member_id"));
			byte[] md5 = MessageDigest.getInstance("MD5").digest(code.getBytes("UTF-8"));
			return new JSONObject().put("state", "true").put("md5_verify_code", String.format("%032x", new BigInteger(1, md5)));
		});
		s.on("member_security/modify_paypwd", r -> {
			JSONObject m = s.member(r);
			JSONObject code = smsCode(s, "member_id", m.getString("member_id"), "paypwd", r.p("verify_code"));
			if (r.p("new_paypwd").length() < 6) {
				throw no("密码不能少于6位");
			}
			m.put("paypwd", r.p("new_paypwd"));
			code.put("used", true);
			return 1;
		});
		s.on("member_feedback/feedback_add", r -> {
			JSONObject m = s.member(r);
			if (r.p("feedback").trim().isEmpty()) {
				throw no("请填写您反馈的内容");
			}
			s.list("feedbacks").put(new JSONObject().put("feedback_id", s.nextId("feedbacks", "feedback_id"))
					.put("member_id", m.getString("member_id")).put("member_name", m.getString("member_name"))
					.put("content", r.p("feedback")).put("time", "" + now()));
			return 1;
		});
		s.on("document/agreement", r -> {
			JSONObject doc = s.find("documents", "doc_code", "agreement");
			return new JSONObject().put("doc_title", doc.getString("doc_title")).put("doc_content", doc.getString("doc_content"));
		});
	}

	/** The image captcha code kept for codekey, or null (tests read it here; the log shows it too). */
	public static String captcha(ShopServer s, String codekey) throws Exception {
		JSONObject c = s.find("seccodes", "codekey", codekey);
		return c == null ? null : c.getString("code");
	}

	/** The last SMS code sent to that phone, or null. */
	public static String lastSms(ShopServer s, String phone) throws Exception {
		JSONObject code = null;
		JSONArray a = s.list("sms_codes");
		for (int k = 0; k < a.length(); k++) {
			code = a.getJSONObject(k).getString("phone").equals(phone) ? a.getJSONObject(k) : code;
		}
		return code == null ? null : code.getString("code");
	}

	/** Keys and passwords are for the app's clients only. */
	private static void client(ShopServer.Req r) {
		if (!r.p("client").matches("android|ios|wap")) {
			throw no("客户端类型错误");
		}
	}

	private static JSONObject bound(ShopServer s, String phone) throws Exception {
		JSONArray a = s.where("members", "member_mobile", phone);
		for (int k = 0; k < a.length(); k++) {
			if (a.getJSONObject(k).optString("member_mobile_bind").equals("1")) {
				return a.getJSONObject(k);
			}
		}
		return null;
	}

	private static JSONObject login(ShopServer s, JSONObject m) throws Exception {
		return new JSONObject().put("key", s.loginKeyFor(m.getString("member_name")))
				.put("username", m.getString("member_name")).put("userid", m.getString("member_id"));
	}

	private static JSONObject newMember(ShopServer s, String name, String password, String email, String mobile)
			throws Exception {
		if (s.find("members", "member_name", name) != null) {
			throw no("用户名已存在");
		}
		JSONObject m = new JSONObject().put("member_id", s.nextId("members", "member_id")).put("member_name", name)
				.put("member_passwd", password).put("paypwd", "").put("member_truename", "").put("member_mobile", mobile)
				.put("member_mobile_bind", mobile.isEmpty() ? "0" : "1").put("member_email", email).put("member_avatar", "")
				.put("level", "0").put("level_name", "V0").put("grade_id", "0").put("member_points", "0")
				.put("available_predeposit", "0.00").put("available_rc_balance", "0.00").put("store_id", "")
				.put("store_name", "").put("seller_name", "");
		s.list("members").put(m);
		return m;
	}

	/** Checks an image captcha (case does not matter) and uses it up. */
	private static void checkCaptcha(ShopServer s, String key, String value) throws Exception {
		JSONObject c = s.find("seccodes", "codekey", key);
		if (key.isEmpty() || c == null || c.optBoolean("used") || !c.getString("code").equalsIgnoreCase(value.trim()) || now() - c.getLong("time") > TTL) {
			throw no("图形验证码错误");
		}
		c.put("used", true);
	}

	private static String sms(ShopServer s, String phone, String type, String memberId) throws Exception {
		String code = String.format("%06d", RND.nextInt(1000000));
		s.list("sms_codes").put(new JSONObject().put("phone", phone).put("type", type).put("member_id", memberId)
				.put("code", code).put("time", now()));
		s.log("SMS to " + phone + " (" + type + "): " + code);
		return code;
	}

	/** The member's bound mobile gets an SMS code of that type, after the image captcha. */
	private static Object toBoundMobile(ShopServer s, ShopServer.Req r, String type) throws Exception {
		JSONObject m = s.member(r);
		checkCaptcha(s, r.p("codekey"), r.p("captcha"));
		if (!m.optString("member_mobile_bind").equals("1")) {
			throw no("请先绑定手机");
		}
		sms(s, m.getString("member_mobile"), type, m.getString("member_id"));
		return 1;
	}

	private static JSONObject latest(ShopServer s, String field, String value, String type) throws Exception {
		JSONObject code = null;
		JSONArray a = s.list("sms_codes");
		for (int k = 0; k < a.length(); k++) {
			JSONObject o = a.getJSONObject(k);
			code = o.getString(field).equals(value) && o.getString("type").equals(type) ? o : code;
		}
		return code;
	}

	/** The newest SMS code of that type sent for the phone or member, when it is the given, unexpired code. */
	private static JSONObject smsCode(ShopServer s, String field, String value, String type, String given) throws Exception {
		JSONObject code = latest(s, field, value, type);
		if (code == null || code.optBoolean("used") || !code.getString("code").equals(given.trim()) || now() - code.getLong("time") > TTL) {
			throw no("短信验证码错误或已过期");
		}
		return code;
	}

	/** Unused, unexpired vouchers or red packets of the member. */
	private static int usable(ShopServer s, String list, String prefix, String memberId) throws Exception {
		int n = 0;
		JSONArray a = s.where(list, prefix + "owner_id", memberId);
		for (int k = 0; k < a.length(); k++) {
			JSONObject o = a.getJSONObject(k);
			n += o.optString(prefix + "state").equals("1") && o.optLong(prefix + "end_date") > now() ? 1 : 0;
		}
		return n;
	}
}
