/*
 * Renders a list of payment groups as order rows and carries out the actions each order allows.
 * getView expands each OrderGroupList2 into OrderListDetail entries and inflates one nested view
 * per entry. initUIOrderList fills that view with state, totals, action buttons, gifts and goods,
 * and initGoodsSpecInfo turns each goods item's spec text into small label rows. Buttons either
 * start another activity with the order id or, for receive, delete and cancel, ask for
 * confirmation in a CustomDialog and then post to the server with the login key from MyApp. Server
 * replies go through displayErrorInfo, and a success sends a broadcast.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.common.ColorUtils;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderGoodsList;
import com.prisara.app.model.OrderGroupList2;
import com.prisara.app.model.OrderListDetail;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.mystore.OrderDeliverDetailsActivity;
import com.prisara.app.ui.mystore.OrderDetailActivity1;
import com.prisara.app.ui.mystore.OrderEvaluationCommitActivity;
import com.prisara.app.ui.mystore.OrderEvaluationCommitAgainActivity;
import com.prisara.app.ui.mystore.OrderListReturnResultActivity;
import com.prisara.app.ui.mystore.OrderListReturnStep1Activity;
import com.prisara.app.ui.mystore.OrderListReturnStep2Activity;
import com.prisara.app.ui.pay.PayActivity;
import com.prisara.app.ui.widget.CustomDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the data list by reference and builds every row's inner order views again on each bind, so
 * a row always reflects the OrderGroupList2 currently at its position.
 */
public class CopyOfOrderGroupListViewAdapter extends BaseAdapter {

	/**
	 * Used to inflate layouts, start activities, show toasts and dialogs, and send broadcasts.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OrderGroupList2> orderLists;
	/**
	 * Application object cast in the constructor; its getLoginKey value is sent as the key
	 * parameter with each server request.
	 */
	private MyApp myApp;

