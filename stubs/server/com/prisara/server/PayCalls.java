// The shop server replacement, for the tests and the start (not app code): the pay password check and the
// payment of a pay_sn's unpaid orders. Balance (available_predeposit, then available_rc_balance) pays when
// pd_pay / rcb_pay come with the right pay password; what is left goes to Alipay or WeChat, whose answer
// this server never gets here (their stand-ins answer unpaid), so those orders stay unpaid.
package com.prisara.server;

import static com.prisara.server.ShopServer.now;

import com.prisara.server.ShopServer.Refusal;
import com.prisara.server.ShopServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class PayCalls {

	/** The payment methods the shop has switched on for the app. */
	private static final String[] PAYMENTS = { "alipay_native", "wxpay" };

	static void install(ShopServer s) {
		s.on("member_buy/check_password", r -> {
			checkPassword(s.member(r), r.p("password"));
			return 1;
		});
		s.on("member_payment/payment_list", r -> {
			unpaid(s, s.member(r), r.p("pay_sn"));
			return new JSONObject().put("payment_list", new JSONArray(PAYMENTS));
		});
		s.on("member_payment/alipay_native_pay", r -> {
			BigDecimal due = pay(s, r);
			return due.signum() == 0 ? new JSONObject().put("pd_pay_ok", "true")
					: new JSONObject().put("prestr", "out_trade_no=\"" + r.p("pay_sn") + "\"&subject=\"订单" + r.p("pay_sn")
							+ "\"&total_fee=\"" + CartCalls.money(due) + "\"&payment_type=\"1\"");
		});
		s.on("member_payment/wx_app_pay3", r -> {
			BigDecimal due = pay(s, r);
			if (due.signum() == 0) {
				return new JSONObject().put("pd_pay_ok", "true");
			}
			String time = String.valueOf(now());
			JSONObject req = new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "prisara")
					.put("prepayid", "wx" + r.p("pay_sn") + time).put("package", "Sign=WXPay")
					.put("noncestr", UUID.randomUUID().toString().replace("-", "")).put("timestamp", time);
			return req.put("sign", ""); // the WeChat stand-in ignores the signature
		});
		// The QR cashier page (WebView): paid by balance, or the amount left and a way back to the methods.
		s.on("member_payment/pay", r -> {
			BigDecimal due = pay(s, r);
			String call = "window.demo.checkPaymentAndroid('" + (due.signum() == 0 ? "success" : "payment_reselection") + "')";
			return new ShopServer.Page("<html><body><p>订单 " + r.p("pay_sn") + " 待支付 ¥" + CartCalls.money(due) + "</p><p>"
					+ (r.p("payment_code").endsWith("_saoma") ? "扫码支付未开通" : "不支持的支付方式") + "</p>"
					+ (due.signum() == 0 ? "<script>" + call + "</script>" : "<button onclick=\"" + call + "\">重新选择支付方式</button>")
					+ "</body></html>");
		});
	}

	private static void checkPassword(JSONObject m, String password) throws Exception {
		if (m.optString("paypwd").isEmpty()) {
			throw new Refusal("支付密码未设定，请先设定");
		}
		if (!m.getString("paypwd").equals(password)) {
			throw new Refusal("支付密码错误");
		}
	}

	/** Whether the request pays by balance: pd_pay or rcb_pay with a password, which must be the pay password. */
	static boolean balanceAsked(JSONObject m, Req r) throws Exception {
		if ((r.p("pd_pay").equals("1") || r.p("rcb_pay").equals("1")) && !r.p("password").isEmpty()) {
			checkPassword(m, r.p("password"));
			return true;
		}
		return false;
	}

	/** Pays the orders from the balances asked for; an order paid in full is paid. Answers what is left. */
	static BigDecimal payWithBalance(ShopServer s, JSONObject m, List<JSONObject> orders, Req r) throws Exception {
		BigDecimal left = BigDecimal.ZERO;
		for (JSONObject o : orders) {
			BigDecimal due = new BigDecimal(o.getString("order_amount")).subtract(new BigDecimal(o.optString("pd_amount", "0")))
					.subtract(new BigDecimal(o.optString("rcb_amount", "0")));
			String[][] funds = { { "pd_pay", "available_predeposit", "pd_amount" }, { "rcb_pay", "available_rc_balance", "rcb_amount" } };
			for (String[] f : funds) {
				BigDecimal take = due.min(new BigDecimal(m.optString(f[1], "0")));
				if (r.p(f[0]).equals("1") && take.signum() > 0) {
					m.put(f[1], CartCalls.money(new BigDecimal(m.getString(f[1])).subtract(take)));
					o.put(f[2], CartCalls.money(new BigDecimal(o.optString(f[2], "0")).add(take)));
					due = due.subtract(take);
				}
			}
			if (due.signum() == 0) {
				o.put("order_state", "20").put("payment_time", String.valueOf(now())).put("payment_code", "predeposit");
			}
			left = left.add(due);
		}
		return left;
	}

	/** The member's unpaid orders of a pay_sn, or a refusal. */
	private static List<JSONObject> unpaid(ShopServer s, JSONObject m, String paySn) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = s.where("orders", "pay_sn", paySn);
		for (int k = 0; k < all.length(); k++) {
			JSONObject o = all.getJSONObject(k);
			if (o.getString("member_id").equals(m.getString("member_id")) && o.getString("order_state").equals("10")) {
				out.add(o);
			}
		}
		if (out.isEmpty()) {
			throw new Refusal("订单不存在或已支付");
		}
		return out;
	}

	private static BigDecimal pay(ShopServer s, Req r) throws Exception {
		JSONObject m = s.member(r);
		List<JSONObject> orders = unpaid(s, m, r.p("pay_sn"));
		return balanceAsked(m, r) ? payWithBalance(s, m, orders, r) : payWithBalance(s, m, orders, new Req());
	}
}
