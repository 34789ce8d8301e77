/*
 * A dialog with a header, a WebView for reading text and a submit button. The views are public
 * fields so the caller can fill them in and wire them up.
 */
package com.prisara.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisara.app.R;

/**
 * 阅读协议/规则的对话框：标题栏（返回按钮、标题）、网页内容和提交按钮
 */
public class ReadRegisteredDialog extends Dialog {
	/**
	 * No click handler is set on back in this class.
	 */
	public View back;
	public TextView title;
	public WebView web;
	public View buttonSumbit;

	public ReadRegisteredDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.read_registered);
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		web = (WebView) findViewById(R.id.web);
		buttonSumbit = findViewById(R.id.buttonSumbit);
		// 阅读完毕，提交即关闭
		buttonSumbit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
