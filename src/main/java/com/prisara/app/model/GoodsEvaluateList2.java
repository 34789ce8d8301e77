/*
 * Holds two GoodsEvaluateList entries as a left and right pair, so one value can carry two goods
 * side by side; either side stays null until its setter is called.
 */
package com.prisara.app.model;

import java.io.Serializable;

public class GoodsEvaluateList2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private GoodsEvaluateList leftGoods;
	private GoodsEvaluateList rightGoods;
	public GoodsEvaluateList getLeftGoods() {
		return leftGoods;
	}
	public void setLeftGoods(GoodsEvaluateList leftGoods) {
		this.leftGoods = leftGoods;
	}
	public GoodsEvaluateList getRightGoods() {
		return rightGoods;
	}
	public void setRightGoods(GoodsEvaluateList rightGoods) {
		this.rightGoods = rightGoods;
	}
	  
}
