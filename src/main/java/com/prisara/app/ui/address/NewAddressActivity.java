/*
 * Collects a new delivery address (receiver name, phone, region and street) and posts it to the
 * shop's member_address add endpoint. The region arrives through a broadcast receiver registered
 * in onCreate and unregistered in onDestroy. The receiver stores three ids and three names that
 * submit later sends. Four text watchers and the receiver apply one rule, all four fields
 * non-empty, to set the submit button's selected look. Submitting runs the required-field
 * validators, then the phone check, then the area check, and stops at the first failure; the
 * activity finishes only when the server reply contains address_id.
 */
package com.prisara.app.ui.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.CityActivity;
import com.prisara.app.validations.MoblePhoneValidation;
import com.prisara.app.validations.RequestValidation;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.annotation.view.ViewInject;

public class NewAddressActivity extends BaseActivity {
	@ViewInject(id = R.id.image_Back)
	ImageView backImage;
	@ViewInject(id = R.id.phoneText)
	EditText phoneText;
	@ViewInject(id = R.id.receiverText)
	EditText receiverText;
	@ViewInject (id = R.id.checkboxDefault)CheckBox checkboxDefault;
	@ViewInject (id = R.id.eart_ll)LinearLayout eart_ll;
	@ViewInject (id = R.id.eart_text)TextView eart_text;
	@ViewInject(id = R.id.detailText)
	EditText detailText;
	@ViewInject(id = R.id.button_right)
	ImageView button_right;
	@ViewInject(id = R.id.submitBtn)
	Button submitBtn;
	/**
	 * province, city and area hold the names from the last select-city broadcast, and the *_id
	 * fields hold the matching ids; all stay null until one arrives, and validateArea rejects that
	 * state.
	 */
	private String province;
	private String city;
	private String area_id,province_id,city_id,area;
	/**
	 * editTextValidator checks only the street and receiver fields; phoneValidator is kept
	 * separate so validatePhone can skip it for landline numbers.
	 */
	private EditTextValidator editTextValidator;
	private EditTextValidator phoneValidator;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent.getAction().equals("com_prisara_android_select_city")) {
				province_id = intent.getStringExtra("areaId1");
				city_id = intent.getStringExtra("areaId2");
				area_id = intent.getStringExtra("areaId3");
				province = intent.getStringExtra("areaName1");
				city = intent.getStringExtra("areaName2");
				area = intent.getStringExtra("areaName3");
				// The shown region is the three names joined with no separator, the same string
				// submit sends as area_info; setting it also fires eart_text's own watcher, so the
				// button state is checked twice.
				eart_text.setText(province+city+area);
				
				if (isNotEmpty(receiverText) && isNotEmpty(phoneText) && isNotEmpty(eart_text) && isNotEmpty(detailText)) {
					submitBtn.setSelected(true);
				}else{
					submitBtn.setSelected(false);
				}
			}
		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_new);
		setViewtitle("新增收货地址");
		backImage.setVisibility(View.VISIBLE);
		
		// Both validators are built once here, before any click listener can call submit, which
		// relies on them being non-null.
		editTextValidator = new EditTextValidator(this).add(new ValidationModel(detailText, new RequestValidation("收货地址"))).add(new ValidationModel(receiverText, new RequestValidation("收货人"))).execute();
		phoneValidator = new EditTextValidator(this).add(new ValidationModel(phoneText, new MoblePhoneValidation())).execute();
		
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This button calls submit whatever its selected state; setSelected only changes its
		// drawable state, not whether clicks arrive.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// The picker is started without waiting for a result; the chosen region comes back only
		// through mBroadcastReceiver.
		eart_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewAddressActivity.this, CityActivity.class);
				startActivity(intent);
			}
		});
		// Lists every empty field in the order name, phone, region, street, one message per line
		// joined by CRLF, and shows them together; for example an empty name and street give two
		// lines. Only when none is empty does it call submit, which validates again.
		button_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//收货人，手机号码，地区，街道
				boolean f = false;
				StringBuffer sb = new StringBuffer();
				if (isEmpty(receiverText)) {
					if (f) {
						sb.append("\r\n");
					}
					sb.append("姓名必填!");
					f = true;
				}
				if (isEmpty(phoneText)) {
					if (f) {
						sb.append("\r\n");
					}
					sb.append("手机号必填!");
					f = true;
				}
				if (isEmpty(eart_text)) {
					if (f) {
						sb.append("\r\n");
					}
					sb.append("地区必填!");
					f = true;
				}
				if (isEmpty(detailText)) {
					if (f) {
						sb.append("\r\n");
					}
					sb.append("街道必填!");
					f = true;
				}
				if (f) {
					showMsg(sb.toString());
				} else {
					submit();
				}
			}
		});
		setButttonStatu();
		registerBoradcastReceiver();
	}
	/**
	 * Attaches the same four-field check to each input so the button's selected state follows
	 * every edit; eart_text is a TextView, but its watcher still runs when the receiver sets its
	 * text.
	 */
	private void setButttonStatu() {
		receiverText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(receiverText) && isNotEmpty(phoneText) && isNotEmpty(eart_text) && isNotEmpty(detailText)) {
					submitBtn.setSelected(true);
				}else{
					submitBtn.setSelected(false);
				}
			}
		});
		phoneText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(receiverText) && isNotEmpty(phoneText) && isNotEmpty(eart_text) && isNotEmpty(detailText)) {
					submitBtn.setSelected(true);
				}else{
					submitBtn.setSelected(false);
				}
			}
		});
		eart_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(receiverText) && isNotEmpty(phoneText) && isNotEmpty(eart_text) && isNotEmpty(detailText)) {
					submitBtn.setSelected(true);
				}else{
					submitBtn.setSelected(false);
				}
			}
		});
		detailText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (isNotEmpty(receiverText) && isNotEmpty(phoneText) && isNotEmpty(eart_text) && isNotEmpty(detailText)) {
					submitBtn.setSelected(true);
				}else{
					submitBtn.setSelected(false);
				}
			}
		});
	}
	/**
	 * An empty value after trimming is refused with a message. A number made of 0, then 2 or 3
	 * digits, an optional hyphen and 7 or 8 digits, such as 010-12345678, is accepted as a
	 * landline; anything else must pass phoneValidator.
	 */
	private boolean validatePhone() {
		String telNum = getString(phoneText).trim();
		if (telNum.equals("")) {
			showMsg("联系方式不能为空");
			return false;
		}else{
			if (!telNum.equals("")) {
				// Landline numbers skip the mobile phone validation
				String args = "^0\\d{2,3}-{0,1}\\d{7,8}$";
				Pattern TX = Pattern.compile(args);
				Matcher matcher = TX.matcher(telNum);
				boolean matchFlag = matcher.find();
				if (matchFlag) {
					return true;
				}else{
					return phoneValidator.validate();
				}
			}
		}
		return true;
	}
	/**
	 * All six region values must be present; any one missing means no region was received, so the
	 * save is blocked.
	 */
	private boolean validateArea() {
		if (isEmpty(area_id) || isEmpty(city_id) || isEmpty(province_id) || isEmpty(province) || isEmpty(city) || isEmpty(area)) {
			showMsg("请选择地区");
			return false;
		}
		return true;
	}
	public void submit(){
		if (!editTextValidator.validate()) {
			return;
		}
		if (!validatePhone()) {
			return;
		}
		if (!validateArea()) {
			return;
		}
		// The dialog opened here is dismissed first thing in the callback, whatever the reply.
		showProgressDialog("正在保存...");
		String url = "http://www.shop.example:80/mobile/index.php?act=member_address&op=address_add";
		HashMap<String, String> params = new HashMap<>();
		// The login key identifies the member; the region is sent both as three ids and as the
		// joined names.
		params.put("key", myApp.getLoginKey());
		params.put("true_name", getString(receiverText));
		params.put("area_id", area_id);
		params.put("city_id", city_id);
		params.put("province_id", province_id);
		params.put("area_info", province+city+area);
		params.put("address", getString(detailText));
		params.put("mob_phone", getString(phoneText));
		// is_default is "1" when the box is ticked and "0" otherwise, so the key is always
		// present.
		if (checkboxDefault.isChecked()) {
			params.put("is_default", "1");
		}else{
			params.put("is_default", "0");
		}
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				
				// A 200 reply counts as saved only when its body text contains address_id;
				// otherwise displayErrorInfo is left to show whatever error the body carries.
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (json.contains("address_id")) {
						showMsg("保存成功");
						finish();
					}else{
						displayErrorInfo(json);
					}
				}else {
					// For other codes the generic failure message appears only when
					// displayErrorInfo reports it showed nothing.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}

			}
		});
		
	}
	/**
	 * Pairs with the registration done in onCreate; each happens once per instance.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com_prisara_android_select_city");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	}
