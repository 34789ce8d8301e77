/*
 * Exercises the store page, its search and its goods list in Robolectric against the test server,
 * checking both the screens and the data the server keeps, such as follows and claimed vouchers.
 * The page is reached from goods details, from the home screen, or built directly with
 * storeIntent(). tab() lets pending main-thread work finish and returns the view of the fragment
 * that currently fills the page. follows() counts stored store follows. The goods, names, first
 * and prices helpers read the goods list's adapter items. The stacked-pages test depends on the
 * pause, stop, restart and resume order of its two controllers.
 */
package com.prisara.app.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.model.GoodsList;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The store page (from goods details and the home screen) and the store's goods list. */
public class StoreTest extends ServerTestCase {

	@Test
	public void storeOpensFromGoodsDetailsWithFollowTabsAndVouchers() throws Exception {
		login();
		Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", "101");
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, goods).setup().get();
		// getStoreName is only set once the goods details have loaded.
		waitUntil(() -> "潮流服饰旗舰店".equals(details.getStoreName()));
		details.findViewById(R.id.store_ll).performClick();
		StoreHomeActivity store = next(details, StoreHomeActivity.class);
		waitUntil(() -> text(store, R.id.store_name).equals("潮流服饰旗舰店"));
		assertEquals("357", text(store, R.id.count)); // the seed's 356 and the seed member's follow
		// The "following" state shows, because this member already follows the store.
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_favorate_yes).getVisibility());
		waitUntil(() -> texts(tab(store)).contains("法式碎花雪纺连衣裙 红色")); // recommended goods

		// Unfollowing lowers the count to 356 and removes the stored follow.
		store.findViewById(R.id.store_favorate_yes).performClick();
		waitUntil(() -> store.findViewById(R.id.store_favorate_no).getVisibility() == View.VISIBLE);
		assertEquals("356", text(store, R.id.count));
		assertEquals(0, follows("2"));
		store.findViewById(R.id.store_favorate_no).performClick();
		waitUntil(() -> follows("2") == 1);

		store.findViewById(R.id.goods_index_ll).performClick();
		// The goods tab lists 3 goods in its own list view.
		waitUntil(() -> ((ListView) tab(store).findViewById(R.id.listView)).getAdapter().getCount() == 3);
		store.findViewById(R.id.new_idnex_ll).performClick();
		waitUntil(() -> texts(tab(store)).contains("法式碎花雪纺连衣裙 黑色")); // the newest day's goods
		store.findViewById(R.id.sale_index_ll).performClick();
		// The sales tab has nothing to show, so its no-data text appears.
		waitUntil(() -> tab(store).findViewById(R.id.textNoNoDatas).getVisibility() == View.VISIBLE);
		store.findViewById(R.id.home_index_ll).performClick(); // back on the home tab, its view made anew
		waitUntil(() -> ((ViewGroup) tab(store).findViewById(R.id.shoucan1)).getChildCount() > 0);

		store.findViewById(R.id.store_quan).performClick();
		ListView vouchers = store.findViewById(R.id.listView);
		waitUntil(() -> vouchers.getAdapter().getCount() == 1);
		// The row is built straight from the adapter, so the test needs no laid-out list to click
		// its button.
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucher_button).performClick();
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// Voucher template 2 now carries owner id 1.
		assertEquals("1", server.find("vouchers", "voucher_t_id", "2").getString("voucher_owner_id"));

		store.findViewById(R.id.store_info).performClick();
		StoreInfoActivity info = next(store, StoreInfoActivity.class);
		waitUntil(() -> text(info, R.id.diqu).equals("浙江 杭州市 西湖区"));
		// The store info screen shows the description score as 4.7.
		assertEquals("4.7", text(info, R.id.desccreditText));
	}

	@Test
	public void storeOpensFromTheHomeScreen() {
		// No login: the home screen is opened as a visitor.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View decor = home.getWindow().getDecorView();
		waitUntil(() -> texts(decor).contains("品牌好店"));
		View module = find(decor, "品牌好店");
		// Climbs from the module's title text to the nearest ancestor that contains the module's
		// first picture.
		while (module.findViewById(R.id.ImageViewHome1Imagepic01) == null) {
			module = (View) module.getParent();
		}
		module.findViewById(R.id.ImageViewHome1Imagepic01).performClick();
		StoreHomeActivity store = next(home, StoreHomeActivity.class);
		waitUntil(() -> text(store, R.id.store_name).equals("潮流服饰旗舰店"));
		assertEquals(View.VISIBLE, store.findViewById(R.id.store_favorate_no).getVisibility()); // a visitor follows nothing
	}

	/** The store page's search lists the store's classes; a class and a keyword list their goods. */
	@Test
	public void storeGoodsByClassAndKeyword() throws Exception {
		StoreHomeActivity store = Robolectric.buildActivity(StoreHomeActivity.class, storeIntent("1")).setup().get();
		// Tapping the search field opens the store search screen rather than editing in place.
		store.findViewById(R.id.search_editText).performClick();
		StoreSearchActivity search = next(store, StoreSearchActivity.class);
		ListView classes = search.findViewById(R.id.list);
		// The store has 4 goods classes; row 1 is built straight from the adapter.
		waitUntil(() -> classes.getAdapter().getCount() == 4);
		View row = classes.getAdapter().getView(1, null, classes);
		assertEquals("食品茶饮", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.performClick();
		StoreGoodsListActivity byClass = next(search, StoreGoodsListActivity.class);
		// The chosen class lists 5 goods.
		waitUntil(() -> names(byClass).size() == 5);
		assertTrue(names(byClass).contains("明前西湖龙井 250g"));

		((EditText) search.findViewById(R.id.search_editText)).setText("咖啡");
		search.findViewById(R.id.search_button).performClick();
		StoreGoodsListActivity byKeyword = next(search, StoreGoodsListActivity.class);
		waitUntil(() -> names(byKeyword).size() == 1);
		assertEquals("云南小粒咖啡豆 500g", names(byKeyword).get(0));

		byKeyword.findViewById(R.id.textGoodsTabTitleName).performClick(); // the list's title searches the same store
		ListView again = next(byKeyword, StoreSearchActivity.class).findViewById(R.id.list);
		waitUntil(() -> again.getAdapter().getCount() == 4);
	}

	/** Sort, price filter, reset and the grid mode of the store goods list. */
	@Test
	public void storeGoodsSortFilterResetAndGrid() throws Exception {
		Intent all = new Intent(RuntimeEnvironment.getApplication(), StoreGoodsListActivity.class).putExtra("store_id", "1");
		StoreGoodsListActivity list = Robolectric.buildActivity(StoreGoodsListActivity.class, all).setup().get();
		// With no filter, the list shows 10 goods.
		waitUntil(() -> names(list).size() == 10);

		// The general sort opens a popup whose list offers the sort orders.
		list.findViewById(R.id.zonghe).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView types = popup.getContentView().findViewById(R.id.orderTypeListView);
		types.getAdapter().getView(2, null, types).findViewById(R.id.orderTypeText).performClick(); // price low to high
		waitUntil(() -> "丝滑修护护发素 500ml".equals(first(list)));
		// Checks that the loaded rows' prices never go down.
		assertTrue(ascending(prices(list)));
		list.findViewById(R.id.xiaoliang).performClick();
		// Also waits for 10 rows, so the check runs on the full reloaded list and not on a partial
		// one.
		waitUntil(() -> "每日坚果礼盒 750g".equals(first(list)) && names(list).size() == 10);
		assertEquals("氨基酸控油洗发水 500ml", names(list).get(1));

		list.findViewById(R.id.shaixuan).performClick();
		((EditText) list.findViewById(R.id.editPrice1)).setText("200");
		((EditText) list.findViewById(R.id.editPrice2)).setText("100");
		list.findViewById(R.id.buttonConfirm).performClick();
		// A minimum above the maximum is refused on the click, before any request.
		assertEquals("输入的价格范围有误，请重新输入！", ShadowToast.getTextOfLatestToast());
		((EditText) list.findViewById(R.id.editPrice1)).setText("100");
		((EditText) list.findViewById(R.id.editPrice2)).setText("150");
		list.findViewById(R.id.buttonConfirm).performClick();
		// The 100 to 150 range leaves 5 goods, each checked below to lie within it.
		waitUntil(() -> names(list).size() == 5);
		for (double p : prices(list)) {
			assertTrue(p >= 100 && p <= 150);
		}
		assertEquals("玻尿酸保湿面霜 50g", first(list)); // still by sales
		list.findViewById(R.id.shoppingBtn).performClick();
		// The reset button clears the price filter, and the list is back to 10 goods.
		waitUntil(() -> names(list).size() == 10);

		// The grid mode reuses the same list view id, so its first item can be clicked the same
		// way.
		list.findViewById(R.id.goodsListType).performClick();
		ListView grid = list.findViewById(R.id.listViewID);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.textGoodsName).performClick();
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), opened.getComponent().getClassName());
		// The first item opens goods details for goods 110.
		assertEquals("110", opened.getStringExtra("goods_id"));
	}

	/** A store page under another store's page follows and lists its own store when the user comes back. */
	@Test
	public void storePageUnderAnotherKeepsItsStore() throws Exception {
		login();
		// The controllers are kept so the test can drive each page's lifecycle itself.
		ActivityController<StoreHomeActivity> first = Robolectric.buildActivity(StoreHomeActivity.class, storeIntent("1")).setup();
		waitUntil(() -> text(first.get(), R.id.store_name).equals("普瑞莎自营店"));
		// The first page is paused and stopped before the second is built, as when another store
		// page opens on top of it.
		first.pause().stop();
		ActivityController<StoreHomeActivity> second = Robolectric.buildActivity(StoreHomeActivity.class, storeIntent("3")).setup();
		waitUntil(() -> text(second.get(), R.id.store_name).equals("优选数码专营店"));
		second.pause().stop().destroy();
		// Coming back to the first page: the follow below must apply to store 1, not to store 3,
		// which was shown last.
		first.restart().resume();
		first.get().findViewById(R.id.store_favorate_no).performClick();
		waitUntil(() -> follows("1") == 1);
		assertEquals(0, follows("3"));
		first.get().findViewById(R.id.goods_index_ll).performClick();
		// The goods tab of the returned page also lists store 1's goods.
		waitUntil(() -> texts(tab(first.get())).contains("纯棉免烫商务衬衫"));
	}

	/** Logged out: the store page opens, following asks for the login and stores nothing. */
	@Test
	public void loggedOutFollowAsksForLogin() throws Exception {
		StoreHomeActivity store = Robolectric.buildActivity(StoreHomeActivity.class, storeIntent("3")).setup().get();
		waitUntil(() -> text(store, R.id.store_name).equals("优选数码专营店"));
		// Logged out, following opens the login screen, and no follow is stored for store 3.
		store.findViewById(R.id.store_favorate_no).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, follows("3"));
	}

	private static Intent storeIntent(String storeId) {
		return new Intent(RuntimeEnvironment.getApplication(), StoreHomeActivity.class).putExtra("store_id", storeId);
	}

	/**
	 * Idles the main looper so that pending fragment changes and posted work run before the
	 * lookup; the result is the view of the fragment currently in content_frame.
	 */
	private static View tab(StoreHomeActivity store) {
		shadowOf(Looper.getMainLooper()).idle();
		return store.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/** The stored follows of the store (the seed has the member "test" following store 2). */
	private int follows(String storeId) {
		// Walks the server's favorites and counts those with fav_type store and the given fav_id.
		int n = 0;
		try {
			for (int i = 0; i < server.list("favorites").length(); i++) {
				JSONObject f = server.list("favorites").getJSONObject(i);
				n += f.getString("fav_type").equals("store") && f.getString("fav_id").equals(storeId) ? 1 : 0;
			}
		} catch (Exception e) {
			// JSON errors are rethrown unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return n;
	}

	/**
	 * Returns an empty list unless the list view holds a StoreGoodsListViewAdapter, so size waits
	 * keep polling until that adapter is in place.
	 */
	private static List<GoodsList> goods(StoreGoodsListActivity list) {
		ListView lv = list.findViewById(R.id.listViewID);
		List<GoodsList> out = new ArrayList<GoodsList>();
		if (lv.getAdapter() instanceof com.prisara.app.adapter.StoreGoodsListViewAdapter) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				out.add((GoodsList) lv.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static List<String> names(StoreGoodsListActivity list) {
		List<String> out = new ArrayList<String>();
		for (GoodsList g : goods(list)) {
			out.add(g.getGoods_name());
		}
		return out;
	}

	private static String first(StoreGoodsListActivity list) {
		List<String> names = names(list);
		// null when no goods are listed, so the equality checks in the waits simply fail until
		// data arrives.
		return names.isEmpty() ? null : names.get(0);
	}

	private static List<Double> prices(StoreGoodsListActivity list) {
		List<Double> out = new ArrayList<Double>();
		for (GoodsList g : goods(list)) {
			// goods_price is a string, and it is parsed here as a double.
			out.add(Double.valueOf(g.getGoods_price()));
		}
		return out;
	}

	/**
	 * True when the values never go down: equal neighbours pass, and an empty or single-value list
	 * is true. For [10.0, 10.0, 8.0] the check fails at i = 2, because 8.0 < 10.0.
	 */
	private static boolean ascending(List<Double> values) {
		for (int i = 1; i < values.size(); i++) {
			if (values.get(i) < values.get(i - 1)) {
				return false;
			}
		}
		return true;
	}
}
