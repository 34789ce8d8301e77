/*
 * Loads a bitmap for one URL off the main thread and shows it on the target ImageView, but only if
 * that view has not been given a newer URL in the meantime. The constructor records the URL for
 * the view and onPostExecute checks it. Subclasses override onFailed to choose what a missing
 * image shows.
 */
package com.prisara.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.prisara.app.handler.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 后台下载图片并显示到ImageView；地址为空或下载失败时保留原有占位图。
 * 每个ImageView记下最后请求的地址（不占用View自身的tag，调用方用它存上传文件名），
 * 列表复用时只显示仍属于该View的图片。
 */
public class MyBackAsynaTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * Weak keys let an ImageView be garbage-collected once nothing else refers to it. The
	 * constructor writes this map and onPostExecute reads it.
	 */
	private static final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();

	protected final String imageUrl;
	protected final ImageView imageView;

	public MyBackAsynaTask(String imageUrl, ImageView imageView, Context context) {
		this.imageUrl = imageUrl;
		this.imageView = imageView;
		viewUrls.put(imageView, imageUrl);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Uses the URL given to the constructor; the parameters passed to execute are ignored.
		return ImageLoader.loadBitmap(imageUrl);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// If a row was rebound to url2 after this task started for url1, the map now holds url2,
		// so this older result is dropped and the failure hook is skipped as well.
		if (!TextUtils.equals(imageUrl, viewUrls.get(imageView))) {
			return;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			onFailed();
		}
	}

	/** 地址为空或下载失败 */
	protected void onFailed() {
	}
}
