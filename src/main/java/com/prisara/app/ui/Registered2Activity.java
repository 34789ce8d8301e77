/*
 * Second registration step: takes the phone number and SMS captcha passed from the previous
 * screen, collects a password and posts all three to the SMS registration endpoint. The submit
 * button sends only when the password field has text, tracked through the button's selected state,
 * and the validator built in onCreate passes. On success the returned login key and username go
 * into the shared app object, a registration analytics event is logged, and a second request
 * copies the member's chat profile into that object before a broadcast is sent and the activity
 * closes. The back arrow reopens RegisteredActivity carrying the same three extras.
 */
package com.prisara.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.RegisterEvent;
import cn.jpush.android.api.JPushInterface;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.IMMemberInFo;
import com.prisara.app.model.Login;
import com.prisara.app.model.ResponseData;
import com.prisara.app.validations.RequestValidation;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Registered2Activity extends BaseActivity {
	@ViewInject(id = R.id.buttonSendm)
	private Button buttonSendm;

	@ViewInject(id = R.id.editPassword)
	private EditText editPassword;

	@ViewInject(id = R.id.image_Back)
	private ImageView imageBack;

	@ViewInject(id = R.id.button_right)
	private Button buttonLogin;

	@ViewInject(id = R.id.mima1)
	private ImageView mima1;
	@ViewInject(id = R.id.mima2)
	private ImageView mima2;
	@ViewInject(id = R.id.mima_ll)
	private LinearLayout mima_ll;

	/**
	 * Values from the launching Intent; connect_sms_reg is not sent to the server here and is only
	 * passed back when returning to RegisteredActivity.
	 */
	private String connect_sms_reg;
	private String phone;
	private String captcha;

	private EditTextValidator passwordValidator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registered2_view);
		setViewtitle("提交验证码");
		imageBack.setVisibility(View.VISIBLE);

		buttonLogin.setVisibility(View.VISIBLE);
		buttonLogin.setText("登录");

		// Built once and run through validate() on each submit click; it checks the password field
		// with a RequestValidation using bounds 6 and 20.
		passwordValidator = new EditTextValidator(this)
				.add(new ValidationModel(editPassword, new RequestValidation(
						"密码", 6, 20))).execute();

		Intent intent = getIntent();
		connect_sms_reg = intent.getStringExtra("connect_sms_reg");
		phone = intent.getStringExtra("phone");
		captcha = intent.getStringExtra("captcha");

		mima_ll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mima1 visible means the password is masked; a tap swaps the two icons and
				// switches the field between plain and masked text.
				if (mima1.getVisibility() == View.VISIBLE) {
					mima1.setVisibility(View.GONE);
					mima2.setVisibility(View.VISIBLE);
					editPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					mima1.setVisibility(View.VISIBLE);
					mima2.setVisibility(View.GONE);
					editPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});

		buttonSendm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected state is set by the TextWatcher below, so an empty field never
				// reaches validation or a request.
				if (buttonSendm.isSelected() && passwordValidator.validate()) {
					SendData();
				}
			}
		});

		buttonLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Registered2Activity.this,
						LoginActivity.class);
				startActivity(intent);
				Registered2Activity.this.finish();
			}
		});

		imageBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Registered2Activity.this,
						RegisteredActivity.class);
				intent.putExtra("connect_sms_reg", connect_sms_reg);
				intent.putExtra("phone", phone);
				intent.putExtra("captcha", captcha);
				startActivity(intent);
				Registered2Activity.this.finish();
			}
		});

		editPassword.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Keeps buttonSendm's selected state in step with whether the password field has text.
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(editPassword)) {
					buttonSendm.setSelected(true);
				} else {
					buttonSendm.setSelected(false);
				}
			}
		});
	}

	public void SendData() {
		showProgressDialog("正在注册...");

		String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=sms_register";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("captcha", captcha);
		params.put("client", "android");
		params.put("password", editPassword.getText().toString());

		// The cached push registration id is used first, with JPush asked as a fallback; an id
		// that is found is cached and sent as reg_id, otherwise the parameter is left out.
		String reg_id = myApp.getRegistrationID();
		if (isEmpty(reg_id)) {
			reg_id = JPushInterface
					.getRegistrationID(getApplicationContext());
		}

		if (!isEmpty(reg_id)) {
			myApp.setRegistrationID(reg_id);
			params.put("reg_id", reg_id);
		}

		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode() == 200) {
							// Key and username are stored before the profile request, which is
							// sent with the same key.
							Login login = Login.newInstanceList(data.getJson());
							myApp.setLoginKey(login.getKey());
							myApp.setLoginName(login.getUsername());
							onRegisterEvent("注册",true);
							info_get_user_list(login.getKey());
						} else {
							onRegisterEvent("注册",false);
							if (!displayErrorInfo(data.getJson())) {
								showMsg("数据加载失败，请稍后重试");
							}
						}
					}
				});

	}

	// 获取会员聊天信息
	public void info_get_user_list(String key) {
		// Runs after a successful registration; the success toast and finish happen whatever the
		// response, while the profile copy and broadcast happen only on a 200 response.
		String url = "http://www.shop.example:80/mobile/index.php?act=member_chat&op=get_user_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								// The profile copy is skipped when displayErrorInfo reports an
								// error in the body; the broadcast below is still sent.
								if (!displayErrorInfo(json)) {
									JSONObject jsonObject = new JSONObject(json);
									String member_info = jsonObject
											.getString("member_info");
									IMMemberInFo memberINFO = IMMemberInFo
											.newInstanceList(member_info);
									myApp.setMember_avatar(memberINFO
											.getMember_avatar());
									myApp.setMember_id(memberINFO.getMember_id());
									myApp.setMember_name(memberINFO
											.getMember_name());
									myApp.setSeller_name(memberINFO
											.getSeller_name());
									myApp.setStore_id(memberINFO.getStore_id());
									myApp.setStore_name(memberINFO
											.getStore_name());
									myApp.setGrade_id(memberINFO.getGrade_id());
									myApp.setLevele_name(memberINFO
											.getLevele_name());
									myApp.setLevel(memberINFO.getLevel());
									myApp.setMember_mobile(memberINFO
											.getMember_mobile());
									myApp.setMember_email(memberINFO
											.getMember_email());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// Sent after any 200 response to notify receivers registered for this
							// custom action.
							Intent mIntent = new Intent("www.prisara.com1");
							sendBroadcast(mIntent);

						}
						showMsg("注册成功！");
						finish();

					}
				});
	}

	/**
	 * Reports a JAnalytics RegisterEvent with the method label and whether registration succeeded.
	 */
	private void onRegisterEvent(String method, boolean result) {
		RegisterEvent event = new RegisterEvent(method, result);
		JAnalyticsInterface.onEvent(getApplicationContext(), event);
	}
}
