/*
 * Supplies refund reasons to a spinner-style list, each row showing one reason's id and its
 * description text. The list is set through setReasons, getCount treats a null list as empty, and
 * getView reuses inflated rows through a ViewHolder stored in the row's tag.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.RefundReason;

import java.util.ArrayList;

public class OrderReturnSpinnerAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<RefundReason> reasons;

	public OrderReturnSpinnerAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return reasons == null ? 0 : reasons.size();
	}


	@Override
	public Object getItem(int position) {
		// Indexes the list directly, so it is valid only while reasons is non-null and position is
		// below getCount.
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	public ArrayList<RefundReason> getReasons() {
		return reasons;
	}


	public void setReasons(ArrayList<RefundReason> reasons) {
		this.reasons = reasons;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RefundReason bean = reasons.get(position);
		ViewHolder holder;
		// Inflation and child lookup happen only for a new row; a recycled row reuses its holder,
		// and both texts are overwritten below on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.order_list_refund_reason_item, null);
			holder = new ViewHolder();

			holder.textReasonId = (TextView) convertView
					.findViewById(R.id.textReasonId);
			holder.textReasonPre = (TextView) convertView
					.findViewById(R.id.textReasonPre);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textReasonId.setText(bean.getReasonid());
		holder.textReasonPre.setText(bean.getReasoninfo());

		return convertView;
	}

	class ViewHolder {
		TextView textReasonId;
		TextView textReasonPre;
	}

}
