/*
 * Lets the user submit the return shipment (carrier and tracking number) for the return named by
 * the "return_id" extra. onCreate loads the carrier list for that return and fills the spinner
 * with the carrier names. The selected spinner position then serves as an index into the same list
 * to choose express_id. sendDeliver checks that carriers have loaded and that a tracking number
 * was typed, posts both with the login key, and on success sends a broadcast and closes. If the
 * carrier list fails to load, the screen closes after showing an error.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.RefundExpress;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寄回发货
 *
 */
public class OrderRetrunDeliverActivity extends BaseActivity {

	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id = R.id.spinReback)
	private Spinner spinReback; //物流公司
	@ViewInject(id = R.id.editText)
	private EditText editText; //物流单号
	@ViewInject(id = R.id.btnCommit)
	private Button btnCommit; //提交

	/**
	 * Carriers in the same order as the spinner entries, so a spinner position is also an index
	 * into this list.
	 */
	private ArrayList<RefundExpress> list;
	private String return_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return_deliver_view);
		setViewtitle("退款详情");
		image_Back.setVisibility(View.VISIBLE);
		image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderRetrunDeliverActivity.this.finish();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendDeliver();
			}
		});

		Intent intent = getIntent();
		return_id = intent.getStringExtra("return_id");
		refreshOrderInfoData();
	}

    public void refreshOrderInfoData(){
		String url = "http://www.shop.example:80/mobile/index.php?act=member_return&op=ship_form&return_id=" + return_id;
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("key",myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode() == 200){
					String json = data.getJson();
					try {
						JSONObject jsonObject = new JSONObject(json);
						// Replaces any earlier carrier list, then rebuilds the spinner from it.
						list = RefundExpress.newInstanceList(jsonObject.optString("express_list"));
						initSpinner();
					} catch (JSONException e) {

					}

				}else{
					if(!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
					// Without carriers the form cannot be submitted, so the screen closes after
					// the error.
					finish();
				}
			}
		});
	}

	private void initSpinner() {
		// An empty or missing list leaves the spinner without an adapter, and sendDeliver then
		// refuses to submit.
		if (list == null || list.size() == 0) {
			return;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.simple_spinner_item);
		for (int i = 0; i < list.size(); i++) {
			adapter.add(list.get(i).getExpress_name());
		}
		adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		spinReback.setAdapter(adapter);
	}

	private void sendDeliver() {
		// Protects the list lookup below; carriers must have loaded before anything is sent.
		if (list == null || list.size() == 0) {
			showMsg("物流公司不能为空！");
			return;
		} else if (isEmpty(editText)) {
			showMsg("物流单号不能为空！");
		}else{
			String url = "http://www.shop.example:80/mobile/index.php?act=member_return&op=ship_post";
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("key",myApp.getLoginKey());
			params.put("return_id",return_id);
			// Relies on initSpinner having added the names in list order; for example, spinner
			// position 2 gives list.get(2).
			params.put("express_id",list.get(spinReback.getSelectedItemPosition()).getExpress_id());
			params.put("invoice_no",editText.getText().toString());
			RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					if(data.getCode() == 200){
						// Tells listeners that the return shipment was recorded. The screen closes
						// only on success, so after a failure the entered tracking number stays
						// for another try.
						Intent mIntent = new Intent("com_prisara_android_return");
						// 发送广播
						sendBroadcast(mIntent);
						finish();
					}else{
						if(!displayErrorInfo(data.getJson()))
							showMsg("数据加载失败，请稍后重试");
					}
				}
			});
		}
	}

}
