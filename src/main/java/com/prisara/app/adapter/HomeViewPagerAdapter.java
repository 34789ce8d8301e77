/*
 * Pager adapter for a carousel that reuses a fixed list of page views. instantiateItem maps a
 * pager position back onto the list and moves that view into the container, and destroyItem leaves
 * views where they are.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * 轮播图适配器：页数无限，第 position 页显示 position % size 张图，循环播放
 */
public class HomeViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> arrayList = new ArrayList<View>();

	public HomeViewPagerAdapter(Context context) {
	}

	public void setArrayList(ArrayList<View> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		// An empty list must report 0 pages, since instantiateItem would otherwise take a modulo
		// by zero.
		return arrayList.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three views, position 7 maps to 7 % 3 = 1, the second view.
		View view = arrayList.get(position % arrayList.size());
		// 同一个 View 会用在多个位置，先从原来的父控件上移除
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// View 可能已被别的位置使用，由 instantiateItem 负责移除
	}
}
