/*
 * Interface exposing a store's name through a single getter.
 */
package com.prisara.app.ui.mystore;

public interface GoodsStore {
	String getStoreName();
	
}
