/*
 * Contract exposing a single string value through getIsAborad to callers.
 */
package com.prisara.app.ui.mystore;

public interface AboradOrder {
	String getIsAborad();
}
