/*
 * A container whose public class_list field holds goods class entries.
 */
package com.prisara.app.model;

import java.util.ArrayList;

public class ResponseGoodsClass{
	public ArrayList<GoodsClass> class_list;//全部分类
}
