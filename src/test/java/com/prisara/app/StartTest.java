package com.prisara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisara.app.common.MyApp;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, home screen from the server's answers, hot keyword, update prompt. */
public class StartTest extends ServerTestCase {

	@Test
	public void splashOpensHomeAfterTwoSeconds() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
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
		waitUntil(() -> texts(home.getWindow().getDecorView()).contains("主动降噪蓝牙耳机"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("猜你喜欢"));
		assertTrue(texts(home.getWindow().getDecorView()).contains("¥ 399.00"));
	}

	@Test
	public void hotKeywordShowsInTheSearchBox() {
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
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
		server.db.getJSONObject("apk_version").put("version", "2.2.0");
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}
}
