/*
 * Inflates its layout, shows an in-development notice and finishes at once, returning straight to
 * the previous screen.
 */
package com.prisara.app.ui.mystore;

import android.os.Bundle;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;

public class MessageListActivity extends BaseActivity {
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_view);
		showMsg("开发中...");
		finish();
	}

}
