/*
 * Shows the result of a WeChat payment on a result screen. onCreate inflates the layout, looks up
 * the views, then hands the launching intent to the SDK, which reports back through onResp. For a
 * pay response, onResp sets the title and message for each error code. On success it also reveals
 * the tip and the back-to-orders button, and broadcasts a success event limited to this app's
 * package. When the SDK's error string is non-empty, it replaces the mapped message. onClick, for
 * the back-to-orders button, opens the order list and closes this screen.
 */
package com.prisara.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.ui.mystore.OrderListTabActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调Activity
 * 
 */
public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	private static final String TAG = "【WXPayEntryActivity】";

	private IWXAPI api;
	
	//头部
	private TextView listTitle;
	//返回
	private ImageView image_Back;
	
	//页面相关
	private TextView payResultText;
	private TextView reslult_tip;
	private Button backToOrderBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		
		//view
		listTitle = (TextView) findViewById(R.id.title);
		payResultText=(TextView) findViewById(R.id.payResultText);
		reslult_tip=(TextView) findViewById(R.id.reslult_tip);
		backToOrderBtn=(Button) findViewById(R.id.backToOrderBtn);
		image_Back = (ImageView) findViewById(R.id.image_Back);
		
		listTitle.setText("微信支付");
		// The views are looked up first, since onResp writes to them.
		api = WXAPIFactory
				.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
		
		image_Back.setVisibility(View.VISIBLE);

		image_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WXPayEntryActivity.this.finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent pointing at the intent just passed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "【openId】" + req.openId);
		
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// type 5: pay-by-WeChat response
		if (resp.getType() == 5) {
			// Every case, default included, overwrites this value, so the empty start never
			// reaches the screen.
			String resultTxt = "";
			switch (resp.errCode) {
			case 0:
				resultTxt = "成功";
				listTitle.setText("支付成功");
				payResultText.setText("支付成功");
				// Only success shows the tip; every failure case hides it.
				reslult_tip.setVisibility(View.VISIBLE);
				backToOrderBtn.setText("返回订单");
				backToOrderBtn.setVisibility(View.VISIBLE);
				
				Intent i = new Intent("com_prisara_android_app_boradcast_weixin_pay_success");
				// setPackage restricts delivery to receivers inside this app.
				i.setPackage(getPackageName());
				sendBroadcast(i);
				break;
			case -1:
				resultTxt = "签名错误";
				listTitle.setText("支付失败");
				payResultText.setText("签名错误");
				reslult_tip.setVisibility(View.GONE);
				break;
			case -2:
				resultTxt = "用户取消";
				listTitle.setText("支付失败");
				payResultText.setText("用户取消");
				reslult_tip.setVisibility(View.GONE);
				break;
			case -3:
				resultTxt = "发送失败";
				listTitle.setText("支付失败");
				payResultText.setText("发送失败");
				reslult_tip.setVisibility(View.GONE);
				break;
			case -4:
				resultTxt = "认证被否决";
				listTitle.setText("支付失败");
				payResultText.setText("认证被否决");
				reslult_tip.setVisibility(View.GONE);
				break;
			case -5:
				resultTxt = "不支持";
				listTitle.setText("支付失败");
				payResultText.setText("不支持");
				reslult_tip.setVisibility(View.GONE);
				break;
			default:
				resultTxt = "未知错误";
				listTitle.setText("支付失败");
				payResultText.setText("未知错误");
				reslult_tip.setVisibility(View.GONE);
				break;
			}
			// The SDK text takes priority. For example, errCode -2 with an empty errStr shows
			// "用户取消", but a non-empty errStr shows that text instead.
			if (isNotEmpty(resp.errStr)) {
				((TextView) findViewById(R.id.payResultText))
						.setText(String.valueOf(resp.errStr));
			} else {
				((TextView) findViewById(R.id.payResultText))
						.setText(resultTxt);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToOrderBtn:
			Intent intent = new Intent(this,OrderListTabActivity.class);
			intent.putExtra("state_type", "");
			startActivity(intent);
			// Finishing removes the result screen, so Back from the order list does not return
			// here.
			this.finish();
			break;

		default:
			break;
		}
	}

}
