/*
 * Drives a two-tab registration screen. One tab registers a username, email and password directly.
 * The other tab verifies a phone number with an image captcha and an SMS code, then hands off to
 * Registered2Activity. onCreate wires the validators, text watchers and click listeners, then
 * clicks the phone tab so it opens first and loads a captcha. The phone path runs getMakeCode,
 * then getPhoneCode behind checkInfo and a 60-second Handler countdown, then SendDatam to check
 * the SMS code. The account path runs SendData, stores the returned login in myApp, and calls
 * info_get_user_list to fill in member details before finishing.
 */
package com.prisara.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.handler.RemoteDataHandler.Callback;
import com.prisara.app.model.IMMemberInFo;
import com.prisara.app.model.Login;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.widget.ReadRegisteredDialog;
import com.prisara.app.validations.ConfirmPasswordValidation;
import com.prisara.app.validations.EmailValidation;
import com.prisara.app.validations.MoblePhoneValidation;
import com.prisara.app.validations.PasswordValidation;
import com.prisara.app.validations.RequestValidation;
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
 * 注册页面
 */
public class RegisteredActivity  extends BaseActivity {

	/**
	 * The reg_* views are the account tab's icon, label, underline and form panel; the tab
	 * listeners in onCreate show one panel and hide the other.
	 */
	@ViewInject(id= R.id.reg_text) private TextView reg_text;
	@ViewInject(id= R.id.reg_r) private ImageView reg_r;
	@ViewInject(id= R.id.reg_xian) private View reg_xian;
	@ViewInject(id= R.id.reg_info_ll) private LinearLayout reg_info_ll;
	
	/**
	 * The regm_* views are the same four parts for the phone tab.
	 */
	@ViewInject(id= R.id.regm_text) private TextView regm_text;
	@ViewInject(id= R.id.regm_r) private ImageView regm_r;
	@ViewInject(id= R.id.regm_xian) private View regm_xian;
	@ViewInject(id= R.id.regm_info_ll) private LinearLayout regm_info_ll;

	/**
	 * Shows the captcha image for the current codekey; tapping it calls getMakeCode to fetch a new
	 * key and image.
	 */
	@ViewInject(id= R.id.code_image) private ImageView code_image;
	
	
	@ViewInject(id= R.id.editPhone) private EditText editPhone;
	@ViewInject(id= R.id.phoneCode) private EditText phoneCode;
	@ViewInject(id= R.id.code) private EditText code;
	@ViewInject(id= R.id.buttonPhoneCode) private Button buttonPhoneCode;
	/**
	 * Takes the place of buttonPhoneCode while the countdown runs; buttonPhoneCodeClick and the
	 * runnable swap the two, so only one is visible at a time.
	 */
	@ViewInject (id= R.id.buttonWaitCode) private Button buttonWaitCode;
	/**
	 * Delay in milliseconds between countdown ticks.
	 */
	private int TIME =1000;// 1s
	/**
	 * Seconds left on the SMS countdown. At zero, the next tick restores buttonPhoneCode, so
	 * failure paths set it to 0 to end the wait early.
	 */
	private int CUR_TIME = 0;
	
	@ViewInject(id= R.id.buttonLogin) private Button buttonLogin;
	@ViewInject(id= R.id.reg_ll) private LinearLayout reg_ll;
	@ViewInject(id= R.id.regm_ll) private LinearLayout regm_ll;
	
	@ViewInject(id= R.id.title_ll) private LinearLayout title_ll;
	@ViewInject(id= R.id.imageBack) private Button imageBack;
	
	/**
	 * Not annotated, so onCreate looks this up and readRegistered with findViewById.
	 */
	private CheckBox checkboxRegistered;
	private TextView readRegistered;
	
	@ViewInject(id= R.id.readRegisteredm) private TextView readRegisteredm;
	
