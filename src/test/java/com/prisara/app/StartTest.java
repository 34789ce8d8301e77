/*
 * Tests the start screen, the home tabs and Back, taps on home modules, pull to refresh, member
 * start-up, deep links and the scan result, each against a fresh seeded server. Screens load their
 * data asynchronously, so most checks first call waitUntil, which runs the main looper until the
 * expected text or state appears. Shared helpers read the fragment on show, find a module by its
 * title, and pop the next started activity to check its class. Server data is edited through
 * server.db or server.list before or during a test to steer what the app receives.
 */
package com.prisara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prisara.app.common.MyApp;
import com.prisara.app.qrcode.CaptureActivity;
import com.prisara.app.ui.CartFragment;
import com.prisara.app.ui.GoodsListActivity;
import com.prisara.app.ui.GoodsTypeFragment;
import com.prisara.app.ui.HomeFragment;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.ui.PersonCenterFragment;
import com.prisara.app.ui.RedpacketListActivity;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.ModifyPasswordActivity;
import com.prisara.app.ui.mystore.OrderEvaluationCommitActivity;
import com.prisara.app.ui.mystore.OrderListTabActivity;
import com.prisara.app.ui.starsales.StarSalesDetailActivity;
import com.prisara.app.ui.starsales.StarSalesHomeActivity;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start and home: splash, tabs and Back, home modules and their taps, pull to refresh, start-up calls, deep links. */
public class StartTest extends ServerTestCase {

	@Test
	public void splashOpensHomeAfterTwoSecondsOnALaterRun() {
		((MyApp) RuntimeEnvironment.getApplication()).setShowGuide(true); // as after a first run
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// 1.9 s in, nothing has started yet. Another 0.2 s passes the two-second mark, and the
		// home screen must then be started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(start).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void homeTabShowsTheServersModules() {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until a module's title from the server is on screen. The title and price after it
		// are checked straight away, so they must arrive with that same load.
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains("主动降噪蓝牙耳机"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("猜你喜欢"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("¥ 399.00"));
	}

	@Test
	public void hotKeywordShowsInTheSearchBox() {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until the keyword is stored in MyApp. Switching to the type tab and back makes the
		// home tab show again, and its search box must then hold the keyword.
		waitUntil(() -> "连衣裙".equals(((MyApp) home.getApplication()).getHot_key_word()));
		home.findViewById(R.id.home_footer_radio_type).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.home_footer_radio_index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals("连衣裙", ((TextView) tab.findViewById(R.id.main_header_search)).getText().toString());
	}

	@Test
	public void newerVersionOnTheServerBringsTheUpdatePrompt() throws Exception {
		// Raises the server's version string so the start-up check finds a newer one and shows a
		// dialog.
		server.db.getJSONObject("apk_version").put("version", "2.2.0");
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void footerTabsOpenBackReturnsHomeAndASecondBackWithinTwoSecondsExits() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The same fragment object after Back and after a re-tap shows that neither of them
		// replaced the tab.
		Fragment homeTab = shown(home);
		home.onBackPressed(); // the first Back at start keeps home
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertSame(homeTab, shown(home));
		home.findViewById(R.id.home_footer_radio_index).performClick(); // a re-tap keeps the tab
		assertSame(homeTab, shown(home));
		assertTrue(homeTab.getView().isShown());
		// The wait must go beyond the two-second window so the earlier Back no longer counts as
		// the first of a pair.
		Thread.sleep(2100); // exit() reads the wall clock
		// Parallel arrays: tapping radio i must show tab class i.
		int[] radios = { R.id.home_footer_radio_type, R.id.home_footer_radio_cart, R.id.home_footer_radio_mine };
		Class<?>[] tabs = { GoodsTypeFragment.class, CartFragment.class, PersonCenterFragment.class };
		for (int i = 0; i < radios.length; i++) {
			home.findViewById(radios[i]).performClick();
			Fragment tab = shown(home);
			assertEquals(tabs[i], tab.getClass());
			assertTrue(tab.getView().isShown());
			// From any other tab, Back goes to the home tab and checks its radio instead of
			// starting the exit prompt.
			home.onBackPressed();
			assertEquals(HomeFragment.class, shown(home).getClass());
			assertTrue(((RadioButton) home.findViewById(R.id.home_footer_radio_index)).isChecked());
		}
		// Two Backs in a row on the home tab: the first only prompts, the second finishes.
		home.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void pullingTheHomeTabDownReloadsTheModules() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View decor = home.getWindow().getDecorView();
		waitUntil(() -> texts(decor).contains("年货节"));
		// Changes the title in the server's data after the first load, so the new text can only
		// appear through a reload.
		JSONArray modules = server.list("home");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject m = modules.getJSONObject(i).optJSONObject("home1");
			if (m != null && "年货节".equals(m.getString("title"))) {
				m.put("title", "年货节 满299减50");
			}
		}
		View pull = decor.findViewById(R.id.pull_refresh_scrollview);
		long t = SystemClock.uptimeMillis();
		// All events share time t. The finger goes down at y 50 and moves to 400 in steps of 50, a
		// downward pull of 350 px.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 400; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		waitUntil(() -> texts(decor).contains("年货节 满299减50"));
		// texts compares whole strings, so the old title being absent means it was replaced, not
		// merely extended.
		assertFalse(texts(decor).contains("年货节"));
	}

