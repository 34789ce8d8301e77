// Stand-in for the Alipay SDK, which no registry serves: nothing is paid, so pay answers "user
// cancelled" (6001) in Alipay's result format. Only a test's own call to answerPaidForTest(true)
// makes it answer paid (9000); nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
