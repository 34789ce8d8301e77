/*
 * Places a subclass-built refreshable view below a text header in a vertical LinearLayout. Touch
 * handling watches for a downward drag while the subclass reports that its view is at the top,
 * then scrolls this container to negative Y to reveal the header. Releasing past the header height
 * switches to refreshing and calls the listener. While refreshing, new drags are blocked until
 * onRefreshComplete scrolls back to 0.
 */
package com.prisara.app.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;

/**
 * 下拉刷新容器：可刷新的控件（列表、滚动视图）上方藏着一个提示头。控件已在顶端时向下拉，
 * 提示头随之露出；拉过提示头高度后松手即进入刷新状态并通知 OnRefreshListener，
 * 调用 onRefreshComplete() 后收起。布局中写在本控件里的子控件加到可刷新的控件中。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * Finger travel is divided by this value, so a 200 px pull scrolls the container 100 px.
	 */
	private static final float FRICTION = 2.0f;
	private static final int HEADER_HEIGHT_DP = 60;

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	/**
	 * 60 dp converted to pixels, for example 120 px at density 2. It is also the pull distance
	 * needed to trigger a refresh.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mIsBeingDragged;
	/**
	 * True from a release past the threshold until onRefreshComplete; no new drag can start
	 * meanwhile.
	 */
	private boolean mRefreshing;
	/**
	 * Y of the last ACTION_DOWN. Scroll distance is measured from this point, not from where
	 * dragging began.
	 */
	private float mInitialMotionY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setText(R.string.pull_to_refresh_pull_label);
		// super.addView skips the redirecting override below, so the header and the refreshable
		// view become direct children, with the header first.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 负的上边距把提示头藏在顶部之外，下拉时靠 scrollTo 露出
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的控件已滚到顶端，可以开始下拉 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeader.setText(R.string.pull_to_refresh_pull_label);
			// Scrolling back to 0 hides the header again behind the negative top padding.
			scrollTo(0, 0);
		}
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsBeingDragged = false;
			mInitialMotionY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event.getY());
			break;
		}
		// Once a drag has started, returning true takes the rest of the gesture from the child and
		// routes it to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 子控件没有接收按下事件时，由这里接收整个手势
			mInitialMotionY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(event.getY());
			if (mIsBeingDragged) {
				// min(...,0) drops upward travel, so the scroll never goes positive. For a start
				// at 100 and a finger now at 340, min(-240,0)/2 gives -120, and the label reads
				// release once 120 >= mHeaderHeight.
				int scroll = Math.round(Math.min(mInitialMotionY - event.getY(), 0) / FRICTION);
				scrollTo(0, scroll);
				mHeader.setText(-scroll >= mHeaderHeight ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				release();
			}
			return true;
		}
		return false;
	}

	private void checkStartDrag(float y) {
		// Dragging begins only on a downward move larger than the touch slop, never while
		// refreshing, and only when the subclass reports its view at the top.
		if (!mIsBeingDragged && !mRefreshing && y - mInitialMotionY > mTouchSlop && isReadyForPull()) {
			mIsBeingDragged = true;
		}
	}

	private void release() {
		// getScrollY is negative while pulled, so its negation is how much of the header is
		// showing.
		if (-getScrollY() >= mHeaderHeight) {
			mRefreshing = true;
			mHeader.setText(R.string.pull_to_refresh_refreshing_label);
			// Holding the scroll at -mHeaderHeight keeps the whole header visible during the
			// refresh.
			scrollTo(0, -mHeaderHeight);
			if (mOnRefreshListener != null) {
				// Called synchronously from touch handling; the listener must later call
				// onRefreshComplete, or further pulls stay blocked.
				mOnRefreshListener.onRefresh(this);
			}
		} else {
			scrollTo(0, 0);
		}
	}
}
