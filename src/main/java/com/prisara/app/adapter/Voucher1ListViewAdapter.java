/*
 * Adapts a list of Voucher1List entries for a list view, one voucher per row with its amount,
 * spending threshold and end date. Rows are recycled through convertView and a ViewHolder. On
 * every bind the row's button gets the voucher's id as its tag and the click listener given to the
 * constructor, so that one listener serves every row.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.Voucher1List;

import java.util.ArrayList;

public class Voucher1ListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Voucher1List> hongbaoLists;
	private LayoutInflater inflater;
	/**
	 * Click listener supplied by the caller and attached to every row's button.
	 */
	private View.OnClickListener listerner;

	public Voucher1ListViewAdapter(Context context,View.OnClickListener listerner) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listerner = listerner;
	}

	@Override
	public int getCount() {
		return (hongbaoLists == null) ? 0 : hongbaoLists.size();
	}

	@Override
	public Object getItem(int position) {
		return hongbaoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Despite the name, returns the voucher list this adapter is showing.
	 */
	public ArrayList<Voucher1List> getAddressLists() {
		return hongbaoLists;
	}

	/**
	 * Replaces the voucher list by reference; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setAddressLists(ArrayList<Voucher1List> hongbaoLists) {
		this.hongbaoLists = hongbaoLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated and its views are looked up only when no view can be recycled, and
		// the holder is kept in the view's tag.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.voucher1_listivew_item,null);
			holder = new ViewHolder();
			holder.voucher_time = (TextView) convertView.findViewById(R.id.voucher_time);
			holder.voucher_price = (TextView) convertView.findViewById(R.id.voucher_price);
			holder.voucher_limit = (TextView) convertView.findViewById(R.id.voucher_limit);
			holder.voucher_button = (TextView) convertView.findViewById(R.id.voucher_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each of the four views is reset on every bind, so recycled rows never keep an earlier
		// voucher's text.
		Voucher1List bean = hongbaoLists.get(position);
		holder.voucher_price.setText(bean.getVoucher_t_price());
		holder.voucher_limit.setText("需消费"+bean.getVoucher_t_limit()+"使用");
		holder.voucher_time.setText("至"+bean.getVoucher_t_end_date()+"前使用");
		// The tag is set again on each bind, so a recycled button always carries the id of the
		// voucher at its current position.
		holder.voucher_button.setTag(bean.getVoucher_t_id());
		// The same listener instance goes on every button; the button's tag is what differs
		// between rows.
		holder.voucher_button.setOnClickListener(listerner);
		return convertView;
	}

	class ViewHolder {
		TextView voucher_time;
		TextView voucher_price;
		TextView voucher_limit;
		TextView voucher_button;
	}
}
