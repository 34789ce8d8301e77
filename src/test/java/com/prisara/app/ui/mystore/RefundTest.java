/*
 * Drives the buyer's refund and return screens in Robolectric against the test server, then checks
 * both the screens and the refund records the server stores. Each test logs in first and keeps the
 * returned key in a field, which post() sends when the third test creates requests through the
 * mobile API instead of the UI. Screens are chained by taking the intent the previous activity
 * started and building that activity with start(). photo() answers the proof-picture flow for
 * either source, and record() reads the stored refunds in the order they were created, so index 0
 * is the test's first request.
 */
package com.prisara.app.ui.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.ui.OrderReturnListActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Refunds and returns: requests from the order detail with proof photos, the two lists, detail, shipment, delay. */
public class RefundTest extends ServerTestCase {

	/**
	 * Set from login() at the start of each test; post() sends it as the first form field, so it
	 * must be set before any post() call.
	 */
	private String key;

	/**
	 * Runs the activity through Robolectric's full setup (create, start, resume, visible), so it
	 * has loaded its views before the test touches them; the intent usually comes from
	 * getNextStartedActivity().
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a proof slot, picks the gallery or the camera in the dialog and answers with a small picture. */
	private static void photo(Activity a, boolean camera) throws Exception {
		a.findViewById(R.id.imageShangChuan1).performClick();
		// In the source dialog the positive button picks the camera and the negative button the
		// gallery.
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.positiveButton : R.id.negativeButton).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		File png = new File(Files.createTempDirectory("pic").toFile(), "proof.png");
		// Copies the bundled PNG into a fresh temp directory, so the gallery branch has a file URI
		// to return and the camera branch has a file to copy from.
		Files.copy(Paths.get("stubs/server/placeholder.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// A camera result carries no data, so the picture has to be written to the output Uri
			// the app put in the request; that is why the result at the next step passes null for
			// the camera.
			Files.copy(png.toPath(), Paths.get(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
					StandardCopyOption.REPLACE_EXISTING);
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(png)));
		// The slot's tag is set once the picture is taken in; the first test later compares it
		// with the path stored on the refund.
		waitUntil(() -> a.findViewById(R.id.imageShangChuan1).getTag() != null);
	}

	/**
	 * populateItems makes the shadow build child views from the adapter, so getChildAt(0) is the
	 * first row; calling it again after a refresh rebuilds the row from the new data.
	 */
	private static View row(ListView list) {
		shadowOf(list).populateItems();
		return list.getChildAt(0);
	}

