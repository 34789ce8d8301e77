/*
 * A vertical picker that draws a window of adapter items centered on the current index and moves
 * it by drag and fling. buildItems fills the off-screen itemsLayout with views for the current
 * item and its neighbours, recycling old ones. onMeasure and onDraw lay that layout out and draw
 * it shifted by scrollingOffset. Touch moves and the Scroller both feed doScroll, which turns
 * pixel offsets into index changes through changeCurrentItem. computeScroll finishes a fling and
 * then snaps the offset back to zero.
 */
package com.prisara.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.prisara.app.wheel.widget.adapters.WheelViewAdapter;
import com.prisara.app.wheel.widget.views.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示适配器的条目，当前项居中；拖动、甩动切换当前项，松手后对齐到条目。
 */
public class WheelView extends View {
	private static final int JUSTIFY_DURATION = 300;
	/**
	 * Marks firstItem as not built, which forces the next buildItems call to rebuild.
	 */
	private static final int NO_ITEMS = Integer.MIN_VALUE;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;

	/** 当前显示的条目（当前项上下各 visibleItems / 2 + 1 个），不挂在窗口上，由 onDraw 画出 */
	private final LinearLayout itemsLayout;
	private int firstItem = NO_ITEMS;
	/**
	 * Index inside itemsLayout of the current item's view, which onDraw centers.
	 */
	private int currentChild;
	/**
	 * Children that are empty filler views, so buildItems can sort them back into the right
	 * recycle list.
	 */
	private final List<View> emptyShown = new ArrayList<View>();
	private final List<View> recycledItems = new LinkedList<View>();
	private final List<View> recycledEmpty = new LinkedList<View>();