	@Test
	public void homeModulesOpenWhatTheirTypeNames() throws Exception {
		JSONArray modules = server.list("home");
		for (int i = 0; i < modules.length(); i++) {
			JSONObject m = modules.getJSONObject(i);
			// Items 1 to 3 of the home6 module and items 0 to 1 of the home3 module get types the
			// seed lacks, so each route is reached.
			if (m.has("home6")) { // the brand row's last three items get the other types
				JSONArray items = m.getJSONObject("home6").getJSONArray("item");
				items.getJSONObject(1).put("type", "url").put("data", "http://www.shop.example/wap/");
				items.getJSONObject(2).put("type", "star_sales_detail").put("data", "2");
				items.getJSONObject(3).put("type", "voucher_activity").put("data", "1,2");
			} else if (m.has("home3")) {
				JSONArray items = m.getJSONObject("home3").getJSONArray("item");
				items.getJSONObject(0).put("type", "redpacket").put("data", "2");
				items.getJSONObject(1).put("type", "lucky_draw");
			}
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewGroup homeView = home.findViewById(R.id.HomeView);
		// Waits until all nine module views are built before looking any up.
		waitUntil(() -> homeView.getChildCount() == 9);
		// The navigation row is the first child. The other modules are found by their titles, not
		// by position.
		View nav = homeView.getChildAt(0), brands = module(homeView, "品牌特卖"), classes = module(homeView, "热门分类");

		Intent intent = tap(home, nav.findViewById(R.id.ll_1), GoodsListActivity.class);
		assertEquals("class", intent.getStringExtra("type"));
		assertEquals("1", intent.getStringExtra("gc_id"));
		tap(home, nav.findViewById(R.id.ll_3), StarSalesHomeActivity.class);
		intent = tap(home, brands.findViewById(R.id.ll_1), GoodsListActivity.class);
		assertEquals("衣见倾心", intent.getStringExtra("keyword"));
		assertEquals("衣见倾心", intent.getStringExtra("title"));
		// No class is checked because a url item starts an ACTION_VIEW intent without a component.
		intent = tap(home, brands.findViewById(R.id.ll_2), null);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.shop.example/wap/", intent.getDataString());
		assertEquals("2", tap(home, brands.findViewById(R.id.ll_3), StarSalesDetailActivity.class).getStringExtra("id"));
		assertEquals("1,2", tap(home, brands.findViewById(R.id.ll_4), RedpacketListActivity.class).getStringExtra("voucher_ids"));
		intent = tap(home, module(homeView, "猜你喜欢").findViewById(R.id.left_ll), GoodsDetailsActivity.class);
		assertEquals("101", intent.getStringExtra("goods_id"));

		// This item's lucky_draw type only shows the upgrade toast and starts nothing.
		classes.findViewById(R.id.right_ll).findViewById(R.id.ImageViewImagePic01).performClick();
		assertEquals("亲，请升级APP新版本使用该功能。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		// Without a member the red packet item opens the login screen and shows the not-logged-in
		// toast.
		tap(home, classes.findViewById(R.id.left_ll), LoginActivity.class); // a red packet wants a member
		assertEquals(home.getString(R.string.not_login_prompt), ShadowToast.getTextOfLatestToast());
		login();
		classes.findViewById(R.id.left_ll).findViewById(R.id.ImageViewImagePic01).performClick();
		// The claim goes to the server first, so the activity starts only after the answer is
		// handled on the looper.
		waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		tap(home, null, HongbaoListActivity.class);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// Counts on the server side that member 1 now owns two red packets.
		assertEquals(2, server.where("redpackets", "rpacket_owner_id", "1").length());
	}

	@Test
	public void aLoggedInStartFillsTheMemberInfo() throws Exception {
		login();
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The avatar URL is built on the server's base URL, and its arrival means the member info
		// has been filled in.
		waitUntil(() -> (server.baseUrl() + "/data/upload/avatar_1.png").equals(app.getMember_avatar()));
		// Both fields are read by reflection, straight from the application object.
		assertEquals("test", ReflectionHelpers.getField(app, "member_name"));
		assertEquals("1", ReflectionHelpers.getField(app, "member_id"));
		ModifyPasswordActivity pay = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		// The password screen shows the member's phone number with its middle digits masked.
		assertEquals("138****8000", ((TextView) pay.findViewById(R.id.phoneNumber)).getText().toString());
	}

	@Test
	public void deepLinksRouteToTheScreenNamed() throws Exception {
		// Each link starts the home screen with type and data extras, and must then start the
		// named screen with the data as its extra.
		assertEquals("108", started(link("goods", "108"), GoodsDetailsActivity.class).getStringExtra("goods_id"));
		assertEquals("2", started(link("store", "2"), StoreHomeActivity.class).getStringExtra("store_id"));
		assertEquals("2", started(link("star_sales_detail", "2"), StarSalesDetailActivity.class).getStringExtra("id"));
		// Member-only links without a login lead to the login screen exactly once per link.
		for (String memberOnly : new String[] { "order", "evaluate" }) {
			HomeActivity home = link(memberOnly, "3");
			started(home, LoginActivity.class);
			assertNull(shadowOf(home).getNextStartedActivity()); // the login screen once
		}
		login();
		assertEquals("state_new", started(link("order_list", "state_new"), OrderListTabActivity.class).getStringExtra("state_type"));
		assertEquals("3", started(link("evaluate", "3"), OrderEvaluationCommitActivity.class).getStringExtra("order_id"));
		// The cart link starts nothing. It switches to the cart tab and checks its radio.
		HomeActivity home = link("cart", null);
		assertEquals(CartFragment.class, shown(home).getClass());
		assertTrue(((RadioButton) home.findViewById(R.id.home_footer_radio_cart)).isChecked());
	}

	@Test
	public void aScannedCodeOfPlainTextIsShownAsText() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(home.getApplication()).checkActivities(true); // an intent no app handles throws, as on a device
		home.findViewById(R.id.productList).performClick();
		// The scan screen is started for a result, which the next line answers with a plain
		// string.
		Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "普瑞莎 会员卡 8866"));
		// Text that is not a link is shown as a toast.
		assertEquals("普瑞莎 会员卡 8866", ShadowToast.getTextOfLatestToast());
	}

	private static Fragment shown(HomeActivity home) {
		// Runs pending tasks first so that fragment transactions have committed before the frame
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The home module among HomeView's children that shows title. */
	private static View module(ViewGroup homeView, String title) {
		for (int i = 0; i < homeView.getChildCount(); i++) {
			if (texts(homeView.getChildAt(i)).contains(title)) {
				return homeView.getChildAt(i);
			}
		}
		// The error message is the missing title, which names the module that was not found.
		throw new AssertionError(title);
	}

	/** Taps the first picture under item (none: nothing), then the activity it started (of type, if given). */
	private static Intent tap(Activity home, View item, Class<?> type) {
		if (item != null) {
			item.findViewById(R.id.ImageViewImagePic01).performClick();
		}
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		Intent intent = shadowOf(home).getNextStartedActivity();
		if (type != null) {
			assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return intent;
	}

	private static HomeActivity link(String type, String data) {
		// data may be null, as for the cart link, which has no data.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("type", type).putExtra("data", data);
		return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
	}

	private static Intent started(Activity from, Class<?> type) {
		// Passing no item only reads the next started activity, so nothing is tapped.
		return tap(from, null, type);
	}
}
