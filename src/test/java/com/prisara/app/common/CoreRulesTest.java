/*
 * Tests rules that screens share against a fresh seeded server. One test picks an area on the
 * filter wheel by dragging and checks that it narrows the goods list. Another checks that an error
 * answer shows the server's text while a failed request shows the screen's own text. A third
 * checks that JSON null data from a home entry counts as no ids. Helpers reach a private field,
 * send touch events, confirm a delete and read the goods ids a list shows.
 */
package com.prisara.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.model.GoodsList;
import com.prisara.app.pulltorefresh.library.PullToRefreshListView;
import com.prisara.app.ui.GoodsListActivity;
import com.prisara.app.ui.GroupBuyGoodsListActivity;
import com.prisara.app.ui.address.AddressActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the screens rest on (BaseActivity, ChangeWheelDialog1 with the wheel), as they meet them. */
public class CoreRulesTest extends ServerTestCase {

	/** The area row opens the wheel of the server's areas; the turned-to area narrows the goods list. */
	@Test
	public void areaWheelOfTheFilterNarrowsTheGoodsList() throws Exception {
		GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class,
				new Intent().putExtra("type", "gc").putExtra("gc_id", "1").putExtra("title", "服装服饰")).setup().get();
		// areaMap is private, so it is read by reflection to wait until the server's four areas
		// have loaded.
		Field areas = GoodsListActivity.class.getDeclaredField("areaMap");
		areas.setAccessible(true);
		// Waits for both loads: five goods in the list and four areas for the wheel.
		waitUntil(() -> shown(list).size() == 5 && ((List<?>) get(areas, list)).size() == 4);
		list.findViewById(R.id.shaixuan).performClick();
		list.findViewById(R.id.area_ll).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("选择地区", ((TextView) wheel.findViewById(R.id.tv_wheel_title)).getText().toString());
		View wv = wheel.findViewById(R.id.wv_text_province);
		// Row height is taken as a fifth of the wheel's height, so the wheel must show five rows.
		int row = wv.getHeight() / 5;
		// A slow drag two rows up: 北京 (the first) → 上海 → 广东.
		long t = SystemClock.uptimeMillis();
		// Starting at the middle and moving up by two row heights at 400 ms intervals keeps the
		// release speed low, so the wheel stops two rows on.
		int y = wv.getHeight() / 2;
		touch(wv, t, t, MotionEvent.ACTION_DOWN, y);
		touch(wv, t, t + 400, MotionEvent.ACTION_MOVE, y - row);
		touch(wv, t, t + 800, MotionEvent.ACTION_MOVE, y - 2 * row);
		touch(wv, t, t + 1600, MotionEvent.ACTION_UP, y - 2 * row);
		wheel.findViewById(R.id.btn_myinfo_sure).performClick();
		// Confirming closes the dialog and hands the chosen area to the filter row.
		assertFalse(wheel.isShowing());
		TextView areaName = (TextView) list.findViewById(R.id.area_name);
		assertEquals("广东", areaName.getText().toString());
		list.findViewById(R.id.buttonConfirm).performClick();
		// Only after the filter is confirmed does the list reload, down to the two goods of that
		// area's store.
		waitUntil(() -> shown(list).equals(Arrays.asList("104", "105"))); // the 广东 store's goods
		// Clearing resets the area to 不限, and confirming again brings back all five goods.
		list.findViewById(R.id.clear_button).performClick();
		assertEquals("不限", areaName.getText().toString());
		list.findViewById(R.id.buttonConfirm).performClick();
		waitUntil(() -> shown(list).size() == 5);
	}

	/** displayErrorInfo shows the server's error; a request that fails without an answer shows the screen's text. */
	@Test
	public void errorAnswerShowsTheServersTextAndAStoppedServerTheScreensOwn() throws Exception {
		login();
		AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView rows = (ListView) book.findViewById(R.id.address_list);
		// Rows 0 and 1 are tapped below, so at least two rows must be laid out, not only counted
		// by the adapter.
		waitUntil(() -> rows.getAdapter().getCount() == 3 && rows.getChildCount() >= 2);
		server.list("addresses").remove(0); // deleted meanwhile elsewhere
		// The server no longer has the first address, so it answers with its own error text.
		delete(rows.getChildAt(0));
		waitUntil(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the request gets no answer, and the screen's own failure text
		// must show.
		server.stop();
		delete(rows.getChildAt(1));
		waitUntil(() -> "数据加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed delete must not close the address screen.
		assertFalse(book.isFinishing());
	}

	/** isEmpty: a home entry whose data is JSON null hands "null" on; the group buy page takes it as no ids. */
	@Test
	public void nullDataOfAHomeEntryCountsAsEmpty() throws Exception {
		JSONArray home = server.list("home");
		for (int i = 0; i < home.length(); i++) {
			JSONObject nav = home.getJSONObject(i).optJSONObject("home7");
			if (nav != null) {
				// Sets item 1 of the home7 module to JSON null, which is the group buy entry
				// tapped below.
				nav.getJSONArray("item").getJSONObject(1).put("data", JSONObject.NULL);
			}
		}
		HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View decor = h.getWindow().getDecorView();
		// Waits until the entry's view has been filled, because the tap needs its picture.
		waitUntil(() -> decor.findViewById(R.id.ll_2) != null && ((ViewGroup) decor.findViewById(R.id.ll_2)).getChildCount() > 0);
		decor.findViewById(R.id.ll_2).findViewById(R.id.ImageViewImagePic01).performClick(); // the group buy entry
		Intent intent = shadowOf(h).getNextStartedActivity();
		// The null data reaches the intent as the four-letter string "null".
		assertEquals("null", intent.getStringExtra("groupbuy_ids"));
		GroupBuyGoodsListActivity page = Robolectric.buildActivity(GroupBuyGoodsListActivity.class, intent).setup().get();
		ListView goods = ((PullToRefreshListView) page.findViewById(R.id.listViewID)).getRefreshableView();
		// The page must treat that string as having no ids and list all three running group buys.
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3); // all running group buys
	}

	/**
	 * Turns the checked exception into an unchecked one so the field can be read inside a lambda.
	 */
	private static Object get(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends each event at the view's horizontal centre and recycles it after dispatch.
	 */
	private static void touch(View v, long down, long time, int action, int y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the row's delete and confirms it. */
	private static void delete(View row) {
		row.findViewById(R.id.delete).performClick();
		// Presses the positive button of the confirmation dialog that the delete tap opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/**
	 * Returns the goods ids in adapter order, so the equality check above also checks their order.
	 */
	private static List<String> shown(GoodsListActivity list) {
		List<String> ids = new ArrayList<String>();
		Adapter a = ((ListView) list.findViewById(R.id.listViewID)).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			ids.add(((GoodsList) a.getItem(i)).getGoods_id());
		}
		return ids;
	}
}
