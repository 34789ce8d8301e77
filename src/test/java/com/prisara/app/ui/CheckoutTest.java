/*
 * Drives the cart tab, the order confirm screen, the invoice list and the pay screens through
 * Robolectric against the test server's records, and asserts both what the screens show and what
 * the server stored afterwards. Each test seeds cart lines with cart(), then reaches the confirm
 * screen with checkout(), which opens the cart tab, taps checkout and waits for the total to
 * arrive. Orders are then looked up by the pay serial number carried in the intent that starts the
 * pay screen. openCart sets the shared home field that row() and the cart price checks read, so it
 * must run before either of them.
 */
package com.prisara.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.ui.mystore.OrderConfirmActivity;
import com.prisara.app.ui.pay.PayActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.type.InvoiceListActivity;
import com.prisara.app.wxapi.WXPayEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart tab, checkout, invoices, pay; and the rules they rest on. */
public class CheckoutTest extends ServerTestCase {

	/**
	 * Set by openCart, or directly in the details test; row() and the cart total checks read it,
	 * so it must hold the activity whose views are being asserted.
	 */
	private HomeActivity home;

	/** A cart line of the member "test" (ids from 10, unlike any store id). */
	private void cart(String goodsId, int num) throws Exception {
		// The id is 10 plus the current cart count, so on an empty cart the first seeded line gets
		// 10 and the next gets 11.
		server.list("cart").put(new JSONObject().put("cart_id", String.valueOf(10 + server.list("cart").length())).put("member_id", "1")
				.put("goods_id", goodsId).put("goods_num", String.valueOf(num)));
	}

	/** The view id in the cart row of the goods named. */
	private View row(String goodsName, int id) {
		// Starts at the view that shows the goods name and climbs the parents until one holds the
		// wanted id, which yields the button of that goods' own row; a plain findViewById on the
		// window would return the first row's button.
		View v = find(home.getWindow().getDecorView(), goodsName);
		while (v.findViewById(id) == null) {
			v = (View) v.getParent();
		}
		return v.findViewById(id);
	}

	private void openCart(String shown) {
		// A fresh HomeActivity each time, so opening the cart again reloads it from the server.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_footer_radio_cart).performClick();
		// The cart tab loads asynchronously; waiting for the expected text keeps later clicks from
		// landing on rows that have not loaded yet.
		waitUntil(() -> find(home.getWindow().getDecorView(), shown) != null);
	}

	/** Checkout from the cart tab: the confirm screen once its freight and total came. */
	private OrderConfirmActivity checkout(String shown) {
		openCart(shown);
		home.findViewById(R.id.buttonSendCart).performClick();
		OrderConfirmActivity c = next(home, OrderConfirmActivity.class);
		// The total starts with ¥ only once the freight and total have come back, so returning
		// sooner would read the total before it is filled.
		waitUntil(() -> text(c, R.id.textTotal).startsWith("¥"));
		return c;
	}

	private JSONArray orders(String paySn) throws Exception {
		// Every order sharing one pay serial number; a checkout with goods from two stores yields
		// two entries.
		return server.where("orders", "pay_sn", paySn);
	}

	@Test
	public void theCartTabAsksAGuestOrAMemberWhoseKeyExpiredToLogIn() throws Exception {
		for (int run = 0; run < 2; run++) { // a guest, then a member whose key the server no longer knows
			openCart("购物车");
			// Either panel can appear once the cart load answers; waiting for both avoids hanging
			// on the empty-cart panel, and the assert that follows tells which one appeared.
			waitUntil(() -> home.findViewById(R.id.relativeLayoutNoLogin).isShown() || home.findViewById(R.id.relativeLayoutNoGoods).isShown());
			assertTrue(home.findViewById(R.id.relativeLayoutNoLogin).isShown());
			home.findViewById(R.id.loginBtn).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			// Logs in, then has the server forget that key, so the second run holds a key the
			// server no longer accepts.
			server.logout(login());
		}
	}

