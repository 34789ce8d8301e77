/*
 * Shows one order's details: it reads the order id from the launching intent, fetches the order
 * from the server, then builds every section, button and goods row from the parsed OrderDetail in
 * initView. The order field stays null until that first fetch succeeds, so each listener that
 * needs it checks for null first. Delete, cancel and receive each ask for confirmation in a
 * dialog, post to the server and, on a reply of "1", send the order-list broadcast. This activity
 * listens for that same broadcast and refetches, so the screen refreshes after its own actions as
 * well as after other screens' actions. The latest shipping entry comes from a separate request
 * that reveals its row only on success, and the receiver registered in onCreate is removed in
 * onDestroy.
 */
package com.prisara.app.ui.mystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderDetail;
import com.prisara.app.model.OrderGoodsList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are bound by id through ViewInject and are touched only after
 * setContentView runs in onCreate.
 */
public class OrderDetailActivity1 extends BaseActivity {
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;

	/** 操作按钮 */
 
	@ViewInject(id = R.id.delete_button)
	private Button delete_button;// 删除按钮
	@ViewInject(id = R.id.cancel_button)
	private Button cancel_button;// 取消按钮
	@ViewInject(id = R.id.all_refund_button)
	private Button all_refund_button;// 退款按钮
 

	@ViewInject(id = R.id.receive_button)
	private Button receive_button;// 收货按钮
	@ViewInject(id = R.id.deliver_button)
	private Button deliver_button;// 查看物流按钮
	@ViewInject(id = R.id.evaluation_button)
	private Button evaluation_button;// 评价按钮
	@ViewInject(id = R.id.evaluation_again_button)
	private Button evaluation_again_button;// 追加评价按钮

	/** 配送信息 */
	@ViewInject(id = R.id.deliver_info)
	private TextView deliver_info;// 配送信息
	@ViewInject(id = R.id.deliver_time)
	private TextView deliver_time;// 配送信息时间
	@ViewInject(id = R.id.deliver_ll)
	private LinearLayout deliver_ll;// 配送信息父layout

	/** 买家 */
	@ViewInject(id = R.id.shouhuoren)
	private TextView shouhuoren;// 收货人
	@ViewInject(id = R.id.dizhi)
	private TextView dizhi;// 地址

	@ViewInject(id = R.id.fapiao)
	private TextView fapiao;// 发票
	@ViewInject(id = R.id.fukanfangshi)
	private TextView fukanfangshi;// 付款方式

	/** 卖家 */
	@ViewInject(id = R.id.store_name)
	private TextView store_name;

	/** 商品 */
	@ViewInject(id = R.id.gift_ll)
	private LinearLayout gift_ll;// 赠品父布局
	@ViewInject(id = R.id.free)
	private TextView free;// 运费
	@ViewInject(id = R.id.order_amout)
	private TextView order_amout;// 实付

	/** 订单信息 */
	@ViewInject(id = R.id.order_sn)
	private TextView order_sn;// 订单编号
	@ViewInject(id = R.id.time)
	private TextView time;// 创建时间

	@ViewInject(id = R.id.payment_time)
	private TextView payment_time;// 付款时间
	@ViewInject(id = R.id.shipping_time)
	private TextView shipping_time;// 发货时间
	@ViewInject(id = R.id.finished_time)
	private TextView finished_time;// 完成时间

	@ViewInject(id = R.id.lock_button)
	private Button lock_button;// 锁定状态按钮
	@ViewInject(id = R.id.dianhua)
	private TextView dianhua;// 电话客服
	@ViewInject(id = R.id.kefu)
	private TextView kefu;// 在线客服

	@ViewInject(id = R.id.giftID)
	private LinearLayout giftID;

	@ViewInject(id = R.id.goods_ll)
	private LinearLayout goods_ll;
	@ViewInject(id = R.id.message)
	private TextView message;
	@ViewInject(id = R.id.message_ll)
	private LinearLayout message_ll;

	/** 订单状态 */
	@ViewInject(id = R.id.order_state)
	private TextView order_state;
	@ViewInject(id = R.id.order_des)
	private TextView order_des;
	
