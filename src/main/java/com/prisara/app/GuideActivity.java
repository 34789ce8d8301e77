/*
 * Shows a swipeable set of intro pages, one per entry in TEXTS, each painted with the matching
 * COLORS entry. Only the last page shows a button. Tapping it marks the guide as seen in MyApp,
 * opens HomeActivity and closes this screen.
 */
package com.prisara.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisara.app.common.BaseActivity;

/**
 * 首次启动的引导页，最后一页进入首页
 */
public class GuideActivity extends BaseActivity {
	private static final String[] TEXTS = { "海量好货，一站购齐", "正品保障，放心购物", "极速配送，轻松收货" };
	/**
	 * Indexed by the same position as TEXTS, so both arrays must keep the same length or
	 * instantiateItem reads past the end.
	 */
	private static final int[] COLORS = { 0xFFE4393C, 0xFFFF8A00, 0xFF2BA245 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);
		ViewPager guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.guide_item_1, container, false);
				page.setBackgroundColor(COLORS[position]);
				((TextView) page.findViewById(R.id.texttip)).setText(TEXTS[position]);
				View guide_button = page.findViewById(R.id.guide_button);
				// With three texts the button appears only at position 2; the other pages hide it
				// with GONE so it takes no space.
				guide_button.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
				guide_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored as true so isShowGuide reports the guide as already shown on
						// later starts.
						myApp.setShowGuide(true);
						startActivity(new Intent(GuideActivity.this, HomeActivity.class));
						finish();
					}
				});
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Each position inflates its own page, so the discarded page is simply detached.
				container.removeView((View) object);
			}
		});
	}
}
