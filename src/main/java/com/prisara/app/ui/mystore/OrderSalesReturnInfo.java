/*
 * Collects the courier company and tracking number for a refund and submits them. onCreate wires
 * the commit button, then loads the courier list asynchronously into the spinner, with a prompt
 * entry at position 0. On commit, the code checks the selection and the tracking number and turns
 * the spinner position into a logisticsCompanies index by subtracting one. It then posts the
 * shipping data. Only a 200 response whose body is exactly "1" broadcasts a refresh, opens the
 * order list and closes this form.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.LogisticsCompany;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderSalesReturnInfo extends BaseActivity {
	/**
	 * Taken from the intent and sent with the shipping data as the refund_id parameter.
	 */
	private String refund_id;
	private Spinner spinRebackResion;

	private EditText logistics_id;// 快递单号
	/**
	 * Filled by loadingLogisticsCompanyData; entry i appears at spinner position i + 1 because the
	 * prompt occupies position 0.
	 */
	private ArrayList<LogisticsCompany> logisticsCompanies;
	private String logistics_company_id;// 快递公司编号

	private Button btnInfoCommit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_salesreturn_info);
		enableBackBtn();
		refund_id = getIntent().getStringExtra("refund_id");
		logistics_id = (EditText) findViewById(R.id.logistics_id);
		spinRebackResion = (Spinner) findViewById(R.id.spinRebackResion);
		btnInfoCommit = (Button) findViewById(R.id.btnInfoCommit);

		btnInfoCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Until the list arrives the spinner has no adapter, so getSelectedItem returns
				// null and the prompt toast is shown.
				Object selectedItem = spinRebackResion.getSelectedItem();
				String spinRebackResionString = selectedItem == null ? ""
						: selectedItem.toString();
				// Position 0 is the prompt text and counts as no choice.
				if (TextUtils.isEmpty(spinRebackResionString)
						|| spinRebackResion.getSelectedItemPosition() == 0) {
					Toast.makeText(OrderSalesReturnInfo.this, "请选择物流公司", 3)
							.show();
				} else {
					// Example: spinner position 3 maps to logisticsCompanies index 2, the third
					// company in the loaded list.
					logistics_company_id = logisticsCompanies.get(
							spinRebackResion.getSelectedItemPosition() - 1)
							.getLogisticsCompanyid();
					// TextUtils.isEmpty only checks for null or zero length, so a tracking number
					// of spaces passes.
					if (TextUtils.isEmpty(logistics_id.getText().toString())) {
						Toast.makeText(OrderSalesReturnInfo.this, "请输入物流订单号", 3)
								.show();
					} else {
						String url = "http://www.shop.example:80/"
								+ "mobile/index.php?act=member_refund&op=refund_ship";
						loadingSalesReturnInfoData(url, logistics_company_id,
								logistics_id.getText().toString());
					}
				}

			}
		});
		// The listener is attached before the courier list is requested, so taps can arrive while
		// the spinner is still empty.
		loadingLogisticsCompanyData();
	}

	/**
	 * The entries are added in list order, so the spinner starts on position 0, the prompt.
	 */
	public void initLogisticsCompanySpinner(ArrayList<String> arrays) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item);
		for (int i = 0; i < arrays.size(); i++) {
			adapter.add(arrays.get(i));
		}
		adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		spinRebackResion.setAdapter(adapter);
	}
	/**
	 * 加载物流公司列表
	 * */
	public void loadingLogisticsCompanyData() {
		String getUrl = "http://www.shop.example:80/"
				+ "mobile/index.php?act=express&op=express_list";
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(getUrl, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					logisticsCompanies = LogisticsCompany.newInstanceList(json);
					ArrayList<String> list = new ArrayList<String>();
					// Adding the prompt first creates the offset of one that the commit handler
					// subtracts.
					String tishi = new String("请选择物流公司");
					list.add(tishi);
					for (LogisticsCompany logisticsCompany : logisticsCompanies) {
						list.add(logisticsCompany.getLogisticsCompanyname());
					}
					initLogisticsCompanySpinner(list);
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * 提交发货信息
	 */
	public void loadingSalesReturnInfoData(String url,
			String logistics_company_id, String logistics_id) {
		// The dialog is dismissed at the top of the callback, so every response outcome closes it.
		showProgressDialog("加载中...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("express_id", logistics_company_id);
		params.put("invoice_no", logistics_id);
		params.put("refund_id", refund_id);

		// 上传信息接口
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				dismissProgressDialog();
				if (data.getCode() == 200) {
					// A 200 response counts as success only when the body is exactly "1"; any
					// other body goes to displayErrorInfo.
					if (json.equals("1")) {
						Toast.makeText(OrderSalesReturnInfo.this,
								"退货申请提交成功，请等待...", Toast.LENGTH_SHORT).show();
						
					    //通知刷新订单列表
					    Intent mIntent = new Intent("www.shop.example"+ "orderlist");
				        sendBroadcast(mIntent); // 然后发自定义广播
						
						// 退货订单管理
						Intent intent = new Intent(OrderSalesReturnInfo.this,
								OrderListTabActivity.class);
						intent.putExtra("state_type", "");
						startActivity(intent);
						// Finishing means Back from the order list does not return to this already
						// submitted form.
						finish();
					} else {
						displayErrorInfo(json);
					}
				} else {
					if (!displayErrorInfo(json)) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

}
