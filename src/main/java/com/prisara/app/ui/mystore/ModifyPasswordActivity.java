/*
 * Lets a signed-in user change the payment password in two steps on one screen. First the user
 * asks for an SMS code: getPhoneCode stores the MD5 value the server returns, and checkPhoneCode
 * compares it with the MD5 of what was typed. On a match the code panel is swapped for the
 * password panel, whose fields are validated before modifyPassword posts the code and new
 * password. A Handler re-posts runnable once a second to count down the resend button using the
 * shared CUR_TIME, and the request callbacks set CUR_TIME to 0 on failure so the next tick
 * restores the button at once.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MD5Encoder;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.validations.ConfirmPasswordValidation;
import com.prisara.app.validations.PasswordValidation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
	private TextView title;
	private ImageView kefu;
	private ImageView back_image;
	private MyApp myApp;
	
	private LinearLayout password_ll;
	private LinearLayout phoneCode_ll;
	
	//手机短信验证码
	private EditText phoneNumber;
	private EditText phoneCode;
	private Button buttonPhoneCode;
	/**
	 * Stays empty until a send request succeeds, so checkPhoneCode rejects any code entered before
	 * then.
	 */
	private String phoneCodeMD5 = "";
	
	//密码
	private EditText newPassword;
	private EditText confirmPassword;
	/**
	 * Checks both password fields; the confirmation rule is given the new-password field so it can
	 * compare against it.
	 */
	private EditTextValidator emailValidator;
	
	private Button buttonSumbit;//手机验证码界面
	private Button button_Sumbit;//密码设置界面
	
	private Button buttonWaitCode;
	private int TIME = 1000; // 每秒执行任务 
    /**
     * Seconds left before another code may be requested; runnable reads it and the request
     * callbacks write it.
     */
    private int CUR_TIME = 0; // 初始化剩余时间 
    
    private String userPhone;//用户手机号码
	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pay_password_view);
        
        title = (TextView)findViewById(R.id.pay_textView);
        title.setText("支付密码");
        kefu = (ImageView)findViewById(R.id.kefu);
        button_Sumbit = (Button)findViewById(R.id.button_Sumbit);
        
        myApp = (MyApp)getApplication();
        
        phoneNumber = (EditText)findViewById(R.id.phoneNumber);
        phoneCode = (EditText)findViewById(R.id.phoneCode);
        buttonPhoneCode = (Button)findViewById(R.id.buttonPhoneCode);
        newPassword = (EditText)findViewById(R.id.newPassword);
        confirmPassword = (EditText)findViewById(R.id.confirmPassword);
        buttonSumbit = (Button)findViewById(R.id.buttonSumbit);
        
        buttonWaitCode = (Button)findViewById(R.id.buttonWaitCode);
        
        password_ll = (LinearLayout)findViewById(R.id.password_ll);
        phoneCode_ll = (LinearLayout)findViewById(R.id.phoneCode_ll);
        
        userPhone = myApp.getMember_mobile();//获取用户手机
        enableBackBtn();
        emailValidator = new EditTextValidator(this)
				.add(new ValidationModel(newPassword, new PasswordValidation()))//新密码
				.add(new ValidationModel(confirmPassword, new ConfirmPasswordValidation(newPassword)))//确认密码
				.execute();
		
		// Masks the middle digits, e.g. "13812345678" becomes "138" + "****" + "5678"; shorter
		// values are shown unmasked.
		if(userPhone.length()>=11){
			String temp = userPhone.substring(0, 3)+"****"+userPhone.substring(7);
			phoneNumber.setText(temp);
		}else{
			phoneNumber.setText(userPhone);
		}
		buttonSumbit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Acts only while the code panel is showing; a correct code hides it and replaces
				// this button with the password-submit button.
				if(phoneCode_ll.getVisibility()==View.VISIBLE){
					if(checkPhoneCode()){
						phoneCode_ll.setVisibility(View.GONE);
						password_ll.setVisibility(View.VISIBLE);
						buttonSumbit.setVisibility(View.GONE);
						button_Sumbit.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		button_Sumbit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only submits when both the password rule and the confirmation rule pass.
				if(emailValidator.validate()){
					System.out.println("MMMMMMMMM"+emailValidator);
					modifyPassword();
				}	
			}
		});
		
		//获取短信验证码
		buttonPhoneCode.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				buttonPhoneCodeClick();
			}
		});
		
		//客服电话
        kefu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();   
                intent.setAction(Intent.ACTION_DIAL);   
                // Opens the dialer with a fixed number; the user still has to place the call.
                intent.setData(Uri.parse("tel:"+"4001234567"));   
                startActivity(intent);
			}
        });
    } 

    //发验证码
    private void buttonPhoneCodeClick(){
    	// Rejects a null or empty phone and also the literal text "null".
    	if(userPhone!=null&&!userPhone.equals("")&& !userPhone.equals("null")){
    		Toast.makeText(ModifyPasswordActivity.this, "短信验证码已发送至您手机，请注意查收" ,Toast.LENGTH_SHORT).show();
    		// The first tick runs one second later, so the wait button shows 60, then 59 and so
    		// on.
    		CUR_TIME = 60;// 初始化剩余时间 
    		buttonWaitCode.setText(CUR_TIME + "秒后再获取");
        	buttonWaitCode.setVisibility(View.VISIBLE);
        	buttonPhoneCode.setVisibility(View.GONE);
        	 //设置到期执行 
    		handler.postDelayed(runnable, TIME);
    		getPhoneCode();
		}else {
			Toast.makeText(ModifyPasswordActivity.this, "手机号码不能为空" ,Toast.LENGTH_SHORT).show();
		}   	
    }
    
    /**
     * 获取手机验证码
     */
    private void getPhoneCode(){
    	String url = "http://www.mall-app.example:80/mobile/index.php?act=member_security&op=send_modify_pay_pwd";
    	HashMap<String, String> params = new HashMap<String, String>();// 提交参数
    	params.put("member_mobile", userPhone);
    	params.put("key", myApp.getLoginKey());
    	RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
    		@Override
			public void dataLoaded(ResponseData data) {
    			// Only a body with state "true" yields a stored hash; any other state or a parse
    			// error falls through to the error toast.
    			if(data.getCode() == 200){// loaded json
    				String json = data.getJson();
    				try {
    					JSONObject obj2 = new JSONObject(json);
    					if (obj2.getString("state").equals("true")){
    						phoneCodeMD5 = obj2.getString("md5_verify_code");
    						
    					} else {
    						// Zeroing the counter makes the next tick hide the wait button and
    						// bring back the request button.
    						CUR_TIME = 0;
    						Toast.makeText(ModifyPasswordActivity.this, getError(json) ,Toast.LENGTH_SHORT).show();
    					}
					} catch (JSONException e) {
						CUR_TIME = 0;
						Toast.makeText(ModifyPasswordActivity.this, getError(json) ,Toast.LENGTH_SHORT).show();
					}
    			}else{
    				CUR_TIME = 0;
    				// When displayErrorInfo returns false, a generic failure message is shown
    				// instead.
    				if (!displayErrorInfo(data.getJson())){
    					showMsg("数据加载失败，请稍后重试");
    				}
    			}
    		}
    	});
    }
    
    /**
     * Falls back to a generic message when the response has no usable "error" text.
     */
    private String getError(String json){
	    String error = getErrorMsg(json);
	    if(error == null||error.equals("")){
	    	error = "数据加载失败，请稍后重试。";
	    }
	    return error;
    }
    
    /**
     * Returns null when the body is not JSON or has no "error" key, because getString throws in
     * both cases.
     */
    private String getErrorMsg(String json) {
	    String error = null;
	    try {
	    	JSONObject obj = new JSONObject(json);
	    	error = obj.getString("error");
	    } catch (JSONException e) {
	    }
	    return error;
    }
    /**
     * 判断用户输入手机验证码
     */
    private boolean checkPhoneCode(){
    	// An empty hash means no code was received yet, which gets its own message separate from
    	// an empty input.
    	if(phoneCodeMD5 != null&&!phoneCodeMD5.equals("")){
    		String phoneCode_str = phoneCode.getText().toString().trim();
    		if(phoneCode_str != null&&!phoneCode_str.equals("")){
    			String md5 = MD5Encoder.encode(phoneCode_str);
    			 if(phoneCodeMD5.equals(md5)){
    				 return true;
    			 }else {
    				Toast.makeText(ModifyPasswordActivity.this, "短信验证码有误，请重新输入" ,Toast.LENGTH_SHORT).show();
    				return false;
    			}
    		}else {
    			Toast.makeText(ModifyPasswordActivity.this, "短信验证码不能为空，请输入" ,Toast.LENGTH_SHORT).show();
    			return false;
			}
    	}else {
    		Toast.makeText(ModifyPasswordActivity.this, "短信验证码不能为空，请先获取验证码" ,Toast.LENGTH_SHORT).show();
    		return false;
		}
    }
    
    /**
     * 提交编辑的支付密码
     */
    private void modifyPassword(){
    	// Sends the same trimmed code that checkPhoneCode accepted, so the server can verify it
    	// again.
    	String phoneCode_str = phoneCode.getText().toString().trim();
    	String newPassword_str = newPassword.getText().toString().trim();
    	String url = "http://www.mall-app.example:80/mobile/index.php?act=member_security&op=modify_paypwd";
    	HashMap<String, String> params = new HashMap<String, String>();// 提交参数
    	params.put("key", myApp.getLoginKey());
    	params.put("verify_code", phoneCode_str);
    	params.put("new_paypwd", newPassword_str);
    	RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
    		@Override
			public void dataLoaded(ResponseData data) {
    			if(data.getCode() == 200){// loaded json
    				// A 200 reply counts as success only when displayErrorInfo returns false; the
    				// activity then closes through the inherited back button's click handler.
    				if (!displayErrorInfo(data.getJson())){
    					Toast.makeText(ModifyPasswordActivity.this, "密码修改成功" ,Toast.LENGTH_SHORT).show();
    					imageBack.performClick();
    				}
    			}else{
    				if (!displayErrorInfo(data.getJson())){
    					showMsg("数据加载失败，请稍后重试");
    				}
    			}
    		}
    	});
    }
    
    /**
     * Each tick with time left decrements, re-posts itself and updates the label, so reaching 0
     * takes one extra tick (about 61 seconds from 60) before the buttons swap and re-posting
     * stops.
     */
    Runnable runnable = new Runnable() { 
	    @Override
	    public void run() { 
	    	// handler自带方法实现定时器 
	    	try { 
	    		if (CUR_TIME > 0) { 
	    			CUR_TIME--;// 递减1秒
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
    
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity and
     * runnable can touch views.
     */
    Handler handler = new Handler();// 倒计时

    @Override
    protected void onDestroy() {
    	// Drops any pending tick so runnable does not update views after the activity is gone.
    	handler.removeCallbacks(runnable);
    	super.onDestroy();
    }
}
