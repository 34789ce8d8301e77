/*
 * Spinner adapter that shows one text row per CityList entry, using its area name. Data arrives
 * through setDatas, and each row is a single TextView from simple_spinner_item that is reused when
 * the spinner recycles it.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.CityList;

import java.util.ArrayList;

/**
 * 新增发票的发票内容下拉列表
 */
public class InvoiceAddSpinnerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setDatas runs, and getCount reports that as zero rows. getItem and getView assume
	 * a position below that count.
	 */
	private ArrayList<CityList> datas;

	public InvoiceAddSpinnerAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(ArrayList<CityList> datas) {
		this.datas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView, because both a fresh inflate and a recycled view
		// are cast to it directly. Passing parent with false keeps the parent's layout params
		// without attaching the view.
		TextView textView = (TextView) (convertView == null
				? inflater.inflate(R.layout.simple_spinner_item, parent, false) : convertView);
		textView.setText(datas.get(position).getArea_name());
		return textView;
	}
}
