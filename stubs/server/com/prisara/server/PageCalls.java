// The shop server replacement, for the tests and the start (not app code): the article and special pages
// (ArticleWebActivity, SubjectWebActivity) and the share texts of specials, articles and activities.
package com.prisara.server;

import com.prisara.server.ShopServer.Refusal;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PageCalls {

	/** Shared activities: type, list, id field, state field, open state, title, sub title, image fields. */
	private static final String[][] ACTIVITIES = {
			{ "groupbuy_activity", "groupbuys", "groupbuy_id", "state", "20", "groupbuy_name", "remark", "groupbuy_image" },
			{ "redpacket_activity", "redpacket_templates", "rpt_t_id", "rpt_t_state", "1", "rpt_t_title", "rpt_t_desc",
					"rpt_t_img" } };

	/** The special page's script: an item tapped goes to the app through the bridge as {type, data}. */
	private static final String SCRIPT = "<script>function item(type,data){"
			+ "WebViewJavascriptBridge.callHandler('mbSpecialItemClick',{type:type,data:data});}</script>";

	static void install(ShopServer s) {
		s.on("article/article_show", r -> {
			JSONObject a = one(s, "articles", "article_id", r.p("article_id"), "文章不存在");
			return new JSONObject().put("ac_name", a.getString("ac_name")).put("article_title", a.getString("article_title"))
					.put("article_content", a.getString("article_content"));
		});
		// The special: its title, or (type=html) its page of goods, each opening the goods through the bridge.
		s.on("index/special", r -> {
			JSONObject sp = one(s, "specials", "special_id", r.p("special_id"), "专题不存在");
			if (!r.p("type").equals("html")) {
				return new JSONObject().put("special_desc", sp.getString("special_desc"));
			}
			StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/>")
					.append(SCRIPT).append("</head><body style=\"margin:0\"><img src=\"")
					.append(s.url(sp.getString("special_image"))).append("\" width=\"100%\"/>");
			JSONArray ids = sp.getJSONArray("goods_ids");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject g = one(s, "goods", "goods_id", ids.getString(i), "商品不存在");
				html.append("<div onclick=\"item('goods','").append(g.getString("goods_id")).append("')\"><img src=\"")
						.append(s.url(g.getString("goods_image"))).append("\" width=\"40%\"/><p>")
						.append(g.getString("goods_name")).append("</p><p>¥").append(g.getString("goods_promotion_price"))
						.append("</p></div>");
			}
			return new ShopServer.Page(html.append("</body></html>").toString());
		});
	}

	/** "share" of anything but goods (CatalogueCalls answers the goods): the special, article or activity named. */
	static JSONObject share(ShopServer s, ShopServer.Req r) throws JSONException {
		String type = r.p("type"), id = r.p("id");
		if (type.equals("special")) {
			JSONObject sp = one(s, "specials", "special_id", id, "专题不存在");
			return text(sp.getString("special_desc"), "共" + sp.getJSONArray("goods_ids").length() + "件好物",
					s.url(sp.getString("special_image")),
					s.baseUrl() + "/mobile/index.php?act=index&op=special&special_id=" + id + "&type=html");
		}
		if (type.equals("article")) {
			JSONObject a = one(s, "articles", "article_id", id, "文章不存在");
			return text(a.getString("article_title"), a.getString("ac_name"), s.url(a.getString("article_image")),
					s.baseUrl() + "/h5/#/article/" + id);
		}
		for (String[] act : ACTIVITIES) {
			if (type.equals(act[0])) {
				List<String> ids = Arrays.asList(id.split(","));
				JSONObject first = null;
				int n = 0;
				JSONArray all = s.list(act[1]);
				for (int i = 0; i < all.length(); i++) {
					JSONObject o = all.getJSONObject(i);
					if (o.optString(act[3]).equals(act[4]) && (id.isEmpty() || ids.contains(o.getString(act[2])))) {
						first = first == null ? o : first;
						n++;
					}
				}
				if (first == null) {
					throw new Refusal("活动不存在");
				}
				return text(first.getString(act[5]) + (n > 1 ? " 等" + n + "项" : ""), first.optString(act[6]),
						s.url(first.getString(act[7])), s.baseUrl() + "/h5/#/" + type + "/" + id);
			}
		}
		throw new Refusal("不支持的分享类型");
	}

	private static JSONObject text(String title, String subTitle, String img, String url) throws JSONException {
		return new JSONObject().put("title", title).put("sub_title", subTitle).put("img", img).put("url", url);
	}

	private static JSONObject one(ShopServer s, String list, String field, String id, String missing) throws JSONException {
		JSONObject o = s.find(list, field, id);
		if (o == null) {
			throw new Refusal(missing);
		}
		return o;
	}
}
