// Stand-in for the Alipay SDK, which no registry serves: nothing is paid, so pay answers "user
// cancelled" (6001) in Alipay's result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
