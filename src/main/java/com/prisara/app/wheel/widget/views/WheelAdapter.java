/*
 * Supplies wheel items as strings by index, with a maximum length.
 */
package com.prisara.app.wheel.widget.views;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
	
}
