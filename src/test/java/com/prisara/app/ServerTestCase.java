package com.prisara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisara.app.common.MyApp;
import com.prisara.server.AccountCalls;
import com.prisara.server.ShopServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Base of the app's tests: a fresh shop server (state from the seed) per test, which the app's requests reach. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class ServerTestCase {

	protected ShopServer server;
	protected String codekey; // the codekey of the last captcha read

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(0);
		server.start();
		System.setProperty("shop.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("shop.server");
		server.stop();
	}

	/** Runs the main looper's due tasks (server answers arrive there) until cond holds; fails after 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within 10 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs the seed member "test" in: its key in MyApp, kept across starts of the home screen. */
	protected String login() throws Exception {
		String key = server.loginKeyFor("test");
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		app.setLoginKey(key);
		app.setIsCheckLogin(true);
		return key;
	}

	/** The code of the image captcha a shows, once its codekey holds a key other than before. */
	protected String captcha(Activity a, String before) throws Exception {
		Field f = a.getClass().getDeclaredField("codekey");
		f.setAccessible(true);
		waitUntil(() -> {
			try {
				return !"".equals(f.get(a)) && !f.get(a).equals(before);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		codekey = (String) f.get(a);
		return AccountCalls.captcha(server, codekey);
	}

	/** The texts of the visible TextViews under view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first TextView under root showing text, or null. */
	protected static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until from has started an activity, checks its class and builds it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the TextView id in a. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types text into the field id of a. */
	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
