/*
 * Avatar variant of the image task that shows the default avatar drawable when no bitmap arrives,
 * but only while the view still expects this task's URL.
 */
package com.prisara.app.common;

import android.content.Context;
import android.widget.ImageView;

import com.prisara.app.R;

/**
 * 头像版：地址为空或下载失败时显示默认头像
 */
public class MyBackAsynaTask1 extends MyBackAsynaTask {

	public MyBackAsynaTask1(String imageUrl, ImageView imageView, Context context) {
		super(imageUrl, imageView, context);
	}

	@Override
	protected void onFailed() {
		imageView.setImageResource(R.drawable.mystore_avatar_default);
	}
}
