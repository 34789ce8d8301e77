/*
 * Holds a spec id and name as plain text, set one at a time through setters, with no parsing and
 * no getters.
 */
package com.prisara.app.model;

import java.io.Serializable;

/**
 * 商品规格的一个取值。
 */
public class Spec implements Serializable {
	private static final long serialVersionUID = 1L;

	private String specID;
	private String specName;

	public void setSpecID(String specID) {
		this.specID = specID;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}
}
