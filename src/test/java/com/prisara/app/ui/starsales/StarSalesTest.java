/*
 * Walks the star sales guide screens in Robolectric against the test server. The first test logs
 * in, books a guide from the detail screen, then rates and comments; it checks that the customer
 * count, the home screen's bookings area and the comment list follow each step while the earlier
 * screens stay open. The second test stays logged out, filters the guides by mall and checks that
 * booking sends the visitor to the login screen. Each next screen is opened with next() from the
 * screen that started it.
 */
package com.prisara.app.ui.starsales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.prisara.app.R;
import com.prisara.app.ServerTestCase;
import com.prisara.app.model.StarSalesCommentList;
import com.prisara.app.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The star sales guides: list, detail, booking, rating and comment. */
public class StarSalesTest extends ServerTestCase {

	@Test
	public void guideIsBookedThenRatedAndCommented() throws Exception {
		// The return value is not needed; only being logged in matters here.
		login();
		StarSalesHomeActivity home = Robolectric.buildActivity(StarSalesHomeActivity.class).setup().get();
		LinearLayout left = home.findViewById(R.id.guide_left);
		// Guides are laid out in two columns, and the left column holds two of them.
		waitUntil(() -> left.getChildCount() == 2);
		assertEquals(View.GONE, home.findViewById(R.id.yuyue_ll).getVisibility()); // no bookings yet
		left.getChildAt(0).performClick();
		StarSalesDetailActivity detail = next(home, StarSalesDetailActivity.class);
		waitUntil(() -> detail.findViewById(R.id.yuyue_button).getVisibility() == View.VISIBLE);
		assertEquals("姓        名：林悦", text(detail, R.id.name));
		// 128 customers before the booking; the booking raises it to 129.
		assertEquals("128", text(detail, R.id.kehu_count));

		detail.findViewById(R.id.yuyue_button).performClick();
		((EditText) detail.findViewById(R.id.editName)).setText("李雷");
		((EditText) detail.findViewById(R.id.editPhone)).setText("13800138000");
		detail.findViewById(R.id.button_yuyue).performClick();
		waitUntil(() -> detail.findViewById(R.id.yuyue_result_ll).getVisibility() == View.VISIBLE);
		// The rating button appears only once the booking has gone through.
		waitUntil(() -> detail.findViewById(R.id.pingjia_button).getVisibility() == View.VISIBLE);
		assertEquals("129", text(detail, R.id.kehu_count));
		// The home screen is still alive under the detail and updates its bookings area.
		waitUntil(() -> home.findViewById(R.id.yuyue_ll).getVisibility() == View.VISIBLE); // "my bookings" on the list

		detail.findViewById(R.id.pingjia_button).performClick();
		StarSalesCommentActivity comment = next(detail, StarSalesCommentActivity.class);
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(3);
		((EditText) comment.findViewById(R.id.pinglun_editText)).setText("搭配很用心，衣服都很合适");
		comment.findViewById(R.id.tijiao_button).performClick();
		waitUntil(comment::isFinishing);
		ListView comments = detail.findViewById(R.id.pinglun_list);
		// Waits until the finished-rating button shows and the list holds two comments, the new
		// one first.
		waitUntil(() -> detail.findViewById(R.id.finsh_pingjia_button).getVisibility() == View.VISIBLE
				&& comments.getAdapter().getCount() == 2);
		StarSalesCommentList mine = (StarSalesCommentList) comments.getAdapter().getItem(0);
		assertEquals("搭配很用心，衣服都很合适", mine.getContent());
		// The rating bar's 3 comes back as the string "3".
		assertEquals("3", mine.getCis_score());
	}

	/** Visitors see the guides and filter them by mall; booking asks for the login. */
	@Test
	public void mallFilterAndRefusals() throws Exception {
		// No login in this test.
		StarSalesHomeActivity home = Robolectric.buildActivity(StarSalesHomeActivity.class).setup().get();
		LinearLayout malls = home.findViewById(R.id.dianmina_left);
		waitUntil(() -> malls.getChildCount() == 2);
		malls.getChildAt(1).findViewById(R.id.dianmian).performClick(); // 太古汇
		// The selected mall has a single guide, so the right column is empty.
		waitUntil(() -> ((LinearLayout) home.findViewById(R.id.guide_left)).getChildCount() == 1
				&& ((LinearLayout) home.findViewById(R.id.guide_right)).getChildCount() == 0);
		((LinearLayout) home.findViewById(R.id.guide_left)).getChildAt(0).performClick();
		StarSalesDetailActivity detail = next(home, StarSalesDetailActivity.class);
		// endsWith because the name field starts with a label, as seen in the first test.
		waitUntil(() -> text(detail, R.id.name).endsWith("周婷"));
		detail.findViewById(R.id.yuyue_button).performClick();
		// With no one logged in, the booking click goes to the login screen instead of submitting.
		detail.findViewById(R.id.button_yuyue).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