	@Test
	public void goodsAddedFromDetailsShowInTheCartTabWhereQuantityChangesWithinStockAndLinesGo() throws Exception {
		login();
		// Goods 108 is already in the cart, so after the add the cart shows two stores.
		cart("108", 1);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", "110")).setup().get();
		waitUntil(() -> "每日坚果礼盒 750g".equals(text(d, R.id.goodsName)));
		d.findViewById(R.id.buttonAddCart1).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(d.isFinishing());
		waitUntil(() -> find(home.getWindow().getDecorView(), "每日坚果礼盒 750g") != null);
		assertTrue(texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("普瑞莎自营店",
				"优选数码专营店", "满199.00元，立减20.00元", "深圳市内", "¥ 329.00")));
		// Both lines ticked: 69.00 + 329.00 = 398.00.
		assertEquals("398.00", text(home, R.id.textCartGoodsAllPrice));
		// Opens the voucher list from the digital store's row and claims the first voucher; the
		// member then holds a second voucher, of template 3.
		row("优选数码专营店", R.id.lingquan_ll).performClick();
		ListView vouchers = (ListView) home.findViewById(R.id.listView);
		vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.voucher_button).performClick();
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", server.where("vouchers", "voucher_owner_id", "1").getJSONObject(1).getString("voucher_t_id"));

		row("每日坚果礼盒 750g", R.id.image_btu_jia).performClick();
		// One more nut box: 398.00 + 69.00 = 467.00, and the server's line moves to quantity 2.
		waitUntil(() -> "467.00".equals(text(home, R.id.textCartGoodsAllPrice)));
		assertEquals("2", server.find("cart", "goods_id", "110").getString("goods_num"));
		row("每日坚果礼盒 750g", R.id.image_btu_jian).performClick();
		waitUntil(() -> "398.00".equals(text(home, R.id.textCartGoodsAllPrice)));
		// The later check still expects goods_num 1, so minus at quantity 1 does not go below 1.
		row("主动降噪蓝牙耳机", R.id.image_btu_jian).performClick();
		// Stock is cut to 1 on the server after the cart loaded, so the plus tap is refused with
		// the remaining count and the quantity stays at 1.
		server.find("goods", "goods_id", "108").put("goods_storage", "1");
		row("主动降噪蓝牙耳机", R.id.image_btu_jia).performClick();
		waitUntil(() -> "库存不足，剩余1件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.find("cart", "goods_id", "108").getString("goods_num"));

		// select-all ticks every store, a fully selected one staying selected, and from nothing
		((android.widget.CheckBox) row("每日坚果礼盒 750g", R.id.checkBoxCart)).performClick();
		// Unticking the nut box leaves only the earphones: 329.00.
		assertEquals("329.00", text(home, R.id.textCartGoodsAllPrice));
		home.findViewById(R.id.checkBoxCartAll).performClick();
		// From a partial selection, select-all ticks the rest, which brings the total back to
		// 398.00.
		assertEquals("398.00", text(home, R.id.textCartGoodsAllPrice));
		home.findViewById(R.id.checkBoxCartAll).performClick();
		// With everything ticked, a second tap clears every line.
		assertEquals("0.00", text(home, R.id.textCartGoodsAllPrice));
		home.findViewById(R.id.checkBoxCartAll).performClick();
		assertEquals("398.00", text(home, R.id.textCartGoodsAllPrice));

		// Deleting needs the confirm dialog; afterwards only the nut box's 69.00 remains, and the
		// server line is gone.
		row("主动降噪蓝牙耳机", R.id.imageCartDetele).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitUntil(() -> find(home.getWindow().getDecorView(), "主动降噪蓝牙耳机") == null);
		assertEquals("69.00", text(home, R.id.textCartGoodsAllPrice));
		assertNull(server.find("cart", "goods_id", "108"));
		// The single remaining line is already ticked, so select-all now clears it.
		home.findViewById(R.id.checkBoxCartAll).performClick();
		assertEquals("0.00", text(home, R.id.textCartGoodsAllPrice));
	}

	@Test
	public void checkoutShowsTheServersTotalsAndSubmitMakesAnOrderPerStore() throws Exception {
		login();
		cart("110", 3);
		cart("108", 1);
		OrderConfirmActivity c = checkout("主动降噪蓝牙耳机");
		// group-buy prices; store 1: 3 x 69 - 20 (man-song) - 10 (voucher) = 177; store 3: 329 + 10 freight (广州 is not 深圳)
		assertEquals("¥506.00", text(c, R.id.textViewGoodsTotal));
		// Only store 3 pays freight, because the default address lies outside its city.
		assertEquals("¥10.00", text(c, R.id.textViewGoodsFreight));
		// 506.00 + 10.00 freight = 516.00.
		assertEquals("¥516.00", text(c, R.id.textTotal));
		assertTrue(text(c, R.id.textAddressName).startsWith("张晓明 13800138000"));
		assertEquals("满99.0元，优惠20元", text(c, R.id.hongbao_info));
		c.findViewById(R.id.hongbao_check).performClick();
		// Ticking the offered red packet takes off 20: 516.00 − 20.00 = 496.00.
		assertEquals("¥496.00", text(c, R.id.textTotal));

		c.findViewById(R.id.buttonSendBuyStep).performClick();
		// Submit is asynchronous; the pay screen's intent is recorded only after the server has
		// made the orders.
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent pay = shadowOf(c).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// pay_amount travels as a string, so it is parsed before the comparison.
		assertEquals(496.0, Double.parseDouble(pay.getStringExtra("pay_amount")), 0.001);
		JSONArray orders = orders(pay.getStringExtra("pay_sn"));
		// One order per store, and the first one belongs to store 1.
		assertEquals(2, orders.length());
		assertEquals("1", orders.getJSONObject(0).getString("store_id"));
	}

	@Test
	public void anInvoiceAddedAndChosenInTheInvoiceListGoesOnTheOrder() throws Exception {
		login();
		cart("111", 1);
		OrderConfirmActivity c = checkout("黄油曲奇饼干 908g");
		assertEquals("普通发票 个人 明细", text(c, R.id.textInvInfo));
		c.findViewById(R.id.linearlayoutInvoice).performClick();
		InvoiceListActivity inv = next(c, InvoiceListActivity.class);
		ListView list = (ListView) inv.findViewById(R.id.listView);
		Spinner spinner = (Spinner) inv.findViewById(R.id.spinner);
		// The invoice list and the content type spinner fill from separate responses; both must be
		// loaded before their rows are used.
		waitUntil(() -> list.getAdapter().getCount() == 2 && spinner.getAdapter().getCount() == 4);
		list.getAdapter().getView(0, null, list).findViewById(R.id.deleteID).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// Deleting the first of two rows leaves one on screen and none on the server.
		assertEquals(0, server.list("invoices").length());

		// Switches to wanting an invoice, picks the remaining row, enters a company title, chooses
		// the second content type and submits.
		inv.findViewById(R.id.has_invoid).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.textContext).performClick();
		inv.findViewById(R.id.company_invoice).performClick();
		((EditText) inv.findViewById(R.id.editName)).setText("普瑞莎科技有限公司");
		spinner.setSelection(1);
		inv.findViewById(R.id.buttonSubmit).performClick();
		waitUntil(inv::isFinishing);
		// The invoice list finishes itself after saving; idling the main looper lets the confirm
		// screen take the chosen invoice before its text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("普通发票：普瑞莎科技有限公司\t办公用品", text(c, R.id.textInvInfo));

		c.findViewById(R.id.buttonSendBuyStep).performClick();
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		JSONObject order = orders(shadowOf(c).getNextStartedActivity().getStringExtra("pay_sn")).getJSONObject(0);
		// The order stores the title and the content type joined by a space.
		assertEquals("普瑞莎科技有限公司 办公用品", order.getString("invoice"));
	}

	@Test
	public void thePayScreenListsTheMethodsAndTheStandInsLeaveTheOrderUnpaid() throws Exception {
		login();
		cart("108", 1);
		OrderConfirmActivity c = checkout("主动降噪蓝牙耳机");
		c.findViewById(R.id.buttonSendBuyStep).performClick();
		PayActivity p = next(c, PayActivity.class);
		String paySn = p.getIntent().getStringExtra("pay_sn");
		// 329.00 + 10.00 freight = 339.00.
		assertEquals("¥339.00元", text(p, R.id.moneyText));
		// The method rows become visible only once the payment methods have loaded.
		waitUntil(() -> p.findViewById(R.id.alipay_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, p.findViewById(R.id.tenpay_ll).getVisibility());
		p.findViewById(R.id.submitBtn).performClick();
		// Submitting with no method chosen only shows a prompt.
		assertEquals("请选择支付方式.", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.alipay_ll).performClick();
		p.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
		p.findViewById(R.id.tenpay_ll).performClick();
		p.findViewById(R.id.submitBtn).performClick();
		WXPayEntryActivity wx = next(p, WXPayEntryActivity.class);
		assertEquals("支付失败", text(wx, R.id.title));
		assertEquals("用户取消", text(wx, R.id.payResultText));
		// Neither payment route pays: the order keeps state 10 and the pay screen stays open.
		assertEquals("10", orders(paySn).getJSONObject(0).getString("order_state"));
		assertTrue(!p.isFinishing());
	}

	@Test
	public void thePayPasswordGuardsTheBalanceWhichPaysASmallOrderInFull() throws Exception {
		login();
		cart("111", 1);
		OrderConfirmActivity c = checkout("黄油曲奇饼干 908g");
		c.findViewById(R.id.buttonSendBuyStep).performClick();
		PayActivity p = next(c, PayActivity.class);
		String paySn = p.getIntent().getStringExtra("pay_sn");
		waitUntil(() -> p.findViewById(R.id.alipay_ll).getVisibility() == View.VISIBLE);
		// Ticking the balance first asks for the pay password in a dialog.
		p.findViewById(R.id.checkboxPredeposit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwdEdit)).setText("654321");
		dialog.findViewById(R.id.okBtn).performClick();
		// A wrong password shows the error inside the dialog and leaves the dialog open.
		waitUntil(() -> "支付密码错误".equals(((TextView) dialog.findViewById(R.id.errorText)).getText().toString()));
		((EditText) dialog.findViewById(R.id.passwdEdit)).setText("123456");
		dialog.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> !dialog.isShowing());
		p.findViewById(R.id.alipay_ll).performClick();
		p.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = orders(paySn).getJSONObject(0);
		// 200.00 − 59.90 = 140.10 is left, so the balance covered the whole order and its state
		// moved from 10 to 20.
		assertEquals("20", order.getString("order_state"));
		assertEquals("59.90", order.getString("pd_amount"));
		assertEquals("140.10", server.find("members", "member_id", "1").getString("available_predeposit"));
	}

	@Test
	public void theBalanceTickedAtCheckoutWithThePayPasswordPaysTheOrder() throws Exception {
		// The balance is set to 100.00, so afterwards 100.00 − 59.90 = 40.10 is left.
		server.find("members", "member_id", "1").put("available_predeposit", "100.00");
		login();
		cart("111", 1);
		OrderConfirmActivity c = checkout("黄油曲奇饼干 908g");
		c.findViewById(R.id.checkboxPredeposit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwdEdit)).setText("123456");
		dialog.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> !dialog.isShowing());
		// The balance covers the whole order, so 0.00 remains to pay.
		assertEquals("¥0.00", text(c, R.id.textTotal));
		c.findViewById(R.id.buttonSendBuyStep).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.backToOrderBtn) != null); // paid: no pay screen
		// This test submits only once, so the last order in the list is the one just made.
		JSONObject order = server.list("orders").getJSONObject(server.list("orders").length() - 1);
		assertEquals("20", order.getString("order_state"));
		assertEquals("59.90", order.getString("pd_amount"));
		assertEquals("40.10", server.find("members", "member_id", "1").getString("available_predeposit"));
	}

	@Test
	public void aRedPacketCodeRedeemedAtCheckoutCanBeChosenAndIsApplied() throws Exception {
		login();
		cart("110", 3);
		cart("108", 1);
		OrderConfirmActivity c = checkout("主动降噪蓝牙耳机");
		c.findViewById(R.id.hongbao_check).performClick(); // the one packet: picking another replaces it
		c.findViewById(R.id.linearlayouthongbao).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText code = (EditText) dialog.findViewById(R.id.hongbaocode);
		code.setText("HB00000000");
		dialog.findViewById(R.id.okBtn).performClick();
		// A wrong code is refused with a toast, and the dialog stays open for another try.
		waitUntil(() -> "红包卡密无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("HB20250101");
		dialog.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> "红包兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		dialog.dismiss();
		c.findViewById(R.id.linearlayouthongbao).performClick();
		// The list is read from the dialog fetched earlier, so tapping the row again shows that
		// same dialog again.
		ListView packets = (ListView) dialog.findViewById(R.id.hongbaoList);
		assertEquals(1, packets.getAdapter().getCount());
		packets.performItemClick(packets.getAdapter().getView(0, null, packets), 0, 0);
		// 516.00 − 30.00 = 486.00: the chosen packet takes 30 off and replaces the 20 one ticked
		// before.
		assertEquals("¥486.00", text(c, R.id.textTotal));
		c.findViewById(R.id.buttonSendBuyStep).performClick();
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		JSONArray orders = orders(shadowOf(c).getNextStartedActivity().getStringExtra("pay_sn"));
		// The amounts of the two store orders add up to the discounted total.
		assertEquals(486.0, orders.getJSONObject(0).getDouble("order_amount") + orders.getJSONObject(1).getDouble("order_amount"), 0.001);
		// The packet used moves to state 2, and the one it replaced stays at state 1.
		assertEquals("2", server.find("redpackets", "rpacket_id", "2").getString("rpacket_state"));
		assertEquals("1", server.find("redpackets", "rpacket_id", "1").getString("rpacket_state"));
	}

	@Test
	public void aMemberWithoutAnAddressSeesTheTotalAndTheRedPackets() throws Exception {
		JSONArray addresses = server.list("addresses");
		while (addresses.length() > 0) {
			addresses.remove(0); // the seed's addresses are all the member's
		}
		login();
		cart("110", 4);
		OrderConfirmActivity c = checkout("每日坚果礼盒 750g");
		assertEquals("¥246.00", text(c, R.id.textTotal)); // 4 × 69 less the voucher and the red packet, no freight yet
		c.findViewById(R.id.linearlayouthongbao).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.hongbaocode)).setText("HB20250101");
		dialog.findViewById(R.id.okBtn).performClick();
		waitUntil(() -> "红包兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// The redeemed packet is listed even though the member has no address.
		assertEquals(1, ((ListView) dialog.findViewById(R.id.hongbaoList)).getAdapter().getCount());
	}

	@Test
	public void stockAreaAndEmptyChecksHoldAtCheckout() throws Exception {
		login();
		cart("108", 2);
		openCart("主动降噪蓝牙耳机");
		// nothing chosen: a prompt, no checkout
		home.findViewById(R.id.checkBoxCartAll).performClick();
		home.findViewById(R.id.buttonSendCart).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(home).peekNextStartedActivity());
		// stock gone since the cart loaded: the server refuses the checkout
		home.findViewById(R.id.checkBoxCartAll).performClick();
		server.find("goods", "goods_id", "108").put("goods_storage", "1");
		home.findViewById(R.id.buttonSendCart).performClick();
		// The server refuses the checkout and names the goods and the stock left.
		waitUntil(() -> "主动降噪蓝牙耳机库存不足，剩余1件".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(home).peekNextStartedActivity());

		// an address in the store's city ships free
		server.find("goods", "goods_id", "108").put("goods_storage", "60");
		server.list("addresses").put(new JSONObject().put("address_id", "9").put("member_id", "1").put("true_name", "张晓明")
				.put("mob_phone", "13800138000").put("province_id", "3").put("city_id", "32").put("area_id", "321")
				.put("area_info", "广东 深圳市 南山区").put("address", "科技园1号").put("is_default", "0"));
		home.findViewById(R.id.buttonSendCart).performClick();
		OrderConfirmActivity c = next(home, OrderConfirmActivity.class);
		// With the default address: 2 × 329.00 + 10.00 freight = 668.00.
		waitUntil(() -> "¥668.00".equals(text(c, R.id.textTotal)));
		((EditText) c.findViewById(R.id.beizhu)).setText("周末送货");
		// Sends the broadcast the confirm screen listens for when an address is chosen, without
		// going through the address list screen.
		c.sendBroadcast(new Intent("com_prisara_android_select_address").putExtra("addressId", "9").putExtra("cityId", "32")
				.putExtra("areaId", "321").putExtra("tureName", "张晓明").putExtra("addressInFo", "广东 深圳市 南山区")
				.putExtra("address", "科技园1号"));
		// The address in the store's city drops the freight: 668.00 − 10.00 = 658.00.
		waitUntil(() -> "¥658.00".equals(text(c, R.id.textTotal)));
		assertEquals("¥0.00", text(c, R.id.textViewGoodsFreight));
		c.findViewById(R.id.buttonSendBuyStep).performClick();
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		// The note typed on the confirm screen is saved as the order's message.
		assertEquals("周末送货", orders(shadowOf(c).getNextStartedActivity().getStringExtra("pay_sn")).getJSONObject(0).getString("order_message"));
	}
}