	public CopyOfOrderGroupListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The cast requires the application class to be MyApp; any other application object throws
		// ClassCastException here.
		myApp = (MyApp) this.context.getApplicationContext();
	}

	/**
	 * Caches the four views of a row so getView skips findViewById when a recycled convertView is
	 * reused; stored with setTag and read back with getTag.
	 */
	class ViewHolder {
		TextView textOrderAddTime;
		LinearLayout linearLayoutFLag;
		Button buttonFuKuan;
		LinearLayout addViewID;
	}

	@Override
	public int getCount() {
		// The list is null until setOrderLists is called, and this shows an empty list instead of
		// failing.
		return orderLists == null ? 0 : orderLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes setOrderLists has supplied a list; the list view only asks for positions below
		// getCount.
		return orderLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	public ArrayList<OrderGroupList2> getOrderLists() {
		// Returns the adapter's own list object, so changes made through it change what the
		// adapter shows once the view is notified.
		return orderLists;
	}

	public void setOrderLists(ArrayList<OrderGroupList2> orderLists) {
		// Stores the reference without copying or refreshing; the caller must call
		// notifyDataSetChanged for the list to redraw.
		this.orderLists = orderLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and builds its holder only when no recycled view is given; a recycled row
		// already carries its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_order_item, null);
			holder = new ViewHolder();
			holder.textOrderAddTime = (TextView) convertView
					.findViewById(R.id.textOrderAddTime);
			holder.linearLayoutFLag = (LinearLayout) convertView
					.findViewById(R.id.linearLayoutFLag);
			holder.buttonFuKuan = (Button) convertView
					.findViewById(R.id.buttonFuKuan);
			holder.addViewID = (LinearLayout) convertView
					.findViewById(R.id.addViewID);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderGroupList2 bean = orderLists.get(position);
		// Expands the group into its per-store orders from its pay number, amount, time and raw
		// order list. This local hides the field of the same name for the rest of the method.
		final ArrayList<OrderListDetail> orderLists = OrderListDetail
				.newInstanceList(bean.getPay_sn(), bean.getPay_amount(),
						bean.getAdd_time(), bean.getOrder_list());

		// The pay button pays the whole group. It passes the group's pay_sn and pay_amount, not
		// any single order's values.
		holder.buttonFuKuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PayActivity.class);
				intent.putExtra("pay_sn", bean.getPay_sn());
				intent.putExtra("pay_amount", bean.getPay_amount());
				context.startActivity(intent);
			}
		});

		// A recycled row still holds the order views of its previous item, so they are cleared
		// before the new ones are added.
		holder.addViewID.removeAllViews();
		for (int i = 0; i < orderLists.size(); i++) {
			final OrderListDetail orderList = orderLists.get(i);
			View orderListView = inflater.inflate(
					R.layout.listivew_order2_item_new, null);

			// Tapping an order view opens the detail screen for that one order's id.
			orderListView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							OrderDetailActivity1.class);
					intent.putExtra("order_id", orderList.getOrder_id());
					context.startActivity(intent);

				}
			});

			initUIOrderList(orderListView, orderList, bean.getPay_sn(),
					bean.getPay_amount());

			// The pay bar depends only on the group, so every pass of the loop sets it the same
			// way. It is shown unless the amount is null, empty, the text "null" or exactly "0".
			// The check compares text, so "0.00" still shows it.
			if (bean.getPay_amount() != null
					&& !bean.getPay_amount().equals("")
					&& !bean.getPay_amount().equals("null")
					&& !bean.getPay_amount().equals("0")) {

				// Formats the amount to two decimals: "12.5" becomes "12.50" and "8" becomes
				// "8.00". A value that is not a number makes parseDouble throw, and getView fails.
				DecimalFormat df = new DecimalFormat("#0.00");
				String total = df
						.format(Double
								.parseDouble((bean.getPay_amount() == null ? "0.00"
										: bean.getPay_amount()) == "" ? "0.00"
										: bean.getPay_amount()));
				holder.buttonFuKuan.setText("订单支付（¥ " + total + "）");
				holder.linearLayoutFLag.setVisibility(View.VISIBLE);
			} else {
				holder.linearLayoutFLag.setVisibility(View.GONE);
			}

			holder.addViewID.addView(orderListView);
		}
		return convertView;
	}

	/**
	 * Fills one inflated order view with header texts, one button per allowed action, the gift
	 * block, and a row per goods item with its spec labels and image. The view must be freshly
	 * inflated, because goods rows are appended to its addViewID container without clearing it.
	 */
	public void initUIOrderList(View view, final OrderListDetail orderList,
			String pay_sn, String pay_amount) {

		TextView textOrderStoreName = (TextView) view
				.findViewById(R.id.textOrderStoreName);
		TextView order_state = (TextView) view.findViewById(R.id.order_state);
		LinearLayout addViewID = (LinearLayout) view
				.findViewById(R.id.addViewID);
		TextView goods_num = (TextView) view.findViewById(R.id.goods_num);
		TextView totle = (TextView) view.findViewById(R.id.totle);
		TextView free = (TextView) view.findViewById(R.id.free);
		LinearLayout gift_ll = (LinearLayout) view.findViewById(R.id.gift_ll);
		LinearLayout giftID = (LinearLayout) view.findViewById(R.id.giftID);

		// Store names, and below them goods names and specs, go through Html.fromHtml, so any
		// markup or entities in them are rendered rather than shown literally.
		textOrderStoreName.setText(Html.fromHtml(orderList.getStore_name()));
		free.setText("(含运费 ¥" + orderList.getShipping_fee() + ")");
		totle.setText("¥" + orderList.getOrder_amount());
		order_state.setText(orderList.getState_desc());

		Button delete_button = (Button) view.findViewById(R.id.delete_button);
		// Each action button follows the same rule: it is shown with its handler only when the
		// flag text equals "true" ignoring case. A null flag or any other value hides it.
		if (orderList.getIf_delete() != null
				&& orderList.getIf_delete().toLowerCase().equals("true")) {
			delete_button.setVisibility(View.VISIBLE);
			delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opDelete(orderList);
				}
			});
		} else {
			delete_button.setVisibility(View.GONE);
		}

		Button lock_button = (Button) view.findViewById(R.id.lock_button);
		if (orderList.getIf_lock() != null
				&& orderList.getIf_lock().toLowerCase().equals("true")) {
			lock_button.setVisibility(View.VISIBLE);
			lock_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			lock_button.setVisibility(View.GONE);
		}

		Button cancel_button = (Button) view.findViewById(R.id.cancel_button);
		if (orderList.getIf_cancel() != null
				&& orderList.getIf_cancel().toLowerCase().equals("true")) {
			cancel_button.setVisibility(View.VISIBLE);
			cancel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opCancle(orderList);
				}
			});
		} else {
			cancel_button.setVisibility(View.GONE);
		}

		// Deliver opens the shipment detail screen directly, with no dialog and no server call.
		Button deliver_button = (Button) view.findViewById(R.id.deliver_button);
		if (orderList.getIf_deliver() != null
				&& orderList.getIf_deliver().toLowerCase().equals("true")) {
			deliver_button.setVisibility(View.VISIBLE);
			deliver_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							OrderDeliverDetailsActivity.class);
					intent.putExtra("order_id", orderList.getOrder_id());
					context.startActivity(intent);
				}
			});
		} else {
			deliver_button.setVisibility(View.GONE);
		}

		Button receive_button = (Button) view.findViewById(R.id.receive_button);
		if (orderList.getIf_receive() != null
				&& orderList.getIf_receive().toLowerCase().equals("true")) {
			receive_button.setVisibility(View.VISIBLE);
			receive_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opReceive(orderList);
				}
			});
		} else {
			receive_button.setVisibility(View.GONE);
		}

		Button evaluation_button = (Button) view
				.findViewById(R.id.evaluation_button);
		if (orderList.getIf_evaluation() != null
				&& orderList.getIf_evaluation().toLowerCase().equals("true")) {
			evaluation_button.setVisibility(View.VISIBLE);
			evaluation_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					opEvaluate(orderList);
				}
			});
		} else {
			evaluation_button.setVisibility(View.GONE);
		}

		Button evaluation_again_button = (Button) view
				.findViewById(R.id.evaluation_again_button);
		if (orderList.getIf_evaluation_again() != null
				&& orderList.getIf_evaluation_again().toLowerCase()
						.equals("true")) {
			evaluation_again_button.setVisibility(View.VISIBLE);
			evaluation_again_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					opEvaluateAgain(orderList);
				}
			});
		} else {
			evaluation_again_button.setVisibility(View.GONE);
		}

		// Running total of goods quantities for the summary line; gifts are not counted.
		int num = 0;

		ArrayList<OrderGoodsList> zengPinDatas = OrderGoodsList
				.newInstanceList(orderList.getZengpin_list());

		// The gift section is shown only when the parsed gift list has entries. Its container is
		// cleared before filling, and each gift adds one row with its name and an "x" count.
		if (null != zengPinDatas && zengPinDatas.size() >= 1) {
			gift_ll.setVisibility(View.VISIBLE);

			giftID.removeAllViews();

			for (OrderGoodsList zengpin : zengPinDatas) {

				View giftView = inflater.inflate(R.layout.gift_array_view,
						null);
				TextView giftNameText = (TextView) giftView
						.findViewById(R.id.giftNameText);
				TextView giftCountText = (TextView) giftView
						.findViewById(R.id.giftCountText);

				giftCountText.setText("x" + zengpin.getGoods_num());
				giftNameText.setText(Html.fromHtml(zengpin.getGoods_name()));
				giftID.addView(giftView);
			}
		} else {
			gift_ll.setVisibility(View.GONE);
		}

		ArrayList<OrderGoodsList> goodsDatas = OrderGoodsList
				.newInstanceList(orderList.getExtend_order_goods());
		int goodsSize = goodsDatas.size();
		int i = 0;
		// One row is appended per goods item. For example, with quantities "2" and "3", num
		// becomes 5 and the summary reads 共5件商品，合计.
		for (i = 0; i < goodsSize; i++) {
			OrderGoodsList ordergoodsList = goodsDatas.get(i);
			View orderGoodsListView = inflater.inflate(
					R.layout.listivew_store_cart_item3, null);
			addViewID.addView(orderGoodsListView);

			ImageView imageGoodsPic = (ImageView) orderGoodsListView
					.findViewById(R.id.imageGoodsPic);
			TextView textGoodsName = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsName);
			TextView textGoodsPrice = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsPrice);
			TextView textGoodsNUM = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsNUM);

			TextView textGoodsSpace = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsSpace);
			// Only the last row hides its divider, so dividers appear between items but not after
			// the final one.
			if (i == goodsDatas.size() - 1) {
				orderGoodsListView.findViewById(R.id.goods_divider)
						.setVisibility(View.GONE);
			} else {
				orderGoodsListView.findViewById(R.id.goods_divider)
						.setVisibility(View.VISIBLE);
			}

			final LinearLayout specInfoScrollView = (LinearLayout) orderGoodsListView
					.findViewById(R.id.specInfoScrollView);
			specInfoScrollView.removeAllViews();

			// The spec line is hidden when goods_spec is null, empty or the text "null".
			if (ordergoodsList.getGoods_spec() == null
					|| ordergoodsList.getGoods_spec().equals("")
					|| ordergoodsList.getGoods_spec().equals("null")) {
				textGoodsSpace.setVisibility(View.GONE);
			} else {
				textGoodsSpace.setVisibility(View.VISIBLE);
				textGoodsSpace.setText(Html.fromHtml(ordergoodsList
						.getGoods_spec()));
			}
			textGoodsName.setText(Html.fromHtml(ordergoodsList.getGoods_name()));
			textGoodsPrice.setText("¥" + ordergoodsList.getGoods_price());
			textGoodsNUM.setText("x" + ordergoodsList.getGoods_num());
			// goods_num must be an integer in text form; anything else throws
			// NumberFormatException and stops the bind.
			num += Integer.valueOf(ordergoodsList.getGoods_num());

			initGoodsSpecInfo(specInfoScrollView, ordergoodsList);

			// Starts a new image load for every goods row on every bind, including when a recycled
			// row is rebound.
			MyBackAsynaTask asynaTask = new MyBackAsynaTask(
					ordergoodsList.getGoods_image_url(), imageGoodsPic, context);
			asynaTask.execute();
		}
		goods_num.setText("共" + num + "件商品，合计");
	}

	/**
	 * Parses spec_info, a flat object text in JSON style, into label rows by stripping braces and
	 * quotes and splitting on commas and colons. For example, {"size":"L","weight":"2kg"} becomes
	 * size:L,weight:2kg, which gives the rows "size:" L and "weight:" 2kg. Because the split works
	 * on plain characters, a value holding a colon keeps only its first part, and an entry with no
	 * colon gets an empty value.
	 */
	private void initGoodsSpecInfo(final LinearLayout specInfoScrollView,
			final OrderGoodsList bean) {
		String spec_info = bean.getSpec_info();
		// Null, empty, "null" and "[]" all mean there are no specs, so nothing is added.
		if (TextUtils.isEmpty(spec_info) || "null".equals(spec_info.trim())
				|| "[]".equals(spec_info.trim())) {
			return;
		}
		spec_info = spec_info.replaceAll("\\{", "").replaceAll("\\}", "")
				.replaceAll("\"", "");
		String[] specs = spec_info.split(",");
		Drawable colorNameDrawable = null;
		Drawable colorValueDrawable = null;
		String colorName = null;
		ArrayList<View> specViewList = new ArrayList<View>();
		for (String spec : specs) {
			String[] specItemKV = spec.split(":");
			String itemKey = specItemKV[0];
			String itemValue = specItemKV.length > 1 ? specItemKV[1] : "";
			// The 颜色 entry is kept aside as a name plus a drawable from ColorUtils, and the 颜色值
			// entry as a drawable built from its value. Neither becomes an ordinary label row, and
			// a later duplicate key overwrites the earlier one.
			if ("颜色".equals(itemKey)) {
				colorName = itemValue;
				colorNameDrawable = ColorUtils.getColorDrawable(context,
						itemValue);
			} else if ("颜色值".equals(itemKey)) {
				colorValueDrawable = ColorUtils.createDrawable(itemValue);
			} else {
				View specLayout = inflater.inflate(R.layout.spec_others_layout,
						null);
				TextView specNameText = (TextView) specLayout
						.findViewById(R.id.specNameText);
				TextView specValueText = (TextView) specLayout
						.findViewById(R.id.specValueText);
				specNameText.setText(itemKey + ":");
				specValueText.setText(itemValue);
				specViewList.add(specLayout);
			}
		}

		// At most one color row is added. The first available choice wins: the drawable from the
		// name, then the drawable from the value, then the name shown as text with the image
		// hidden. If none exists, no color row appears. The color row always comes before the
		// other labels, whatever their order in the text.
		View colorLayout = inflater.inflate(R.layout.spec_color_layout, null);
		ImageView colorImg = (ImageView) colorLayout
				.findViewById(R.id.goodsColorImg);
		if (colorNameDrawable != null) {
			colorImg.setBackgroundDrawable(colorNameDrawable);
			specInfoScrollView.addView(colorLayout);
		} else if (colorValueDrawable != null) {
			colorImg.setBackgroundDrawable(colorValueDrawable);
			specInfoScrollView.addView(colorLayout);
		} else if (!TextUtils.isEmpty(colorName)) {
			TextView goodsColorNameText = (TextView) colorLayout
					.findViewById(R.id.goodsColorNameText);
			goodsColorNameText.setVisibility(View.VISIBLE);
			colorImg.setVisibility(View.GONE);
			goodsColorNameText.setText(colorName);
			specInfoScrollView.addView(colorLayout);
		}

		// The other labels are appended after the color row in their original order.
		for (View view : specViewList) {
			specInfoScrollView.addView(view);
		}
	}

	/**
	 * Wraps str in an HTML font tag with the given color for use with Html.fromHtml; for example,
	 * ("5", "#ff0000") gives <font color="#ff0000">5</font>.
	 */
	protected String getColorString(String str, String color) {
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	/**
	 * Confirms receipt in a dialog. Only the positive button calls orderReceive; the negative one
	 * just closes the dialog.
	 */
	private void opReceive(final OrderListDetail bean) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.text_make_prompt);
		builder.setMessage(context.getText(R.string.order_list_confirm)
				.toString());
		builder.setNegativeButton(context.getText(R.string.text_cancel)
				.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(context.getText(R.string.text_right)
				.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				orderReceive(bean.getOrder_id());
			}
		}).create().show();
	}

	/**
	 * Posts the order_receive operation with the login key, order id and state type. A 200 reply
	 * whose body is exactly "1" counts as success. Any other 200 body goes to displayErrorInfo,
	 * which shows text only if the body carries an error field. A non-200 reply shows the server
	 * error if there is one, or else a generic retry toast.
	 */
	public void orderReceive(String order_id) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_order&op=order_receive";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		params.put("state_type", "order_receive");
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (data.getCode() == 200) {
					if (json.equals("1")) {
						Toast.makeText(
								context,
								context.getString(R.string.make_success_prompt),
								Toast.LENGTH_SHORT).show();
						// Tell the order list to refresh
						Intent mIntent = new Intent("www.prisara.comorderlist");
						context.sendBroadcast(mIntent);
					} else {
						displayErrorInfo(json);
					}
				} else {
					if (!displayErrorInfo(json)) {
						Toast.makeText(context, "数据加载失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Same confirmation flow as opReceive, leading to orderDelete.
	 */
	private void opDelete(final OrderListDetail bean) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.text_make_prompt);
		builder.setMessage(context.getText(R.string.order_list_delete)
				.toString());
		builder.setNegativeButton(context.getText(R.string.text_cancel)
				.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(context.getText(R.string.text_right)
				.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				orderDelete(bean.getOrder_id());
			}
		}).create().show();
	}

	/**
	 * Same request and reply handling as orderReceive, for the order_delete operation; success
	 * sends the same broadcast action.
	 */
	public void orderDelete(String order_id) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_order&op=order_delete";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		params.put("state_type", "order_delete");
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (data.getCode() == 200) {
					if (json.equals("1")) {
						Toast.makeText(
								context,
								context.getString(R.string.make_success_prompt),
								Toast.LENGTH_SHORT).show();
						Intent mIntent = new Intent("www.prisara.comorderlist");
						context.sendBroadcast(mIntent);
					} else {
						displayErrorInfo(json);
					}
				} else {
					if (!displayErrorInfo(json)) {
						Toast.makeText(context, "数据加载失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Same confirmation flow as opReceive, leading to orderCancel, but this dialog sets no title,
	 * only the message.
	 */
	private void opCancle(final OrderListDetail bean) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(context.getText(R.string.order_list_cancle)
				.toString())
				.setNegativeButton(context.getText(R.string.text_cancel)
						.toString(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(context.getText(R.string.text_right)
						.toString(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						orderCancel(bean.getOrder_id());
					}
				}).create().show();
	}

	/**
	 * Same request and reply handling as orderReceive, for the order_cancel operation.
	 */
	public void orderCancel(String order_id) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_order&op=order_cancel";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		params.put("state_type", "order_cancel");
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (data.getCode() == 200) {
					if (json.equals("1")) {
						Toast.makeText(
								context,
								context.getString(R.string.make_success_prompt),
								Toast.LENGTH_SHORT).show();
						Intent mIntent = new Intent("www.prisara.comorderlist");
						context.sendBroadcast(mIntent);
					} else {
						displayErrorInfo(json);
					}
				} else {
					if (!displayErrorInfo(json)) {
						Toast.makeText(context, "数据加载失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Asks the server for the order's refund status before choosing which refund screen to open.
	 */
	private void opRefund(OrderListDetail bean) {
		loadingOrderListReturnData(bean.getOrder_id(), bean.getOrder_sn(),
				bean.getOrder_amount(), bean.getAdd_time());
	}

	/**
	 * Sends a GET with the order id and login key in the query. If a 200 reply carries no error
	 * and its state is "false", the refund step 2 screen opens with the order's number, amount and
	 * time. Any other state opens the result screen with the refund text and from set to "tk". A
	 * body that is not a JSON object, or that lacks state or refund, raises JSONException and
	 * shows the retry toast.
	 */
	private void loadingOrderListReturnData(final String order_id,
			final String order_sn, final String order_amount, final String time) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_refund&op=refund_info&order_id="
				+ order_id + "&key=" + myApp.getLoginKey();
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (data.getCode() == 200) {
					if (!displayErrorInfo(json)) {
						try {
							JSONObject obj = new JSONObject(json);
							if ("false".equals(obj.getString("state"))) {
								Intent intent = new Intent(context,
										OrderListReturnStep2Activity.class);
								intent.putExtra("order_id", order_id);
								intent.putExtra("order_sn", order_sn);
								intent.putExtra("order_amount", order_amount);
								intent.putExtra("add_time", time);
								context.startActivity(intent);
							} else {
								String js = obj.getString("refund");
								Intent intent = new Intent(context,
										OrderListReturnResultActivity.class);
								intent.putExtra("json", js);
								intent.putExtra("order_id", order_id);
								intent.putExtra("from", "tk");
								intent.putExtra("add_time", time);
								context.startActivity(intent);
							}
						} catch (JSONException e) {
							Toast.makeText(context, "数据加载失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (!displayErrorInfo(json)) {
						Toast.makeText(context, "数据加载失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Opens return step 1 with the order's fields as string extras. The shipping fee travels under
	 * the key "shopping_fee", and the receiving screen must read it by that name.
	 */
	private void opGoods(OrderListDetail bean) {
		Intent intent = new Intent(context, OrderListReturnStep1Activity.class);
		intent.putExtra("add_time", bean.getAdd_time());
		intent.putExtra("extend_order_goods", bean.getExtend_order_goods());
		intent.putExtra("if_deliver", bean.getIf_deliver());
		intent.putExtra("if_lock", bean.getIf_lock());
		intent.putExtra("if_receive", bean.getIf_receive());
		intent.putExtra("order_amount", bean.getOrder_amount());
		intent.putExtra("order_id", bean.getOrder_id());
		intent.putExtra("order_sn", bean.getOrder_sn());
		intent.putExtra("state_desc", bean.getState_desc());
		intent.putExtra("store_name", bean.getStore_name());
		intent.putExtra("shopping_fee", bean.getShipping_fee());
		intent.putExtra("evaluation_state", bean.getEvaluation_state());
		intent.putExtra("has_refund", bean.getHas_refund());
		context.startActivity(intent);
	}

	/**
	 * The evaluation and evaluate-again screens each receive only the order id.
	 */
	private void opEvaluate(OrderListDetail bean) {
		Intent intent = new Intent(context, OrderEvaluationCommitActivity.class);
		intent.putExtra("order_id", bean.getOrder_id());
		context.startActivity(intent);
	}
	
	private void opEvaluateAgain(OrderListDetail bean) {
		Intent intent = new Intent(context, OrderEvaluationCommitAgainActivity.class);
		intent.putExtra("order_id", bean.getOrder_id());
		context.startActivity(intent);
	}

	/**
	 * Returns true and shows a toast only when json parses as a JSON object whose error field is
	 * non-empty and not the text "null". optString gives "" for a missing field. Text that is not
	 * a JSON object, such as "1", throws JSONException, which is logged. In both cases the method
	 * returns false and shows nothing.
	 */
	public boolean displayErrorInfo(String json) {
		boolean has = false;
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject obj = new JSONObject(json);
				String error = obj.optString("error");
				if (error != null && !error.equals("")
						&& !error.equals("null")) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					return (has = true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return has;
	}
}
