package com.prisara.app.wheel.widget.views;

import com.prisara.app.ui.widget.WheelView;

/**
 * Implemented by callers that react to a tap on a wheel item.
 */
public interface OnWheelClickedListener {

	/**
	 * Callback method to be invoked when current item clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
	
}
