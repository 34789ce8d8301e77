/*
 * Final step of password recovery. It takes the phone and SMS code from the previous screen, has
 * the user enter a new password, and posts all three to the server. On success it logs in with the
 * same phone and password and stores the key and user name in the shared application object. It
 * then loads the member profile into that object and sends a broadcast once any avatar has loaded.
 * Each request starts from the previous one's callback, so the profile is requested only after a
 * login reply that displayErrorInfo does not flag.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.graphics.Bitmap;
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

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.handler.ImageLoader;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.IMMemberInFo;
import com.prisara.app.model.Login;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.validations.RequestValidation;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassword3Activity extends BaseActivity {
   @ViewInject(id=R.id.button_right) private Button buttonLogin;  
   @ViewInject(id=R.id.buttonSendm) private Button buttonSendm;
   @ViewInject(id=R.id.image_Back) private ImageView imageBack;  
   @ViewInject(id=R.id.editPassword) private EditText editPassword;  
   @ViewInject(id = R.id.mima1) private ImageView mima1;
   @ViewInject(id = R.id.mima2) private ImageView mima2;
   @ViewInject(id = R.id.mima_ll) private LinearLayout mima_ll;
   private EditTextValidator passwordValidator;
   /**
    * Code passed from the SMS check screen; it is sent unchanged with the new password.
    */
   private String captcha;
   private String phone;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword3_view);
		 setViewtitle("重新设置密码");
		 imageBack.setVisibility(View.VISIBLE);
		 buttonLogin.setVisibility(View.VISIBLE);
		 buttonLogin.setText("登录");
		 captcha = getIntent().getStringExtra("captcha");
		 phone = getIntent().getStringExtra("phone");
		 // Built once here and checked on each submit tap; the request is sent only when the check
		 // passes.
		 passwordValidator = new EditTextValidator(this).add(new ValidationModel(editPassword,new RequestValidation("密码",6,20))).execute();
		 // Toggles between showing and hiding the password text
		 mima_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mima1 visible is treated as masked text. Each tap swaps the two icons together
				// with the transformation method, so the visible icon tracks whether the text is
				// masked.
				if (mima1.getVisibility() == View.VISIBLE) {
						mima1.setVisibility(View.GONE);
						mima2.setVisibility(View.VISIBLE);
						editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					} else {
						mima1.setVisibility(View.VISIBLE);
						mima2.setVisibility(View.GONE);
						editPassword
								.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
				}
		});
		 buttonSendm.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 // Selected only while the password field has text, which the watcher below
					 // sets.
					 if(buttonSendm.isSelected()){
						  if (passwordValidator.validate()) {
				        	  SendData();
				          }
					 }
				 }
				});
		 buttonLogin.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent(FindPassword3Activity.this, LoginActivity.class);
					 startActivity(intent);
					 finish();
			 }
			});
		imageBack.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 finish();
		 }
		});
		editPassword.addTextChangedListener(new  TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editPassword)){
					buttonSendm.setSelected(true);
				}else{
					buttonSendm.setSelected(false);
				}
			}
		});
	}
	
	public  void SendData(){
		showProgressDialog("设置密码...");
		String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=find_password";
		HashMap<String, String> params = new HashMap<String, String>();
		// Phone and captcha come unchanged from the previous screen's extras.
		params.put("phone", phone);
		params.put("captcha", captcha);
		params.put("client", "android");
		params.put("password", editPassword.getText().toString());
		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode()==200) {
							// Logs in with the phone number as user name and the password just
							// set.
							autoLogin(phone,editPassword.getText().toString());	
						}else{
							if (!displayErrorInfo(data.getJson())) {
								showMsg("数据加载失败，请稍后重试");
							}
						}

					}
				});
	}
	public void autoLogin(String loginName, String loginPassword) {
		String url = "http://www.shop.example:80/mobile/index.php?act=login&op=index_v3";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", loginName);
		params.put("password", loginPassword);
		params.put("client", "android");
		params.put("version", SystemHelper.getAppVersionName(this));
		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode()==200) {
							String json = data.getJson();
							// A 200 reply may still carry an error, so it is parsed as a login
							// only when displayErrorInfo returns false.
							if (!displayErrorInfo(json)) {
								Login login = Login.newInstanceList(json);
								myApp.setLoginKey(login.getKey());
								myApp.setLoginName(login.getUsername());
								myApp.setIsCheckLogin(true);
								// Loads the chat node URL built by RemoteDataHandler.target, keyed
								// by the new login key, into the web view held by the app object.
								myApp.getSockeIOtWebView().loadUrl(RemoteDataHandler.target("http://www.shop.example:80/mobile/index.php?act=member_chat&op=get_node_info&version=2.1.0&key="+myApp.getLoginKey()));
								info_get_user_list(login.getKey());
								hideSoftInputFromWindow();
							}
						}
						// The screen finishes after any login reply, whether or not the login
						// succeeded and before the profile request returns.
						finish();
					}
				});
	}
	public void info_get_user_list(String key) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_chat&op=get_user_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {

					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode()==200) {
							String json = data.getJson();
							try {
								if (!displayErrorInfo(json)) {
									JSONObject jsonObject = new JSONObject(json);
									// Profile fields sit under member_info in the reply, and each
									// one is copied into the app object.
									String member_info = jsonObject.getString("member_info");
									IMMemberInFo memberINFO = IMMemberInFo.newInstanceList(member_info);
									myApp.setMember_avatar(memberINFO.getMember_avatar());
									myApp.setMember_id(memberINFO.getMember_id());
									myApp.setMember_name(memberINFO.getMember_name());
									myApp.setSeller_name(memberINFO.getSeller_name());
									myApp.setStore_id(memberINFO.getStore_id());
									myApp.setStore_name(memberINFO.getStore_name());
									myApp.setGrade_id(memberINFO.getGrade_id());
									myApp.setLevele_name(memberINFO.getLevele_name());
									myApp.setLevel(memberINFO.getLevel());
									myApp.setMember_mobile(memberINFO.getMember_mobile());
									myApp.setMember_email(memberINFO.getMember_email());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The avatar is read back from the app object, so if parsing above
							// failed, any value already stored there is used.
							if(myApp.getMember_avatar() != null && !myApp.getMember_avatar().equals("")){
								// With an avatar, the broadcast waits for the image loader's
								// callback; without one, it is sent at once.
								ImageLoader.getInstance().asyncLoadBitmap(myApp.getMember_avatar(), new ImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(Bitmap bmp, String url) {
										Intent mIntent = new Intent("www.prisara.com1");  
							     		FindPassword3Activity.this.sendBroadcast(mIntent);     
									}
								});
							}else{
								Intent mIntent = new Intent("www.prisara.com1");  
				     		FindPassword3Activity.this.sendBroadcast(mIntent);     
							}
						}else{
							displayErrorInfo(data.getJson());
						}
					}
				});
	}
}
