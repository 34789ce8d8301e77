/*
 * Lists refund records for the activity, one row per record showing store name, seller state, time
 * and amount, plus a nested block of the record's goods. Rows are recycled through a ViewHolder
 * kept in the view tag, and each getView call rebinds the texts and click handlers. It then
 * rebuilds the goods block from the record's goods string through addGoodsView. The data comes
 * only from setLists, and getCount reports 0 until a list is set. Tapping the row or its info
 * button opens the refund detail screen with the record's refund id, and tapping a goods picture
 * or name opens that goods' detail screen.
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
import com.prisara.app.model.OrderGoodsList;
import com.prisara.app.model.RefundList;
import com.prisara.app.ui.OrderReturnListActivity;
import com.prisara.app.ui.mystore.OrderRetrunInfoActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;

import java.util.ArrayList;

public class RefundListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private OrderReturnListActivity context;
	/**
	 * Null until setLists is called; getCount treats null as an empty list.
	 */
	private ArrayList<RefundList> lists;

	public RefundListViewAdapter(OrderReturnListActivity context) {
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

	public ArrayList<RefundList> getLists() {
		return lists;
	}

	/**
	 * Only swaps the reference; no notifyDataSetChanged is issued here, so the owner has to
	 * trigger the redraw.
	 */
	public void setLists(ArrayList<RefundList> lists) {
		this.lists = lists;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RefundList bean = lists.get(position);
		ViewHolder viewHolder = new ViewHolder();
		// Inflation and the findViewById lookups happen only for a fresh row view; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_refund_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textOrderStoreName = (TextView) convertView
					.findViewById(R.id.textOrderStoreName);
			viewHolder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.jine = (TextView) convertView.findViewById(R.id.jine);
			viewHolder.addViewID = (LinearLayout) convertView
					.findViewById(R.id.addViewID);
			viewHolder.refund_info = (Button) convertView
					.findViewById(R.id.refund_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Store names go through Html.fromHtml, so entities such as &amp; are shown decoded.
		viewHolder.textOrderStoreName.setText(Html.fromHtml(bean
				.getStore_name()));
		viewHolder.order_state.setText(bean.getSeller_state());
		viewHolder.time.setText(bean.getAdd_time());
		viewHolder.jine.setText("¥" + bean.getRefund_amount());
		// Listeners are replaced on every bind so that a recycled row's closures capture the
		// current bean rather than the record the row was first built for.
		viewHolder.refund_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderRetrunInfoActivity.class);
				intent.putExtra("refund_id", bean.getRefund_id());
				context.startActivity(intent);
			}
		});
		// The whole row does the same thing as the info button, opening the detail screen with the
		// same refund_id extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderRetrunInfoActivity.class);
				intent.putExtra("refund_id", bean.getRefund_id());
				context.startActivity(intent);
			}
		});
		// The goods block is rebuilt on every bind because the LinearLayout belongs to a recycled
		// row.
		addGoodsView(viewHolder.addViewID, bean.getGoods_list());
		return convertView;
	}

	/**
	 * Parses the goods string with OrderGoodsList.newInstanceList and inflates one child view per
	 * goods entry into goods_ll, wiring its name, picture and detail clicks.
	 */
	private void addGoodsView(LinearLayout goods_ll, String goodsList) {
		ArrayList<OrderGoodsList> goodsDatas = OrderGoodsList
				.newInstanceList(goodsList);
		int goodsSize = goodsDatas.size();
		// Clears the children first, since goods_ll comes from a possibly recycled row and would
		// otherwise keep the previous record's goods.
		goods_ll.removeAllViews();
		for (int j = 0; j < goodsSize; j++) {
			final OrderGoodsList ordergoodsList = goodsDatas
					.get(j);
			View orderGoodsListView = inflater.inflate(
					R.layout.listivew_store_cart_item3, null);
			goods_ll.addView(orderGoodsListView);
			ImageView imageGoodsPic = (ImageView) orderGoodsListView
					.findViewById(R.id.imageGoodsPic);
			TextView textGoodsName = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsName);
			TextView text_tuikuan = (TextView) orderGoodsListView
					.findViewById(R.id.text_tuikuan);
			TextView text_tuihuo = (TextView) orderGoodsListView
					.findViewById(R.id.text_tuihuo);
			// Only the last entry hides its divider; with 3 goods, j = 0 and 1 show it and j = 2
			// hides it. Both branches set visibility explicitly.
			if (j == goodsDatas.size() - 1) {
				orderGoodsListView.findViewById(R.id.goods_divider)
						.setVisibility(View.GONE);
			} else {
				orderGoodsListView.findViewById(R.id.goods_divider)
						.setVisibility(View.VISIBLE);
			}
			LinearLayout specInfoScrollView = (LinearLayout) orderGoodsListView
					.findViewById(R.id.specInfoScrollView);
			// Emptied every time; nothing is added to it afterwards in this method.
			specInfoScrollView.removeAllViews();
			textGoodsName.setText(Html.fromHtml(ordergoodsList
					.getGoods_name()));
			// A new image task starts on each bind, loading the goods_img_360 value into this
			// entry's ImageView.
			MyBackAsynaTask asynaTask = new MyBackAsynaTask(
					ordergoodsList.getGoods_img_360(), imageGoodsPic,
					context);
			asynaTask.execute();
			imageGoodsPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id",
							ordergoodsList.getGoods_id());
					context.startActivity(intent);
				}
			});
			textGoodsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", ordergoodsList.getGoods_id());
					context.startActivity(intent);
				}
			});
			// Both tag views are hidden for every goods entry in this list.
			text_tuikuan.setVisibility(View.GONE);
			text_tuihuo.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the row's child views, which are looked up once per inflated row and then read back
	 * from the tag.
	 */
	class ViewHolder {
		TextView textOrderStoreName;
		TextView jine;
		TextView time;
		LinearLayout addViewID;
		TextView order_state;
		Button refund_info;
	}
}
