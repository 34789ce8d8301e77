/*
 * Base activity that gives each screen toasts, empty-text checks, one lazily built progress
 * dialog, parsing of JSON result text and back-button wiring. onCreate caches the MyApp instance.
 * onResume and onPause report page start and end to JAnalytics under the subclass's name, and
 * onDestroy dismisses any open dialog. The success helpers show a toast for the outcome and then
 * fall back to the server's JSON error text.
 */
package com.prisara.app.common;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.prisara.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import net.tsz.afinal.FinalActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity的基类，默认提供基本的功能
 * 
 */
public class BaseActivity extends FinalActivity {
	/**
	 * Holds the runtime subclass's simple name, so each screen gets its own tag.
	 */
	protected String TAG = this.getClass().getSimpleName();
	protected MyApp myApp;
	protected ImageView imageBack;
	/**
	 * A single dialog shared by both showProgressDialog variants and dismissProgressDialog; it is
	 * built on first use and then reused.
	 */
	protected Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApp) this.getApplication();
	}

	
	protected String getColorString(String text,String color){
  		return "<font color=\""+color+"\">"+text+"</font>";
  	}

	protected void setCartNumBg(View cartNum) {

	}

	/**
	 * 跳页面，不传任何参数
	 * 
	 * @param clz
	 */
	protected void startActivity(Class<?> clz) {
		Intent intent = new Intent(this, clz);
		this.startActivity(intent);
	}

	/**
	 * 显示短时间的消息
	 * 
	 * @param msg
	 *            消息字符串
	 */
	protected void showMsg(String msg) {
		ToastUtil.showToast(this, msg);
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
		// Null, "", whitespace-only text and the word null in any case all count as empty; for
		// example " NULL " is empty.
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
		// The window of a finishing activity may already be gone, so no dialog is shown then.
		if (isFinishing()) {
			return;
		}
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
		}
		// The layout is re-inflated on every call, so a later call replaces the message; an empty
		// msg leaves the layout's default text.
		View layout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
		if (!TextUtils.isEmpty(msg)) {
			TextView msgText = (TextView) layout.findViewById(R.id.msgText);
			msgText.setText(msg);
		}
		dialog.setContentView(layout);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	protected void showProgressDialog1(String msg) {
		// Content and the no-cancel-on-outside setting are applied only when this call creates the
		// dialog. A dialog made earlier keeps its old message and stays cancelable by an outside
		// touch.
		if (dialog == null) {
			dialog = new Dialog(this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(false);
			View layout = getLayoutInflater().inflate(R.layout.progress_dialog, null);
			if (!TextUtils.isEmpty(msg)) {
				TextView msgText = (TextView) layout.findViewById(R.id.msgText);
				msgText.setText(msg);
			}
			dialog.setContentView(layout);
		}
		if (!dialog.isShowing()) {
			dialog.show();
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
	
	public boolean isDeleteSuccess(String result) {
		return isSuccess(result, "删除");
	}

	public boolean isUpdateSuccess(String result) {
		return isSuccess(result, "修改");
	}

	public boolean isSuccess(String result) {
		return "1".equals(result);
	}
	public String getErrorInfo(String result) {
        String errorMsg = null;
		try {
			if(!TextUtils.isEmpty(result)){
			JSONObject json = new JSONObject(result);
			// org.json's getString throws when the key is absent; the catch then leaves null,
			// which is also the result for empty or non-JSON input.
			errorMsg = json.getString("error");
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorMsg;
	}

	public boolean isSuccess(String result, String operation) {
		boolean isSuccess = false;
		// Only the exact string "1" counts as success, so isDeleteSuccess("1") toasts 删除成功. Any
		// other result toasts the failure text and may then toast the server's error field as
		// well.
		if ("1".equals(result)) {
			showMsg(operation + "成功");
			isSuccess = true;
		} else {
			showMsg(operation + "失败，请稍候再试");
			displayErrorInfo(result);
		}
		return isSuccess;
	}

	/**
	 * Returns true only after toasting the error field of a JSON object; empty text, non-JSON text
	 * or a missing key return false with no toast.
	 */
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
	
	/**
	 * Works like displayErrorInfo but reads the msg field.
	 */
	public boolean displayMsgInfo(String result) {
		
		try {
			if(!TextUtils.isEmpty(result)){
			JSONObject json = new JSONObject(result);
			String errorMsg = json.getString("msg");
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
	
	protected void enableBackBtn() {
		enableBackBtn(R.id.imageBack);
	}
	
	protected String convertPriceInfo(String priceStr)
	{
		String price = "";
		// An empty or "null" price gives ""; otherwise the value is rounded to two decimals, so
		// "12.5" becomes "12.50" and "3" becomes "3.00". Non-numeric text makes Double.valueOf
		// throw NumberFormatException.
		if(isNotEmpty(priceStr))
		{
			DecimalFormat df = new DecimalFormat("0.00");
			price = df.format(Double.valueOf(priceStr));
		}
		return price;
	}
	protected void enableBackBtn(int id) {
		// Must run after a layout containing this id is set; if the view is not found, no listener
		// is attached and no error is raised.
		imageBack = (ImageView) findViewById(id);
		if (imageBack != null) {
			imageBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	
	protected void setViewtitle(String title){
		TextView titleView=(TextView)findViewById(R.id.title);
		if(titleView!=null){
		titleView.setText(title);
		}
	}
	protected void hideSoftInputFromWindow() {
		// peekDecorView returns null until the window's decor exists; without it there is no token
		// and nothing is hidden.
		View v = getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	/** Takes the characters # ^ | $ out of the text; answers whether there were any. */
	protected boolean removeForbiddenChars(Editable s) {
		StringBuilder sb = new StringBuilder();
		for (int pos = 0; pos < s.length(); pos++) {
			char c = s.charAt(pos);
			if (c != '#' && c != '^' && c != '|' && c != '$') {
				sb.append(c);
			}
		}
		// Equal lengths mean nothing was removed, and returning before replace leaves the Editable
		// untouched, so a TextWatcher calling this does not re-trigger itself. For example "a#b$"
		// becomes "ab" and the method returns true.
		if (sb.length() == s.length()) {
			return false;
		}
		s.replace(0, s.length(), sb);
		return true;
	}

	protected Bitmap decodeUri(ContentResolver cr, Uri uri, BitmapFactory.Options opts) throws IOException {
		// A Uri that cannot be opened surfaces as an IOException; once opened, the stream is
		// closed in finally even if decoding throws.
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			if (in != null) in.close();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// destroyed activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so each visible stretch of a screen is reported as one page view
		// under its canonical class name.
		JAnalyticsInterface.onPageStart(this.getApplicationContext(),this.getClass().getCanonicalName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JAnalyticsInterface.onPageEnd(this.getApplicationContext(),this.getClass().getCanonicalName());
	}
	
	
}
