// The start, with the shop server replacement (for the README's start command, not app code): starts the
// server on 127.0.0.1 (port: -Dshop.port, default 18080), launches the app under Robolectric as Android would
// on a first run (MyApp, then StartActivity, which opens the guide after 2 s; its last page's button opens
// HomeActivity), prints the texts of the home screen and saves a picture of it to target/home.png.
package com.prisara.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.prisara.app.GuideActivity;
import com.prisara.app.HomeActivity;
import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.StartActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ShopServer server = new ShopServer(Integer.getInteger("shop.port", 18080));
		server.start();
		System.setProperty("shop.server", server.baseUrl());
		try {
			Robolectric.buildActivity(StartActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < pages.getChildCount(); i++) { // the last page's button
				View button = pages.getChildAt(i).findViewById(R.id.guide_button);
				if (button.getVisibility() == View.VISIBLE) {
					System.out.println("Guide: " + ServerTestCase.texts(pages.getChildAt(i)));
					button.performClick();
				}
			}
			next = shadowOf(guide).getNextStartedActivity();
			Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			final View decor = home.getWindow().getDecorView();
			ServerTestCase.waitUntil(() -> ((ViewGroup) decor.findViewById(R.id.HomeView)).getChildCount() > 0);
			// the pictures arrive a little later
			long end = System.currentTimeMillis() + 1500;
			ServerTestCase.waitUntil(() -> System.currentTimeMillis() > end);
			System.out.println("Shop server: " + server.baseUrl() + "; the screen shows:");
			for (String text : ServerTestCase.texts(decor)) {
				System.out.println("  " + text);
			}
			Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: target/home.png");
		} finally {
			server.stop();
		}
	}
}