	@ViewInject(id= R.id.editUserName) private EditText editUserName;
	@ViewInject(id= R.id.editEmail) private EditText editEmail;
	@ViewInject(id= R.id.editPassword) private EditText editPassword;
	@ViewInject(id= R.id.editPasswordConfirm) private EditText editPasswordConfirm;
	@ViewInject(id= R.id.buttonSend) private Button buttonSend;	
	@ViewInject(id= R.id.buttonSendm) private Button buttonSendm;	
	@ViewInject(id= R.id.checkboxRegisteredm) private CheckBox checkboxRegisteredm;
	
	private String connect_sms_reg;
	
	/**
	 * Checks the four account fields before SendData posts them; editTextValidatorPhone checks
	 * only the phone number and is used by checkInfo.
	 */
	private EditTextValidator editTextValidator;
	private EditTextValidator editTextValidatorPhone;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Rebuilt on every readRegistered call; kept as a field so the async callback can fill and
	 * show it.
	 */
	ReadRegisteredDialog readDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_view);
		
		// The RequestValidation arguments bound the username to 6–20, and the confirm rule
		// compares against editPassword.
		editTextValidator = new EditTextValidator(this)
			.add(new ValidationModel(editUserName, new RequestValidation("用户名",6,20)))
			.add(new ValidationModel(editEmail,new EmailValidation()))
			.add(new ValidationModel(editPassword, new PasswordValidation()))
			.add(new ValidationModel(editPasswordConfirm, new ConfirmPasswordValidation(editPassword)))
			.execute();
		
		editTextValidatorPhone = new EditTextValidator(this)
		.add(new ValidationModel(editPhone, new MoblePhoneValidation()))
		.execute();
		
		// Clears the old captcha before each load and caches on disk but not in memory. RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(0)
		.showImageOnFail(0)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		// Selecting the account tab gives it the full-colour icon, a red label, and a visible
		// underline and panel, and grays out and hides the phone tab.
		reg_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reg_r.setImageBitmap(BitmapUtil.ReadBitmapById(RegisteredActivity.this, R.drawable.reg_r));
				reg_text.setTextColor(getResources().getColor(R.color.red));
				reg_xian.setVisibility(View.VISIBLE);
				reg_info_ll.setVisibility(View.VISIBLE);
				
				regm_r.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(RegisteredActivity.this, R.drawable.regm_r)));
				regm_text.setTextColor(getResources().getColor(R.color.black));
				regm_xian.setVisibility(View.GONE);
				regm_info_ll.setVisibility(View.GONE);

			}
		});
		
		// Mirrors the account tab listener and also fetches a new captcha, so the image and
		// codekey match each time this tab is shown.
		regm_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				regm_r.setImageBitmap(BitmapUtil.ReadBitmapById(RegisteredActivity.this, R.drawable.regm_r));
				regm_text.setTextColor(getResources().getColor(R.color.red));
				regm_xian.setVisibility(View.VISIBLE);
				regm_info_ll.setVisibility(View.VISIBLE);
				
				reg_r.setImageBitmap(BitmapUtil.bitmap2Gray(BitmapUtil.ReadBitmapById(RegisteredActivity.this, R.drawable.reg_r)));
				reg_text.setTextColor(getResources().getColor(R.color.black));
				reg_xian.setVisibility(View.GONE);
				reg_info_ll.setVisibility(View.GONE);
				getMakeCode();
			}
		});
		
		// An SMS code is requested only when checkInfo(1) passes: a valid phone number and a
		// non-empty image code.
		buttonPhoneCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInfo(1))
					buttonPhoneCodeClick();
			}
		});
		
		code_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMakeCode();
			}
		});
		
		checkboxRegistered=(CheckBox) this.findViewById(R.id.checkboxRegistered);
		
		readRegistered=(TextView) findViewById(R.id.readRegistered); 
		readRegistered.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readRegistered();
			}
		});
		// isSelected works as a readiness flag set by the watchers in setButttonStatu; the real
		// field validation happens later in SendData.
		buttonSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buttonSend.isSelected())
				submit();
			}
		});
		
		readRegisteredm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readRegistered();
			}
		});
		
		// Needs the watcher flag (phone and SMS code non-empty), then checkInfo(2), then the
		// agreement checkbox in readRegisteredNext.
		buttonSendm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(buttonSendm.isSelected())
				if(checkInfo(2))
					readRegisteredNext();
			}
		});
		
		code_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMakeCode();
			}
		});
		
		// Finishing here means Back from the login screen does not return to registration.
		buttonLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisteredActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		imageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Watchers are attached before performClick, which runs the phone tab listener so that tab
		// is the default and the first captcha loads.
		setButttonStatu();
		regm_ll.performClick();
	}
	
	private void setButttonStatu(){
		// Of the six watchers, the first four recompute buttonSend from all four account fields,
		// and the last two recompute buttonSendm from phone and SMS code. Each checks every
		// related field, not just the changed one. Example: with all four filled, clearing
		// editEmail sets buttonSend unselected, and typing in it again selects it.
		editUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editUserName)&&isNotEmpty(editPassword)
						 		&&isNotEmpty(editPasswordConfirm)&&isNotEmpty(editEmail)){
					buttonSend.setSelected(true);
				}else{
					buttonSend.setSelected(false);
				}
			}
		});
		editPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editUserName)&&isNotEmpty(editPassword)
				 		&&isNotEmpty(editPasswordConfirm)&&isNotEmpty(editEmail)){
					buttonSend.setSelected(true);
				}else{
					buttonSend.setSelected(false);
				}
			}
		});
		editPasswordConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editUserName)&&isNotEmpty(editPassword)
				 		&&isNotEmpty(editPasswordConfirm)&&isNotEmpty(editEmail)){
					buttonSend.setSelected(true);
				}else{
					buttonSend.setSelected(false);
				}
			}
		});
		editEmail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editUserName)&&isNotEmpty(editPassword)
				 		&&isNotEmpty(editPasswordConfirm)&&isNotEmpty(editEmail)){
					buttonSend.setSelected(true);
				}else{
					buttonSend.setSelected(false);
				}
			}
		});
		editPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editPhone)&&isNotEmpty(phoneCode)){
					buttonSendm.setSelected(true);
				}else{
					buttonSendm.setSelected(false);
				}
			}
		});
		phoneCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(isNotEmpty(editPhone)&&isNotEmpty(phoneCode)){
					buttonSendm.setSelected(true);
				}else{
					buttonSendm.setSelected(false);
				}
			}
		});
	}
	
	/**
	 * The agreement checkbox gates the server-side SMS check.
	 */
	public void readRegisteredNext(){
		if(validateRegisteredm()){
			SendDatam();
		}
	}
	
	/**
	 * The phone validator runs first; if it fails, the result is false with no further checks.
	 * Type 1 (requesting an SMS) then needs the image code, and any other type needs the SMS code.
	 * Example: a valid phone, an empty image code and type 1 show the image-code toast and return
	 * false.
	 */
	private boolean checkInfo(int type){
		boolean b= true;
		if(editTextValidatorPhone.validate()){
		String phoneCode_str = phoneCode.getText().toString().trim();
		String code_str = code.getText().toString().trim();
		if(type==1){
			if(code_str==null||code_str.equals("")){
				Toast.makeText(RegisteredActivity.this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
				b=false;
			}
		}else{
			if(phoneCode_str==null||phoneCode_str.equals("")){
				Toast.makeText(RegisteredActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
				b=false;
			}
		}
		}else{
			b=false;
		}
		return b;
	}
	
	/**
	 * Server key paired with the captcha image now shown. It is sent as sec_key when requesting an
	 * SMS, replaced on every successful getMakeCode, and empty before the first response.
	 */
	String codekey="";
	/**
	 * Works in two steps: fetch a JSON codekey, then load the image for that key into code_image.
	 * Unparseable JSON goes to displayErrorInfo. A non-200 response shows the generic failure
	 * message only when displayErrorInfo returns false.
	 */
	private void getMakeCode(){
			String url ="http://www.mall.example:80/mobile/index.php?act=seccode&op=makecodekey";
			RemoteDataHandler.asyncGet2(url, new Callback(){
				@Override
				public void dataLoaded(ResponseData data) {
					String json = data.getJson();
					if (data.getCode() == 200) {
						try {
							JSONObject obj2 = new JSONObject(json);
							codekey=obj2.getString("codekey");
							// The random t value makes each image URL different, so the image
							// loader, which caches by URL with disk caching on, fetches a fresh
							// image.
							String url="http://www.mall.example:80/mobile/index.php?act=seccode&op=makecode&k="+codekey+"&t="+String.valueOf(Math.random());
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
	Handler handler = new Handler();
	// 每秒刷新一次倒计时，结束后恢复获取验证码按钮
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (CUR_TIME > 0) {
					CUR_TIME--;	
					handler.postDelayed(this, TIME);  
					buttonWaitCode.setText((CUR_TIME)+"秒后再获取");
					
				} else {
					buttonWaitCode.setVisibility(View.GONE);
					buttonPhoneCode.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The buttons swap and the countdown starts before the request is sent, so the request button
	 * cannot be tapped again while the response is pending.
	 */
	private void buttonPhoneCodeClick() {
		CUR_TIME = 60;
		buttonWaitCode.setText((CUR_TIME)+"秒后再获取");
		buttonWaitCode.setVisibility(View.VISIBLE);
		buttonPhoneCode.setVisibility(View.GONE);
		handler.postDelayed(runnable, TIME);
		getPhoneCode();
	}
	
	private void getPhoneCode(){
		// Sends the phone number and the typed image code together with codekey, so the server can
		// match the code to the image it issued.
		String url ="http://www.mall.example:80/mobile/index.php?act=connect&op=get_sms_captcha&phone="+editPhone.getText().toString()+"&type=1"
				+"&sec_val="+code.getText().toString().trim()+"&sec_key="+codekey;
		RemoteDataHandler.asyncGet2(url, new Callback(){
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					showMsg("发送成功！");
				} else {
					// Ends the countdown on the next tick. When displayErrorInfo handles the
					// error, the SMS field is cleared and a new captcha is fetched for the next
					// attempt.
					CUR_TIME = 0;
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}else{
						phoneCode.setText("");
						getMakeCode();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * The agreement checkbox is checked first; SendData then runs the field validators.
	 */
	public void submit() {

	  	 if(validateRegistered()){
	  		 SendData();
	  	 }
	}
	
	/**
	 * Builds a dialog as wide as the display and wires its back button to dismiss it. It then
	 * fetches the agreement and shows the dialog only after the title and HTML are set, so a
	 * failed load never shows an empty dialog.
	 */
	public void readRegistered(){
		readDialog=new ReadRegisteredDialog(this);
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams lp = readDialog.getWindow().getAttributes();
        lp.width = (int)(display.getWidth()); //设置宽度
        readDialog.getWindow().setAttributes(lp);
        
        readDialog.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readDialog.dismiss();
			}
        });
        
        String url = "http://www.mall.example:80/mobile/index.php?act=document&op=agreement";
		RemoteDataHandler.asyncStringGet(url, new Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					try {
						JSONObject obj = new JSONObject(data.getJson());
						
						readDialog.title.setText(obj.optString("doc_title"));
						
						// The content field is rendered as HTML with no base URL.
						readDialog.web.loadDataWithBaseURL(null, obj.optString("doc_content"), "text/html" ,"utf-8", "");
						readDialog.show();
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					displayErrorInfo(data.getJson());
				}
			}
		});
	}
	
	public void getAgreement() {

	}
	
	/**
	 * validateRegistered and validateRegisteredm differ only in which checkbox they read, one per
	 * tab.
	 */
	private boolean validateRegistered() {

		  if (checkboxRegistered.isChecked()) {
		    return true;
		  }else{
			  showMsg("请先接受服务条款");
			  return false;
		  }
		}
	private boolean validateRegisteredm() {

		  if (checkboxRegisteredm.isChecked()) {
		    return true;
		  }else{
			  showMsg("请先接受服务条款");
			  return false;
		  }
		}

	/**
	 * Nothing is sent unless editTextValidator passes. RegisterInfo snapshots the fields so the
	 * callback uses the values as submitted.
	 */
	public void SendData() {
		 if(editTextValidator.validate()){
			 showProgressDialog("正在注册...");
			 final RegisterInfo registerInfo = new RegisterInfo().loadInfo();
			 String url = "http://www.mall.example:80/mobile/index.php?act=login&op=register";
			 HashMap<String, String> params = new HashMap<String, String>();
			 params.put("username", registerInfo.username);
			 params.put("email", registerInfo.email);
			 params.put("password", registerInfo.password);
			 params.put("password_confirm", registerInfo.passwordConfirm);
			 params.put("client", "android");
			
			 // Uses the registration id cached in myApp, falling back to JPush, and stores any id
			 // found back in myApp. reg_id is left out when both are empty.
			 String channelId = myApp.getRegistrationID();
			 if (isEmpty(channelId)) {
					channelId = JPushInterface.getRegistrationID(getApplicationContext());
				}
				if (!isEmpty(channelId)) {
					myApp.setRegistrationID(channelId);
					params.put("reg_id", channelId);
				}
			 RemoteDataHandler.asyncPost2(url, params, new Callback() {
			 @Override
			 public void dataLoaded(ResponseData data) {
					dismissProgressDialog();
					// A 200 response carrying an error handled by displayErrorInfo stops here.
					// Otherwise the login key and name are stored, the email comes from the
					// snapshot, and member details are fetched with the key.
					if (data.getCode() == 200) {
						String json = data.getJson();
						if (!displayErrorInfo(data.getJson())) {
							final Login login = Login.newInstanceList(json);
							myApp.setLoginKey(login.getKey());
							myApp.setLoginName(login.getUsername());
							myApp.setMember_email(registerInfo.email);
							info_get_user_list(login.getKey());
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
	
	/**
	 * Asks the server to check the SMS code for this phone. On success, the phone and captcha are
	 * passed to Registered2Activity and this screen finishes. A handled error resets the
	 * countdown, clears the code and fetches a new captcha.
	 */
	public void SendDatam() {
		showProgressDialog("正在注册...");
		 String url = "http://www.mall.example:80/mobile/index.php?act=connect&op=check_sms_captcha&type=1"+"&phone="+editPhone.getText().toString()+"&captcha="+phoneCode.getText().toString().trim();
		 RemoteDataHandler.asyncStringGet(url, new Callback() {
		 @Override
		 public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					Intent intent = new Intent(RegisteredActivity.this,Registered2Activity.class);
					intent.putExtra("connect_sms_reg", connect_sms_reg);
					intent.putExtra("phone",editPhone.getText().toString());
					intent.putExtra("captcha",phoneCode.getText().toString());
					startActivity(intent);
					finish();
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}else{
						CUR_TIME = 0;
						phoneCode.setText("");
						getMakeCode();
					}
				}
		   }
		 });
	}
	
	/**
	 * Copies member details from the member_info object into myApp. Registration has already
	 * succeeded when this runs, so the success toast and finish happen whatever this response is.
	 */
	public void info_get_user_list(String key){
		String url = "http://www.mall.example:80/mobile/index.php?act=member_chat&op=get_user_list";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", key);
		RemoteDataHandler.asyncPost2(url, params, new Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						if (!displayErrorInfo(json)) {
							String member_info =  new JSONObject(json).getString("member_info");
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
					// This broadcast goes out on any 200 response, even if parsing member_info
					// threw.
					Intent mIntent = new Intent("www.prisara.com1");
					sendBroadcast(mIntent);
				} 
				showMsg("注册成功！");
				finish();
			}
		});
	}

	/**
	 * Removes any pending countdown tick so it does not update the views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Inner class so loadInfo can read the outer EditTexts through getString; loadInfo returns
	 * this, so it chains with the constructor.
	 */
	class RegisterInfo {
		String username;
		String email;
		String password;
		String passwordConfirm;
        public RegisterInfo() {
		}

        public RegisterInfo loadInfo() {
        	username = getString(editUserName);
        	email = getString(editEmail);
        	password = getString(editPassword);
        	passwordConfirm = getString(editPasswordConfirm);
			return this;
		}
	}


}
