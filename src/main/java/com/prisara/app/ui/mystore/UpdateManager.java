/*
 * Offers an app update in a dialog, then downloads the package on a background thread and hands it
 * to the system installer. checkUpdateInfo or mustUpdateInfo opens the notice dialog. Its confirm
 * button opens the progress dialog, which sets apkFile and starts mdownApkRunnable. The runnable
 * reports through mHandler on the main looper, which moves mProgress and, at the end, dismisses
 * the dialog and calls installApk. interceptFlag is the single switch the cancel button uses to
 * stop the read loop.
 */
package com.prisara.app.ui.mystore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prisara.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示、下载新版安装包并交给系统安装
 */
public class UpdateManager {
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;
	// 取消下载
	private boolean interceptFlag = false;

	/**
	 * Bound to the main looper so that the progress bar, the dialog and the toast are touched on
	 * the UI thread, even though the messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/** 可选更新 */
	public void checkUpdateInfo(String serverVersion, String localVersion) {
		showNoticeDialog(serverVersion, localVersion, false);
	}

	/** 强制更新：不能取消，没有"以后再说" */
	public void mustUpdateInfo(String serverVersion, String localVersion) {
		showNoticeDialog(serverVersion, localVersion, true);
	}

	/**
	 * When must is true, the dialog has no negative button and can't be closed with back or by
	 * touching outside, so the user's only way out is to update.
	 */
	private void showNoticeDialog(String serverVersion, String localVersion, final boolean must) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("当前版本 " + localVersion + "，发现新版本 " + serverVersion
				+ (must ? "，请更新后使用" : "，是否更新？"));
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(must);
			}
		});
		if (!must) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.setCancelable(!must);
		builder.create().show();
	}

	/**
	 * Only optional updates get a cancel button, and the dialog itself is never cancelable, so
	 * that button is the only way to stop a download.
	 */
	private void showDownloadDialog(boolean must) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.my_update, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(v);
		if (!must) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					interceptFlag = true;
				}
			});
		}
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// The package is always written under the same name in the external cache directory, so
		// each download overwrites the last one.
		apkFile = new File(mContext.getExternalCacheDir(), "update.apk");
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				// getContentLength gives -1 when the server sends no length. Progress is then
				// never reported, but the download still runs to the end.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[8192];
				int count = 0;
				int numread;
				// The flag is checked before each read, so a cancel stops the loop within one 8 KB
				// chunk.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// The multiplication is done as long so it can't overflow int past about
						// 21 MB. For example, 4,096 of 8,192 bytes gives 50.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download sends no message, because the cancel button has already
				// closed the dialog.
				if (!interceptFlag) {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				try { if (fos != null) fos.close(); } catch (Exception ignored) { }
				try { if (is != null) is.close(); } catch (Exception ignored) { }
				if (conn != null) conn.disconnect();
			}
		}
	};

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the installer start even when mContext isn't an Activity.
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
