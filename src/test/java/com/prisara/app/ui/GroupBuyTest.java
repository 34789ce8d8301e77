/*
 * Opens the group buy page, either from the home tab or straight from an intent of group buy ids,
 * and checks which time tab is chosen first, the goods listed for it and the countdown shown for a
 * running tab. The helpers read adapter items as the model types. seconds() folds the hour, minute
 * and second fields into one count, so the countdown can be compared after the main looper is
 * advanced.
 */
package com.prisara.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.model.GroupBuyGoodsList;
import com.prisara.app.model.GroupBuyTab;
import com.prisara.app.pulltorefresh.library.PullToRefreshListView;
import com.prisara.app.ui.type.GoodsDetailsActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The group buy page: time tabs, the chosen tab's goods, the countdown of the running tab. */
public class GroupBuyTest extends ServerTestCase {

	@Test
	public void groupBuyFromHomeListsTheRunningTabWithCountdown() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View decor = home.getWindow().getDecorView();
		// The home modules load asynchronously; ll_2 has children only after they arrive.
		waitUntil(() -> decor.findViewById(R.id.ll_2) != null && ((android.view.ViewGroup) decor.findViewById(R.id.ll_2)).getChildCount() > 0);
		decor.findViewById(R.id.ll_2).findViewById(R.id.ImageViewImagePic01).performClick(); // the nav bar's group buy entry
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(GroupBuyGoodsListActivity.class.getName(), intent.getComponent().getClassName());
		GroupBuyGoodsListActivity page = Robolectric.buildActivity(GroupBuyGoodsListActivity.class, intent).setup().get();

		HorizontalListView tabs = page.findViewById(R.id.grid);
		ListView goods = ((PullToRefreshListView) page.findViewById(R.id.listViewID)).getRefreshableView();
		// Three tabs, and three goods for the running tab.
		waitUntil(() -> tabs.getAdapter().getCount() == 3 && goods.getAdapter().getCount() == 3);
		assertTrue(tab(tabs, 1).isSelect()); // over, running, coming: the running one
		assertEquals("坚果礼盒限时抢", item(goods, 0).getGroupbuy_name());

		assertEquals(View.VISIBLE, page.findViewById(R.id.tab_top_info).getVisibility());
		// Advancing the main looper by 3 seconds runs the countdown's ticks, and the total drops
		// by exactly 3.
		long left = seconds(page);
		assertTrue(left > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left - 3, seconds(page));

		// The second goods row opens the details screen of goods 108.
		goods.getAdapter().getView(1, null, goods).performClick();
		Intent details = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("108", details.getStringExtra("goods_id"));
	}

	/** The tab chosen first: running, else coming, else the first; a tab tapped lists its own goods. */
	@Test
	public void groupBuyTabChoice() {
		// Neither id 4 nor id 5 is running, as the hidden countdown below shows, and the tab
		// chosen is the one at index 1.
		GroupBuyGoodsListActivity page = open("4,5");
		HorizontalListView tabs = page.findViewById(R.id.grid);
		ListView goods = ((PullToRefreshListView) page.findViewById(R.id.listViewID)).getRefreshableView();
		waitUntil(() -> tabs.getAdapter().getCount() == 2 && goods.getAdapter().getCount() == 1);
		assertTrue(tab(tabs, 1).isSelect());
		assertEquals("奶粉抢先购", item(goods, 0).getGroupbuy_name());
		assertEquals(View.GONE, page.findViewById(R.id.tab_top_info).getVisibility());

		// Tapping tab 0 moves the selection to it and lists that tab's own goods.
		tabs.performItemClick(null, 0, 0);
		waitUntil(() -> goods.getAdapter().getCount() == 1 && item(goods, 0).getGroupbuy_name().equals("洗发水囤货节"));
		assertFalse(tab(tabs, 1).isSelect());

		// A single tab that is neither running nor coming is still chosen, through the fallback to
		// the first tab.
		GroupBuyGoodsListActivity over = open("4");
		HorizontalListView overTabs = over.findViewById(R.id.grid);
		waitUntil(() -> overTabs.getAdapter().getCount() == 1);
		assertTrue(tab(overTabs, 0).isSelect());
	}

	private static GroupBuyGoodsListActivity open(String ids) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupBuyGoodsListActivity.class).putExtra("groupbuy_ids", ids);
		return Robolectric.buildActivity(GroupBuyGoodsListActivity.class, intent).setup().get();
	}

	private static GroupBuyTab tab(HorizontalListView tabs, int i) {
		return (GroupBuyTab) tabs.getAdapter().getItem(i);
	}

	private static GroupBuyGoodsList item(ListView goods, int i) {
		return (GroupBuyGoodsList) goods.getAdapter().getItem(i);
	}

	private static long seconds(GroupBuyGoodsListActivity page) {
		// Hours × 3600 + minutes × 60 + seconds; for example 01:02:03 gives 3723.
		return Long.parseLong(((TextView) page.findViewById(R.id.tab_top_info).findViewById(R.id.hour)).getText().toString()) * 3600
				+ Long.parseLong(((TextView) page.findViewById(R.id.tab_top_info).findViewById(R.id.minute)).getText().toString()) * 60
				+ Long.parseLong(((TextView) page.findViewById(R.id.tab_top_info).findViewById(R.id.second)).getText().toString());
	}
}
