/*
 * Settings screen for the logged-in account, keyed by the login key held in myApp. On open it
 * fetches mobile-binding info and payment-password info; the payment-password state controls
 * whether zhifu_text is shown. The login-password and mobile rows refetch mobile info on each tap
 * and open BindMobileActivity unless the state is "true", otherwise the matching modify screen
 * with the phone number. The payment-password row reads the cached mobileState instead. Logout
 * asks for confirmation, clears the local session and cart, returns to the home page and then
 * posts the logout request.
 */
package com.prisara.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.mystore.BindMobileActivity;
import com.prisara.app.ui.mystore.ModifyLoginPasswordActivity;
import com.prisara.app.ui.mystore.ModifyMobileActivity;
import com.prisara.app.ui.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	@ViewInject(id = R.id.zhifu_text)
	private TextView zhifu_text;

	@ViewInject(id = R.id.image_Back)
	private ImageView imageBack;

	@ViewInject(id = R.id.login_ll)
	private LinearLayout login_ll;

	@ViewInject(id = R.id.shouij_ll)
	private LinearLayout shouij_ll;
	
	@ViewInject(id = R.id.zhifu_ll)
	private LinearLayout zhifu_ll;
	
	@ViewInject(id = R.id.user_ll)
	private LinearLayout user_ll;
	
	@ViewInject(id = R.id.loginout_ll)
	private LinearLayout loginout_ll;
	
	/**
	 * Filled by asynchronous callbacks; empty until a response arrives, so checkMobile is false
	 * before then.
	 */
	private String mobile = "";
	private String mobileState = "";
	private String paypwdState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_view);
		this.setViewtitle("设置");
		imageBack.setVisibility(View.VISIBLE);

		addOnClickListener();
		
		// Two independent requests whose callbacks can finish in either order; each writes only
		// its own fields.
		mobileInfo();
		paypwdInfo();
	}

	/**
	 * Sends the login key in the query string with an empty POST body; on code 200 stores mobile
	 * and state, with optString giving "" for a missing key. Other codes are ignored silently.
	 */
	public void mobileInfo() {
		String url = "http://www.shop.example:80/mobile/index.php"
				+ "?act=member_account&op=get_mobile_info&key="
				+ myApp.getLoginKey();
		HashMap<String, String> params = new HashMap<String, String>();

		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					try {
						JSONObject jsonObj = new JSONObject(data.getJson());
						mobile = jsonObj.optString("mobile");
						mobileState = jsonObj.optString("state");
						
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}
	
	/**
	 * zhifu_text is shown only when state equals "false" ignoring case; any other value, including
	 * empty, hides it.
	 */
	public void paypwdInfo() {
		String url = "http://www.shop.example:80/mobile/index.php"
				+ "?act=member_account&op=get_paypwd_info&key="
				+ myApp.getLoginKey();
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					try {
						JSONObject jsonObj = new JSONObject(data.getJson());
						paypwdState = jsonObj.optString("state");
						if(isNotEmpty(paypwdState) && paypwdState.toLowerCase().equals("false")) {
							zhifu_text.setVisibility(View.VISIBLE);
						} else {
							zhifu_text.setVisibility(View.GONE);
						}
					} catch (JSONException e) {						
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	public void addOnClickListener() {

		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		
		// Refetches on each tap so the choice between binding and modifying uses the current
		// binding state, not the values from onCreate.
		login_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "http://www.shop.example:80/mobile/index.php"
						+ "?act=member_account&op=get_mobile_info&key="
						+ myApp.getLoginKey();
				HashMap<String, String> params = new HashMap<String, String>();

				RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode() == 200) {
							try {
								JSONObject jsonObj = new JSONObject(
										data.getJson());
								mobile = jsonObj.optString("mobile");
								mobileState = jsonObj.optString("state");
								if (!checkMobile()) {
									bindMobile();
								} else {
									Intent intent = new Intent(SettingActivity.this,ModifyLoginPasswordActivity.class);
									intent.putExtra("phone", mobile);
									startActivity(intent);
								}
							} catch (JSONException e) {
								showMsg("数据加载失败，请稍后重试");
							}
						}
					}
				});
			}
		});

		shouij_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.shop.example:80/mobile/index.php"
						+ "?act=member_account&op=get_mobile_info&key="
						+ myApp.getLoginKey();
				HashMap<String, String> params = new HashMap<String, String>();

				RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode() == 200) {
							try {
								JSONObject jsonObj = new JSONObject(
										data.getJson());
								mobile = jsonObj.optString("mobile");
								mobileState = jsonObj.optString("state");
								if (!checkMobile()) {
									bindMobile();
								} else {
									Intent intent = new Intent(SettingActivity.this,ModifyMobileActivity.class);
									intent.putExtra("phone", mobile);
									startActivity(intent);
								}
							} catch (JSONException e) {
								showMsg("数据加载失败，请稍后重试");
							}
						}
					}
				});
			}
		});
		
		// Uses the cached state; if the onCreate fetch has not returned yet, this opens the bind
		// screen.
		zhifu_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkMobile()) {
					bindMobile();
				} else {
					showMsg("开发中.....");
				}
			}
		});
		
		user_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		// Logout runs only from the positive button; the negative button just closes the dialog.
		loginout_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
				builder.setMessage("您确定注销当前帐号吗？");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								loginOut();
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * True only for "true" in any letter case; "1", "yes" or an empty string give false.
	 */
	private boolean checkMobile() {
		return isNotEmpty(mobileState) && 
				mobileState.toLowerCase().equals("true");
	}

	private void bindMobile() {
		Intent intent = new Intent(SettingActivity.this,
				BindMobileActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The key and name are read into params before myApp is cleared below; reversing that order
	 * would send empty values.
	 */
	public void loginOut() {
		String url = "http://www.shop.example:80/mobile/index.php" + "?act=logout";
	
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("username", myApp.getLoginName());
		params.put("client", "android");

        // Uses the registration ID cached in myApp, else asks the push library for it and caches
        // it; reg_id is sent only when one is found.
        String channelId = myApp.getRegistrationID();
        if(isEmpty(channelId))
        {
        	channelId = JPushInterface.getRegistrationID(getApplicationContext());
        }
        
        if(!isEmpty(channelId)) 
        {
        	myApp.setRegistrationID(channelId);
        	params.put("reg_id",  channelId);
        }		
		
		//注销退出后，同时清空购物车信息
		Map<String, String> cartMap = myApp.getCartMap();
		// Local session data is cleared, the screen finishes and the home page is shown before the
		// server answers, so a failed request does not restore the login.
		cartMap.clear();
		myApp.setLoginKey("");
		myApp.setLoginName("");
		myApp.setLevele_name("");
		myApp.setLevel("");
		myApp.setMember_mobile("");
		myApp.setMember_name("");
		finish();
		//退出到主页面
		myApp.displayHomePage();
		
		// Sent after the local clear; params still hold the values captured above.
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String str = data.getJson();
					str.equals("1");
				}				
			}
		});
	}

}
