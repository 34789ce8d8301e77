/*
 * Shows the details of one refund or return request. onCreate reads the ids from the intent and
 * calls refreshOrderInfoData, which picks the refund or the return endpoint and posts
 * asynchronously. The callback fills the text views from return_info and starts background image
 * loads for up to three pictures. It shows the payment breakdown panel only when detail_array
 * holds a JSON object. A non-200 response or a JSON parse failure shows a message and closes the
 * screen.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRetrunInfoActivity extends BaseActivity {
	@ViewInject(id=R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id=R.id.refund_sn)
	private TextView refund_sn;
	@ViewInject(id=R.id.reason_info)
	private TextView reason_info;
	@ViewInject(id=R.id.refund_amount)
	private TextView refund_amount;
	@ViewInject(id=R.id.buyer_message)
	private TextView buyer_message;
	@ViewInject(id=R.id.seller_state)
	private TextView seller_state;
	@ViewInject(id=R.id.seller_message)
	private TextView seller_message;
	@ViewInject(id=R.id.admin_message)
	private TextView admin_message;
	@ViewInject(id=R.id.admin_state)
	private TextView admin_state;
	@ViewInject(id=R.id.imageShow1)
	private ImageView imageShow1;
	@ViewInject(id=R.id.imageShow2)
	private ImageView imageShow2;
	@ViewInject(id=R.id.imageShow3)
	private ImageView imageShow3;
	
	@ViewInject(id=R.id.refun_info_ll)
	private LinearLayout refun_info_ll;
	@ViewInject(id=R.id.refund_code)
	private TextView refund_code;
	@ViewInject(id=R.id.pay_amount)
	private TextView pay_amount;  //在线支付金额
	@ViewInject(id=R.id.pd_amount)
	private TextView pd_amount;  //预存款支付金额
	@ViewInject(id=R.id.rcb_amount)
	private TextView rcb_amount;  //充值卡金额
	
	/**
	 * Filled from intent extras; when both are present, refund_id wins and return_id is never
	 * sent.
	 */
	private String return_id;
	private String refund_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return_info_view);
		setViewtitle("订单退款");
		
		image_Back.setVisibility(View.VISIBLE);
		image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		return_id = intent.getStringExtra("return_id");
		refund_id = intent.getStringExtra("refund_id");
		// Loading starts as soon as the screen is created; the views are filled later, in the
		// callback.
		refreshOrderInfoData();
		
	}
	
	public void refreshOrderInfoData() {
		String postUrl;
		// A non-null refund_id selects the refund endpoint; only when that extra is absent is the
		// return endpoint queried with return_id.
		if(refund_id != null){
			postUrl = "http://www.shop.example:80/mobile/index.php?act=member_refund&op=get_refund_info&key=" + myApp.getLoginKey() + "&refund_id=" + refund_id;
		}else{
			postUrl = "http://www.shop.example:80/mobile/index.php?act=member_return&op=get_return_info" + "&key=" + myApp.getLoginKey() + "&return_id=" + return_id;
		}
		// The map stays empty because the login key and the id already travel in the query string.
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(postUrl, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode() == 200){
					String json = data.getJson();
					try {
						JSONObject jsonObject = new JSONObject(json);
						// getJSONObject throws when return_info is missing, which lands in the
						// catch and closes the screen; pic_list and detail_array are read with opt
						// and may be absent.
						JSONObject return_info = jsonObject.getJSONObject("return_info");
						JSONArray pic_list = jsonObject.optJSONArray("pic_list");
						// optString gives the nested value's JSON text, or an empty string when
						// the key is missing; that text is parsed again further down.
						String detail_array = jsonObject.optString("detail_array");
						
						
						setTextView(refund_sn, return_info.optString("refund_sn"));
						setTextView(reason_info, return_info.optString("reason_info"));
						setTextView(refund_amount, return_info.optString("refund_amount"));
						setTextView(buyer_message, return_info.optString("buyer_message"));
						setTextView(seller_state, return_info.optString("seller_state"));
						setTextView(seller_message, return_info.optString("seller_message"));
						setTextView(admin_state, return_info.optString("admin_state"));
						setTextView(admin_message, return_info.optString("admin_message"));
						
						
						
						// Only indexes 0 to 2 have a target view, so a list of five pictures
						// starts three loads and ignores the last two; each load runs as its own
						// background task.
						if(pic_list != null){
							for(int i=0; i<pic_list.length(); i++){
								if(i==0){
								  MyBackAsynaTask asynaTask = new MyBackAsynaTask(pic_list.getString(i), imageShow1,OrderRetrunInfoActivity.this);
								  asynaTask.execute();
								}else if(i==1){
								  MyBackAsynaTask asynaTask =new MyBackAsynaTask(pic_list.getString(i), imageShow2,OrderRetrunInfoActivity.this);
								   asynaTask.execute();
								}else if(i==2){
								  MyBackAsynaTask asynaTask =new MyBackAsynaTask(pic_list.getString(i), imageShow3,OrderRetrunInfoActivity.this);
								  asynaTask.execute();
								}
							}
						}
						// The panel starts hidden and is shown only when detail_array passes both
						// checks below.
						refun_info_ll.setVisibility(View.GONE);
						if(isNotEmpty(detail_array)){
							// The text "null" and the text "[]" also mean there is no breakdown;
							// any other text must parse as an object, or the JSONException path
							// closes the screen.
							if(!(detail_array.equals("") || detail_array.equals("null") || detail_array.equals("[]"))){
								refun_info_ll.setVisibility(View.VISIBLE);
								JSONObject detail = new JSONObject(detail_array);
								setTextView(refund_code, detail.optString("refund_code"));
								setTextView(pay_amount, detail.optString("pay_amount"));
								setTextView(pd_amount, detail.optString("pd_amount"));
								setTextView(rcb_amount, detail.optString("rcb_amount"));
							}else{
								refun_info_ll.setVisibility(View.GONE);
							}
						}else{
							refun_info_ll.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						// A malformed body is handled like a failed request: a message, then the
						// activity finishes.
						e.printStackTrace();
						showMsg("数据加载失败，请稍后重试");
						finish();
						
					}
				}else{
					// displayErrorInfo returns false when it showed nothing, so the generic
					// message appears only then; the screen closes in both cases.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
					finish();
				}
			}
		});
	}
	/**
	 * Whenever isNotEmpty rejects the value, the view is cleared, so a reload never leaves old
	 * text from an earlier response on screen.
	 */
	private void setTextView(TextView text, String value){
		if(isNotEmpty(value)){
			text.setText(value);
		}else{
			text.setText("");
		}
		
	}
	
    
}
