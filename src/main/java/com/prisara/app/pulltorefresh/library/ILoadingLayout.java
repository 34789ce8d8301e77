/*
 * Declares the setters a pull-to-refresh loading indicator exposes: the pull, release and
 * refreshing labels, the last-updated label, the text typeface and the loading drawable.
 */
package com.prisara.app.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	
	public abstract void setPullLabel(CharSequence pullLabel);

	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	public abstract void setReleaseLabel(CharSequence releaseLabel);

	public abstract void setTextTypeface(Typeface tf);

	public abstract void setLoadingDrawable(Drawable drawable);
	
	public abstract void setLastUpdatedLabel(CharSequence label);
}
