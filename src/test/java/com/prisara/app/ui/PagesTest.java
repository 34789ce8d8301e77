/*
 * Covers the special and article web pages with their JavaScript bridge, QR scanning from the home
 * screen, the zoomable evaluation picture and the first-run guide. Bridge traffic is driven from
 * the Java side: call() hands the page's WVJBInterface object a message in the bridge's JSON form,
 * loaded() fires the page callbacks that Robolectric's WebView does not fire on its own, and
 * answer() reads the last script handed back to the page. Scanning is driven either by feeding the
 * capture screen camera frames built here, or, in scanned(), by giving the home screen the capture
 * result directly.
 */
package com.prisara.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.prisara.app.GuideActivity;
import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.StartActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.WVJBWebViewClient;
import com.prisara.app.qrcode.CaptureActivity;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.mystore.PicShowActivity;
import com.prisara.app.ui.starsales.StarSalesDetailActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.widget.ZoomImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** QR scan, article and special pages (bridge, claims, share), picture zoom, guide. */
public class PagesTest extends ServerTestCase {

	private static void idle() {
		// Runs the work queued on the main thread, so the effects of a bridge message or a scan
		// result are in place before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the page's bridge script hands to WVJBInterface.send for callHandler(name, data[, cb]). */
	private static void call(Activity page, String name, String data, boolean callback) {
		WebView web = (WebView) page.findViewById(R.id.webViewID);
		((WVJBWebViewClient) shadowOf(web).getJavascriptInterface("WVJBInterface")).send("{\"handlerName\":\"" + name
				+ "\",\"data\":" + data + (callback ? ",\"callbackId\":\"cb_1\"}" : "}"));
		idle();
	}

	private static String item(String type, String data) {
		// Builds the item object with its data as a JSON string, for example
		// {"type":"goods","data":"110"}.
		return "{\"type\":\"" + type + "\",\"data\":\"" + data + "\"}";
	}

	/** The WebView loading the page it was told to load, as the host does. */
	private static void loaded(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		// Started, then finished, in the order a real load reports them; the bridge script appears
		// in answer() only after this.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	/** The answer the bridge last gave the page. */
	private static String answer(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webViewID)).getLastEvaluatedJavascript();
	}

	@Test
	public void specialAndArticleOpenFromHomeTheBridgeOpensGoodsAndShareSaysTheServiceFailed() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View decor = home.getWindow().getDecorView();
		waitUntil(() -> find(decor, "品质生活") != null);
		decor.findViewById(R.id.ImageViewHome1Imagepic01).performClick();
		SubjectWebActivity special = next(home, SubjectWebActivity.class);
		waitUntil(() -> "年货节 · 好物狂欢".equals(text(special, R.id.title)));
		WebView web = (WebView) special.findViewById(R.id.webViewID);
		String url = shadowOf(web).getLastLoadedUrl();
		// The special's HTML form, requested with special_id 1.
		assertTrue(url.endsWith("op=special&version=2.1.0&special_id=1&type=html"));
		loaded(web);
		assertTrue(answer(special).contains("window.WebViewJavascriptBridge="));
		call(special, "mbSpecialItemClick", item("goods", "110"), false); // the special's first goods
		GoodsDetailsActivity goods = next(special, GoodsDetailsActivity.class);
		waitUntil(() -> "每日坚果礼盒 750g".equals(text(goods, R.id.goodsName)));

