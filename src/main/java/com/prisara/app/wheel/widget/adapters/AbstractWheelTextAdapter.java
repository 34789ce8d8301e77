/*
 * Supplies text rows for a wheel. A subclass gives the item count and texts, and getItem inflates
 * or reuses a row, finds its TextView, fills it and sizes the text. Only the current index fixed
 * at construction gets the large size. Each distinct TextView handed out is kept in a list, which
 * getTestViews returns as the same object rather than a copy. Observer registration is accepted
 * but does nothing, so data changes are never announced.
 */
package com.prisara.app.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 以文字为条目的滚轮适配器：条目由布局生成（文字控件 id 为 0 时布局本身就是 TextView），
 * 初始当前项用大字号，其余用小字号。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private LayoutInflater inflater;
	private int itemResourceId;
	private int itemTextResourceId;
	/**
	 * Set only in the constructor, so this index keeps the large size for the adapter's whole
	 * life.
	 */
	private int currentIndex;
	/**
	 * Passed to setTextSize(float), which reads the value as scaled pixels.
	 */
	private int maxsize;
	private int minsize;
	/** 已生成的条目 TextView */
	private ArrayList<View> arrayList = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex,
			int maxsize, int minsize) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes, such as −1 or the item count itself, yield null rather than a row.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(parent);
		}
		// An id of 0 means the inflated root itself must be a TextView; otherwise the cast fails.
		TextView textView = (TextView) (itemTextResourceId == 0 ? convertView
				: convertView.findViewById(itemTextResourceId));
		// Recycled rows come back with the same TextView, so this test keeps the list free of
		// duplicates. The list grows only and is never cleared.
		if (!arrayList.contains(textView)) {
			arrayList.add(textView);
		}
		CharSequence text = getItemText(index);
		// A null text shows as empty rather than leaving the reused view's old text.
		textView.setText(text == null ? "" : text);
		textView.setTextSize(index == currentIndex ? maxsize : minsize);
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty rows are blank layouts, and no text is set on them.
		return convertView != null ? convertView : getView(parent);
	}

	private View getView(ViewGroup parent) {
		// The parent supplies layout parameters only; the caller adds the view itself.
		return inflater.inflate(itemResourceId, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
