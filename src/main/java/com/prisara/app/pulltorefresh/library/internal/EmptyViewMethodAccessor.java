/*
 * Lets callers set a view's empty view through either of two methods.
 */
package com.prisara.app.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