	/**
	 * Read once in onCreate from the "order_id" extra and reused for the detail, shipping,
	 * shipping-screen, refund and return requests.
	 */
	private String order_id;
	/**
	 * Null until the first detail response parses. Each successful refresh replaces it, and a
	 * failed refresh never clears it.
	 */
	private OrderDetail order;
	/**
	 * Supplies the login key that every request sends as "key".
	 */
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any bound view field is used below.
		setContentView(R.layout.activity_order_detail_view);
		myApp = (MyApp) getApplicationContext();
		order_id = getIntent().getStringExtra("order_id");
		image_Back.setVisibility(View.VISIBLE);
		setViewtitle("订单详情");
		// 监听事件
		addListener();
		// The detail and shipping requests start together and run independently, so either may
		// answer first. The shipping row does not wait for the order to load.
		refreshOrderInfoData();// 刷新网络数据
		loadingDeliverData(order_id);// 加载物流数据
		// Stays registered until onDestroy, so an order-list broadcast from any screen, including
		// this one's own actions, triggers a refetch.
		registerBoradcastReceiver();
	}

	/**
	 * Listeners are attached before any data arrives, which is why each order-dependent handler
	 * returns early while order is null. The two shipping handlers use the intent's order_id
	 * instead, so they work at once.
	 */
	private void addListener() {
		image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 查看物流
		deliver_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity1.this,
						OrderDeliverDetailsActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
		});
		// Tapping the shipping summary row opens the same shipping screen as the shipping button.
		deliver_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderDetailActivity1.this,
						OrderDeliverDetailsActivity.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
		});
		// 删除
		delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap made before the detail has loaded does nothing.
				if (order == null) return;
				opDelete(order.getOrder_id());
			}
		});
		// 取消
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order == null) return;
				opCancel(order.getOrder_id());
			}
		});
		// 收货
		receive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order == null) return;
				opReceive(order.getOrder_id());
			}
		});
		// 评价
		evaluation_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order == null) return;
				Intent intent = new Intent(OrderDetailActivity1.this,
						OrderEvaluationCommitActivity.class);
				intent.putExtra("order_id", order.getOrder_id());
				startActivity(intent);
			}
		});
		// 追评
		evaluation_again_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order == null) return;
				Intent intent = new Intent(OrderDetailActivity1.this,
						OrderEvaluationCommitAgainActivity.class);
				intent.putExtra("order_id", order.getOrder_id());
				startActivity(intent);
			}
		});
		// 全部退款
		all_refund_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order == null) return;
				Intent intent = new Intent(OrderDetailActivity1.this,
						OrderAllRefundActivity.class);
				intent.putExtra("order_id", order.getOrder_id());
				startActivity(intent);
			}
		});
		dianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing if the order has not loaded or has no service phone. ACTION_DIAL
				// only opens the dialer with the number filled in and does not place the call.
				if(order == null || !isNotEmpty(order.getService_tel())){
					return;
				}
				Intent intent=new Intent();
            	intent.setAction("android.intent.action.DIAL");
            	intent.setData(Uri.parse("tel:"+order.getService_tel()));
            	startActivity(intent);
			}
		});
		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The online service value is opened as a URI with ACTION_VIEW, so the app that
				// handles that URI's scheme receives it.
				if(order == null || !isNotEmpty(order.getService_online())){
					return;
				}
				Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(order.getService_online()));
                 startActivity(myIntent);
			}
		});
	}

	/** 初始化界面（数据加载完成后） */
	private void initView() {
		// Expects order to be non-null; it is called only from the detail callback after parsing.
		// Buttons are set first, then each section. Optional rows (tips, buyer message, payment,
		// shipping and finish times) are hidden when their value is empty, so a refresh can hide a
		// row that an earlier load showed.
		setButtonStatu();
		order_state.setText(order.getState_desc());
		if(isNotEmpty(order.getOrder_tips())){
			order_des.setVisibility(View.VISIBLE);
			order_des.setText(order.getOrder_tips());
		}else{
			order_des.setVisibility(View.GONE);
		}
		// 买方信息
		shouhuoren.setText(order.getReciver_name() + "  "
				+ order.getReciver_phone());
		dizhi.setText("收货地址：" + order.getReciver_addr());
		fapiao.setText(order.getInvoice());
		fukanfangshi.setText(order.getPayment_name());
		// 卖家信息
		store_name.setText(order.getStore_name());
		// 商品信息
		free.setText("￥" + order.getShipping_fee());
		// The shipping fee and the paid amount are shown exactly as received, with a currency sign
		// in front; nothing is formatted or rounded here.
		order_amout.setText("￥" + order.getReal_pay_amount());
		// 订单信息
		order_sn.setText("订单编号：" + order.getOrder_sn());
		time.setText("创建时间：" + order.getAdd_time());
		if (isNotEmpty(order.getOrder_message())) {
			message_ll.setVisibility(View.VISIBLE);
			message.setText(order.getOrder_message());
		} else {
			message_ll.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getPayment_time())) {
			payment_time.setVisibility(View.VISIBLE);
			payment_time.setText("付款时间：" + order.getPayment_time());
		} else {
			payment_time.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getShipping_time())) {
			shipping_time.setVisibility(View.VISIBLE);
			shipping_time.setText("发货时间：" + order.getShipping_time());
		} else {
			shipping_time.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getFinished_time())) {
			finished_time.setVisibility(View.VISIBLE);
			finished_time.setText("完成时间：" + order.getFinished_time());
		} else {
			finished_time.setVisibility(View.GONE);
		}

		// 赠品信息
		ArrayList<OrderGoodsList> zengPinDatas = OrderGoodsList
				.newInstanceList(order.getZengpin_list());
		// A null or empty gift list hides the whole gift block. Otherwise the old rows are cleared
		// first, so repeated refreshes do not pile up duplicates.
		if (zengPinDatas == null || zengPinDatas.size() < 1) {
			gift_ll.setVisibility(View.GONE);
		} else {
			gift_ll.setVisibility(View.VISIBLE);
			giftID.removeAllViews();
			LayoutInflater giftLayoutInflater;
			for (OrderGoodsList zengpin : zengPinDatas) {
				// Each gift row is inflated without a parent and then added, so giftID supplies
				// the row's layout params instead of the layout file's root.
				giftLayoutInflater = LayoutInflater.from(this);
				View gift_layout = giftLayoutInflater.inflate(
						R.layout.gift_array_view, null);
				TextView giftNameText = (TextView) gift_layout
						.findViewById(R.id.giftNameText);
				TextView giftCountText = (TextView) gift_layout
						.findViewById(R.id.giftCountText);
				giftCountText.setText("x" + zengpin.getGoods_num());
				giftNameText.setText(Html.fromHtml(zengpin.getGoods_name()));
				giftID.addView(gift_layout);
			}
		}
		// 购物车列表
		final ArrayList<OrderGoodsList> goodsDatas = OrderGoodsList
				.newInstanceList(order.getGoods_list());

		// goods_ll is cleared and rebuilt from scratch on every load, with one inflated row per
		// goods entry, in server order.
		int goodsSize = goodsDatas.size();
		goods_ll.removeAllViews();
		for (int j = 0; j < goodsSize; j++) {
			final OrderGoodsList ordergoodsList = goodsDatas.get(j);
			/* 商品父布局 */
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.listivew_store_cart_item3, null);
			goods_ll.addView(convertView);
			ImageView imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			TextView textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			TextView textGoodsPrice = (TextView) convertView
					.findViewById(R.id.textGoodsPrice);
			TextView textGoodsNUM = (TextView) convertView
					.findViewById(R.id.textGoodsNUM);
			TextView text_tuikuan = (TextView) convertView
					.findViewById(R.id.text_tuikuan);
			TextView text_tuihuo = (TextView) convertView
					.findViewById(R.id.text_tuihuo);

			TextView textGoodsSpace = (TextView) convertView
					.findViewById(R.id.textGoodsSpace);
			// Only the last row hides its divider. For example, with 3 goods, rows 0 and 1 show it
			// and row 2 does not.
			if(j == goodsDatas.size() - 1){
				convertView.findViewById(R.id.goods_divider).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.goods_divider).setVisibility(View.VISIBLE);
			}
			
			
			/* 规格属性数据布局 */
			LinearLayout specInfoScrollView = (LinearLayout) convertView
					.findViewById(R.id.specInfoScrollView);

			specInfoScrollView.removeAllViews();
			// A spec that is empty, or that is the text "null", counts as absent and hides the
			// spec line. Any other value is rendered as HTML.
			if (TextUtils.isEmpty(ordergoodsList.getGoods_spec())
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

			// Each row starts its own image task bound to that row's ImageView, so pictures load
			// independently of one another.
			MyBackAsynaTask asynaTask = new MyBackAsynaTask(
					ordergoodsList.getImage_url(), imageGoodsPic, this);
			asynaTask.execute();
			// The picture and the name both open the goods detail screen, keyed by goods_id.
			imageGoodsPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity1.this,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", ordergoodsList.getGoods_id());
					startActivity(intent);
				}
			});
			textGoodsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity1.this,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", ordergoodsList.getGoods_id());
					startActivity(intent);
				}
			});
			// 退款退货
			if (ordergoodsList.getRefund() != null
					&& ordergoodsList.getRefund().equals("1")) {
				text_tuikuan.setVisibility(View.VISIBLE);
				text_tuihuo.setVisibility(View.VISIBLE);
			} else {
				text_tuikuan.setVisibility(View.GONE);
				text_tuihuo.setVisibility(View.GONE);
			}
			text_tuikuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity1.this,
							OrderGoodsRefundActivity.class);
					intent.putExtra("order_id", order_id);
					// The refund and return screens receive the order line's rec_id under the
					// "goods_id" key, not the goods_id that the detail links use.
					intent.putExtra("goods_id", ordergoodsList.getRec_id());
					startActivity(intent);
				}
			});
			text_tuihuo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity1.this,
							OrderGoodsReturnActivity.class);
					intent.putExtra("order_id", order_id);
					intent.putExtra("goods_id", ordergoodsList.getRec_id());
					startActivity(intent);
				}
			});

		}
	}
	/** 设置界面按钮状态 */
	private void setButtonStatu() {
		// Each button is shown only when its flag is non-empty and equals "true" ignoring case:
		// "TRUE" shows it, while "1" or "false" hides it. Every branch sets visibility explicitly,
		// so a refresh can hide a button that was shown before.
		if (isNotEmpty(order.getIf_lock())
				&& order.getIf_lock().toLowerCase().equals("true")) {
			lock_button.setVisibility(View.VISIBLE);
		} else {
			lock_button.setVisibility(View.GONE);
		}

		if (isNotEmpty(order.getIf_refund_cancel())
				&& order.getIf_refund_cancel().toLowerCase().equals("true")) {
			all_refund_button.setVisibility(View.VISIBLE);
		} else {
			all_refund_button.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getIf_buyer_cancel())
				&& order.getIf_buyer_cancel().toLowerCase().equals("true")) {
			cancel_button.setVisibility(View.VISIBLE);
		} else {
			cancel_button.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getIf_deliver())
				&& order.getIf_deliver().toLowerCase().equals("true")) {
			deliver_button.setVisibility(View.VISIBLE);
		} else {
			deliver_button.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getIf_receive())
				&& order.getIf_receive().toLowerCase().equals("true")) {
			receive_button.setVisibility(View.VISIBLE);
		} else {
			receive_button.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getIf_evaluation())
				&& order.getIf_evaluation().toLowerCase().equals("true")) {
			evaluation_button.setVisibility(View.VISIBLE);
		} else {
			evaluation_button.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getIf_evaluation_again())
				&& order.getIf_evaluation_again().toLowerCase().equals("true")) {
			evaluation_again_button.setVisibility(View.VISIBLE);
		} else {
			evaluation_again_button.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新订单详情
	 */
	public void refreshOrderInfoData() {
		// The order id travels both in the query string and in the POST body. On code 200 the
		// order_info object is parsed and the view is built. On any other code, the server error
		// is shown if displayErrorInfo handles it; otherwise a generic failure message appears.
		String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=order_info&order_id="
				+ order_id;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// When displayErrorInfo returns true, the body is not parsed and order keeps
					// its previous value.
					if (displayErrorInfo(json)) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						String order_info = jsonObject.getString("order_info");
						// A JSON error while reading order_info shows the failure message and
						// leaves order as it was.
						order = OrderDetail.newInstance(order_info);
						initView();
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if(!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
				}
				// Finishing only when order is still null means a failed first load closes the
				// screen, while a failed later refresh keeps the last good data on screen.
				if (order == null) {
					finish();
				}
			}
		});
	}
	
	/** 加载物流信息数据 */
	public void loadingDeliverData(String order_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		// The row is hidden before the request and shown only after an entry has been read, so any
		// failure leaves it hidden.
		deliver_ll.setVisibility(View.GONE);
		RemoteDataHandler
				.asyncPost2(
						"http://www.shop.example:80/mobile/index.php?act=member_order&op=search_deliver",
						params, new RemoteDataHandler.Callback() {
							@Override
							public void dataLoaded(ResponseData data) {
								if (data.getCode() == 200) {
									String json = data.getJson();
									try {
										JSONObject jsonObject = new JSONObject(
												json);
										
										// deliver_info holds the text of a JSON array. A missing
										// key yields an empty string, which fails to parse and
										// falls into the silent catch.
										JSONArray array = new JSONArray(jsonObject.optString("deliver_info", ""));
										// 只显示最新一条物流信息
										String str = array.getString(array.length()-1);
										
										deliver_ll.setVisibility(View.VISIBLE);
										
										// Each entry is split at the first pair of &nbsp;
										// entities. For example, "T&nbsp;&nbsp;Signed" gives time
										// "T" and info "Signed". If the separator is missing or
										// sits at index 0, the whole entry goes to the info text
										// and the time text is left unchanged.
										int index = str.indexOf("&nbsp;&nbsp;");
										if(index > 0){
											deliver_time.setText(Html.fromHtml(str.substring(0, (index))));
											deliver_info.setText(Html.fromHtml(str.substring(index + "&nbsp;&nbsp;".length())));
										}else{
											deliver_info.setText(Html.fromHtml(str));
										}
										
									} catch (JSONException e) {
									}
								}
							}
						});
	}
	
	/**
	 * Confirmation only: the request is sent solely from the positive button, and the negative
	 * button just dismisses the dialog.
	 */
	private void opDelete(final String id) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.text_make_prompt);
		builder.setMessage(getText(R.string.order_list_delete).toString());

		builder.setNegativeButton(getText(R.string.text_cancel).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getText(R.string.text_right).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						orderDelete(id);
					}
				}).create().show();
	}

	/**
	 * Success means a 200 body of exactly "1": a toast is shown, the order-list broadcast goes out
	 * so list screens refetch, and this screen closes. Any other 200 body is passed to
	 * displayErrorInfo.
	 */
	public void orderDelete(String order_id) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=order_delete";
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
						showMsg("删除成功！");
						Intent mIntent = new Intent("www.prisara.comorderlist");
						sendBroadcast(mIntent);
						finish();
					} else {
						displayErrorInfo(json);
					}
				} else {
					if(!displayErrorInfo(json))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * Follows the same confirm-then-send pattern as opDelete, with the cancel prompt text.
	 */
	private void opCancel(final String id) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.text_make_prompt);
		builder.setMessage(getText(R.string.order_list_cancle).toString());

		builder.setNegativeButton(getText(R.string.text_cancel).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton(getText(R.string.text_right).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						orderCancel(id);
					}
				}).create().show();
	}

	/**
	 * Handles the reply the same way as orderDelete but with the cancel state_type, and closes the
	 * screen after a successful cancel.
	 */
	public void orderCancel(String order_id) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=order_cancel";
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
						showMsg("取消成功！");
						Intent mIntent = new Intent("www.prisara.comorderlist");
						sendBroadcast(mIntent);
						finish();
					} else {
						displayErrorInfo(json);
					}
				} else {
					if(!displayErrorInfo(json))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * Follows the same confirm-then-send pattern as opDelete, with the receive prompt text.
	 */
	private void opReceive(final String id) {

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.text_make_prompt);
		builder.setMessage(getText(R.string.order_list_confirm).toString());

		builder.setNegativeButton(getText(R.string.text_cancel).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});

		builder.setPositiveButton(getText(R.string.text_right).toString(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						orderReceive(id);
					}
				}).create().show();
	}

	/**
	 * Unlike delete and cancel, a successful receive keeps the screen open. The broadcast it sends
	 * also reaches this activity's own receiver, which refetches the detail so the state and
	 * buttons update.
	 */
	public void orderReceive(String order_id) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=order_receive";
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
						showMsg("操作成功！");
						Intent mIntent = new Intent("www.prisara.comorderlist");
						sendBroadcast(mIntent);
					} else {
						displayErrorInfo(json);
					}
				} else {
					if(!displayErrorInfo(json))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}

	/**
	 * Each order-list broadcast, whoever sends it, starts a new detail request. The request's
	 * callback rebuilds every section through initView.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("www.prisara.comorderlist")) {
				refreshOrderInfoData();
			}
		}
	};

	/**
	 * Registers at runtime with a filter that holds only the order-list action. It is called once,
	 * from onCreate.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("www.prisara.comorderlist");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. The catch lets super.onDestroy still run in that case.
		try {
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {

		}
		super.onDestroy();
	}
}
