/*
 * Pulls the resultStatus value out of a semicolon-separated payment result string, and leaves it
 * null when the input is null or has no such item.
 */
package com.prisara.app.alipay;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				// For "resultStatus={9000}" this takes the text between "={" and the last "}",
				// giving "9000".
				resultStatus = item.substring(item.indexOf("={") + 2, item.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