	/**
	 * Pixel shift of the content from its centered position. A positive value moves the content
	 * down, toward earlier items.
	 */
	private int scrollingOffset;
	/**
	 * Stays true from the first move past touch slop until the snap-back ends, even across a new
	 * touch.
	 */
	private boolean isScrollingPerformed;
	private boolean touching;
	private float downY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	/**
	 * Last Scroller y seen by computeScroll. doScroll receives the difference.
	 */
	private int lastScrollY;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidateItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		scroller.forceFinished(true);
		scrollingOffset = 0;
		// The index is clamped into range. An index equal to the current one leaves the items as
		// they are but still drops any scroll offset.
		changeCurrentItem(Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1)));
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private boolean hasItems() {
		return viewAdapter != null && viewAdapter.getItemsCount() > 0;
	}

	/**
	 * Drops all views and caches so the next measure or draw rebuilds. A current index past the
	 * new end moves to the last item: 8 with 5 items becomes 4, and an empty adapter gives 0.
	 */
	private void invalidateItems() {
		itemsLayout.removeAllViews();
		emptyShown.clear();
		recycledItems.clear();
		recycledEmpty.clear();
		firstItem = NO_ITEMS;
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 当前项变了才重建条目；先重建再通知监听者，监听者改动的正是显示中的条目 */
	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		buildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private void buildItems() {
		// Adds one item beyond the visible half on each side, so rows that are partly scrolled in
		// still get drawn. Five visible gives half 3 and seven slots, from current-3 to current+3.
		int half = visibleItems / 2 + 1;
		int first = currentItem - half;
		// Skips the rebuild while the window start hasn't changed.
		if (first == firstItem) {
			return;
		}
		// Old children go to the matching recycle list so the adapter can reuse them as convert
		// views.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			(emptyShown.contains(child) ? recycledEmpty : recycledItems).add(child);
		}
		emptyShown.clear();
		itemsLayout.removeAllViews();
		int count = viewAdapter.getItemsCount();
		for (int index = first; index <= currentItem + half; index++) {
			View view;
			if (index >= 0 && index < count) {
				view = viewAdapter.getItem(index, recycledItems.isEmpty() ? null : recycledItems.remove(0), itemsLayout);
			} else {
				// Slots before 0 or past the end get empty filler views, so the current item stays
				// centered near either end.
				view = viewAdapter.getEmptyItem(recycledEmpty.isEmpty() ? null : recycledEmpty.remove(0), itemsLayout);
				if (view != null) {
					emptyShown.add(view);
				}
			}
			if (index == currentItem) {
				// Read before the current view is added, so it is the index that view ends up at,
				// even if some filler views came back null and were skipped.
				currentChild = itemsLayout.getChildCount();
			}
			if (view != null) {
				itemsLayout.addView(view);
			}
		}
		firstItem = first;
	}

	private void layoutItems(int widthMeasureSpec) {
		itemsLayout.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	/**
	 * Falls back to an even share of the height, at least 1, so doScroll never divides by zero
	 * before the items are measured.
	 */
	private int getItemHeight() {
		if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
			return itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		return Math.max(1, getHeight() / visibleItems);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hasItems()) {
			buildItems();
		}
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width is loosened to AT_MOST so the items report their natural width.
		layoutItems(widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST));
		// The height asked for is one row times visibleItems: 40 px rows and 5 items give 200.
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasItems()) {
			return;
		}
		buildItems();
		layoutItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
		View center = itemsLayout.getChildAt(currentChild);
		// The shift that puts the current row's middle at the view's middle. With 40 px rows and
		// half 3, the current row spans 120 to 160, so in a 200 px view top is 40.
		int top = center.getTop() + center.getHeight() / 2 - getHeight() / 2;
		canvas.save();
		canvas.translate(0, scrollingOffset - top);
		itemsLayout.draw(canvas);
		canvas.restore();
		// 当前项上下的分隔线
		float lineTop = (getHeight() - center.getHeight()) / 2f;
		float lineBottom = lineTop + center.getHeight();
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !hasItems()) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			downY = lastTouchY = event.getY();
			scroller.forceFinished(true);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				// Movements smaller than touch slop are ignored until a drag has started.
				if (Math.abs(event.getY() - downY) < touchSlop) {
					break;
				}
				isScrollingPerformed = true;
			}
			int delta = (int) (event.getY() - lastTouchY);
			// Advancing by the truncated delta carries the dropped fraction over to the next move.
			lastTouchY += delta;
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			// Velocity is in pixels per second. Only a fast enough release flings. Otherwise
			// invalidate leads computeScroll straight to the snap-back.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (isScrollingPerformed) {
				if (Math.abs(velocity) > minFlingVelocity) {
					lastScrollY = 0;
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	/** 内容移动 delta 像素，越过半个条目即换当前项；到两端不再移动 */
	private void doScroll(int delta) {
		int count = viewAdapter.getItemsCount();
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Example: current 5, 40 px rows and offset +25 round to one row, so pos is 4 and the
		// offset becomes -15, now measured from item 4.
		int pos = currentItem - Math.round((float) scrollingOffset / itemHeight);
		pos = Math.max(0, Math.min(pos, count - 1));
		scrollingOffset -= (currentItem - pos) * itemHeight;
		// At the first or last item, movement past the end is dropped and any fling stops.
		if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		changeCurrentItem(pos);
		invalidate();
	}

	/** 松手后：先走完甩动，再对齐到当前项 */
	@Override
	public void computeScroll() {
		// Runs during drawing. It does nothing while a finger is down or once the snap-back has
		// ended.
		if (touching || !isScrollingPerformed || !hasItems()) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Feeds the scroller's movement since the last frame. doScroll invalidates, which
			// keeps computeScroll being called.
			doScroll(y - lastScrollY);
			lastScrollY = y;
		} else if (scrollingOffset != 0) {
			// The Scroller restarts from 0, so lastScrollY is reset. Scrolling by -scrollingOffset
			// over 300 ms brings the offset back to zero.
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			invalidate();
		} else {
			isScrollingPerformed = false;
		}
	}
}
