/*
 * Binds a phone number to the logged-in account. On create it fetches a captcha key and shows the
 * image captcha tied to it. The user types the phone and the image text and asks for an SMS code,
 * which starts a 60-second countdown driven by a Handler. The user then submits the SMS code; on
 * success the number is stored in MyApp and the screen closes. codekey and imageCode carry the
 * captcha state from the image fetch to the SMS request, and a failed submit loads a fresh
 * captcha.
 */
package com.prisara.app.ui.mystore;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 绑定手机号码
 * 
 */
public class BindMobileActivity extends BaseActivity {

	@ViewInject(id = R.id.editPhone)
	private EditText editPhone;

	@ViewInject(id = R.id.buttonPhoneCode)
	private Button buttonPhoneCode;

	@ViewInject(id = R.id.buttonWaitCode)
	private Button buttonWaitCode;

	@ViewInject(id = R.id.phoneCode)
	private EditText phoneCode;

	@ViewInject(id = R.id.buttonSumbit)
	private Button buttonSumbit;

	@ViewInject(id = R.id.image_Back)
	private ImageView imageBack;

	@ViewInject(id = R.id.editCode)
	private EditText editCode;

	@ViewInject(id = R.id.code_image)
	private ImageView code_image;

	@ViewInject(id = R.id.phoneText)
	private TextView phoneText;

	/**
	 * Delay in milliseconds between countdown ticks.
	 */
	private int TIME = 1000;
	/**
	 * Seconds left before the send-code button comes back; 0 means no countdown is running.
	 */
	private int CUR_TIME = 0;

	/**
	 * Captcha answer captured when the send-code button is tapped, then posted with codekey.
	 */
	String imageCode = "";
	/**
	 * Replaced on each successful getMakeCode, so it always matches the image currently shown.
	 */
	String codekey = "";

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	Handler handler = new Handler();
	/**
	 * Each tick lowers CUR_TIME by one and reschedules itself. Starting from 60, the first tick
	 * shows 59, and the tick after the one showing 0 swaps the buttons back, about 61 seconds
	 * after the tap.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				if (CUR_TIME > 0) {
					CUR_TIME = CUR_TIME - 1;
					handler.postDelayed(this, TIME);
					buttonWaitCode.setText(CUR_TIME + "秒后再获取");
				} else {
					buttonWaitCode.setVisibility(View.GONE);
					buttonPhoneCode.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile_view);
		myApp = (MyApp) getApplication();

		// Disk caching only, with the view reset before each load; the random t parameter in the
		// captcha URL keeps each image request distinct.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		setViewtitle("手机验证");

		imageBack.setVisibility(View.VISIBLE);

		// Acts only while the button is selected, a state set by the watcher on the SMS-code
		// field.
		buttonSumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buttonSumbit.isSelected()) {
					if (isEmpty(editPhone) && isEmpty(phoneCode)) {
						showMsg("请输入短信验证码");
						return;
					} else {
						checkCode();
					}
				}
			}
		});

		// The submit state is recomputed only when the SMS-code field changes, and it needs both
		// the phone and the code to be non-empty.
		phoneCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(editPhone) && isNotEmpty(phoneCode)) {
					buttonSumbit.setSelected(true);
				} else {
					buttonSumbit.setSelected(false);
				}

			}
		});

		// The phone and the image code must both be filled in before an SMS is requested.
		buttonPhoneCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isEmpty(editPhone)) {
					showMsg("请输入手机号");
					return;
				}
				if (isEmpty(editCode)) {
					showMsg("请输入图形验证码");
					return;
				} else {
					imageCode = editCode.getText().toString();
					buttonPhoneCodeClick();
				}
			}
		});

		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputFromWindow();
				finish();
			}
		});

		code_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMakeCode();
			}
		});

		// Loads the first captcha so that codekey is set before any SMS request.
		getMakeCode();
	}

	/**
	 * Works in two requests: first it asks the server for a codekey in JSON, then it loads the
	 * image for that key. Malformed JSON goes to displayErrorInfo, and a non-200 reply falls back
	 * to a generic message when displayErrorInfo shows nothing.
	 */
	private void getMakeCode() {
		String url = "http://www.shop.example:80/mobile/index.php?act=seccode&op=makecodekey";
		RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				String json = data.getJson();
				if (data.getCode() == 200) {
					try {
						JSONObject obj2 = new JSONObject(json);
						codekey = obj2.getString("codekey");
						String url = "http://www.shop.example:80/mobile/index.php?act=seccode&op=makecode&k=" + codekey
								+ "&t=" + String.valueOf(Math.random());
						imageLoader.displayImage(url, code_image, options, animateFirstListener);
					} catch (JSONException e) {
						displayErrorInfo(json);
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * 获取短信验证码
	 */
	private void buttonPhoneCodeClick() {
		// The countdown starts before the SMS request returns, so the button stays locked even if
		// sending fails.
		CUR_TIME = 60;
		buttonWaitCode.setText(CUR_TIME + "秒后再获取");
		buttonWaitCode.setVisibility(View.VISIBLE);
		buttonPhoneCode.setVisibility(View.GONE);
		handler.postDelayed(runnable, TIME);
		getPhoneCode(editPhone.getText().toString());
	}

	// 获取短信验证码
	private void getPhoneCode(String phoneNumber) {
		showProgressDialog("获取短信...");
		// The login key and the mobile number go in both the query string and the POST body.
		String url = "http://www.shop.example:80/mobile/index.php?act=member_account&op=bind_mobile_step1&mobile="
				+ phoneNumber + "&key=" + myApp.getLoginKey();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("mobile", phoneNumber);
		params.put("codekey", codekey);
		params.put("captcha", imageCode);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					showMsg("发送成功！");
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	// 验证短信验证码
	private void checkCode() {
		// Trims the typed SMS code and sends it with the login key.
		showProgressDialog();
		String url = "http://www.shop.example:80/mobile/index.php?act=member_account&op=bind_mobile_step2&auth_code="
				+ phoneCode.getText().toString().trim() + "&key=" + myApp.getLoginKey();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("auth_code", phoneCode.getText().toString().trim());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					// 绑定成功
					myApp.setMember_mobile(editPhone.getText().toString());
					showMsg("绑定成功！");
					finish();
				} else {
					// A new captcha key and image are fetched before the error is shown, so the
					// next SMS request uses a fresh pair.
					getMakeCode();
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops the pending tick so the runnable no longer touches views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
