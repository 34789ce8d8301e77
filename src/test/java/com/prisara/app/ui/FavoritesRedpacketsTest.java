/*
 * Exercises the favourites list, the voucher and red packet lists, and the red packet activity
 * page reached from the home tab, checking the server's records after each removal, claim or
 * redemption. Rows are reached through row(), which waits until the list has laid out the wanted
 * child. Redemptions go through redeem(), which fills the code and captcha fields and clears
 * earlier toasts before tapping send, so a wait on a toast text sees only the new answer.
 */
package com.prisara.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.pulltorefresh.library.PullToRefreshListView;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.VoucherListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Favourites, vouchers, red packets and the red packet activity page; the refused claims. */
@Config(qualifiers = "h1200dp") // all the rows of the lists on screen
public class FavoritesRedpacketsTest extends ServerTestCase {

	@Test
	public void favouriteGoodsAndStoresShowAndAreRemoved() throws Exception {
		login();
		FavoritesListActivity favs = Robolectric.buildActivity(FavoritesListActivity.class,
				new Intent().putExtra("type", "goods")).setup().get();
		View screen = favs.getWindow().getDecorView();
		waitUntil(() -> texts(screen).contains("每日坚果礼盒 750g"));
		assertTrue(texts(screen).contains("羊毛混纺圆领针织衫"));
		// Goods rows carry a left and a right half; deleting from the left half of row 0 removes
		// the nut box and leaves the other goods.
		ViewGroup left = (ViewGroup) row(favs, R.id.listViewFavorites, 0).findViewById(R.id.goods_left);
		left.findViewById(R.id.del_image).performClick();
		waitUntil(() -> !texts(screen).contains("每日坚果礼盒 750g"));
		assertTrue(texts(screen).contains("羊毛混纺圆领针织衫"));
		// Exactly one goods favourite of member 1 remains on the server.
		assertEquals(1, count(server.where("favorites", "member_id", "1"), "fav_type", "goods"));

		favs.findViewById(R.id.store_rb).performClick();
		waitUntil(() -> texts(screen).contains("潮流服饰旗舰店"));
		row(favs, R.id.storeListViewFavorites, 0).findViewById(R.id.del_image).performClick();
		// Removing the only store favourite shows the empty panel and leaves no store favourites
		// on the server.
		waitUntil(() -> favs.findViewById(R.id.storeTextNoNoDatas).isShown());
		assertEquals(0, count(server.where("favorites", "member_id", "1"), "fav_type", "store"));
	}

