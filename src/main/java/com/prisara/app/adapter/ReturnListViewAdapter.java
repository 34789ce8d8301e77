/*
 * Lists return records for the activity using the same recycle-and-rebind pattern, but each row
 * carries a single goods item with name, picture and count instead of a nested block. Two action
 * buttons depend on the record. The delay button appears when delay_state is "1" and calls the
 * activity's delay method with the record id. The ship button appears when ship_state is "1" and
 * opens the deliver screen. Tapping the row or the info button opens the detail screen.
 */
package com.prisara.app.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.model.ReturnList;
import com.prisara.app.ui.OrderReturnListActivity;
import com.prisara.app.ui.mystore.OrderRetrunDeliverActivity;
import com.prisara.app.ui.mystore.OrderRetrunInfoActivity;

import java.util.ArrayList;

public class ReturnListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Typed as the concrete activity because the delay button calls its delay method.
	 */
	private OrderReturnListActivity context;
	/**
	 * Null until setLists; getCount reports 0 while it is null.
	 */
	private ArrayList<ReturnList> lists;

	public ReturnListViewAdapter(OrderReturnListActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<ReturnList> getLists() {
		return lists;
	}

	public void setLists(ArrayList<ReturnList> lists) {
		this.lists = lists;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReturnList bean = lists.get(position);
		ViewHolder viewHolder = new ViewHolder();
		// Lookups run only for a newly inflated row; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_return_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textOrderStoreName = (TextView) convertView
					.findViewById(R.id.textOrderStoreName);
			viewHolder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.jine = (TextView) convertView.findViewById(R.id.jine);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.addViewID = (LinearLayout) convertView
					.findViewById(R.id.addViewID);
			viewHolder.imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			viewHolder.textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			viewHolder.refund_info = (Button) convertView
					.findViewById(R.id.refund_info);
			viewHolder.delay_state = (Button) convertView
					.findViewById(R.id.delay_state);
			viewHolder.ship_state = (Button) convertView
					.findViewById(R.id.ship_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textOrderStoreName.setText(Html.fromHtml(bean
				.getStore_name()));
		viewHolder.order_state.setText(bean.getSeller_state());
		viewHolder.time.setText(bean.getAdd_time());
		viewHolder.jine.setText("¥" + bean.getRefund_amount());
		viewHolder.num.setText(bean.getGoods_num());
		viewHolder.addViewID = (LinearLayout) convertView
				.findViewById(R.id.addViewID);
		// Rebound on each call so the closure holds this position's bean; the extra key here is
		// "return_id", but the value is getRefund_id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderRetrunInfoActivity.class);
				intent.putExtra("return_id", bean.getRefund_id());
				context.startActivity(intent);
			}
		});
		viewHolder.refund_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderRetrunInfoActivity.class);
				intent.putExtra("return_id", bean.getRefund_id());
				context.startActivity(intent);
			}
		});
		// The null check comes before equals, so a missing delay_state hides the button, as does
		// any value other than "1". Both branches set visibility because a recycled row may still
		// show the previous record's state.
		if (null != bean.getDelay_state()
				&& bean.getDelay_state().equals("1")) {
			viewHolder.delay_state.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delay_state.setVisibility(View.GONE);
		}
		// Attached whatever the visibility is; it can only be tapped while the button is shown.
		viewHolder.delay_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.delay(bean.getRefund_id());
			}
		});
		// Same rule as delay_state: only the exact string "1" shows the ship button.
		if (null != bean.getShip_state() && bean.getShip_state().equals("1")) {
			viewHolder.ship_state.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ship_state.setVisibility(View.GONE);
		}
		viewHolder.ship_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the deliver screen keyed by the same return_id extra as the detail screen.
				Intent intent = new Intent(context,
						OrderRetrunDeliverActivity.class);
				intent.putExtra("return_id", bean.getRefund_id());
				context.startActivity(intent);
			}
		});
		viewHolder.textGoodsName.setText(Html.fromHtml(bean
				.getGoods_name()));
		// An image task is started per bind for the row's single goods picture.
		MyBackAsynaTask asynaTask = new MyBackAsynaTask(
				bean.getGoods_img_360(), viewHolder.imageGoodsPic,
				context);
		asynaTask.execute();
		return convertView;
	}

	class ViewHolder {
		TextView textOrderStoreName;
		TextView jine;
		TextView time;
		LinearLayout addViewID;
		TextView order_state;
		TextView num;
		Button refund_info;
		Button delay_state;
		Button ship_state;
		TextView textGoodsName;
		ImageView imageGoodsPic;
	}
}