	/**
	 * kv holds alternating names and values, and an odd count throws at kv[i + 1]; only the values
	 * are URL-encoded. For example, post("member_refund", "refund_post", "order_id", "4") sends
	 * key=…&order_id=4 to /mobile/index.php?act=member_refund&op=refund_post and parses the reply
	 * as a JSON object.
	 */
	private JSONObject post(String act, String op, String... kv) throws Exception {
		StringBuilder body = new StringBuilder("key=" + key);
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/mobile/index.php?act=" + act + "&op=" + op)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/**
	 * Returns the live object from the server's refunds array, so changes made to it reach the
	 * server's data.
	 */
	private JSONObject record(int i) throws Exception {
		return server.db.getJSONArray("refunds").getJSONObject(i);
	}

	@Test
	public void paidOrderIsRefundedWholeWithAPhotoFromTheGallery() throws Exception {
		key = login();
		OrderDetailActivity1 detail = start(OrderDetailActivity1.class, new Intent().putExtra("order_id", "2"));
		View button = detail.findViewById(R.id.all_refund_button);
		// The whole-refund button only appears after the order detail has loaded order 2.
		waitUntil(button::isShown);
		button.performClick();
		OrderAllRefundActivity refund = start(OrderAllRefundActivity.class, shadowOf(detail).getNextStartedActivity());
		// The amount field is filled from the server, so the test waits for 169.00 before touching
		// the form.
		waitUntil(() -> text(refund, R.id.tuikuanmoney).equals("169.00"));
		assertTrue(texts(refund.getWindow().getDecorView()).contains("玻尿酸保湿面霜 50g"));
		photo(refund, false);
		((EditText) refund.findViewById(R.id.editRebackResion)).setText("不想要了");
		// shipped while the form was open: the server's refusal shows and the form stays
		server.find("orders", "order_id", "2").put("order_state", "30");
		refund.findViewById(R.id.btnCommit).performClick();
		// The refusal arrives as a toast after the server replies, so the test waits for it
		// instead of asserting at once.
		waitUntil(() -> "该订单不能退款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refund.isFinishing());
		// Puts the order back to state 20 so that the same form, still open, can submit again and
		// succeed.
		server.find("orders", "order_id", "2").put("order_state", "20");
		refund.findViewById(R.id.btnCommit).performClick();
		waitUntil(refund::isFinishing);

		JSONObject rec = record(0);
		assertEquals("169.00", rec.getString("refund_amount"));
		// refund_type 1 is a money refund; the return in the second test is stored with 2.
		assertEquals("1", rec.getString("refund_type"));
		assertEquals(refund.findViewById(R.id.imageShangChuan1).getTag(), rec.getJSONArray("pics").getString(0));
		// Exactly one picture row exists after the refused submission and the accepted one.
		assertEquals(1, server.db.getJSONArray("refund_pics").length());
		// the order detail refreshes: locked, no second whole refund
		waitUntil(() -> detail.findViewById(R.id.lock_button).isShown());
		// button is the same view found at the start, so this checks that the refreshed detail
		// hides the whole-refund action.
		assertFalse(button.isShown());
	}

	@Test
	public void goodsLinesAreRefundedAndReturnedWithinTheirAmounts() throws Exception {
		key = login();
		OrderDetailActivity1 detail = start(OrderDetailActivity1.class, new Intent().putExtra("order_id", "4"));
		ViewGroup goods = detail.findViewById(R.id.goods_ll);
		// Order 4 has two goods lines; each row has its own refund and return actions.
		waitUntil(() -> goods.getChildCount() == 2);
		goods.getChildAt(0).findViewById(R.id.text_tuikuan).performClick();
		OrderGoodsRefundActivity refund = start(OrderGoodsRefundActivity.class, shadowOf(detail).getNextStartedActivity());
		// The maximum is shown with a currency sign, while the amount field is prefilled with the
		// bare number at the next step.
		waitUntil(() -> text(refund, R.id.maxmoney).equals("¥199.00"));
		assertEquals("199.00", text(refund, R.id.tuikuanmoney));
		assertEquals(5, ((Spinner) refund.findViewById(R.id.spinRebackResion)).getAdapter().getCount());
		((EditText) refund.findViewById(R.id.tuikuanmoney)).setText("250");
		((EditText) refund.findViewById(R.id.editRebackResion)).setText("少发了配件");
		refund.findViewById(R.id.btnCommit).performClick();
		// No wait here: 250 is above the 199.00 maximum, and the toast is already shown on the
		// click, before any reply.
		assertEquals("退款金额超过订单金额，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.tuikuanmoney)).setText(".");
		refund.findViewById(R.id.btnCommit).performClick();
		// "." fails the format check, which the form also applies on the click itself.
		assertEquals("退款金额格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) refund.findViewById(R.id.tuikuanmoney)).setText("0");
		refund.findViewById(R.id.btnCommit).performClick();
		// 0 passes both local checks; the toast naming the 199.00 limit only comes later, and the
		// form stays open.
		waitUntil(() -> "退款金额不能超过199.00元".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refund.isFinishing());
		((Spinner) refund.findViewById(R.id.spinRebackResion)).setSelection(2);
		((EditText) refund.findViewById(R.id.tuikuanmoney)).setText("150.5");
		refund.findViewById(R.id.btnCommit).performClick();
		waitUntil(refund::isFinishing);
		JSONObject rec = record(0);
		// The entered 150.5 is stored with two decimals as 150.50.
		assertEquals("150.50", rec.getString("refund_amount"));
		assertEquals("1", rec.getString("refund_type"));
		assertEquals("发错货/漏发", rec.getString("reason_info"));

		goods.getChildAt(1).findViewById(R.id.text_tuihuo).performClick();
		OrderGoodsReturnActivity ret = start(OrderGoodsReturnActivity.class, shadowOf(detail).getNextStartedActivity());
		// The second line allows at most one piece to be returned.
		waitUntil(() -> text(ret, R.id.maxmnum).equals("最多1件"));
		photo(ret, true);
		((EditText) ret.findViewById(R.id.editRebackResion)).setText("尺码不合适");
		((EditText) ret.findViewById(R.id.tuikuannum)).setText("0");
		ret.findViewById(R.id.btnCommit).performClick();
		// Quantity 0 gets past the form and is refused later, so the test waits for the toast and
		// checks the form stays open.
		waitUntil(() -> "退货数量错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ret.isFinishing());
		((EditText) ret.findViewById(R.id.tuikuannum)).setText("1");
		ret.findViewById(R.id.btnCommit).performClick();
		waitUntil(ret::isFinishing);
		rec = record(1);
		assertEquals("2", rec.getString("refund_type"));
		// No amount was typed on the return form, yet the record carries 159.00 for the returned
		// line.
		assertEquals("159.00", rec.getString("refund_amount"));
		// order_goods_id 6 is the second goods line of order 4, the same line the third test uses
		// for its return.
		assertEquals("6", rec.getString("order_goods_id"));
		assertEquals(1, rec.getJSONArray("pics").length());
	}

	/**
	 * Builds a new array with a's items followed by b's and changes neither input; this lets both
	 * requests share the fields in line.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] out = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	@Test
	public void listsShowRequestsWithDetailsAndTheReturnIsSentBackAndDelayed() throws Exception {
		key = login();
		OrderReturnListActivity list = start(OrderReturnListActivity.class, new Intent());
		// Before any request the list shows its no-data text.
		waitUntil(() -> list.findViewById(R.id.textNoNoDatas).isShown());
		String[] line = { "order_id", "4", "goods_num", "1", "reason_id", "2", "buyer_message", "有破损" };
		post("member_refund", "refund_post", concat(line, "order_goods_id", "5", "refund_type", "1", "refund_amount", "199"));
		post("member_refund", "refund_post", concat(line, "order_goods_id", "6", "refund_type", "2", "refund_amount", "80"));

		list.findViewById(R.id.tuihuo_rb).performClick();
		ListView returns = list.findViewById(R.id.storeListViewTuihuo);
		waitUntil(() -> returns.getAdapter().getCount() == 1);
		View row = row(returns);
		assertTrue(texts(row).contains("羊毛混纺圆领针织衫"));
		// A fresh return can be shipped but not yet delayed.
		assertEquals(View.GONE, row.findViewById(R.id.delay_state).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ship_state).getVisibility());
		row.findViewById(R.id.ship_state).performClick();
		OrderRetrunDeliverActivity ship = start(OrderRetrunDeliverActivity.class, shadowOf(list).getNextStartedActivity());
		Spinner express = ship.findViewById(R.id.spinReback);
		// The express spinner gets its adapter only after the companies have loaded.
		waitUntil(() -> express.getAdapter() != null);
		// Spinner position 1 is saved as express_id 2.
		express.setSelection(1);
		((EditText) ship.findViewById(R.id.editText)).setText("YT0001");
		ship.findViewById(R.id.btnCommit).performClick();
		waitUntil(ship::isFinishing);
		// rec is the return record (index 1); the delay part below changes this same object.
		JSONObject rec = record(1);
		assertEquals("2", rec.getString("express_id"));
		assertEquals("YT0001", rec.getString("invoice_no"));
		// the list refreshes: nothing more to send
		waitUntil(() -> row(returns).findViewById(R.id.ship_state).getVisibility() == View.GONE);

		list.findViewById(R.id.tuikuan_rb).performClick();
		ListView refunds = list.findViewById(R.id.listViewTuikuan);
		waitUntil(() -> refunds.getAdapter().getCount() == 1);
		// With a refund in the list, the no-data text is hidden again.
		assertFalse(list.findViewById(R.id.textNoNoDatas).isShown());
		row = row(refunds);
		assertTrue(texts(row).contains("法式碎花雪纺连衣裙 红色"));
		row.findViewById(R.id.refund_info).performClick();
		OrderRetrunInfoActivity info = start(OrderRetrunInfoActivity.class, shadowOf(list).getNextStartedActivity());
		waitUntil(() -> text(info, R.id.refund_amount).equals("199.00"));
		assertEquals("商品质量问题", text(info, R.id.reason_info));
		// The refund detail shows the seller's state as agreed.
		assertEquals("同意", text(info, R.id.seller_state));

		// six days later the store has not taken the goods in: the buyer extends the deadline
		rec.put("ship_time", rec.getLong("ship_time") - 6 * 86400);
		// A new list activity loads the changed record from scratch.
		OrderReturnListActivity later = start(OrderReturnListActivity.class, new Intent());
		later.findViewById(R.id.tuihuo_rb).performClick();
		ListView again = later.findViewById(R.id.storeListViewTuihuo);
		waitUntil(() -> again.getAdapter().getCount() == 1);
		View delay = row(again).findViewById(R.id.delay_state);
		assertEquals(View.VISIBLE, delay.getVisibility());
		delay.performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Confirms the extension in the dialog that the delay action opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The server adds delay_time to the same stored return record.
		waitUntil(() -> rec.has("delay_time"));
		// After the extension the row is rebuilt without the delay action.
		waitUntil(() -> row(again).findViewById(R.id.delay_state).getVisibility() == View.GONE);
	}
}
