/*
 * Drives the catalogue screens (classes tab, search, goods list with its filter and sort, goods
 * details, browse history) against the test server and checks both the screens and the server's
 * tables. shown reads back the goods ids a list displays, whether the adapter holds single goods
 * or pairs, and waitShown polls until they match in order. listOf and details open screens
 * straight from intents; details waits until the goods name has loaded. pick plays out a
 * start-for-result round trip with GoodsAttrListActivity by hand and feeds the result back to the
 * list.
 */
package com.prisara.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.common.MyApp;
import com.prisara.app.model.BrowseGoods;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.GoodsList2;
import com.prisara.app.ui.mystore.OrderConfirmActivity;
import com.prisara.app.ui.type.GoodsAttrListActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Classes tab, search, goods list, goods details, browse history; and the rules they rest on. */
public class CatalogueTest extends ServerTestCase {

	/** The goods ids the list shows, in order, in either display mode. */
	private static List<String> shown(GoodsListActivity list) {
		// In two-per-row mode each adapter item is a GoodsList2 pair. With an odd count, the last
		// pair's right side is null and is skipped, so 5 goods give 3 rows and still 5 ids.
		List<String> ids = new ArrayList<String>();
		Adapter adapter = ((ListView) list.findViewById(R.id.listViewID)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			for (GoodsList g : item instanceof GoodsList2
					? Arrays.asList(((GoodsList2) item).getLeftGoods(), ((GoodsList2) item).getRightGoods())
					: Arrays.asList((GoodsList) item)) {
				if (g != null) {
					ids.add(g.getGoods_id());
				}
			}
		}
		return ids;
	}

	private static void waitShown(GoodsListActivity list, String... ids) {
		// Equality of lists, so both the set of goods and their order must match.
		waitUntil(() -> shown(list).equals(Arrays.asList(ids)));
	}

	private GoodsListActivity listOf(String extra, String value) {
		// The title extra carries the same value as the filter.
		Intent intent = new Intent().putExtra(extra, value).putExtra("title", value);
		return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
	}

	private GoodsDetailsActivity details(String goodsId, String name) {
		GoodsDetailsActivity d = Robolectric
				.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goods_id", goodsId)).setup().get();
		// Goods details load asynchronously; the name showing is the sign that the page is filled.
		waitUntil(() -> name.equals(((TextView) d.findViewById(R.id.goodsName)).getText().toString()));
		return d;
	}

