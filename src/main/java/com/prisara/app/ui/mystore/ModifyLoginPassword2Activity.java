/*
 * Lets the user set a new login password by typing it twice and posting both values to the server.
 * In onCreate a validator is built over the two fields. The send button submits only when it is
 * selected, which the text watchers allow only while both fields are non-empty, and when the
 * validator passes. A 200 reply shows success and closes the screen; any other reply goes through
 * displayErrorInfo, with a generic message as fallback, and the screen stays open for another try.
 */
package com.prisara.app.ui.mystore;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.validations.ConfirmPasswordValidation;
import com.prisara.app.validations.RequestValidation;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyLoginPassword2Activity extends BaseActivity {
	private EditTextValidator passwordValidator;
	@ViewInject(id = R.id.buttonSendm)
	private Button buttonSendm;
	@ViewInject(id = R.id.editPassword)//新密码
	private EditText editPassword;
	@ViewInject(id = R.id.editPasswordConfirm)//新密码确认
	private EditText editPasswordConfirm;
	@ViewInject(id = R.id.image_Back)
	private ImageView imageBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_login_password2_view);
		setViewtitle("更改登录密码");
		imageBack.setVisibility(View.VISIBLE);
		
		// The first field gets a RequestValidation with the bounds 6 and 20; the confirm field
		// gets a ConfirmPasswordValidation tied to editPassword.
		passwordValidator = new EditTextValidator(this)
				.add(new ValidationModel(editPassword,
						new RequestValidation("密码", 6, 20)))
				.add(new ValidationModel(editPasswordConfirm,
						new ConfirmPasswordValidation(editPassword)))
				.execute();
		buttonSendm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSelected is checked first, so validation errors appear only after both fields
				// contain text.
				if (buttonSendm.isSelected()
						&& passwordValidator.validate()) {
					SendData();
				}
			}
		});
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		editPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Both watchers apply the same rule, so the button state is correct whichever
				// field changed last.
				if (isNotEmpty(editPassword)&&isNotEmpty(editPasswordConfirm)) {
					buttonSendm.setSelected(true);
				} else {
					buttonSendm.setSelected(false);
				}
			}
		});
		editPasswordConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				if (isNotEmpty(editPassword)&&isNotEmpty(editPasswordConfirm)) {
					buttonSendm.setSelected(true);
				} else {
					buttonSendm.setSelected(false);
				}
			}
		});
	}
	
	
	//提交新密码
    public void SendData() {
		// Posts both passwords untrimmed, with the login key.
		showProgressDialog("设置密码...");
		String url = "http://www.shop.example:80/mobile/index.php?act=member_account&op=modify_password_step5";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("password", editPassword.getText().toString());
		params.put("password1", editPasswordConfirm.getText().toString());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					showMsg("设置成功！");
					finish();
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}
}
