// Stand-in for the WeChat SDK, which no registry serves: an installed WeChat whose user cancels. A
// request sent starts the app's wxapi.WXPayEntryActivity (pay) or wxapi.WXEntryActivity (sign-in)
// with WeChat's answer, errCode -2 (user cancelled: nothing is paid, no one signs in), and
// handleIntent on that intent hands the answer to the handler; registering the app works.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				boolean pay = req instanceof PayReq;
				context.startActivity(new Intent().setClassName(context,
						context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
						.putExtra("wx_resp_type", pay ? 5 : 1).putExtra("wx_resp_errcode", BaseResp.ErrCode.ERR_USER_CANCEL));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				final int type = intent.getIntExtra("wx_resp_type", 0);
				if (type == 0) {
					return false;
				}
				BaseResp resp = type == 1 ? new SendAuth.Resp() : new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra("wx_resp_errcode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