	@Test
	public void aVoucherCodeIsRedeemedWithTheImageCaptchaAndListed() throws Exception {
		login();
		VoucherListActivity vouchers = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
		View screen = vouchers.getWindow().getDecorView();
		waitUntil(() -> texts(screen).contains("直营店铺"));
		vouchers.findViewById(R.id.hongbao_dui).performClick();
		redeem(vouchers, "DJQ20250101", captcha(vouchers, null));
		waitUntil(() -> "代金券兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) vouchers.findViewById(R.id.listViewHongbao);
		// The list shows two vouchers once it has reloaded after the redemption.
		waitUntil(() -> list.isShown() && list.getAdapter().getCount() == 2);
		// The redeemed code now belongs to member 1.
		assertEquals("1", server.find("vouchers", "voucher_pwd", "DJQ20250101").getString("voucher_owner_id"));
	}

	@Test
	public void aRedPacketShowsItsQrCodeAndACodeIsRedeemed() throws Exception {
		login();
		HongbaoListActivity packets = Robolectric.buildActivity(HongbaoListActivity.class).setup().get();
		View screen = packets.getWindow().getDecorView();
		waitUntil(() -> texts(screen).contains("R2025010100001"));
		// Tapping a packet opens its QR panel; the server logs one QR request, and the image is
		// 400 pixels wide.
		row(packets, R.id.listViewHongbao, 0).findViewById(R.id.voucher_bg).performClick();
		waitUntil(() -> packets.findViewById(R.id.image_code_ll).isShown());
		assertTrue(texts(screen).contains("编号：R2025010100001"));
		BitmapDrawable qr = (BitmapDrawable) ((ImageView) packets.findViewById(R.id.image_code)).getDrawable();
		assertEquals(400, qr.getBitmap().getWidth());
		assertEquals(1, server.list("redpacket_qrcode_logs").length());
		packets.findViewById(R.id.image_code_ll).performClick();

		packets.findViewById(R.id.hongbao_dui).performClick();
		redeem(packets, "HB20250101", captcha(packets, null));
		waitUntil(() -> "红包兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// The newly redeemed packet's number appears in the list.
		waitUntil(() -> texts(screen).contains("R2025010100002"));
	}

	@Test
	public void theHomeModuleOpensTheActivityPageWhereAPacketIsClaimedAndAReminderSet() throws Exception {
		login();
		RedpacketListActivity page = activityPage();
		View screen = page.getWindow().getDecorView();
		assertTrue(texts(screen).contains("15%"));
		// Claims from row 1, which holds template 2; the template's count given out then reads 76.
		row(page, 1).findViewById(R.id.rptButton).performClick();
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(server.where("redpackets", "rpacket_owner_id", "1"), "rpacket_t_id", "2"));
		assertEquals("76", server.find("redpacket_templates", "rpt_t_id", "2").getString("rpt_t_giveout"));

		// Row 2 shows the reminder layout instead of a claim button.
		assertTrue(row(page, 2).findViewById(R.id.remind_ll).isShown());
		row(page, 2).findViewById(R.id.remindButton).performClick();
		waitUntil(() -> texts(screen).contains("1人已提醒"));
		assertEquals("提醒成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void claimsAndRedeemsAreRefusedWhenUsedUpClaimedOrTheCodeIsWrong() throws Exception {
		login();
		VoucherListActivity vouchers = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
		vouchers.findViewById(R.id.hongbao_dui).performClick();
		redeem(vouchers, "DJQ-WRONG", captcha(vouchers, null));
		waitUntil(() -> "卡密错误".equals(ShadowToast.getTextOfLatestToast()));

		RedpacketListActivity page = activityPage();
		// Cleared so that a toast left over from the voucher screen cannot satisfy the wait below.
		ShadowToast.reset();
		// Row 0's packet was already claimed, so no packet is added and the member still holds
		// one.
		row(page, 0).findViewById(R.id.rptButton).performClick();
		waitUntil(() -> "您已领取过该红包".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.where("redpackets", "rpacket_owner_id", "1").length());
	}

	/** From the home tab's red packet module (home7, fourth item), with the page's list loaded. */
	private RedpacketListActivity activityPage() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View tab = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		// The home modules load asynchronously, and ll_4 has children only once they arrive.
		waitUntil(() -> tab.findViewById(R.id.ll_4) != null && ((ViewGroup) tab.findViewById(R.id.ll_4)).getChildCount() > 0);
		tab.findViewById(R.id.ll_4).findViewById(R.id.ImageViewImagePic01).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Robolectric only records the started intent, so the page is built from that intent here.
		assertEquals("1,2,3", intent.getStringExtra("rpt_ids"));
		RedpacketListActivity page = Robolectric.buildActivity(RedpacketListActivity.class, intent).setup().get();
		waitUntil(() -> texts(page.getWindow().getDecorView()).contains("开春红包"));
		return page;
	}

	private static View row(RedpacketListActivity page, int i) {
		return row(page, R.id.listViewID, i);
	}

	/** Row i of the list, laid out. */
	private static View row(Activity a, int listId, int i) {
		// The activity page's list sits inside a pull-to-refresh wrapper, so its inner ListView is
		// used; every other id names a plain ListView.
		ListView list = listId == R.id.listViewID ? ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView()
				: (ListView) a.findViewById(listId);
		// getChildAt counts the children laid out on screen, which is why the tall screen
		// qualifier is needed for later rows.
		waitUntil(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	private static void redeem(Activity a, String code, String captcha) {
		((EditText) a.findViewById(R.id.codekey)).setText(code);
		((EditText) a.findViewById(R.id.editCode)).setText(captcha);
		ShadowToast.reset();
		a.findViewById(R.id.buttonSend).performClick();
	}

	private static int count(JSONArray records, String field, String value) throws Exception {
		int n = 0;
		for (int i = 0; i < records.length(); i++) {
			// optString yields an empty string for a missing field, so a record without the field
			// never matches a non-empty value.
			n += value.equals(records.getJSONObject(i).optString(field)) ? 1 : 0;
		}
		return n;
	}
}
