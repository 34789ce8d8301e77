/*
 * Same left and right pairing for GoodsList values; both references start as null and are only
 * filled through the setters.
 */
package com.prisara.app.model;

import java.io.Serializable;

public class GoodsList2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private GoodsList leftGoods;
	private GoodsList rightGoods;
	public GoodsList getLeftGoods() {
		return leftGoods;
	}
	public void setLeftGoods(GoodsList leftGoods) {
		this.leftGoods = leftGoods;
	}
	public GoodsList getRightGoods() {
		return rightGoods;
	}
	public void setRightGoods(GoodsList rightGoods) {
		this.rightGoods = rightGoods;
	}
	
}
