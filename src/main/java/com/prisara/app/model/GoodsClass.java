/*
 * Serializable holder of a goods class whose values sit in public fields, with no parsing here;
 * class_list nests further GoodsClass values and child holds GoodsClassSimple entries, forming a
 * tree.
 */
package com.prisara.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsClass implements Serializable {
	private static final long serialVersionUID = -2270487162341550031L;
	public String gc_id;
	public String type_id;
	public String gc_name;
	public String gc_parent_id;

	public String type_name;
	public String gc_title;
	public String gc_keywords;
	public String gc_description;
	public String gc_sort;
	public String gc_virtual;
	public String commis_rate;
	public String image;

	public ArrayList<GoodsClass> class_list;
	public ArrayList<GoodsClassSimple> child;

	public boolean isSelected;
	public String text;

	public GoodsClass() {
	}

}
