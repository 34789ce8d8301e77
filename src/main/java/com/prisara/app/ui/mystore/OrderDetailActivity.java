/*
 * Shows one order's details. onCreate reads order_id, sets the title, starts refreshOrderInfoData
 * and registers a receiver that reloads whenever the order-list broadcast arrives. Each load posts
 * the login key and order id. A parsed order_info object is kept in order, and initView copies its
 * fields into the views, hiding time and message rows whose values are empty. The receiver is
 * removed in onDestroy.
 */
package com.prisara.app.ui.mystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.adapter.OrderOutlineListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderDetail;
import com.prisara.app.model.OrderGoodsListDetail;
import com.prisara.app.model.ResponseData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单详情
 * 
 * 
 */
public class OrderDetailActivity extends BaseActivity {

	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;

	private ListView listViewOrderOutline;

	private MyApp myApp;
	private OrderOutlineListViewAdapter outlineListViewAdapter;
	private ArrayList<OrderGoodsListDetail> arrayList;
	private String order_id;
	@ViewInject(id = R.id.order_state)
	private TextView order_state;
	@ViewInject(id = R.id.order_des)
	private TextView order_des; // 连带信息
	@ViewInject(id = R.id.order_sn)
	private TextView order_sn;
	@ViewInject(id = R.id.shouhuoren)
	private TextView shouhuoren;
	@ViewInject(id = R.id.dizhi)
	private TextView dizhi;
	@ViewInject(id = R.id.fapiao)
	private TextView fapiao;
	@ViewInject(id = R.id.fukanfangshi)
	private TextView fukanfangshi;
	@ViewInject(id = R.id.store_name)
	private TextView store_name;
	@ViewInject(id = R.id.free)
	private TextView free;
	@ViewInject(id = R.id.order_amout)
	private TextView order_amout;
	@ViewInject(id = R.id.payment_time)
	private TextView payment_time;
	@ViewInject(id = R.id.shipping_time)
	private TextView shipping_time;
	@ViewInject(id = R.id.finished_time)
	private TextView finished_time;
	@ViewInject(id = R.id.time)
	private TextView time;
	@ViewInject(id = R.id.message)
	private TextView message;
	@ViewInject(id = R.id.message_ll)
	private LinearLayout message_ll;
	@ViewInject(id = R.id.goods_ll)
	private LinearLayout goods_ll;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_view);

		// Cast to MyApp so each request can add the login key.
		myApp = (MyApp) getApplicationContext();

		order_id = getIntent().getStringExtra("order_id");

		image_Back.setVisibility(View.VISIBLE);
		setViewtitle("订单详情");

		
		addListener();
		refreshOrderInfoData();
		registerBoradcastReceiver();
	}

	private void addListener() {

		
	}
	
	/**
	 * Last parsed order. It stays null until the first successful parse and is kept when a later
	 * reload fails, which the finish check in refreshOrderInfoData relies on.
	 */
	OrderDetail order;
	/**
	 * Needs order to be non-null; it is called only right after a successful parse.
	 */
	private void initView() {
		
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");//设置日期格式
		
		order_state.setText(order.getState_desc());
		order_des.setText(order.getOrder_tips());
		shouhuoren.setText(order.getReciver_name()+"  "+order.getReciver_phone());
		dizhi.setText("收货地址："+order.getReciver_addr());
		fapiao.setText(order.getInvoice());
		fukanfangshi.setText(order.getPayment_name());
		store_name.setText(order.getStore_name());
		free.setText("￥"+order.getShipping_fee());
		order_amout.setText("￥"+order.getReal_pay_amount());
		order_sn.setText("订单编号："+order.getOrder_sn());
		time.setText("创建时间："+order.getAdd_time());
		
		// Each optional row is shown or hidden on every call, so a reload that brings an empty
		// value hides a row shown earlier.
		if (isNotEmpty(order.getOrder_message())) {
			message_ll.setVisibility(View.VISIBLE);
			message.setText(order.getOrder_message());
		}else {
			message_ll.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getPayment_time())) {
			payment_time.setVisibility(View.VISIBLE);
			payment_time.setText("付款时间："+order.getPayment_time());
		}else {
			payment_time.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getShipping_time())) {
			shipping_time.setVisibility(View.VISIBLE);
			shipping_time.setText("发货时间："+order.getShipping_time());
		}else {
			shipping_time.setVisibility(View.GONE);
		}
		if (isNotEmpty(order.getFinished_time())) {
			finished_time.setVisibility(View.VISIBLE);
			finished_time.setText("完成时间："+order.getFinished_time());
		}else {
			finished_time.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Shows no progress dialog. Replies arrive in the callback, which either redraws from a new
	 * order or reports an error.
	 */
	public void refreshOrderInfoData(){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("key",myApp.getLoginKey());
		params.put("order_id",order_id);
		
		RemoteDataHandler.asyncPost2("http://www.shop.example:80/mobile/index.php?act=member_order&op=order_detail",params,new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data)
			{
				if(data.getCode()==200){
					String json =data.getJson();
					// A true result means the reply carried an error that was already reported.
					// Returning here also skips the null check below, so the screen stays open
					// even if no order ever loaded.
					if(displayErrorInfo(json))
						return;
					try
					{
						JSONObject jsonObject=new JSONObject(json);
						// order_info is read as a string and handed to OrderDetail.newInstance to
						// build the model.
						String order_info = jsonObject.getString("order_info");
						order = OrderDetail.newInstance(order_info);
						initView();
					}
					catch (JSONException e)
					{
						showMsg("数据加载失败，请稍后重试");
					}
					
				}else{
					// For non-200 replies the generic message appears only when displayErrorInfo
					// did not already report an error.
					if(!displayErrorInfo(data.getJson())){
						showMsg("数据加载失败，请稍后重试");
					}
				}
				
				// Closes the screen only when no order has loaded yet. A failed refresh after a
				// good load keeps the earlier details shown.
				if(order==null){
					finish();
				}
				
			}
			
		});
	}

	
	//订单信息订单状态改变的广播
	public void registerBoradcastReceiver(){
		// This action string must match both the sender's broadcast and the check in onReceive for
		// reloads to happen.
		IntentFilter myIntentFilter = new IntentFilter();   
		myIntentFilter.addAction("www.prisara.comorderlist");   
		//注册广播      
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	
	/**定义一个BroadcastReceiver广播接收器
	**/
	private BroadcastReceiver mBroadcastReceiver=new  BroadcastReceiver(){
		
		@Override   
		public void onReceive(Context context, Intent intent) {
		
		//订单列表刷新时重新加载订单详情
		String action= intent.getAction();
		if(action.equals("www.prisara.comorderlist"))   
		{
			// Every matching broadcast starts a new request with the same order_id.
			refreshOrderInfoData();
		}      
		}	
	};
	
	
	@Override
	protected void onDestroy()
	{
		// unregisterReceiver throws if the receiver is not registered. The exception is swallowed
		// so super.onDestroy still runs.
		try
		{
			unregisterReceiver(mBroadcastReceiver);
		}
		catch (Exception e)
		{
		}
		
		super.onDestroy();
	}
}