	@Test
	public void classesTabListsClassesAndAPickOpensItsGoods() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_footer_radio_type).performClick();
		// The click is made directly here, so the looper is idled by hand to let the tab fragment
		// switch in.
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		ListView menu = (ListView) tab.findViewById(R.id.goods_type_class_list);
		GridView brands = (GridView) tab.findViewById(R.id.goods_brand_list);
		// 7 top classes and 5 brands are what the server's data holds.
		waitUntil(() -> menu.getAdapter().getCount() == 7 && brands.getAdapter().getCount() == 5);
		// Position 1 picks the second top-level class, whose second level has two entries.
		menu.performItemClick(null, 1, 1);
		ListView second = (ListView) tab.findViewById(R.id.class_list);
		waitUntil(() -> second.getAdapter().getCount() == 2 && find(second, "连衣裙") != null);
		find(second, "连衣裙").performClick();
		GoodsListActivity list = next(home, GoodsListActivity.class);
		assertEquals("gc", list.getIntent().getStringExtra("type"));
		waitShown(list, "101", "102");
	}

	@Test
	public void searchKeepsHistoryAndOpensTheGoodsListOfAKeyword() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View hot = search.findViewById(R.id.hot_Layout);
		waitUntil(() -> find(hot, "蓝牙耳机") != null);
		// An empty query is refused locally with a toast.
		search.findViewById(R.id.search_button).performClick();
		assertEquals(search.getString(R.string.text_search_context_not_null), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_editText)).setText("连衣裙");
		search.findViewById(R.id.search_button).performClick();
		waitShown(next(search, GoodsListActivity.class), "101", "102");
		// A new search screen must still list the earlier keyword, so history outlives the
		// activity.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertNotNull(find(again.findViewById(R.id.history_Layout), "连衣裙"));
		again.findViewById(R.id.clear_button).performClick();
		assertEquals(0, ((ViewGroup) again.findViewById(R.id.history_Layout)).getChildCount());
		// hot belongs to the first search screen, whose hot keywords still open a list.
		find(hot, "蓝牙耳机").performClick();
		waitShown(next(search, GoodsListActivity.class), "108");
	}

	@Test
	public void filterNarrowsByPriceAttributeAndBrand() {
		GoodsListActivity list = listOf("gc_id", "1");
		waitShown(list, "101", "102", "103", "104", "105");
		list.findViewById(R.id.shaixuan).performClick();
		((EditText) list.findViewById(R.id.editPrice1)).setText("160");
		((EditText) list.findViewById(R.id.editPrice2)).setText("130");
		list.findViewById(R.id.buttonConfirm).performClick();
		assertEquals("输入的价格范围有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.editPrice1)).setText("130");
		((EditText) list.findViewById(R.id.editPrice2)).setText("160");
		list.findViewById(R.id.buttonConfirm).performClick();
		// Prices from 130 to 160 leave goods 103 and 105.
		waitShown(list, "103", "105");
		// Attribute and brand rows open GoodsAttrListActivity; the choice comes back for the next load.
		View attrs = list.findViewById(R.id.attr_list_ll);
		// find returns the label, and its parent row carries the click that opens the picker.
		pick(list, (View) find(attrs, "面料：").getParent(), "羊毛");
		waitShown(list, "103");
		assertNotNull(find(attrs, "羊毛"));
		pick(list, (View) find(attrs, "品牌：").getParent(), "衣见倾心");
		// The brand label shows with a trailing space, so the search string must include it.
		waitUntil(() -> find(attrs, "衣见倾心 ") != null);
		assertEquals(Arrays.asList("103"), shown(list));
		list.findViewById(R.id.clear_button).performClick(); // 清除选项 leaves nothing chosen
		assertNotNull(find(attrs, "全部品牌"));
		// After the options are cleared, confirming reloads the whole class.
		list.findViewById(R.id.buttonConfirm).performClick();
		waitShown(list, "101", "102", "103", "104", "105");
	}

	/** Taps the filter row, picks the entry named in GoodsAttrListActivity and hands its result back. */
	private static void pick(GoodsListActivity list, View row, String name) {
		// The row click must start GoodsAttrListActivity for a result; a requestCode of 0 or more
		// confirms it was started that way.
		row.performClick();
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertTrue("started for its result", started.requestCode >= 0);
		Intent request = started.intent;
		GoodsAttrListActivity attr = Robolectric.buildActivity(GoodsAttrListActivity.class, request).setup().get();
		ListView values = (ListView) attr.findViewById(R.id.listView);
		for (int i = 0; i < values.getAdapter().getCount(); i++) {
			// The picker's adapter items are compared with the name as plain values; the matching
			// row is clicked, which finishes the picker with its result.
			if (name.equals(values.getAdapter().getItem(i))) {
				values.performItemClick(null, i, i);
			}
		}
		assertTrue(attr.isFinishing());
		// The picker's result intent is handed back as RESULT_OK, as the framework would do after
		// startActivityForResult.
		shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(attr).getResultIntent());
	}

	@Test
	public void sortOrdersBySalesPopularityAndPriceBothWays() {
		GoodsListActivity list = listOf("gc_id", "2");
		waitShown(list, "106", "107", "108", "109");
		list.findViewById(R.id.xiaoliang).performClick();
		// Sorted by sales: 107, 108, 109, then 106.
		waitShown(list, "107", "108", "109", "106");
		// The 综合 popup's rows: 综合排序, 价格从高到低, 价格从低到高, 人气排序.
		String[][] orders = { { "106", "108", "109", "107" }, { "107", "109", "108", "106" },
				{ "106", "108", "107", "109" }, { "106", "107", "108", "109" } };
		for (int row = 1; row <= 4; row++) {
			list.findViewById(R.id.zonghe).performClick();
			((ListView) list.window.getContentView().findViewById(R.id.orderTypeListView)).performItemClick(null, row % 4, 0);
			waitShown(list, orders[row - 1]);
		}
	}

	@Test
	public void twoPerRowListPagesWithoutRepeatingRows() throws Exception {
		((MyApp) RuntimeEnvironment.getApplication()).setGoodsListType("2");
		// 12 goods of one name: a page of 10 (5 rows), then 2 more.
		for (int i = 0; i < 12; i++) {
			// Copies goods 110 through its JSON text, so each copy is a separate object with ids
			// 900 to 911.
			server.list("goods").put(new JSONObject(server.find("goods", "goods_id", "110").toString())
					.put("goods_id", String.valueOf(900 + i)).put("goods_name", "翻页样品 " + i));
		}
		GoodsListActivity list = listOf("keyword", "翻页样品");
		ListView rows = (ListView) list.findViewById(R.id.listViewID);
		// The first page holds 10 goods, which is 5 rows of two.
		waitUntil(() -> rows.getAdapter().getCount() == 5);
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// Reports the last row as visible and the scroll as stopped, which makes the list ask for
		// the next page.
		scroll.onScroll(rows, 0, 5, 5);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> shown(list).size() == 12);
		// The two goods of page two fill one more row, giving 6, and none of the 12 ids repeats.
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals(12, new HashSet<String>(shown(list)).size());
	}

	@Test
	public void goodsDetailsFromTheListShowEvaluationsAndTakeSpecFavouriteCartAndVoucher() throws Exception {
		login();
		GoodsListActivity list = listOf("keyword", "连衣裙");
		waitShown(list, "101", "102");
		ListView rows = (ListView) list.findViewById(R.id.listViewID);
		// Clicks the info area of the first row's view, which opens the details of goods 101.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.good_info_ll).performClick();
		GoodsDetailsActivity d = next(list, GoodsDetailsActivity.class);
		TextView name = (TextView) d.findViewById(R.id.goodsName);
		waitUntil(() -> "法式碎花雪纺连衣裙 红色".equals(name.getText().toString()));
		assertEquals("潮流服饰旗舰店", ((TextView) d.findViewById(R.id.store_name_text)).getText().toString());
		assertEquals("好评率 50%", ((TextView) d.findViewById(R.id.pingjia_text)).getText().toString());
		d.findViewById(R.id.buttonGoodsEvaluate).performClick();
		ListView evaluations = (ListView) d.findViewById(R.id.listViewEvaluate);
		waitUntil(() -> evaluations.getAdapter().getCount() == 4);
		// evaluate_3 narrows the 4 evaluations down to 1.
		d.findViewById(R.id.evaluate_3).performClick();
		waitUntil(() -> evaluations.getAdapter().getCount() == 1);
		d.findViewById(R.id.buttonGoodsDetailsWeb).performClick();
		assertTrue(shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("op=goods_body&goods_id=101"));

		// Picking the black spec switches the page to goods 102, so the favourite and cart checks
		// below expect 102.
		find(d.findViewById(R.id.specLinearLayout), "黑色").performClick();
		waitUntil(() -> "法式碎花雪纺连衣裙 黑色".equals(name.getText().toString()));
		d.findViewById(R.id.favID).performClick();
		waitUntil(() -> d.findViewById(R.id.isFavYesID).getVisibility() == View.VISIBLE);
		assertEquals("1", server.where("favorites", "fav_id", "102").getJSONObject(0).getString("member_id"));

		d.findViewById(R.id.buttonAddCart).performClick();
		// The first cart button only opens the spec panel; buttonAddCart1 inside it adds to the
		// cart.
		assertEquals(View.VISIBLE, d.findViewById(R.id.guige).getVisibility());
		d.findViewById(R.id.buttonAddCart1).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		JSONObject line = server.where("cart", "member_id", "1").getJSONObject(0);
		assertEquals("102", line.getString("goods_id"));
		assertEquals("1", line.getString("goods_num"));

		d.findViewById(R.id.buttonBuy1).performClick();
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent buy = shadowOf(d).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
		// cart_id pairs the goods id with the quantity: goods 102, quantity 1.
		assertEquals("102|1", buy.getStringExtra("cart_id"));
		assertEquals("goodsDetailsFlag", buy.getStringExtra("cartFlag"));
		assertTrue(new JSONObject(buy.getStringExtra("buy_step1_json")).has("store_cart_list"));

		d.findViewById(R.id.has_daijinquan).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.daijinquan_ll).getVisibility());
		ListView vouchers = (ListView) d.findViewById(R.id.listView);
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucher_button).performClick();
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, d.findViewById(R.id.daijinquan_ll).getVisibility());
		// Member 1 already has a voucher, so the newly taken one is the second record, from
		// template 2.
		assertEquals("2", server.where("vouchers", "voucher_owner_id", "1").getJSONObject(1).getString("voucher_t_id"));

		d.findViewById(R.id.imageShare).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		// Sends the broadcast the city picker would, so the freight for area 11 replaces the
		// default text.
		d.sendBroadcast(new Intent("com_prisara_android_select_city").putExtra("areaName1", "北京")
				.putExtra("areaName2", "北京市").putExtra("areaName3", "朝阳区").putExtra("areaId2", "11"));
		waitUntil(() -> "运费 ¥10.00".equals(((TextView) d.findViewById(R.id.goodsFreeFreight)).getText().toString()));
	}

	@Test
	public void loggedOutBuyersGoToLoginAndUnknownGoodsClose() throws Exception {
		GoodsDetailsActivity d = details("101", "法式碎花雪纺连衣裙 红色");
		d.findViewById(R.id.favID).performClick();
		// Logged out, both the favourite and cart buttons go to LoginActivity and leave the cart
		// and browse tables empty.
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.buttonAddCart1).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, server.list("cart").length() + server.list("goodsbrowse").length());
		GoodsDetailsActivity gone = Robolectric
				.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goods_id", "999")).setup().get();
		waitUntil(gone::isFinishing);
		assertEquals("商品不存在或已下架", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quantityStopsAtTheStockOnScreenAndOnTheServer() throws Exception {
		login();
		// The record is changed before the screen loads, so the page sees a stock of 2.
		server.find("goods", "goods_id", "124").put("goods_storage", "2");
		GoodsDetailsActivity d = details("124", "大颗粒益智积木 120块");
		TextView num = (TextView) d.findViewById(R.id.goodsNum);
		// The count starts at 1; the first add reaches 2, and the second is refused with a toast.
		d.findViewById(R.id.goodsNumAdd).performClick();
		d.findViewById(R.id.goodsNumAdd).performClick();
		assertEquals("2", num.getText().toString());
		assertEquals("购买数量超出库存上限", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.buttonAddCart1).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// Minus stops at 1, and the cart keeps the 2 that was added before.
		d.findViewById(R.id.goodsNumMinus).performClick();
		d.findViewById(R.id.goodsNumMinus).performClick();
		assertEquals("1", num.getText().toString());
		assertEquals("2", server.where("cart", "member_id", "1").getJSONObject(0).getString("goods_num"));
	}

	@Test
	public void browseHistoryListsViewedGoodsNewestFirstAndClears() throws Exception {
		login();
		// Opening each details page records a browse entry, 110 first, then 101.
		details("110", "每日坚果礼盒 750g");
		details("101", "法式碎花雪纺连衣裙 红色");
		GoodsListActivity list = listOf("keyword", "坚果");
		list.findViewById(R.id.bootom_menu_add).performClick();
		BrowseListActivity browse = next(list, BrowseListActivity.class);
		ListView rows = (ListView) browse.findViewById(R.id.listView);
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		// Newest first: goods 101, opened last, is at the top.
		assertEquals("101", ((BrowseGoods) rows.getAdapter().getItem(0)).getGoods_id());
		// Clearing empties the screen and the server's browse table.
		browse.findViewById(R.id.button_right).performClick();
		waitUntil(() -> browse.findViewById(R.id.textNoDatas).getVisibility() == View.VISIBLE);
		assertEquals(0, server.list("goodsbrowse").length());
	}
}
