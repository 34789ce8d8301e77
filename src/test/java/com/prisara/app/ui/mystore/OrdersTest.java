/*
 * Exercises the order screens against the test server's stored orders under Robolectric, with
 * native graphics so drawables, bitmaps and JPEG encoding work. Each test logs in and opens a
 * screen through start with one string extra. It waits for the server's data to show in the views,
 * then presses buttons and confirms dialogs. It checks both the views and the server rows the
 * action changes: order state, stock, evaluations. Helpers find an order's sub-view by any text it
 * shows, list which action buttons are visible, build whatever screen a screen started, and write
 * a small JPEG where a gallery pick or a camera would leave one.
 */
package com.prisara.app.ui.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.ServerTestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The order list, the detail, tracking, evaluation and follow-up, on the server's stored orders. */
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest extends ServerTestCase {

	@Test
	public void listByTabCancelsAnUnpaidOrderSearchesAndOpensTheDetail() throws Exception {
		login();
		// Stock is read first so the check after cancelling can show that the order's quantity
		// went back: two units here.
		int stock = server.find("goods", "goods_id", "110").getInt("goods_storage");
		// The state_new tab lists only unpaid orders, so the digital store's order must not appear
		// on it.
		final Activity list = start(OrderListTabActivity.class, "state_type", "state_new");
		waitUntil(() -> shows(list, "订单支付（¥ 237.90）"));
		assertTrue(shows(list, "明前西湖龙井 250g"));
		assertFalse(shows(list, "优选数码专营店"));
		row(list, "普瑞莎自营店").findViewById(R.id.cancel_button).performClick();
		confirm();
		// The unpaid order was the only one on this tab, so cancelling it leaves the empty-state
		// view.
		waitUntil(() -> list.findViewById(R.id.textNoNoDatas).isShown());
		assertEquals("0", order("1").getString("order_state"));
		assertEquals(stock + 2, server.find("goods", "goods_id", "110").getInt("goods_storage"));

		// Switching to the tab with every order brings back the other stores.
		list.findViewById(R.id.layoutAll).performClick();
		waitUntil(() -> shows(list, "优选数码专营店"));
		// the dress's specs: its colour value as a swatch, its size as a text row
		View specs = row(list, "潮流服饰旗舰店").findViewById(R.id.specInfoScrollView);
		// A colour spec is drawn as a swatch whose background is the spec's colour value; other
		// specs are shown as a name and value pair of texts.
		assertEquals(0xFFE4393C, ((ColorDrawable) specs.findViewById(R.id.goodsColorImg).getBackground()).getColor());
		assertTrue(texts(specs).containsAll(List.of("尺码:", "M")));
		((EditText) list.findViewById(R.id.search_editText)).setText("耳机");
		list.findViewById(R.id.search_button).performClick();
		// The keyword search drops orders without a match, so the self-run store's order goes
		// away.
		waitUntil(() -> !shows(list, "普瑞莎自营店"));
		row(list, "优选数码专营店").performClick();
		// Tapping an order opens the second detail screen with the order id as a string extra.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity1.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("order_id"));
	}

	@Test
	public void aSpecWithoutAValueShowsItsNameInTheList() throws Exception {
		login();
		// Blanking the value of one spec of goods 101 checks that the row still shows that spec's
		// name with its colon.
		server.find("goods", "goods_id", "101").getJSONObject("goods_spec").put("21", ""); // the dress's 尺码
		final Activity list = start(OrderListTabActivity.class, "state_type", "state_noeval");
		waitUntil(() -> shows(list, "法式碎花雪纺连衣裙 红色"));
		assertTrue(texts(row(list, "潮流服饰旗舰店").findViewById(R.id.specInfoScrollView)).contains("尺码:"));
	}

	@Test
	public void detailShowsTheOrderAndConfirmsReceiptRefreshingTheList() throws Exception {
		login();
		final Activity list = start(OrderListTabActivity.class, "state_type", "state_send");
		waitUntil(() -> shows(list, "优选数码专营店"));
		// tapped while the order still loads, the phone label and the buttons do nothing
		Activity loading = Robolectric.buildActivity(OrderDetailActivity1.class,
				new Intent(list, OrderDetailActivity1.class).putExtra("order_id", "3")).create().get();
		loading.findViewById(R.id.dianhua).performClick();
		loading.findViewById(R.id.receive_button).performClick();
		assertNull(shadowOf(loading).getNextStartedActivity());
		final Activity detail = start(OrderDetailActivity1.class, "order_id", "3");
		waitUntil(() -> shows(detail, "派送员正在为您派件，电话：13500001111") && shows(detail, "待收货"));
		List<String> texts = texts(detail.getWindow().getDecorView());
		// Passing the collected texts as the message shows every text on screen if one is missing.
		assertTrue(texts.toString(), texts.containsAll(List.of("待收货", "2025-01-09 08:05:00", "主动降噪蓝牙耳机",
				"订单编号：8000000000003", "付款时间：2025-01-07 19:00:00", "￥409.00")));
		// the plain detail screen shows each time that the order has, on its own line
		final Activity plain = start(OrderDetailActivity.class, "order_id", "3");
		waitUntil(() -> shows(plain, "待收货"));
		// The plain detail screen shows the payment and shipping times but hides the finish time,
		// which this order does not yet have.
		assertTrue(plain.findViewById(R.id.time).isShown() && plain.findViewById(R.id.shipping_time).isShown());
		assertTrue(texts(plain.getWindow().getDecorView()).contains("付款时间：2025-01-07 19:00:00"));
		assertFalse(plain.findViewById(R.id.finished_time).isShown());
		// After receipt is confirmed the order reads as finished: receive is hidden, evaluate
		// appears, and the shipped tab behind it empties.
		detail.findViewById(R.id.receive_button).performClick();
		confirm();
		waitUntil(() -> shows(detail, "交易完成"));
		assertFalse(detail.findViewById(R.id.receive_button).isShown());
		assertTrue(detail.findViewById(R.id.evaluation_button).isShown());
		waitUntil(() -> list.findViewById(R.id.textNoNoDatas).isShown());

		detail.findViewById(R.id.deliver_ll).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderDeliverDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("order_id"));
		detail.findViewById(R.id.dianhua).performClick();
		// The phone label dials the store's number through a tel: URI.
		assertEquals("tel:0755-26668888", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void pagesTenPaymentsAtATimeWithTheOrdersOfOnePaymentInOneRow() throws Exception {
		login();
		// Adds eleven copies of order 2 with ids 6 to 16 and rising add_time. Ids 6 to 14 are
		// paid, state "20". Ids 15 and 16 are unpaid, state "10", and both get pay_sn "7115"
		// through Math.min, so those two orders share one payment row.
		for (int i = 6; i <= 16; i++) {
			server.list("orders").put(new JSONObject(order("2").toString()).put("order_id", "" + i)
					.put("add_time", "" + (1737000000 + i)).put("pay_sn", "71" + Math.min(i, 15)).put("order_state", i < 15 ? "20" : "10"));
		}
		final Activity list = start(OrderListTabActivity.class, "state_type", "");
		final ListView rows = (ListView) list.findViewById(R.id.listViewOrder);
		// The first page holds ten payment rows, so the older order with the neck pillow is not
		// yet shown.
		waitUntil(() -> rows.getAdapter().getCount() == 10);
		assertTrue(shows(list, "订单支付（¥ 338.00）"));
		assertFalse(shows(list, "记忆棉护颈枕"));
		// the user scrolls to the last row and stops, while the server is down: the next page fails
		rows.setSelection(9);
		waitUntil(() -> rows.getLastVisiblePosition() == 9);
		// ListView exposes no getter for its scroll listener, so it is read from the field to
		// simulate the user stopping at the last row.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(rows, "mOnScrollListener");
		// The stored data is kept before stopping, because the restarted server is filled from it.
		JSONObject db = server.db;
		server.stop();
		// An idle stop with the last row visible asks for the next page; with the server down that
		// request fails with the retry toast.
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> "数据加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		// back up with the same orders, the next stop at the end fetches that page
		startServer();
		for (int i = 0; i < db.names().length(); i++) {
			// Every table of the old data is copied into the new server, so the next page finds
			// the same orders.
			server.db.put(db.names().getString(i), db.get(db.names().getString(i)));
		}
		// Login is repeated against the restarted server before loading again.
		login();
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The sixteen orders make fifteen rows, since ids 15 and 16 share a single payment.
		waitUntil(() -> rows.getAdapter().getCount() == 15);
	}

	@Test
	public void trackingListsTheLinesNewestFirst() throws Exception {
		login();
		final Activity track = start(OrderDeliverDetailsActivity.class, "order_id", "4");
		waitUntil(() -> shows(track, "已签收，签收人：本人"));
		assertEquals("物流公司：圆通速递", text(track, R.id.deliverName));
		assertEquals("YT8816493028571", text(track, R.id.deliverCode));
		ViewGroup lines = (ViewGroup) track.findViewById(R.id.listViewOrder);
		// Newest first: the first line is the signed-for entry, and the fourth carries the oldest
		// time asserted.
		assertEquals("已签收，签收人：本人", ((TextView) lines.getChildAt(0).findViewById(R.id.deliver_info)).getText().toString());
		assertEquals("2025-01-12 09:12:00", ((TextView) lines.getChildAt(3).findViewById(R.id.deliver_time)).getText().toString());
	}

	@Test
	public void evaluatesAFinishedOrderWithScoresTextAndAGalleryPhoto() throws Exception {
		login();
		final Activity detail = start(OrderDetailActivity1.class, "order_id", "4");
		waitUntil(() -> detail.findViewById(R.id.evaluation_button).isShown());
		detail.findViewById(R.id.evaluation_button).performClick();
		final Activity eval = follow(detail);
		waitUntil(() -> shows(eval, "羊毛混纺圆领针织衫"));
		View dress = goods(eval, 0), sweater = goods(eval, 1);
		// This sets the dress's goods score to 4; the sweater keeps the default 5 seen in the
		// saved row.
		dress.findViewById(R.id.goodscredit_4).performClick();
		((EditText) dress.findViewById(R.id.editEvaluation)).setText("颜色很正");
		// The checkbox marks the dress's review as anonymous, stored as geval_isanonymous "1".
		dress.findViewById(R.id.checkbox).performClick();
		((EditText) sweater.findViewById(R.id.editEvaluation)).setText("很暖和");
		// The store's description score is set once for the order and saved in store_evaluations.
		eval.findViewById(R.id.desccredit_3).performClick();

		dress.findViewById(R.id.imageShow1).performClick();
		// The negative button of the photo dialog chooses the gallery, which the screen asks for
		// with ACTION_GET_CONTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		IntentForResult pick = shadowOf(eval).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The gallery result is returned as a file URI to a fresh JPEG.
		shadowOf(eval).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(null))));
		// The photo slot's tag is set once the image is uploaded, and it holds the name the server
		// stores under /data/upload/member/.
		waitUntil(() -> dress.findViewById(R.id.imageShow1).getTag() != null);

		eval.findViewById(R.id.buttonSubmit).performClick();
		waitUntil(eval::isFinishing);
		JSONArray saved = server.where("evaluations", "geval_orderid", "4");
		JSONObject first = saved.getJSONObject(0);
		assertEquals("4|颜色很正|1", first.getString("geval_scores") + "|" + first.getString("geval_content") + "|"
				+ first.getString("geval_isanonymous"));
		assertEquals("/data/upload/member/" + dress.findViewById(R.id.imageShow1).getTag(), first.getString("geval_image"));
		assertEquals("5|很暖和", saved.getJSONObject(1).getString("geval_scores") + "|" + saved.getJSONObject(1).getString("geval_content"));
		assertEquals("3", server.find("store_evaluations", "seval_orderid", "4").getString("seval_desccredit"));
		// Once the evaluation is saved, the detail screen offers the follow-up evaluation instead.
		waitUntil(() -> detail.findViewById(R.id.evaluation_again_button).isShown());
	}

	@Test
	public void evaluatesAgainWithTextAndACameraPhoto() throws Exception {
		login();
		final Activity list = start(OrderListTabActivity.class, "state_type", "state_noeval");
		waitUntil(() -> shows(list, "潮流服饰旗舰店"));
		row(list, "潮流服饰旗舰店").findViewById(R.id.evaluation_button).performClick();
		final Activity eval = follow(list);
		waitUntil(() -> shows(eval, "羊毛混纺圆领针织衫"));
		((EditText) goods(eval, 0).findViewById(R.id.editEvaluation)).setText("好");
		((EditText) goods(eval, 1).findViewById(R.id.editEvaluation)).setText("好");
		eval.findViewById(R.id.buttonSubmit).performClick();
		// The first evaluation moves the order off the "to evaluate" tab, so that tab empties.
		waitUntil(() -> list.findViewById(R.id.textNoNoDatas).isShown());

		list.findViewById(R.id.layoutAll).performClick();
		waitUntil(() -> shows(list, "追加评价"));
		row(list, "潮流服饰旗舰店").findViewById(R.id.evaluation_again_button).performClick();
		final Activity again = follow(list);
		waitUntil(() -> shows(again, "羊毛混纺圆领针织衫"));
		View sweater = goods(again, 1);
		sweater.findViewById(R.id.imageShow2).performClick();
		// The positive button of the photo dialog chooses the camera, which is started with an
		// EXTRA_OUTPUT URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		IntentForResult shot = shadowOf(again).getNextStartedActivityForResult();
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written at the camera's output path, and the result carries no data, since a
		// camera leaves the photo at that path.
		picture(new File(output.getPath()));
		shadowOf(again).receiveResult(shot.intent, Activity.RESULT_OK, null);
		waitUntil(() -> sweater.findViewById(R.id.imageShow2).getTag() != null);
		((EditText) goods(again, 0).findViewById(R.id.editEvaluation)).setText("穿了一个月没起球");
		((EditText) sweater.findViewById(R.id.editEvaluation)).setText("洗后不变形");
		again.findViewById(R.id.buttonSubmit).performClick();
		waitUntil(again::isFinishing);
		JSONObject e = server.find("evaluations", "geval_goodsid", "103");
		assertEquals("洗后不变形", e.getString("geval_content_again"));
		assertEquals("/data/upload/member/" + sweater.findViewById(R.id.imageShow2).getTag(), e.getString("geval_image_again"));
		// After the follow-up the order's evaluation_state becomes "2" and its follow-up button
		// label leaves the list.
		assertEquals("2", order("4").getString("evaluation_state"));
		waitUntil(() -> !shows(list, "追加评价"));
	}

	@Test
	public void eachStateOffersOnlyItsActionsAndTheServerRefusesTheOthers() throws Exception {
		login();
		final Activity list = start(OrderListTabActivity.class, "state_type", "");
		waitUntil(() -> shows(list, "已取消"));
		// Each row's visible buttons follow its state: unpaid, cancelled, shipped, finished but
		// not evaluated, and finished and evaluated.
		assertEquals("[cancel_button]", buttons(row(list, "每日坚果礼盒 750g")));
		assertEquals("[]", buttons(row(list, "玻尿酸保湿面霜 50g")));
		assertEquals("[deliver_button, receive_button]", buttons(row(list, "主动降噪蓝牙耳机")));
		assertEquals("[delete_button, deliver_button, evaluation_button]", buttons(row(list, "羊毛混纺圆领针织衫")));
		assertEquals("[delete_button]", buttons(row(list, "记忆棉护颈枕")));

		// An unpaid order can't be deleted; paid meanwhile, it can't be cancelled; locked, a shipped one can't be received.
		final Activity unpaid = start(OrderDetailActivity1.class, "order_id", "1");
		waitUntil(() -> unpaid.findViewById(R.id.cancel_button).isShown());
		unpaid.findViewById(R.id.delete_button).performClick();
		confirm();
		waitUntil(() -> "只能删除已取消或已完成的订单".equals(ShadowToast.getTextOfLatestToast()));
		// The state is changed on the server after the screen loaded, so the screen still offers
		// cancel and the server's refusal is what the toast reports.
		order("1").put("order_state", "20");
		unpaid.findViewById(R.id.cancel_button).performClick();
		confirm();
		waitUntil(() -> "只能取消未付款的订单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(unpaid.isFinishing());
		final Activity shipped = start(OrderDetailActivity1.class, "order_id", "3");
		waitUntil(() -> shipped.findViewById(R.id.receive_button).isShown());
		// Locking the shipped order on the server makes confirming receipt fail, and the order
		// stays in state "30".
		order("3").put("lock_state", "1");
		shipped.findViewById(R.id.receive_button).performClick();
		confirm();
		waitUntil(() -> "订单退款退货处理中，不能确认收货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("30", order("3").getString("order_state"));

		// A cancelled order is deleted from its detail and leaves the list.
		final Activity cancelled = start(OrderDetailActivity1.class, "order_id", "5");
		waitUntil(() -> shows(cancelled, "已取消"));
		cancelled.findViewById(R.id.delete_button).performClick();
		confirm();
		waitUntil(cancelled::isFinishing);
		waitUntil(() -> !shows(list, "记忆棉护颈枕"));

		// Evaluation screens of an order not in the right state close with the server's reason.
		Activity early = start(OrderEvaluationCommitActivity.class, "order_id", "3");
		waitUntil(early::isFinishing);
		assertEquals("该订单不能评价", ShadowToast.getTextOfLatestToast());
		Activity notYet = start(OrderEvaluationCommitAgainActivity.class, "order_id", "4");
		waitUntil(notYet::isFinishing);
		assertEquals("该订单不能追加评价", ShadowToast.getTextOfLatestToast());
	}

	private JSONObject order(String id) throws Exception {
		return server.find("orders", "order_id", id);
	}

	private static Activity start(Class<? extends Activity> screen, String extra, String value) {
		// The intent targets the application context, and setup runs create, start and resume, so
		// the screen begins loading at once.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Builds the screen the activity started last, with its intent. */
	@SuppressWarnings("unchecked")
	private static Activity follow(Activity from) throws Exception {
		// The last started intent gives the class to build, and only its order_id extra is carried
		// over.
		Intent next = shadowOf(from).getNextStartedActivity();
		return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), "order_id",
				next.getStringExtra("order_id"));
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	private static boolean shows(Activity a, String text) {
		return texts(a.getWindow().getDecorView()).contains(text);
	}

	/** The order's sub-view in the list showing the text key (store or goods name). */
	private static View row(Activity list, String key) {
		// Each list row holds a container with one sub-view per order of that payment, so the
		// search goes two levels deep.
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.listViewOrder);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup orders = (ViewGroup) rows.getChildAt(i).findViewById(R.id.addViewID);
			for (int k = 0; k < orders.getChildCount(); k++) {
				View order = orders.getChildAt(k);
				if (texts(order).contains(key)) {
					return order;
				}
			}
		}
		// Failing here names the missing key instead of returning null to the caller.
		throw new AssertionError("no row " + key);
	}

	private static String buttons(View order) {
		StringBuilder out = new StringBuilder();
		// Buttons are checked in this fixed order and named by resource entry, so the result
		// doesn't depend on layout order; for example a finished order yields "[delete_button,
		// deliver_button, evaluation_button]".
		for (int id : new int[] { R.id.delete_button, R.id.lock_button, R.id.cancel_button, R.id.deliver_button,
				R.id.receive_button, R.id.evaluation_button, R.id.evaluation_again_button }) {
			if (order.findViewById(id).getVisibility() == View.VISIBLE) {
				out.append(out.length() == 0 ? "" : ", ").append(order.getResources().getResourceEntryName(id));
			}
		}
		return "[" + out + "]";
	}

	private static View goods(Activity eval, int i) {
		// The goods panels are the children of goods_Evaluation, in the order's goods order.
		return ((ViewGroup) eval.findViewById(R.id.goods_Evaluation)).getChildAt(i);
	}

	/** A small picture written as a JPEG to file (a new one when null), as a gallery or camera leaves it. */
	private static File picture(File file) throws Exception {
		if (file == null) {
			file = File.createTempFile("pick", ".jpg");
		}
		// A 64 by 48 bitmap in one colour is enough for the screens to decode and upload;
		// try-with-resources closes the stream before the file is handed on.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
