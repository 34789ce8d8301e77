/*
 * Lets a signed-in user pay for one order. onCreate reads pay_sn, order_sn and pay_amount from the
 * launching intent, asks the server which payment channels exist and shows only those rows.
 * Ticking either balance checkbox opens a password dialog, and a server check of that password
 * sets PasswordFlag; the flag and the checkboxes decide whether pd_pay, rcb_pay and the password
 * go out with the payment request. Submitting routes to a server-prepared WeChat or Alipay SDK
 * call, or to a WebView scan-payment page that reports back through a JavaScript bridge. Every
 * success path records a purchase event and broadcasts an order-list refresh.
 */
package com.prisara.app.ui.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.PurchaseEvent;

import com.alipay.sdk.app.PayTask;
import com.prisara.app.R;
import com.prisara.app.alipay.PayResult;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MathUtils;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.mystore.ModifyPasswordActivity;
import com.prisara.app.ui.mystore.OrderListTabActivity;
import com.prisara.app.ui.widget.CustomDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */


public class PayActivity extends BaseActivity {
	//支付宝
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Fields marked ViewInject are used in onCreate right after setContentView with no lookup, so
	 * they rely on being bound from activity_pay by then.
	 */
	@ViewInject(id = R.id.title)
	private TextView listTitle;
	/**
	 * One of the two balance checkboxes; once the password is verified, a checked box adds
	 * pd_pay=1 to the payment request.
	 */
	@ViewInject(id = R.id.checkboxPredeposit)
	private CheckBox checkboxPredeposit;
	/**
	 * Second balance checkbox; once the password is verified, a checked box adds rcb_pay=1 to the
	 * payment request.
	 */
	@ViewInject(id = R.id.checkboxRcb_pay)
	private CheckBox checkboxRcb_pay;
	@ViewInject(id = R.id.num_text)
	private TextView num_text;
	@ViewInject(id = R.id.freight_text)
	private TextView freight_text;
	@ViewInject(id = R.id.voucher_text)
	private TextView voucher_text;
	
	/**
	 * onCreate writes the full amount here with a trailing 元, while updateVoucher rewrites it
	 * without that suffix.
	 */
	@ViewInject(id = R.id.moneyText)
	private TextView moneyText;
	/**
	 * Row containers that setPayView shows or hides; onClick selects a method by these row ids.
	 */
	@ViewInject(id = R.id.tenpay_ll)
	private LinearLayout tenpay_ll;
	@ViewInject(id = R.id.alipay_ll)
	private LinearLayout alipay_ll;
	/**
	 * Hidden while a scan payment runs in the WebView, and shown again after web success or a
	 * reselection request.
	 */
	@ViewInject(id = R.id.payWayLayout)
	private LinearLayout payWayLayout;

	@ViewInject(id = R.id.tenpay_scan_ll)
	private LinearLayout tenpay_scan_ll;	
	@ViewInject(id = R.id.alipay_scan_ll)
	private LinearLayout alipay_scan_ll;	
	@ViewInject(id = R.id.ccb_ll)
	private LinearLayout ccb_ll;	
	@ViewInject(id = R.id.uionpay_ll)
	private LinearLayout uionpay_ll;
	
	/**
	 * The selected state of these icons is the chosen payment method; pay() reads isSelected to
	 * pick a branch.
	 */
	@ViewInject(id = R.id.tenpay)
	private ImageButton tenpay;
	@ViewInject(id = R.id.alipay)
	private ImageButton alipay;
	
	@ViewInject(id = R.id.tenpay_scan)
	private ImageButton tenpay_scan;	
	@ViewInject(id = R.id.alipay_scan)
	private ImageButton alipay_scan;	
	@ViewInject(id = R.id.ccb)
	private ImageButton ccb;	
	@ViewInject(id = R.id.uionpay)
	private ImageButton uionpay;
	
	/**
	 * Bound only when the password dialog is first built; the dismiss listener and
	 * displayPasswdErrorInfo both use it.
	 */
	private TextView errorPasswdText;
	/**
	 * Becomes true only after the server accepts the password. In this class it is never cleared
	 * after success, so the dialog is not shown again.
	 */
	private boolean PasswordFlag = false;
	/**
	 * Built lazily on first need and then reused.
	 */
	private Dialog passwordDialog;
	private String pay_sn;
	private String order_sn;
	/**
	 * Kept as the original string from the intent; balance deductions only change the displayed
	 * text, never this value.
	 */
	private String pay_amount;
	private WebView web;
	/**
	 * Stay empty unless assigned; while empty, updateVoucher skips the matching deduction.
	 */
	private String Available_predeposit="";
	private String Available_Rcb_pay="";

