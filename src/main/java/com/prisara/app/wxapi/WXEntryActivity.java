/*
 * Receives WeChat SDK callbacks delivered to this activity. onCreate and onNewIntent hand the
 * launching intent to the SDK, which then calls onReq or onResp on this handler. For an auth
 * response, onResp forwards a successful login code to LoginActivity. For any other response type
 * it maps the error code to a payment message. Each response shows a toast with the chosen message
 * and finishes the activity.
 */
package com.prisara.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.ui.LoginActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调 Activity
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "【WXEntryActivity】";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The api must exist before handleIntent runs, because onNewIntent reuses this same
		// instance.
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent last given to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
		Log.i(TAG, "【openId】" + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		int result;
		// type 1: send-auth response
		if(resp.getType()==1){
			//请求微信登陆后返回
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// The cast holds only because the type check above selected send-auth
					// responses.
					String code = ((SendAuth.Resp)resp).code;
					loginWX(code);
					result = R.string.auth_success;
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = R.string.auth_cancel;
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = R.string.auth_deny;
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:
				// ERR_UNSUPPORT falls through to default, so it and any unlisted code share the
				// unknown message.
				default:
					result = R.string.auth_unknown;
					break;
			}
		}else{
			//微信支付后返回
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.weixin_errcode_success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.weixin_errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.weixin_errcode_deny;
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			default:
				result = R.string.weixin_errcode_unknown;
				break;
			}
		}
		// result is set on every branch of both switches, so the toast always has a string
		// resource.
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}

	private void loginWX(String code){
		// The auth code travels to LoginActivity as the "code" extra.
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("code", code);
		startActivity(intent);
		this.finish();
	}
}
