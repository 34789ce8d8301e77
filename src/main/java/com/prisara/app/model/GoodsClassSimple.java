/*
 * Serializable pair of gc_id and gc_name in public fields, with no parsing here.
 */
package com.prisara.app.model;

import java.io.Serializable;

public class GoodsClassSimple implements Serializable {
	private static final long serialVersionUID = -2270487162341550031L;

	public String gc_id;
	public String gc_name;

	public GoodsClassSimple() {
	}

}
