/*
 * Shows the outcome of a buyer's refund or return request. onCreate reads order fields and a JSON
 * string from the launching Intent, parses the JSON into a RefundExplain and passes it to init.
 * init fills the seller panel first, then the buyer panel. initSellerInfo uses refund_state and
 * seller_state to choose which of three layouts to show (review, success or refuse) and whether to
 * wire the resubmit buttons. Store, buyer and evidence images load through background tasks, each
 * given its target ImageView. The click handlers read the Intent values kept in fields, start the
 * next screen and finish this one.
 */
package com.prisara.app.ui.mystore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.prisara.app.R;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.common.MyBackAsynaTask1;
import com.prisara.app.model.RefundExplain;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListReturnResultActivity extends Activity  {
	private TextView return_title;
	private ImageView imageBack;
	// 退货的item标签
	private static final String REFUNDHUO = "tkth";
	// 订单详情状态值
	private static final String STATE_1 = "1";
	private static final String STATE_2 = "2";
	private static final String STATE_3 = "3";
	/**
	 * Compared with the "from" extra only when refund_state is "2", to choose the refund-only
	 * status text over the refund-and-return text.
	 */
	private static final String REFUNDONLY = "tk";

	private LinearLayout layoutRefuse;
	private ImageView imageStoreIconRefuse;
	private TextView textStoreNameRefuse;
	private TextView textRefuseReason;
	private TextView textRefundDealTimeRefuse;

	private LinearLayout layoutShen;
	private ImageView imageStoreIconShen;
	private TextView textStoreNameShen;

	private LinearLayout layoutSuc;
	private ImageView imageStoreIconSuc;
	private TextView textStoreNameSuc;
	private TextView textRefundDealTimeSuc;
	private TextView textRefuseAmount;
	private TextView textSucRefundState;
	private LinearLayout layoutSucRefundState;
	private TextView autoRefundTimestamp;

	private ImageView imageBuyerIcon;
	private TextView textBuyerName;
	private TextView textBuyerCommitReason;
	private TextView textBuyerRefundAmount;
	private TextView textBuyerRefundReason;
	private TextView textBuyerCommitTime;

	private ImageView imagePingZheng1;
	private ImageView imagePingZheng2;
	private ImageView imagePingZheng3;
	private ImageView btnConnectToKefu;
	private Button btnCommit;
	private Button btnCommit_salesreturnInfo;

	private MyApp myApp;
	private TextView orderid;
	private TextView ordertime;

	/**
	 * Reassigned on every image load, so it holds only the most recently started task; each load
	 * builds a fresh task rather than reusing this one.
	 */
	MyBackAsynaTask1 asynaTask1;
	MyBackAsynaTask asynaTask;

	private String goods_num;
	private String order_id;
	private String goods_id;
	/**
	 * Raw refund detail JSON from the Intent; RefundExplain.newInstance turns it into the bean
	 * that drives every panel.
	 */
	private String json;
	private String goods_price;
	/**
	 * Order creation time as a string of Unix seconds; it is forwarded unchanged as "add_time" to
	 * the resubmit screens.
	 */
	private String order_time;
	private String order_sn;
	/**
	 * Which list item opened this screen: REFUNDHUO sends a resubmit to the return flow, and any
	 * other value, including null, to the refund flow.
	 */
	private String from;
	/**
	 * Copied from the bean's refund amount after init runs; read only inside click handlers, which
	 * can only fire after onCreate has set it.
	 */
	private String tuikuansum;
	/**
	 * Set from the Intent but shadowed by the local of the same name in initSellerInfo, so the
	 * branch tests there use the bean's value.
	 */
	private String seller_state;
	/**
	 * Together with return_type, used only in the refund_state "1" / seller_state "2" branch to
	 * decide whether to show the return-info button.
	 */
	private String goods_state;
	private String return_type;
	private String refund_id;

	/**
	 * Filled from the refund_images_url JSON; optString yields "" for a missing key, and an empty
	 * slot keeps its ImageView hidden.
	 */
	String image_0 = "";
	String image_1 = "";
	String image_2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_reback_result);

		return_title = (TextView) findViewById(R.id.pay_textView);
		return_title.setText("退货退款");
		orderid = (TextView) findViewById(R.id.order_Id);
		ordertime = (TextView) findViewById(R.id.order_time1);
		myApp = (MyApp) getApplicationContext();

		Intent intent = getIntent();

		goods_num = intent.getStringExtra("goods_num");
		order_id = intent.getStringExtra("order_id");
		goods_id = intent.getStringExtra("goods_id");
		json = intent.getStringExtra("json");
		goods_price = intent.getStringExtra("goods_price");
		order_time = intent.getStringExtra("add_time");
		// The add_time value is in seconds and must be multiplied by 1000 for SimpleDateFormat.
		// For example, "86400" becomes 86400000 ms. A null or non-numeric extra makes Long.valueOf
		// throw NumberFormatException here.
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		ordertime.setText(dateFormat1.format(Long.valueOf(Long
				.valueOf(order_time) * 1000)));
		from = intent.getStringExtra("from");
		seller_state = intent.getStringExtra("seller_state");
		return_type = intent.getStringExtra("return_type");
		refund_id = intent.getStringExtra("refund_id");
		goods_state = intent.getStringExtra("goods_state");
		layoutRefuse = (LinearLayout) findViewById(R.id.layoutRefuse);
		imageStoreIconRefuse = (ImageView) findViewById(R.id.imageStoreIconRefuse);
		textStoreNameRefuse = (TextView) findViewById(R.id.textStoreNameRefuse);

		textRefuseReason = (TextView) findViewById(R.id.textRefuseReason);
		textRefundDealTimeRefuse = (TextView) findViewById(R.id.textRefundDealTimeRefuse);

		layoutShen = (LinearLayout) findViewById(R.id.layoutShen);
		imageStoreIconShen = (ImageView) findViewById(R.id.imageStoreIconShen);
		textStoreNameShen = (TextView) findViewById(R.id.textStoreNameShen);

		layoutSuc = (LinearLayout) findViewById(R.id.layoutSuc);
		imageStoreIconSuc = (ImageView) findViewById(R.id.imageStoreIconSuc);
		textStoreNameSuc = (TextView) findViewById(R.id.textStoreNameSuc);
		textRefundDealTimeSuc = (TextView) findViewById(R.id.textRefundDealTimeSuc);
		textRefuseAmount = (TextView) findViewById(R.id.textRefuseAmount);

		textSucRefundState = (TextView) findViewById(R.id.textSucRefundState);
		layoutSucRefundState = (LinearLayout) findViewById(R.id.layoutSucRefundState);
		autoRefundTimestamp = (TextView) findViewById(R.id.autoRefundTimestamp);

		imageBuyerIcon = (ImageView) findViewById(R.id.imageBuyerIcon);
		textBuyerName = (TextView) findViewById(R.id.textBuyerName);
		textBuyerCommitReason = (TextView) findViewById(R.id.textBuyerCommitReason);
		textBuyerRefundAmount = (TextView) findViewById(R.id.textBuyerRefundAmount);
		textBuyerRefundReason = (TextView) findViewById(R.id.textBuyerRefundReason);
		textBuyerCommitTime = (TextView) findViewById(R.id.textBuyerCommitTime);

		imagePingZheng1 = (ImageView) findViewById(R.id.imagePingZheng1);
		imagePingZheng2 = (ImageView) findViewById(R.id.imagePingZheng2);
		imagePingZheng3 = (ImageView) findViewById(R.id.imagePingZheng3);

		btnConnectToKefu = (ImageView) findViewById(R.id.btnConnectToKefu);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit_salesreturnInfo = (Button) findViewById(R.id.btnCommit_salesreturnInfo);

		// ACTION_DIAL only opens the dialer with the number filled in and places no call, so no
		// call permission is needed.
		btnConnectToKefu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);

			}
		});
		imageBack = (ImageView) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The order_sn and tuikuansum fields are assigned after init; the listeners created in
		// init read them only when clicked.
		RefundExplain bean = RefundExplain.newInstance(json);
		System.out.print(bean.toString());
		Log.d("order", bean.getRefund_state() + "  " + bean.getSeller_state());
		init(bean);
		order_sn = bean.getOrder_sn();
		tuikuansum = bean.getRefund_amount();
		orderid.setText(bean.getOrder_sn());
	}

	/**
	 * 页面初始化
	 * 
	 * @param bean
	 */
	public void init(RefundExplain bean) {
		// Seller info is filled first. In the refuse case both halves write the buyer message into
		// textBuyerCommitReason, and the buyer call runs last.
		initSellerInfo(bean);
		initBuyerInfo(bean);
	}

	/**
	 * 订单状态和卖家操作相关的信息
	 * 
	 * @param bean
	 */
	public void initSellerInfo(final RefundExplain bean) {
		// The outer test is on refund_state and the inner test on seller_state. A value outside
		// "1"–"3" at either level matches no branch and leaves every panel in its layout default.
		String refund_state = bean.getRefund_state(); // Buyer选择的订单状态信息
		String seller_state = bean.getSeller_state(); // Seller当前的操作状态信息
		if (STATE_1.equals(refund_state)) {

			if (STATE_1.equals(seller_state)) { // 审核中

				initSellerShenheInfo(bean);
				// While the request is still under review there is nothing to resubmit, so the
				// resubmit button stays hidden.
				btnCommit.setVisibility(View.GONE);
			} else if (STATE_2.equals(seller_state)) { // 处理中

				initSellerSucInfo(bean);
				textSucRefundState.setText("审核通过，退款退货处理中...");
				layoutSucRefundState.setVisibility(View.GONE);
				// This applies only when return_type is "2", seller_state is "2" and goods_state
				// is "1". It replaces the status text and reveals a button that opens the
				// return-info screen for refund_id.
				if (!TextUtils.isEmpty(seller_state) && seller_state != null
						&& !TextUtils.isEmpty(return_type)
						&& return_type != null && return_type.equals("2")
						&& seller_state.equals("2") && !TextUtils.isEmpty(goods_state) && goods_state != null && goods_state.equals("1")) {
					// 为退货但没有退货单
					textSucRefundState.setText("审核通过，等待商家处理中...");
					btnCommit_salesreturnInfo.setVisibility(View.VISIBLE);
					btnCommit_salesreturnInfo
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											OrderListReturnResultActivity.this,
											OrderSalesReturnInfo.class);
									intent.putExtra("refund_id", refund_id);
									startActivity(intent);
									// Finishing here means Back from the return-info screen skips
									// this screen.
									OrderListReturnResultActivity.this.finish();
								}
							});
				}
			} else if (STATE_3.equals(seller_state)) { // 无法处理

				initSellerRufuseInfo(bean);

				btnCommit.setVisibility(View.VISIBLE);
				btnCommit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The return path forwards goods count, id, price and order_sn. The refund
						// path here forwards only order_id and add_time.
						if (REFUNDHUO.equals(from)) { // 退货的item

							Intent intent = new Intent(
									OrderListReturnResultActivity.this,
									OrderListReturnStep2nActivity.class);
							intent.putExtra("goods_num", goods_num);
							intent.putExtra("order_id", order_id);
							intent.putExtra("goods_id", goods_id);
							intent.putExtra("goods_price", goods_price);
							intent.putExtra("order_sn", order_sn);
							intent.putExtra("add_time", order_time);
							startActivity(intent);
							finish();

						} else { // 退款的item

							Intent intent = new Intent(
									OrderListReturnResultActivity.this,
									OrderListReturnStep2Activity.class);
							intent.putExtra("order_id", order_id);

							intent.putExtra("add_time", order_time);
							startActivity(intent);
							finish();

						}
					}
				});
			}
		} else if (STATE_2.equals(refund_state)) { // 卖家同意，处理中

			// When refund_state is "2", the success panel is shown whatever the seller state is.
			// Only the status wording depends on "from".
			initSellerSucInfo(bean);
			if (REFUNDONLY.equals(from)) {
				textSucRefundState.setText("审核通过，退款处理中...");

			} else {
				textSucRefundState.setText("审核通过，退款退货处理中...");

			}
			// The success panel's state row is hidden, so the status text set just above is not
			// shown.
			layoutSucRefundState.setVisibility(View.GONE);

		} else if (STATE_3.equals(refund_state)) {
			if (STATE_1.equals(seller_state)) { // 待审核

				initSellerShenheInfo(bean);
				btnCommit.setVisibility(View.GONE);
			} else if (STATE_2.equals(seller_state)) { // 处理中

				// When refund_state is "3" and seller_state is "2", the success panel is shown
				// without changing its status text or state row.
				initSellerSucInfo(bean);
			} else if (STATE_3.equals(seller_state)) { // 拒绝

				initSellerRufuseInfo(bean);
				btnCommit.setVisibility(View.VISIBLE);
				// Same resubmit routing as the refund_state "1" refuse case, except that the
				// refund path also sends order_sn and the refund amount as "order_amount".
				btnCommit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (REFUNDHUO.equals(from)) { // 退货的item

							Intent intent = new Intent(
									OrderListReturnResultActivity.this,
									OrderListReturnStep2nActivity.class);
							intent.putExtra("goods_num", goods_num);
							intent.putExtra("order_id", order_id);
							intent.putExtra("goods_id", goods_id);
							intent.putExtra("goods_price", goods_price);
							intent.putExtra("order_sn", order_sn);
							intent.putExtra("add_time", order_time);
							startActivity(intent);
							finish();

						} else { // 退款的item

							Intent intent = new Intent(
									OrderListReturnResultActivity.this,
									OrderListReturnStep2Activity.class);
							intent.putExtra("order_id", order_id);
							intent.putExtra("order_sn", order_sn);
							intent.putExtra("order_amount", tuikuansum);
							intent.putExtra("add_time", order_time);
							startActivity(intent);
							finish();

						}
					}
				});
			}
		}
	}

	/**
	 * 卖家拒绝
	 * 
	 * @param bean
	 */
	public void initSellerRufuseInfo(RefundExplain bean) {
		// Shows the refuse panel with the seller's reason and handling time. seller_time is in
		// Unix seconds and is scaled by 1000 before formatting.
		layoutRefuse.setVisibility(View.VISIBLE);
		asynaTask1 = new MyBackAsynaTask1(bean.getSeller_image_url(),
				imageStoreIconRefuse, OrderListReturnResultActivity.this);
		asynaTask1.execute();
		textStoreNameRefuse.setText(bean.getStore_name());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");// 设置日期格式
		String date = df.format(Long.valueOf(Long.valueOf(bean.getSeller_time())
				* 1000));
		textRefundDealTimeRefuse.setText(date);
		textRefuseReason.setText(bean.getSeller_message());
		textBuyerCommitReason.setText(bean.getBuyer_message());
	}

	/**
	 * 卖家审核中
	 * 
	 * @param bean
	 */
	public void initSellerShenheInfo(RefundExplain bean) {
		// Writes into the success panel's views as well as the review panel, but only layoutShen
		// is made visible here. The store icon is loaded twice, once into each panel's ImageView.
		textRefundDealTimeSuc.setText("退款退货中");
		textStoreNameSuc.setText(bean.getStore_name());
		asynaTask1 = new MyBackAsynaTask1(bean.getSeller_image_url(),
				imageStoreIconSuc, OrderListReturnResultActivity.this);
		asynaTask1.execute();
		textRefuseAmount.setText(bean.getRefund_amount());
		layoutShen.setVisibility(View.VISIBLE);
		asynaTask1 = new MyBackAsynaTask1(bean.getSeller_image_url(),
				imageStoreIconShen, OrderListReturnResultActivity.this);
		asynaTask1.execute();
		textStoreNameShen.setText(bean.getStore_name());
		textSucRefundState.setText("正在审核中...");
		// Cleared first so the line stays blank unless a usable auto-refund time follows.
		autoRefundTimestamp.setText("");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");// 设置日期格式

		// Rejects null, empty and the literal text "null" before parsing. Any other non-numeric
		// value still makes Long.valueOf throw.
		if (bean.getOrder_auto_refund_timestamp() != null
				&& !bean.getOrder_auto_refund_timestamp().equals("")
				&& !bean.getOrder_auto_refund_timestamp().equals("null")) {

			autoRefundTimestamp.setText("商家如未操作,系统将于"
					+ df.format(Long.valueOf(Long.valueOf(bean
							.getOrder_auto_refund_timestamp()) * 1000)) + "自动确认退款.");
		}
	}

	/**
	 * 卖家处理中
	 * 
	 * @param bean
	 */
	public void initSellerSucInfo(RefundExplain bean) {
		// Makes the success panel visible and fills the store name, the handling time (seller_time
		// in seconds × 1000) and the refund amount.
		layoutSuc.setVisibility(View.VISIBLE);
		asynaTask1 = new MyBackAsynaTask1(bean.getSeller_image_url(),
				imageStoreIconSuc, OrderListReturnResultActivity.this);
		asynaTask1.execute();
		textStoreNameSuc.setText(bean.getStore_name());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");// 设置日期格式
		String date = df.format(Long.valueOf(Long.valueOf(bean.getSeller_time())
				* 1000));
		textRefundDealTimeSuc.setText(date);
		textRefuseAmount.setText(bean.getRefund_amount());
	}

	/**
	 * 买家信息和订单相关的信息
	 * 
	 * @param bean
	 */
	public void initBuyerInfo(RefundExplain bean) {
		// Fills the buyer panel. add_time from the bean is in seconds and is converted the same
		// way as the seller times.
		asynaTask1 = new MyBackAsynaTask1(bean.getBuyer_image_url(),
				imageBuyerIcon, OrderListReturnResultActivity.this);
		asynaTask1.execute();
		textBuyerRefundReason.setText(bean.getReason_info());
		textBuyerCommitReason.setText(bean.getBuyer_message());
		textBuyerName.setText(bean.getBuyer_name());
		textBuyerRefundAmount.setText(bean.getRefund_amount());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");// 设置日期格式
		String date = df.format(Long.valueOf(Long.valueOf(bean.getAdd_time()) * 1000));
		textBuyerCommitTime.setText(date);
		try {
			// refund_images_url must be a JSON object with keys image_0 to image_2. If parsing
			// fails, the exception is caught and logged, no evidence image is shown, and the buyer
			// fields set above stay filled.
			JSONObject obj = new JSONObject(bean.getRefund_images_url());
			image_0 = obj.optString("image_0");
			image_1 = obj.optString("image_1");
			image_2 = obj.optString("image_2");
			// 显示图
			if (!"".equals(image_0)) {
				asynaTask = new MyBackAsynaTask(image_0, imagePingZheng1,
						OrderListReturnResultActivity.this);
				asynaTask.execute();
				// The view is made visible as soon as the load task starts, before the image
				// arrives.
				imagePingZheng1.setVisibility(View.VISIBLE);
				imagePingZheng1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								OrderListReturnResultActivity.this,
								PicShowActivity.class);
						// A tap opens PicShowActivity and passes only the slot's URL under
						// "imageUrl".
						getBase64FromImageView((ImageView) arg0);
						intent.putExtra("imageUrl", image_0);
						startActivity(intent);
					}
				});

			}
			if (!"".equals(image_1)) {
				asynaTask = new MyBackAsynaTask(image_1, imagePingZheng2,
						OrderListReturnResultActivity.this);
				asynaTask.execute();
				imagePingZheng2.setVisibility(View.VISIBLE);
				imagePingZheng2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								OrderListReturnResultActivity.this,
								PicShowActivity.class);
						getBase64FromImageView((ImageView) arg0);
						// Same as the first slot, using image_1 and the second ImageView.
						intent.putExtra("imageUrl", image_1);
						startActivity(intent);
					}
				});

			}
			if (!"".equals(image_2)) {
				asynaTask = new MyBackAsynaTask(image_2, imagePingZheng3,
						OrderListReturnResultActivity.this);
				asynaTask.execute();
				imagePingZheng3.setVisibility(View.VISIBLE);
				imagePingZheng3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(
								OrderListReturnResultActivity.this,
								PicShowActivity.class);
						
						getBase64FromImageView((ImageView) arg0);
						// Same as the first slot, using image_2 and the third ImageView.
						intent.putExtra("imageUrl", image_2);
						startActivity(intent);

					}
				});

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 //把imageView中的图片转成base64编码
	public String getBase64FromImageView(ImageView image){
		
		// The drawing cache has to be enabled before getDrawingCache can return the rendered
		// bitmap. If the view has not been drawn, it returns null and createBitmap throws.
		image.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(image.getDrawingCache());
		
		//关闭imageView的绘图缓存
		image.setDrawingCacheEnabled(false);
		
		//把图片(bitmap)转成base64格式
		String base64 = BitmapUtil.bitmapToBase64(bitmap);
		// The returned string is the Base64 encoding produced by BitmapUtil from the bitmap built
		// from the view's drawing cache.
		return base64;

	}
}
