// Stand-in for the JShare SDK, which no registry serves: no share or sign-in service is reached
// here, so share and authorize report onError to the listener on the main thread.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JShareInterface {
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;
	private static final int ERROR_CODE = -1;

	public static void init(Context context) {
	}

	public static void share(String platformName, ShareParams params, final PlatActionListener listener) {
		final Platform platform = new Platform(platformName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, ACTION_SHARE, ERROR_CODE, new Throwable("no share service in this build"));
			}
		});
	}

	public static void authorize(String platformName, final AuthListener listener) {
		final Platform platform = new Platform(platformName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, ACTION_AUTHORIZING, ERROR_CODE, new Throwable("no sign-in service in this build"));
			}
		});
	}
}
