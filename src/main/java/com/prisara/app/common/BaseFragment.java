/*
 * Fragment counterpart of the activity base. onCreate caches the host activity and MyApp, and
 * later calls use those cached references. Toasts and the progress dialog appear only while the
 * fragment is added and visible. onDestroyView dismisses and drops the dialog, and onResume and
 * onPause report page start and end to JAnalytics.
 */
package com.prisara.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.prisara.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment{
	protected MyApp myApp;
	protected Activity activity;
	protected Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; the fragment is already attached at this point, so
		// getActivity is non-null.
		activity = getActivity();
		myApp = (MyApp) activity.getApplication();
		super.onCreate(savedInstanceState);
	}
	
	public boolean displayErrorInfo(String result) {
		
		try {
			if(!TextUtils.isEmpty(result)){
			JSONObject json = new JSONObject(result);
			String errorMsg = json.getString("error");
			if (errorMsg != null) {
				showMsg(errorMsg);
				return true;
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	protected void showMsg(String msg) {
		// Toasts only when the network check passes and the fragment is added and visible. A
		// message from a callback that arrives offline or after the fragment leaves the screen is
		// silently dropped.
		if (Netstat.checkNetworkStatus(activity) && this.isAdded()&&isVisible()){
			ToastUtil.showToast(activity, msg);
		}
	}

	protected String getString(TextView editText) {
		return editText.getText().toString();
	}

	protected boolean isEmpty(TextView editText) {
		return isEmpty(editText.getText().toString());
	}

	protected boolean isNotEmpty(TextView editText) {
		return !isEmpty(editText);
	}

	protected boolean isEmpty(String value) {
		return TextUtils.isEmpty(value) || value.trim().equals("")
				|| value.trim().equalsIgnoreCase("null");
	}

	protected boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	/**
	 * 显示ProgressDialog，点击外部区域可取消
	 */
	protected void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * 显示自定义信息的ProgressDialog，点击外部区域可取消
	 * 
	 * @param msg
	 */
	protected void showProgressDialog(String msg) {
		// Shows nothing unless the fragment is added and visible; otherwise it re-inflates the
		// layout on every call, so the newest message replaces the old one.
		if (this.isAdded()&&isVisible()){
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
		}
		View layout =  activity.getLayoutInflater().inflate(R.layout.progress_dialog, null);
		if (!TextUtils.isEmpty(msg)) {
			TextView msgText = (TextView) layout.findViewById(R.id.msgText);
			msgText.setText(msg);
		}
		dialog.setContentView(layout);
		if (!dialog.isShowing()) {
			dialog.show();
		}
		}
	}

	/**
	 * 关闭ProgressDialog
	 */
	protected void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	protected void hideSoftInputFromWindow(Activity context) {
		View v = context.getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	@Override
	public void onDestroyView() {
		dismissProgressDialog();
		// Cleared so the next view builds a new dialog instead of reusing the dismissed one.
		dialog = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		JAnalyticsInterface.onPageStart(activity,this.getClass().getCanonicalName());
	}

	@Override
	public void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(activity,this.getClass().getCanonicalName());
	}
	
	

}