	/**
	 * Created on the main thread, so posting to it moves bridge calls from the WebView onto the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private WeixinPaySuccessReceiver weixinPaySuccessReceiver;

	/**
	 * Always two decimals, padding with zeros, e.g. 12.5 becomes 12.50.
	 */
	DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
	/**
	 * loadingPaymentListData sets only is_wxpay and is_alipay; the other four keep their false
	 * default within this class.
	 */
	private boolean is_wxpay_scan = false;
	private boolean is_alipay_scan = false;
	private boolean is_wxpay = false;
	private boolean is_alipay = false;
	private boolean is_ccb = false;
	private boolean is_uionpay = false;
	

	
	/**
	 * Shared by both balance checkboxes. Checking one before verification opens the password
	 * dialog, and every change, checked or not, recomputes the shown amount.
	 */
	private CompoundButton.OnCheckedChangeListener MyCheckedChanglistener=new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && !PasswordFlag) {
					checkPasswdDialog();
				}
				updateVoucher();
		}
	};
	
	/**
	 * Plain text from the dialog, stored before the server check so later payment requests can
	 * resend it.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		listTitle.setText("支付");
		// getExtras() returns null when the intent carries no extras, and this line then throws.
		pay_sn = getIntent().getExtras().getString("pay_sn");
		order_sn = getIntent().getExtras().getString("order_sn");
		pay_amount = getIntent().getExtras().getString("pay_amount");
		// Double.valueOf throws on a null or non-numeric amount, so the launching screen must pass
		// a numeric string.
		String strTotal = df.format(Double.valueOf(pay_amount));
		moneyText.setText("¥"+strTotal + "元");
		web= (WebView) findViewById(R.id.web);
		loadingPaymentListData();
		imageBack = (ImageView) findViewById(R.id.image_Back);
		imageBack.setVisibility(View.VISIBLE);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		web.getSettings().setSupportZoom(true);//是否可以缩放  
	    web.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件。  
	    // JavaScript must be on for the page to reach the bridge added below.
	    web.getSettings().setJavaScriptEnabled(true);
	    
	    WebSettings settings =(WebSettings) web.getSettings();  
	    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// Keeps navigation inside this WebView and replaces failed pages with a bundled local
		// error page.
		web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps redirects of the scan page inside
                // the app.
                view.loadUrl(url);
                return true;
            }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {		
				view.loadUrl("file:///android_asset/error.html");
			}

        });
        // Page scripts reach checkPaymentAndroid through the name demo, as
        // window.demo.checkPaymentAndroid(flag).
        web.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		registerWeiXinReceiver();
		
		// Listeners are attached last, so the field setup above never triggers updateVoucher or
		// the dialog.
		checkboxPredeposit.setOnCheckedChangeListener(MyCheckedChanglistener);
		checkboxRcb_pay.setOnCheckedChangeListener(MyCheckedChanglistener);
	}
	
	/**
     * 重新计算消费券抵扣的金额，并更新显示
     */
    public void updateVoucher(){
    	// Starts from the full pay_amount. Each checked, non-zero balance is passed with the
    	// running total to MathUtils.subtract, and a total already at or below zero skips the
    	// later step.
    	BigDecimal total=new BigDecimal(pay_amount);
    	
    	if (total.doubleValue()>0 &&checkboxPredeposit.isChecked() && isNotEmptyAndZero(Available_predeposit)) {
    		total=MathUtils.subtract(total, Available_predeposit);
    	}
    	
    	if (total.doubleValue()>0 && checkboxRcb_pay.isChecked() &&isNotEmptyAndZero(Available_Rcb_pay)) {
    		total=MathUtils.subtract(total, Available_Rcb_pay);
    	}
    	
    	// Clamps a negative result, e.g. a running total of -10 is shown as ¥0.00.
    	if (total.doubleValue()<0) {
    		total=new BigDecimal("0");
    	}
    	
    	DecimalFormat df = new DecimalFormat("0.00");
    	String strTotal = df.format(total.doubleValue());
    	moneyText.setText("¥"+strTotal);
    }
    
    /**
     * Only the exact strings 0 and 0.00 count as zero, so a value such as 0.0 still passes.
     */
    protected boolean isNotEmptyAndZero(String str) {
    	return isNotEmpty(str) && !"0.00".equals(str) && !"0".equals(str);
	}
    
	/**
	 * Builds the dialog once. Closing it without verification unchecks both boxes, which fires the
	 * checkbox listener again with isChecked false and only recomputes the amount.
	 */
	private void checkPasswdDialog() {
		if (!PasswordFlag) {
			if (passwordDialog == null) {
				passwordDialog = new Dialog(this, R.style.MyDialog);
				passwordDialog.setCanceledOnTouchOutside(false);
				passwordDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
				View layout = getLayoutInflater().inflate(
						R.layout.dialog_red_envelope, null);
				final EditText passwdEdit = (EditText) layout
						.findViewById(R.id.passwdEdit);
				errorPasswdText = (TextView) layout
						.findViewById(R.id.errorText);
				Button okBtn = (Button) layout.findViewById(R.id.okBtn);
				Button cancelBtn = (Button) layout
						.findViewById(R.id.cancelBtn);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saved to the field first, so the value the server accepts is the one
						// resent with payment requests.
						password = passwdEdit.getText().toString();
						if (TextUtils.isEmpty(password)) {
							showMsg("请输入密码.");
						} else {
							CheackPassword(password);
						}
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordDialog.dismiss();
						hideSoftInputFromWindow();
					}
				});
				passwordDialog.setContentView(layout);	
				passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						errorPasswdText.setVisibility(View.GONE);
						// PasswordFlag is set before dismiss on success, so this check leaves the
						// boxes checked only in that case.
						if (!PasswordFlag) {
							checkboxPredeposit.setChecked(false);
							checkboxRcb_pay.setChecked(false);
						}
					}
				});
			}
			passwordDialog.show();
		}
	}
	
	/**
	 * Posts the login key and password to the check endpoint. On success it sets the flag, then
	 * dismisses, in that order, so the dismiss listener keeps the boxes checked.
	 */
	public void CheackPassword(String password) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_buy&op=check_password";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("password", password);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					if (isSuccess(data.getJson())) {
						showMsg("支付密码验证成功");
						PasswordFlag = true;
						passwordDialog.dismiss();
						hideSoftInputFromWindow();
					} else {
						String err = getErrorInfo(data.getJson());
						// Either server wording for a missing payment password offers a jump to
						// ModifyPasswordActivity instead of the inline error.
						if (err != null&& ("支付密码还未设定，请先设定".equals(err) || 
								"支付密码未设定，请先设定".equals(err))) {
							CustomDialog.Builder builder = new CustomDialog.Builder(PayActivity.this);
							builder.setMessage("支付密码还未设置，请先设置");
							builder.setPositiveButton("设定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									Intent intent = new Intent(PayActivity.this,ModifyPasswordActivity.class);
									startActivity(intent);
								}
							});
							builder.setNegativeButton(
									"取消",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// Dismissing the password dialog with the flag still
											// false unchecks both balance boxes.
											passwordDialog.dismiss();
											dialog.dismiss();
										}
									});
							builder.create().show();
						} else {
							// Other errors stay inline and leave the dialog open so the user can
							// retry.
							displayPasswdErrorInfo(data);
							PasswordFlag = false;
						}
					}
				} else {
					PayActivity.this.PasswordFlag = false;
					displayPasswdErrorInfo(data);
				}
			}

			// Falls back to R.string.error_passwd when the response has no message.
			public void displayPasswdErrorInfo(ResponseData data) {
				String errorInfo = getErrorInfo(data.getJson());
				errorPasswdText.setVisibility(View.VISIBLE);
				if (isNotEmpty(errorInfo)) {
					errorPasswdText.setText(errorInfo);
				} else {
					errorPasswdText.setText(getString(R.string.error_passwd));
				}
			}
		});
	}
	
	
	
	
	/**
	 * The action string must match exactly what the WeChat result code broadcasts;
	 * registerReceiver delivers onReceive on the main thread.
	 */
	private void registerWeiXinReceiver() {
    	IntentFilter filter = new IntentFilter("com_prisara_android_app_boradcast_weixin_pay_success");
    	weixinPaySuccessReceiver = new WeixinPaySuccessReceiver();
    	registerReceiver(weixinPaySuccessReceiver, filter);
	}
	
	//获取支付方式
	public void loadingPaymentListData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("pay_sn", pay_sn);
		RemoteDataHandler.asyncPost2("http://www.shop.example:80/mobile/index.php?act=member_payment&op=payment_list", params,new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// Only a response that displayErrorInfo does not treat as an error is parsed.
					if (!displayErrorInfo(json)) {
						try{
							JSONObject JsonObj = new JSONObject(json);
							String JosnObj = JsonObj.getString("payment_list");
							
							JSONArray arr = new JSONArray(JosnObj);
							int size = arr == null ? 0 : arr.length();
							
							for (int i = 0; i < size; i++) {
								String Values = arr.getString(i);
								
								if (Values.equals("wxpay")) {
									is_wxpay = true;
								} else if (Values.equals("alipay_native")) {
									is_alipay = true;
								}
							}
							setPayView();
						} catch (JSONException e) {
							Log.e(TAG, "加载支付方式出错", e);
						}
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg(getString(R.string.datas_loading_fail_prompt));
					}
				}
			}
		});
	}
	
	/**
	 * Maps each of the six flags to the visibility of its row.
	 */
	private void setPayView() {
		if (is_wxpay) {
			tenpay_ll.setVisibility(View.VISIBLE);
		} else {
			tenpay_ll.setVisibility(View.GONE);
		}
		if (is_wxpay_scan) {
			tenpay_scan_ll.setVisibility(View.VISIBLE);
		} else {
			tenpay_scan_ll.setVisibility(View.GONE);
		}
		if (is_alipay) {
			alipay_ll.setVisibility(View.VISIBLE);
		} else {
			alipay_ll.setVisibility(View.GONE);
		}
		if (is_alipay_scan) {
			alipay_scan_ll.setVisibility(View.VISIBLE);
		} else {
			alipay_scan_ll.setVisibility(View.GONE);
		}
		if (is_uionpay) {
			uionpay_ll.setVisibility(View.VISIBLE);
		} else {
			uionpay_ll.setVisibility(View.GONE);
		}
		if (is_ccb) {
			ccb_ll.setVisibility(View.VISIBLE);
		} else {
			ccb_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears every selection and hides every icon, so at most one method is selected after a row
	 * click.
	 */
	private void setDefault() {
		tenpay_scan.setSelected(false);
		alipay_scan.setSelected(false);	
		tenpay.setSelected(false);	
		alipay.setSelected(false);	
		ccb.setSelected(false);	
		uionpay.setSelected(false);		
		tenpay_scan.setVisibility(View.GONE);
		alipay_scan.setVisibility(View.GONE);	
		tenpay.setVisibility(View.GONE);	
		alipay.setVisibility(View.GONE);	
		ccb.setVisibility(View.GONE);	
		uionpay.setVisibility(View.GONE);		
	}
	
	/**
	 * A row click only counts when its channel flag is true; the selected icon is then made
	 * visible as the choice marker.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submitBtn:
				pay();
				break;
			case R.id.tenpay_ll:
				if (is_wxpay) {
					setDefault();
					tenpay.setSelected(true);
					tenpay.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.alipay_ll:
				if (is_alipay) {
					setDefault();
					alipay.setSelected(true);
					alipay.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.alipay_scan_ll:
				if (is_alipay_scan) {
					setDefault();
					alipay_scan.setSelected(true);
					alipay_scan.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.tenpay_scan_ll:
				if (is_wxpay_scan) {
					setDefault();
					tenpay_scan.setSelected(true);
					tenpay_scan.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ccb_ll:
				if (is_ccb) {
					setDefault();
					ccb.setSelected(true);
					ccb.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.uionpay_ll:
				if (is_uionpay) {
					setDefault();
					uionpay.setSelected(true);
					uionpay.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order: balances need a verified password, the amount must be non-empty and
	 * positive, and then the first selected icon wins in the order alipay, tenpay, alipay_scan,
	 * tenpay_scan.
	 */
	private void pay() {
		//检查余额支付
		if ((checkboxPredeposit.isChecked() || checkboxRcb_pay.isChecked()) && !PasswordFlag) {
			showMsg("支付密码未验证");
		} else {
			if (isNotEmpty(pay_amount) ) {
				// Tests the original pay_amount, not the reduced total on screen, so a shown ¥0.00
				// still proceeds when the order amount is above zero.
				if (Double.valueOf(pay_amount) > 0) {
					if (alipay.isSelected()) { //支付宝
						Log.d("【付款方式】", "支付宝付款");
						alipay();
					}else if (tenpay.isSelected()) {  //微信
						Log.d("【付款方式】", "微信付款");
						tenpay();
					}else if (alipay_scan.isSelected()) {  //支付宝扫描
						Log.d("【付款方式】", "支付宝扫描付款");
						alipaySaoma();
					}else if (tenpay_scan.isSelected()) {  //微信扫描付款
						Log.d("【付款方式】", "微信扫描付款付款");
						tenpaySaoma();
					}else {
						showMsg("请选择支付方式.");
					}
				}else {
					showMsg("支付金额为0,不能提交.");
				}
			}else if ("0".equals(pay_amount)) {
				showMsg("金额错误,不能提交.");
			}
		}
	}


	/*
	 * 微信支付(微信原生)
	 */
	private void tenpay() {
		loadingWXPaymentData(pay_sn);
	}
	
	
	//微信支付
	public void loadingWXPaymentData(String pay_sn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("pay_sn", pay_sn);
		if ((checkboxPredeposit.isChecked() || checkboxRcb_pay.isChecked()) && PasswordFlag) {
			if (checkboxPredeposit.isChecked()) {
				params.put("pd_pay", "1");
			}
			if (checkboxRcb_pay.isChecked()) {
				params.put("rcb_pay", "1");
			}
			params.put("password", password);
		}
		showProgressDialog("支付中，请等待...");
		RemoteDataHandler.asyncPost2("http://www.shop.example:80/mobile/index.php?act=member_payment&op=wx_app_pay3", params,new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					if (!displayErrorInfo(data.getJson())) {
						String json = data.getJson();
						try {
							JSONObject jsonObject = new JSONObject(json);
							String pd_pay_ok = jsonObject.optString("pd_pay_ok");
							// optString yields an empty string for a missing key, so only the
							// exact text true counts as paid.
							if (isNotEmpty(pd_pay_ok) && pd_pay_ok.equals("true")) {
								onCountPayEvent();
								Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
								// 刷新订单列表状态
								refreshOrderState();
								// 跳转到支付成功
								paySuccess();
							} else {
								// Any missing field throws JSONException here, which is only
								// printed, so the user sees nothing more.
								String appid 	 = jsonObject.getString("appid");
								String noncestr  = jsonObject.getString("noncestr");
								String packageStr = jsonObject.getString("package");
								String partnerid  = jsonObject.getString("partnerid");
								String prepayid   = jsonObject.getString("prepayid");
								String sign		 = jsonObject.getString("sign");
								String timestamp	  = jsonObject.getString("timestamp");
								
								PayReq req = new PayReq();
								req.appId = appid;
								req.partnerId = partnerid;
								req.prepayId = prepayid;
								req.nonceStr = noncestr;
								req.timeStamp = timestamp;
								req.packageValue = packageStr;
								req.sign = sign;
								req.extData = "app data"; // optional
								IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WX_APP_ID");
								// Hands the request to WeChat; the result returns asynchronously,
								// and success arrives through WeixinPaySuccessReceiver rather than
								// this callback.
								api.sendReq(req);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg(getString(R.string.datas_loading_fail_prompt));
					}
				}
			}
		});
		
	}
	
	
	/**
	 * On the WeChat success action it records the event, refreshes order lists and closes this
	 * screen.
	 */
	private class WeixinPaySuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com_prisara_android_app_boradcast_weixin_pay_success")) {
				onCountPayEvent();
				refreshOrderState();
				finish();
			}
		}
	}
	
	
	/**
	 * 扫码支付
	 */
	private void tenpaySaoma() {
		// Swaps the method list for the WebView; the page URL carries the login key, pay_sn and
		// the scan payment code.
		payWayLayout.setVisibility(View.GONE);
		web.setVisibility(View.VISIBLE);
		String url = "http://www.shop.example:80/mobile/index.php?act=member_payment&op=pay&key=" + myApp.getLoginKey()+"&pay_sn="+ pay_sn+"&payment_code=wxpay_saoma";
		webPay(url);
	}
	
	private void alipaySaoma() {
		payWayLayout.setVisibility(View.GONE);
		web.setVisibility(View.VISIBLE);
		String url = "http://www.shop.example:80/mobile/index.php?act=member_payment&op=pay&key=" + myApp.getLoginKey()+"&pay_sn="+ pay_sn+"&payment_code=alipay_saoma";
		webPay(url);
	}
	
	/**
	 * Builds a form body that starts with an ampersand. For example, both boxes verified and
	 * password a&b give &pd_pay=1&rcb_pay=1&password=a%26b. A non-empty body is POSTed; otherwise
	 * the page is loaded with GET.
	 */
	private void webPay(String url) {
		String postData = "";
		
		if ((checkboxPredeposit.isChecked() || checkboxRcb_pay.isChecked()) && PasswordFlag) {
			
			if (checkboxPredeposit.isChecked()) {
				postData += "&pd_pay=1";
			}
			if (checkboxRcb_pay.isChecked()) {
				postData += "&rcb_pay=1";
			}
			// 表单数据需要编码，避免密码中的特殊字符破坏参数
			try {
				postData += "&password="+URLEncoder.encode(password, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java runtime must support, so this branch is not
				// expected to run.
				postData += "&password="+password;
			}
		}
		if (isNotEmpty(postData)) {
			web.postUrl(url, postData.getBytes());
		} else {
			web.loadUrl(url);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void alipay() {
		loadingALIPaymentData(pay_sn);
	}

	/**
	 * Success dialog. Its back-to-order button opens OrderListTabActivity with an empty
	 * state_type, and both of its buttons close this screen.
	 */
	private void paySuccess() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		View layout = getLayoutInflater().inflate(R.layout.fragment_pay_success, null);
		final Button backToOrderBtn = (Button) layout.findViewById(R.id.backToOrderBtn);
		TextView title=(TextView) layout.findViewById(R.id.title);
		ImageView payBackImage = (ImageView) layout.findViewById(R.id.image_Back);
		
		title.setText("支付成功");
		payBackImage.setVisibility(View.VISIBLE);
		
		backToOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(PayActivity.this,OrderListTabActivity.class);
				intent.putExtra("state_type", "");
				startActivity(intent);
				finish();
			}

		});
		
		payBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}

		});
		
		dialog.setContentView(layout);
		
		// Showing a dialog on a finishing activity can fail with a bad window token, so this check
		// prevents it.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Failure dialog. Its button only dismisses and prompts the user to change the method, leaving
	 * the screen open for another try.
	 */
	private void payFailure() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		View layout = getLayoutInflater().inflate(R.layout.dialog_pay_failure, null);
		final Button backToOrderBtn = (Button) layout.findViewById(R.id.backToOrderBtn);
		ImageView payBackImage = (ImageView) layout.findViewById(R.id.image_Back);
		TextView title=(TextView) layout.findViewById(R.id.title);
		
		title.setText("支付失败");
		payBackImage.setVisibility(View.VISIBLE);
		
		// Zero padding plus MATCH_PARENT makes the dialog fill the window.
		Window win = dialog.getWindow();  
	    win.getDecorView().setPadding(0, 0, 0, 0);  
	    WindowManager.LayoutParams lp = win.getAttributes();  
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
	    lp.height = WindowManager.LayoutParams.MATCH_PARENT; 
	    win.setAttributes(lp); 
		
		backToOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    	   dialog.dismiss();
	    	   
	    	   showMsg("更改付款方式");
			}

		});
		
		payBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		dialog.setContentView(layout);
		
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Same layout as payFailure, with both texts set to the cancel message.
	 */
	private void payCancel() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		View layout = getLayoutInflater().inflate(R.layout.dialog_pay_failure, null);
		final Button backToOrderBtn = (Button) layout.findViewById(R.id.backToOrderBtn);
		ImageView payBackImage = (ImageView) layout.findViewById(R.id.image_Back);
		TextView payResult = (TextView) layout.findViewById(R.id.payResult);
		TextView title=(TextView) layout.findViewById(R.id.title);
		
		title.setText("用户取消");
		payResult.setText("用户取消");
		
		
		Window win = dialog.getWindow();  
	    win.getDecorView().setPadding(0, 0, 0, 0);  
	    WindowManager.LayoutParams lp = win.getAttributes();  
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
	    lp.height = WindowManager.LayoutParams.MATCH_PARENT; 
	    win.setAttributes(lp); 
		
		backToOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    	   dialog.dismiss();
	    	   
	    	   showMsg("更改付款方式");
			}
			
		});
		
		
		payBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		dialog.setContentView(layout);
		
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Sends an implicit broadcast with this action; screens listening for it reload their order
	 * state.
	 */
	private void refreshOrderState() {
		Intent mIntent = new Intent("www.prisara.comorderlist");
        sendBroadcast(mIntent);
	}
	
	/**
	 * Pairs with the registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(weixinPaySuccessReceiver);
		super.onDestroy();
	}

	/**
	 * Every exit path here calls finish, so blanking the WebView first stops the scan page on each
	 * of them.
	 */
	@Override
	public void finish() {
		web.loadUrl("about:blank");
		super.finish();
	}

	/**
	 * Same parameters as the WeChat request. Unless the server reports the order fully paid, the
	 * prestr order string is handed to PayTask on a new thread.
	 */
	public void loadingALIPaymentData(String pay_sn) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("pay_sn", pay_sn);
		if ((checkboxPredeposit.isChecked() || checkboxRcb_pay.isChecked()) && PasswordFlag) {
			if (checkboxPredeposit.isChecked()) {
				params.put("pd_pay", "1");
			}
			if (checkboxRcb_pay.isChecked()) {
				params.put("rcb_pay", "1");
			}
			params.put("password", password);
		}
		showProgressDialog("支付中，请等待...");
		RemoteDataHandler.asyncPost2("http://www.shop.example:80/mobile/index.php?act=member_payment&op=alipay_native_pay", params,new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					if (!displayErrorInfo(data.getJson())) {
						String json = data.getJson();
						try {
							JSONObject jsonObject = new JSONObject(json);
							String pd_pay_ok = jsonObject.optString("pd_pay_ok");
							if (isNotEmpty(pd_pay_ok) && pd_pay_ok.equals("true")) {
								onCountPayEvent();
								Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
								// 刷新订单列表状态
								refreshOrderState();
								// 跳转到支付成功
								paySuccess();
							} else {
								final String payInfo = jsonObject.optString("prestr");
								// 构造PayTask 对象
								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										// PayTask.pay blocks until the Alipay flow ends, so it
										// must stay off the main thread.
										PayTask alipay = new PayTask(PayActivity.this);
										// 调用支付接口
										String result = alipay.pay(payInfo);
										// Carries the raw result string to mHandler1, which runs
										// it on the main thread.
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler1.sendMessage(msg);
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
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
	 * Parses the result status: 9000 records the event, opens the order list and finishes; 8000
	 * shows a pending notice; 6001 reports a cancel; anything else reports failure.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					onCountPayEvent();
					showMsg("支付成功");
					//刷新订单列表状态
					refreshOrderState();
					Intent intent = new Intent(PayActivity.this,OrderListTabActivity.class);
					intent.putExtra("state_type", "");
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						showMsg("取消支付");
					} else {
						showMsg("支付失败，请稍后重试！");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Bridge calls arrive off the UI thread, so each call is posted to mHandler. The value success
	 * resets the WebView and shows the success dialog, fail shows the failure dialog over the
	 * page, and payment_reselection restores the method list; other values do nothing.
	 */
	final class DemoJavaScriptInterface {
		@JavascriptInterface
		public void checkPaymentAndroid(final String flag) {
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if (flag.equals("success")) {
						onCountPayEvent();
						Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						web.loadUrl("about:blank");
						payWayLayout.setVisibility(View.VISIBLE);
						web.setVisibility(View.GONE);
						refreshOrderState();
						paySuccess();
					} else if(flag.equals("fail")) {
						Toast.makeText(PayActivity.this, "支付失败，请稍后重试", Toast.LENGTH_SHORT).show();
						payFailure();
					} else if(flag.equals("payment_reselection")) {
						web.loadUrl("about:blank");
						payWayLayout.setVisibility(View.VISIBLE);
						web.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	/**
	 * Records a purchase with pay_sn as both identifiers and the original pay_amount, so the value
	 * logged is the full order amount even when balances covered part of it. pay_sn and order_sn
	 * are attached as two separate extra maps.
	 */
	private void onCountPayEvent() {
		PurchaseEvent purchaseEvent = new PurchaseEvent(pay_sn, pay_sn,Double.valueOf(pay_amount), true, Currency.CNY, "Order", 1);
		Map<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("pay_sn", pay_sn);
		purchaseEvent.addExtMap(extraMap);
		extraMap = new HashMap<String, String>();
		extraMap.put("order_sn", order_sn);
		purchaseEvent.addExtMap(extraMap);
		JAnalyticsInterface.onEvent(getApplicationContext(), purchaseEvent);
	}

}
