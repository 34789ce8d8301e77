/*
 * First step of password recovery. It loads an image captcha tied to a server-issued codekey, the
 * same way the bind-mobile screen does, and checks the phone field with MoblePhoneValidation. A
 * selected send button, a valid phone and a non-empty captcha lead to an SMS-code request. On
 * success the phone, captcha text and codekey are handed to FindPassword2Activity and this screen
 * closes; on failure a new captcha is loaded. Two text watchers keep the send button's selected
 * state in step with the two fields.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.validations.MoblePhoneValidation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 忘记密码第一步重置
 */
public class FindPassword1Activity extends BaseActivity {

	@ViewInject(id = R.id.phone)
	private EditText phoneNumber;

	@ViewInject(id = R.id.buttonSend)
	private Button buttonSend;

	@ViewInject(id = R.id.imageBack)
	private Button imageBack;

	@ViewInject(id = R.id.editCode)
	private EditText editCode;

	@ViewInject(id = R.id.code_image)
	private ImageView code_image;

	@ViewInject(id = R.id.buttonLogin)
	private Button buttonLogin;

	/**
	 * Built once in onCreate with the phone rule; validate() gates both the click handler and
	 * next().
	 */
	private EditTextValidator editTextValidator;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Set by each successful getMakeCode and passed on to the next step, so it must match the
	 * captcha the user read.
	 */
	String codekey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword1_view);
		myApp = (MyApp) getApplication();

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Pairs the phone field with MoblePhoneValidation in a chained add.
		editTextValidator = new EditTextValidator(this).add(
				new ValidationModel(phoneNumber, new MoblePhoneValidation())).execute();

		buttonSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// An unselected button means one of the two fields is empty, so the tap is
				// ignored.
				if (!buttonSend.isSelected()) {
					return;
				}
				// Validation and checkCode run here and again inside next, so both must pass twice
				// before a request is sent.
				if (editTextValidator.validate()) {
					if (checkCode()) {
						next();
					}
				}
			}
		});

		code_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMakeCode();
			}
		});

		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputFromWindow();
				finish();
			}
		});

		// Leaves recovery for the login screen and finishes this activity so it is not left on the
		// back stack.
		buttonLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputFromWindow();
				Intent intent = new Intent(FindPassword1Activity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// The captcha is requested before the watchers are attached; the button stays unselected
		// until both fields change.
		getMakeCode();

		setButttonStatu();
	}

	// 控制button状态
	private void setButttonStatu() {
		// Both watchers apply the same rule, so editing either field recomputes the button state.
		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(phoneNumber) && isNotEmpty(editCode)) {
					buttonSend.setSelected(true);
				} else {
					buttonSend.setSelected(false);
				}
			}
		});

		editCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(phoneNumber) && isNotEmpty(editCode)) {
					buttonSend.setSelected(true);
				} else {
					buttonSend.setSelected(false);
				}

			}
		});
	}

	/**
	 * Sends the phone, the trimmed captcha text and codekey as query parameters of a GET.
	 */
	private void next() {
		if (editTextValidator.validate()) {
			if (checkCode()) {
				showProgressDialog("获取短信验证码...");
				String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=get_sms_captcha&type=3&phone="
						+ phoneNumber.getText().toString() + "&sec_val=" + editCode.getText().toString().trim()
						+ "&sec_key=" + codekey;

				RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode() == 200) {
							showMsg("发送成功！");
							// The next screen gets the phone, the captcha text and codekey that
							// this request used.
							Intent intent = new Intent(FindPassword1Activity.this, FindPassword2Activity.class);
							intent.putExtra("phone", phoneNumber.getText().toString());
							intent.putExtra("code", editCode.getText().toString());
							intent.putExtra("codekey", codekey);
							startActivity(intent);
							finish();
						} else {
							// A failed request fetches a new captcha key and image before the
							// error is shown.
							getMakeCode();
							if (!displayErrorInfo(data.getJson())) {
								showMsg("数据加载失败，请稍后重试");
							}
						}
					}
				});

			}
		}

	}

	/**
	 * Trims the captcha text first; for example "   " becomes "" and produces the empty-code toast
	 * and false.
	 */
	private boolean checkCode() {
		boolean result = false;
		String phoneCode_str = editCode.getText().toString().trim();

		if (phoneCode_str == null || phoneCode_str.equals("")) {
			Toast.makeText(this, "验证码不能为空，请输入", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * Fetches a codekey in JSON, then loads the captcha image for it with a random t parameter so
	 * that a cached image is not reused. Malformed JSON goes to displayErrorInfo, and a non-200
	 * reply shows a generic message when displayErrorInfo does not.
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

}