		View module = find(decor, "品质生活");
		// Climbs to the module directly under HomeView, so that the rectangle image tapped belongs
		// to this module and not to another one.
		while (((View) module.getParent()).getId() != R.id.HomeView) {
			module = (View) module.getParent();
		}
		module.findViewById(R.id.ImageViewRectangle2).performClick();
		ArticleWebActivity article = next(home, ArticleWebActivity.class);
		waitUntil(() -> "购物指南".equals(text(article, R.id.title)));
		assertEquals("如何在普瑞莎商城下单", text(article, R.id.biaoti));
		// The article body is handed to the WebView as data with a base URL rather than as a
		// loaded URL.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webViewID)).getLastLoadDataWithBaseURL().data.contains("去结算"));
		article.findViewById(R.id.imageShare).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		share.getContentView().findViewById(R.id.goods_share_weixin).performClick();
		// String.valueOf keeps the check from failing while no toast exists yet; after a failed
		// share the popup closes.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"));
		assertFalse(share.isShowing());
	}

	@Test
	public void bridgeMessagesRouteByTypeClaimAndGiveTheKeyOnlyToShopPages() throws Exception {
		String key = login();
		SubjectWebActivity special = Robolectric.buildActivity(SubjectWebActivity.class,
				new Intent().putExtra("type", "special").putExtra("data", "1")).setup().get();
		call(special, "getMbMemberToken", "null", true);
		// Before the page has loaded, the token request gets an empty answer.
		assertTrue(answer(special).contains("\"responseData\":\"\""));
		loaded((WebView) special.findViewById(R.id.webViewID));
		call(special, "getMbMemberToken", "null", true);
		// After the load, the reply to cb_1 carries the member's key.
		assertTrue(answer(special).contains("\"responseId\":\"cb_1\"") && answer(special).contains(key));
		call(special, "mbSpecialItemClick", item("star_sales_detail", "2"), false);
		Intent star = shadowOf(special).getNextStartedActivity();
		assertEquals(StarSalesDetailActivity.class.getName(), star.getComponent().getClassName());
		assertEquals("2", star.getStringExtra("id"));
		call(special, "mbSpecialItemClick", item("special", "2"), false);
		// A special item reloads the same screen with the new special.
		waitUntil(() -> "数码焕新季".equals(text(special, R.id.title)));
		assertTrue(shadowOf((WebView) special.findViewById(R.id.webViewID)).getLastLoadedUrl().endsWith("special_id=2&type=html"));
		call(special, "mbSpecialItemClick", item("coupon", "1"), false);
		// A coupon item only asks the user to upgrade.
		assertEquals("亲，请升级APP新版本使用该功能。", ShadowToast.getTextOfLatestToast());
		call(special, "mbSpecialItemClick", item("redpacket", "2"), false);
		// A redpacket item claims template 2, finishes the page and opens the packet list, after
		// which the server holds two packets of that template.
		waitUntil(() -> special.isFinishing());
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals(HongbaoListActivity.class.getName(), shadowOf(special).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, server.where("redpackets", "rpacket_t_id", "2").length());

		ArticleWebActivity article = Robolectric.buildActivity(ArticleWebActivity.class,
				new Intent().putExtra("type", "article").putExtra("data", "1")).setup().get();
		call(article, "getMbMemberToken", "null", true);
		// The article page answers with the key without loaded() having been called.
		assertTrue(answer(article).contains(key));
		call(article, "mbSpecialItemClick", item("article", "2"), false);
		waitUntil(() -> "售后服务".equals(text(article, R.id.title)));
		call(article, "mbSpecialItemClick", item("special", "2"), false);
		Intent subject = shadowOf(article).getNextStartedActivity();
		assertEquals(SubjectWebActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("2", subject.getStringExtra("data"));
		// A special link from an article opens the special screen with its id and finishes the
		// article.
		assertTrue(article.isFinishing());
		WebView page = (WebView) article.findViewById(R.id.webViewID);
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://outside.example/", null); // a link in the article followed
		call(article, "getMbMemberToken", "null", true);
		// Once the page has moved to an outside address, the token comes back empty and item
		// clicks start nothing.
		assertTrue(answer(article).contains("\"responseData\":\"\""));
		call(article, "mbSpecialItemClick", item("special", "3"), false);
		assertNull(shadowOf(article).getNextStartedActivity());
	}

	/** A camera preview frame (NV21, 640x480 as the camera gives it) showing the QR code of text. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 has a full-size luma plane of 640 × 480 bytes followed by half as many chroma
		// bytes, 460800 bytes in all; filling with 128 leaves the chroma neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300 × 300 code is centred: (640 − 300) / 2 = 170 and (480 − 300) / 2 = 90,
				// so it spans x 170–469 and y 90–389, with dark modules at luma 0 and the rest at
				// 255.
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
				nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return nv21;
	}

	@Test
	public void scanningTheQrCodeOfAGoodsLinkOpensThatGoods() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.productList).performClick();
		// The scan is started for a result; the capture screen is built here from that intent.
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// The callbacks are copied before the loop, so a callback that changes the holder's list
		// does not disturb the iteration.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		// The capture screen keeps its camera in a private field, which is read by reflection.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(capture, "camera"));
		assertTrue(camera.isPreviewing());
		// An all-zero frame decodes to nothing, so the capture screen stays open.
		camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(capture.isFinishing());
		camera.invokePreviewCallback(frame("http://www.shop.example/wap/tmpl/product_detail.html?action=goods&goods_id=108"));
		// A decoded frame finishes the capture screen and releases the camera.
		assertTrue(capture.isFinishing() && camera.isReleased());
		// The capture result is passed back to home by hand, as Robolectric does not deliver it.
		shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		GoodsDetailsActivity goods = next(home, GoodsDetailsActivity.class);
		waitUntil(() -> "主动降噪蓝牙耳机".equals(text(goods, R.id.goodsName)));
	}

	/** The scan button, then the capture screen's answer as after a decoded frame. */
	private static void scanned(HomeActivity home, String text) {
		home.findViewById(R.id.productList).performClick();
		IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		// Reports the decoded text under "result" with RESULT_OK.
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", text));
		idle();
	}

	@Test
	public void qrCodesRouteByTheirAction() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String wap = "http://www.shop.example/wap/index.html?action=";
		scanned(home, wap + "goods&goods_id=");
		// A goods link with an empty goods_id only shows the invalid-code toast.
		assertEquals("该二维码已失效", ShadowToast.getTextOfLatestToast());
		scanned(home, wap + "goods_list&b_id=3");
		Intent brand = shadowOf(home).getNextStartedActivity();
		assertEquals(GoodsListActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("brand_id", brand.getStringExtra("type"));
		assertEquals("3", brand.getStringExtra("brand_id"));
		scanned(home, wap + "special&special=2");
		assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("data"));
		// A link without an action is handed to the system as an ACTION_VIEW intent.
		scanned(home, "http://www.shop.example/wap/store.html?store_id=2");
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.shop.example/wap/store.html?store_id=2", view.getDataString());
		scanned(home, wap + "redpacket&rpt_id=2");
		// Claiming a red packet needs a login first.
		assertEquals(home.getString(R.string.not_login_prompt), ShadowToast.getTextOfLatestToast());
		login();
		scanned(home, wap + "redpacket&rpt_id=2");
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(HongbaoListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		scanned(home, wap + "redpacket&rpt_id=2");
		// Claiming the same template a second time is refused.
		waitUntil(() -> "您已领取过该红包".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static float scale(ZoomImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// The scale is read from the X scale entry of the image matrix.
		return values[Matrix.MSCALE_X];
	}

	private static void tap(View view, long down, long up) {
		// Each touch goes down and up at the same point, with down as its down time and up as the
		// event time of its release.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void anEvaluationPictureOpensFullScreenAndZooms() throws Exception {
		GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", "101")).setup().get();
		d.findViewById(R.id.buttonGoodsEvaluate).performClick();
		ListView evaluations = (ListView) d.findViewById(R.id.listViewEvaluate);
		// Four evaluations once the evaluation list has loaded.
		waitUntil(() -> evaluations.getAdapter().getCount() == 4);
		for (int i = 0; i < evaluations.getAdapter().getCount(); i++) {
			ViewGroup pictures = (ViewGroup) evaluations.getAdapter().getView(i, null, evaluations).findViewById(R.id.picLineatLayout);
			if (pictures.getVisibility() == View.VISIBLE) {
				pictures.getChildAt(0).performClick();
			}
		}
		PicShowActivity pic = next(d, PicShowActivity.class);
		ViewGroup frame = (ViewGroup) pic.findViewById(R.id.image_rl);
		// Waits until the zoom view has a size, since its fitted scale depends on it.
		waitUntil(() -> frame.getChildCount() == 1 && frame.getChildAt(0).getWidth() > 0);
		ZoomImageView zoom = (ZoomImageView) frame.getChildAt(0);
		float fit = scale(zoom);
		long t = SystemClock.uptimeMillis();
		// Two taps 50 ms apart form a double tap that doubles the fitted scale.
		tap(zoom, t, t + 50);
		tap(zoom, t + 100, t + 150);
		assertEquals(2 * fit, scale(zoom), 0.001);
		// A second double tap, started after a one-second gap, brings the scale back to the fit.
		tap(zoom, t + 1000, t + 1050);
		tap(zoom, t + 1100, t + 1150);
		assertEquals(fit, scale(zoom), 0.001);
		pic.findViewById(R.id.imageBack).performClick();
		assertTrue(pic.isFinishing());
	}

	@Test
	public void aFirstRunShowsTheGuideWhoseLastPageGoesOnToHome() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The start screen moves on after its delay, which these 2 seconds of looper time cover.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GuideActivity guide = next(start, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// Three guide pages, and the first one hides the button.
		assertEquals(3, pages.getAdapter().getCount());
		View first = (View) find(pages, "海量好货，一站购齐").getParent();
		assertEquals(View.GONE, first.findViewById(R.id.guide_button).getVisibility());
		pages.setCurrentItem(2);
		// Lets the page change settle before the last page's views are read.
		idle();
		View last = (View) find(pages, "极速配送，轻松收货").getParent();
		assertEquals(View.VISIBLE, last.findViewById(R.id.guide_button).getVisibility());
		last.findViewById(R.id.guide_button).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Leaving the guide opens home, finishes the guide and sets the application's guide flag.
		assertTrue(guide.isFinishing() && ((MyApp) guide.getApplication()).isShowGuide());
	}
}
