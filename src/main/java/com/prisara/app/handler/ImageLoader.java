/*
 * Downloads bitmaps by URL on a three-thread pool kept by one shared instance, and hands each
 * result to an ImageCallback on the main thread. asyncLoadBitmap queues loadBitmap on the pool,
 * then posts the bitmap through a main-looper Handler, so a load may start on any thread while the
 * callback can touch views. loadBitmap passes the URL through RemoteDataHandler.target, so a
 * shop.server setting redirects image requests as well.
 */
package com.prisara.app.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按URL异步加载图片，结果在主线程回调，失败时为null
 */
public class ImageLoader {

	public interface ImageCallback {
		void imageLoaded(Bitmap bmp, String url);
	}

	/**
	 * Created eagerly, so the pool and Handler exist from class load and every caller of
	 * getInstance shares them.
	 */
	private static final ImageLoader instance = new ImageLoader();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public void asyncLoadBitmap(final String url, final ImageCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = loadBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// bmp is null when loading failed, and the url is passed back so the
						// callback can match the result to its request.
						callback.imageLoaded(bmp, url);
					}
				});
			}
		});
	}

	/** 同步下载图片，失败返回null；不要在主线程调用 */
	public static Bitmap loadBitmap(String url) {
		// A null or empty URL returns at once, without any network call or connection to close.
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(RemoteDataHandler.target(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream yields null when the bytes are not an image, so an undecodable body
				// also reaches the callback as null.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
