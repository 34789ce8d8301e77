// The shop server replacement, for the tests and the start (not app code): the star sales guides (list, the
// member's bookings, detail, booking, comments), computed from the seed and the stored state.
//
// Seed and state: star_sales [{sales_id, name, store_name, mall, avatar, skill, intro, cases, has_serviced_count,
//   comment_avg_cis_score}], star_sales_books [{book_id, sales_id, member_id, member_name, member_mobile, book_time,
//   commented "0"|"1"}], star_sales_comments [{id, sales_id, member_id, member_name, content, cis_score, ...}].
// A booking adds to the guide's served count; a comment closes the member's booking and joins the average score.
// Refusals answer code 400: the booking and comment screens show the error only for another code.
package com.prisara.server;

import static com.prisara.server.ShopServer.no;
import static com.prisara.server.ShopServer.now;
import static com.prisara.server.ShopServer.num;
import static com.prisara.server.ShopServer.objs;

import com.prisara.server.ShopServer.Req;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class StarSalesCalls {

	static void install(ShopServer s) {
		// Guides whose name, store or skill hold the keyword, in the mall chosen; mall_list: every mall.
		s.on("star_sales", r -> {
			String keyword = r.p("keyword").trim();
			Set<String> malls = new LinkedHashSet<>();
			JSONArray out = new JSONArray();
			for (JSONObject g : objs(s.list("star_sales"))) {
				malls.add(g.getString("mall"));
				if ((g.getString("name") + g.getString("store_name") + g.optString("skill")).contains(keyword)
						&& (r.p("mall").isEmpty() || r.p("mall").equals(g.getString("mall")))) {
					out.put(item(s, g));
				}
			}
			return new JSONObject().put("star_sales_list", r.page(out)).put("mall_list", new JSONArray(malls));
		});
		// The guides the member has booked, latest booking first.
		s.on("star_sales/my_star_sales_list", r -> {
			JSONObject m = StoreCalls.login(s, r);
			List<JSONObject> books = objs(s.where("star_sales_books", "member_id", m.getString("member_id")));
			Set<String> ids = new LinkedHashSet<>();
			for (int k = books.size() - 1; k >= 0; k--) {
				ids.add(books.get(k).getString("sales_id"));
			}
			JSONArray out = new JSONArray();
			for (String id : ids) {
				out.put(item(s, s.find("star_sales", "sales_id", id)));
			}
			return new JSONObject().put("star_sales_list", r.page(out));
		});
		// book_status: 3 may book (also for visitors: booking asks for the login), 4 booked, 5 booked and commented.
		s.on("star_sales/star_sales_detail", r -> {
			JSONObject g = guide(s, r);
			JSONObject m = StoreCalls.member(s, r);
			JSONObject book = m == null ? null : booking(s, m, g);
			JSONObject out = item(s, g);
			for (String f : new String[] { "skill", "intro", "cases", "comment_avg_cis_score" }) {
				out.put(f, g.optString(f));
			}
			return out.put("has_serviced_count", g.getInt("has_serviced_count") + s.where("star_sales_books", "sales_id",
					g.getString("sales_id")).length())
					.put("book_status", book == null ? "3" : book.getString("commented").equals("1") ? "5" : "4");
		});
		s.on("star_sales/star_sales_book", r -> {
			JSONObject m = StoreCalls.login(s, r);
			JSONObject g = guide(s, r);
			JSONObject book = booking(s, m, g);
			if (book != null) {
				throw no("您已预约过该导购");
			}
			if (r.p("member_name").trim().isEmpty() || !r.p("member_mobile").matches("1\\d{10}")) {
				throw no("请填写姓名和正确的手机号");
			}
			s.list("star_sales_books").put(new JSONObject().put("book_id", s.nextId("star_sales_books", "book_id"))
					.put("sales_id", g.get("sales_id")).put("member_id", m.get("member_id"))
					.put("member_name", r.p("member_name").trim()).put("member_mobile", r.p("member_mobile"))
					.put("book_time", String.valueOf(now())).put("commented", "0"));
			return 1;
		});
		s.on("star_sales/star_sales_comment_list", r -> {
			JSONArray out = new JSONArray();
			List<JSONObject> all = objs(s.where("star_sales_comments", "sales_id", guide(s, r).getString("sales_id")));
			for (int k = all.size() - 1; k >= 0; k--) {
				JSONObject c = all.get(k);
				out.put(new JSONObject().put("id", c.get("id")).put("member_name", c.get("member_name"))
						.put("content", c.get("content")).put("cis_score", c.get("cis_score")));
			}
			return new JSONObject().put("star_sales_list", r.page(out));
		});
		// A comment on a booked guide, once per booking; the scores are 1 to 5 (sent as "4.0").
		s.on("star_sales/start_sales_comment", r -> {
			JSONObject m = StoreCalls.login(s, r);
			JSONObject g = guide(s, r);
			JSONObject book = booking(s, m, g);
			if (book == null || book.getString("commented").equals("1")) {
				throw no(book == null ? "预约后才能评价" : "您已评价过该导购");
			}
			String[] scores = { score(r, "cis_score"), score(r, "cis_service_score"), score(r, "cis_explain_score") };
			if (r.p("content").trim().isEmpty()) {
				throw no("请填写评价内容");
			}
			int n = s.where("star_sales_comments", "sales_id", g.getString("sales_id")).length();
			double avg = (g.optDouble("comment_avg_cis_score", 0) * n + Double.parseDouble(scores[0])) / (n + 1);
			g.put("comment_avg_cis_score", String.format(Locale.ROOT, "%.1f", avg));
			String name = m.getString("member_name");
			s.list("star_sales_comments").put(new JSONObject().put("id", s.nextId("star_sales_comments", "id"))
					.put("sales_id", g.get("sales_id")).put("member_id", m.get("member_id"))
					.put("member_name", r.p("is_anonymous").equals("1") ? name.charAt(0) + "***" : name)
					.put("content", r.p("content").trim()).put("cis_score", scores[0]).put("cis_service_score", scores[1])
					.put("cis_explain_score", scores[2]));
			book.put("commented", "1");
			return 1;
		});
	}

	private static JSONObject item(ShopServer s, JSONObject g) throws Exception {
		return new JSONObject().put("sales_id", g.get("sales_id")).put("name", g.get("name")).put("store_name", g.get("store_name"))
				.put("mall", g.get("mall")).put("avatar", s.url(g.getString("avatar")));
	}

	private static JSONObject guide(ShopServer s, Req r) throws Exception {
		JSONObject g = s.find("star_sales", "sales_id", r.p("sales_id"));
		if (g == null) {
			throw no("导购不存在");
		}
		return g;
	}

	/** The member's latest booking of the guide, or null. */
	private static JSONObject booking(ShopServer s, JSONObject m, JSONObject g) throws Exception {
		JSONObject last = null;
		for (JSONObject b : objs(s.where("star_sales_books", "sales_id", g.getString("sales_id")))) {
			last = b.getString("member_id").equals(m.getString("member_id")) ? b : last;
		}
		return last;
	}

	private static String score(Req r, String name) {
		double v = num(r.p(name));
		if (!(v >= 1 && v <= 5)) {
			throw no("评分应为1到5分");
		}
		return new BigDecimal(r.p(name).trim()).stripTrailingZeros().toPlainString();
	}
}
