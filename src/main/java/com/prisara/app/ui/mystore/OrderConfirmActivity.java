/*
 * Runs the order confirmation screen. It reads a cart id and flags from the launching intent, then
 * either parses step-one order JSON passed in or fetches it. From that data it fills in the
 * address, invoice, stored balances, booking options, hongbao and per-store goods. Each time one
 * of these inputs changes, it recomputes the payable total through updateVoucher. Address, voucher
 * and invoice choices made on other screens come back as broadcasts to mBroadcastReceiver, which
 * either reloads step one or updates the shared fields directly. Using predeposit or Rcb_pay needs
 * a successful password check first. Submitting posts step two with the accumulated hashes and
 * selections, then opens payment or shows a no-payment dialog.
 */
package com.prisara.app.ui.mystore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CalculateEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.prisara.app.R;
import com.prisara.app.adapter.OrderConfirmListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MathUtils;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.AddressDetails;
import com.prisara.app.model.BuyStep1;
import com.prisara.app.model.CartList;
import com.prisara.app.model.InvoiceInFO;
import com.prisara.app.model.RedpacketInfo;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StoreCartList;
import com.prisara.app.model.StoreVoucherList;
import com.prisara.app.model.UpdateAddress;
import com.prisara.app.ui.address.SelectAddressActivity;
import com.prisara.app.ui.custom.MyListView;
import com.prisara.app.ui.pay.PayActivity;
import com.prisara.app.ui.type.InvoiceListActivity;
import com.prisara.app.ui.widget.CustomDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class OrderConfirmActivity extends BaseActivity implements AboradOrder{

	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;

	@ViewInject(id = R.id.goodsListView)
	private MyListView goodsListView;

	/**
	 * Holds the per-store cart lists that updateStoreCartList produces; validateOS reads them back
	 * to look for out-of-stock goods.
	 */
	private OrderConfirmListViewAdapter aStoreCartListViewAdapter;

	@ViewInject(id = R.id.textTotal)
	private TextView textTotal;

	@ViewInject(id = R.id.textViewGoodsTotal)
	private TextView textViewGoodsTotal;

	@ViewInject(id = R.id.textViewGoodsFreight)
	private TextView textViewGoodsFreight;

	@ViewInject(id = R.id.textQuantity)
	private TextView textQuantity;

	@ViewInject(id = R.id.logisticsChb)
	private RadioButton logisticsChb;

	@ViewInject(id = R.id.buttonSendBuyStep)
	private Button buttonSendBuyStep;

	@ViewInject(id = R.id.radioButtonZaiPay)
	private RadioButton radioButtonZaiPay;

	@ViewInject(id = R.id.radioButtonISOffPay)
	private RadioButton radioButtonISOffPay;

	// 发票信息
	@ViewInject(id = R.id.linearlayoutInvoice)
	private LinearLayout linearlayoutInvoice;

	@ViewInject(id = R.id.aboardlinearlayoutInvoice)
	private LinearLayout aboardlinearlayoutInvoice;

	/**
	 * Only "1" shows the abroad invoice block; onCreate turns any other value into "0", and the
	 * result is sent as is_import.
	 */
	private String is_abroad = "";
	private String addressId;

	/**
	 * While empty, SaveSendBuyStep2 leaves invoice_id out of the request.
	 */
	private String invoice_id = "";

	@ViewInject(id = R.id.textInvInfo)
	private TextView textInvInfo;

	// 支付方式
	private String pay_name = "online";

	/**
	 * freight_hash and vat_hash come from step one; both offpay hashes come from the
	 * change_address response, so step two depends on both requests having returned.
	 */
	private String freight_hash;
	private String offpay_hash;
	private String offpay_hash_batch;
	private String vat_hash;
	private String cart_id;
	/**
	 * Only the exact value "cartFlag" adds ifcart=1 to the step-one and step-two requests.
	 */
	private String cartFlag;

	// 预存款
	@ViewInject(id = R.id.checkboxPredeposit)
	private CheckBox checkboxPredeposit;
	/**
	 * Balance as the server sent it; isNotEmptyAndZero treats empty, "null", "0" and "0.00" as no
	 * balance, which hides the checkbox.
	 */
	private String Available_predeposit = "";

	// 支付密码 Dialog
	private Dialog dialog;

	// 支付密码是否已验证
	private boolean PasswordFlag = false;

	@ViewInject(id = R.id.textAddressName)
	private TextView textAddressName;

	@ViewInject(id = R.id.textAddressInfo)
	private TextView textAddressInfo;

	// 代金券
	@ViewInject(id = R.id.textVoucher)
	private TextView textVoucher;

	@ViewInject(id = R.id.linearlayoutNOAddress)
	private LinearLayout linearlayoutNOAddress;

	@ViewInject(id = R.id.linearlayoutYesAddress)
	private LinearLayout linearlayoutYesAddress;

	private String store_id = "0";

	private double goods_total = 0;// 商品金额
	private double goods_freight = 0;// 运费
	private int goods_num = 0;// 商品总数量

	/**
	 * Maps a store id to "voucher_t_id|store_id|price"; computeVoucher joins the values for step
	 * two.
	 */
	private HashMap<String, String> voucher_hashMap = new HashMap<String, String>();
	/**
	 * Store id to voucher price, kept in step with voucher_hashMap by the voucher broadcast.
	 */
	private HashMap<String, Double> voucherTotalMap = new HashMap<String, Double>();

	private String voucher = "";// 代金券字符串
	/**
	 * updateStoreCartList resets this to zero, and updateVoucher subtracts it from goods plus
	 * freight.
	 */
	private double discount = 0;// 代金券金额

	/**
	 * Copy of the voucher amount from the last updateVoucher, passed on to PayActivity.
	 */
	private double discountTotal = 0.0;

	// Dialog errorPasswdText
	private TextView errorPasswdText;

	/**
	 * Last password typed into the dialog; sent with step two only when a balance checkbox is
	 * checked.
	 */
	private String password;
	// 红包
	@ViewInject(id = R.id.linearlayouthongbao)
	private RelativeLayout linearlayouthongbao;

	@ViewInject(id = R.id.hongbao_check)
	private CheckBox hongbao_check;

	@ViewInject(id = R.id.hongbao_pay)
	private CheckBox hongbao_pay;

	@ViewInject(id = R.id.hongbao_vlue)
	private TextView hongbao_vlue;

	@ViewInject(id = R.id.hongbaoBtn)
	private ImageButton hongbaoBtn;

	@ViewInject(id = R.id.ping_hongbao)
	private LinearLayout ping_hongbao;

	@ViewInject(id = R.id.hongbao_info)
	private TextView hongbao_info;

	private Dialog hongbaodialog;

	// 预定
	@ViewInject(id = R.id.book_ll)
	private LinearLayout book_ll;

	@ViewInject(id = R.id.book_part_ll)
	private LinearLayout book_part_ll;

	@ViewInject(id = R.id.book_full_ll)
	private LinearLayout book_full_ll;

	@ViewInject(id = R.id.book_part_price)
	private TextView book_part_price;

	@ViewInject(id = R.id.book_full_price)
	private TextView book_full_price;

	@ViewInject(id = R.id.book_part_button)
	private ImageButton book_part_button;

	@ViewInject(id = R.id.book_full_button)
	private ImageButton book_full_button;
	
	
	// 充值卡
		@ViewInject(id = R.id.checkboxRcb_pay)
		private CheckBox checkboxRcb_pay;

		/**
		 * Payable amount set by updateVoucher. updateAvailable, hongbao redemption and the
		 * step-two result all read it, so updateVoucher has to run before them.
		 */
		private BigDecimal total;
		private String Available_Rcb_pay = "";

	/**
	 * Down payment times quantity for a single booked item; shown and charged instead of total
	 * when part payment is selected.
	 */
	private double goods_book_total = 0.0;
	private String code;
	private String is_book;

	/**
	 * Value and id of the chosen hongbao, sent together as "id|value" in the rpt parameter.
	 */
	private String Available_hongbao_pay = "";
	private String Available_hongbao_id = "";

	/**
	 * redpacketList holds every known packet; hbList is the subset that meets its limit, rebuilt
	 * by updateAvailable and shown by hongbaoAdapter.
	 */
	private ArrayList<RedpacketInfo> redpacketList = new ArrayList<RedpacketInfo>();
	private List<HashMap<String, String>> hbList = new ArrayList<HashMap<String, String>>();
	@ViewInject(id = R.id.zhifu_type)
	private LinearLayout zhifu_type;

	/**
	 * Set after the payment screen is launched, so that onResume closes this screen when the user
	 * comes back.
	 */
	private boolean finishFlag;

	private SimpleAdapter hongbaoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_confirm);

		setViewtitle("订单确认");
		image_Back.setVisibility(View.VISIBLE);
		image_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderConfirmActivity.this.finish();
			}
		});

		// The logistics option stays disabled, so the user cannot change it.
		logisticsChb.setEnabled(false);


		cart_id = this.getIntent().getStringExtra("cart_id");
		cartFlag = this.getIntent().getStringExtra("cartFlag");
		is_abroad = this.getIntent().getStringExtra("is_abroad");
		// Chooses which invoice block is visible.
		if (isNotEmpty(is_abroad) && is_abroad.equals("1")) {
			linearlayoutInvoice.setVisibility(View.GONE);
			aboardlinearlayoutInvoice.setVisibility(View.VISIBLE);
		} else {
			is_abroad = "0";
			linearlayoutInvoice.setVisibility(View.VISIBLE);
			aboardlinearlayoutInvoice.setVisibility(View.GONE);
		}

		// Listeners are attached before any data load, so checkboxes changed later by code also
		// run updateVoucher.
		hongbao_pay.setOnCheckedChangeListener(HongbaoCheckedChanglistener);
		checkboxPredeposit.setOnCheckedChangeListener(MyCheckedChanglistener);
		checkboxRcb_pay.setOnCheckedChangeListener(MyCheckedChanglistener);
		String step1_json = this.getIntent().getStringExtra("buy_step1_json");
		// The adapter must exist before the step-one data is parsed, because updateStoreCartList
		// and updateAddress write into it.
		initStoreCartList();
		// Step-one JSON passed by the caller skips the network request; otherwise it is fetched.
		if (this.isNotEmpty(step1_json)) {
			parseStep1Json(step1_json);
		} else {
			loadingBuyStep1Data();
		}
		initPayWay();
		// Registered here and unregistered in onDestroy; the address, voucher and invoice screens
		// report back through it.
		registerBoradcastReceiver();
	}

	/**
	 * Handles clicks by view id for the views listed below.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonSendBuyStep:
			// Step two is submitted only when no goods has quantity "0".
			if(!validateOS()){
				SaveSendBuyStep2();
			}
			break;
		case R.id.hongbao_check:
			updateVoucher();
			break;
		case R.id.linearlayouthongbao:
		case R.id.hongbao_vlue:
		case R.id.hongbaoBtn:
			openHongbaoDialog();
			break;
		// The part and full booking buttons are mutually exclusive; their selected state decides
		// the displayed total and book_pay_type.
		case R.id.book_part_button:
		case R.id.book_part_ll:
			book_part_button.setSelected(true);
			book_full_button.setSelected(false);
			updateVoucher();
			break;
		case R.id.book_full_button:
		case R.id.book_full_ll:
			book_part_button.setSelected(false);
			book_full_button.setSelected(true);
			updateVoucher();
			break;
		case R.id.linearlayoutNOAddress:
		case R.id.linearlayoutYesAddress:
		case R.id.addressSelectBtn:
			selectAddress();
			break;
		case R.id.linearlayoutInvoice:
		case R.id.textInvInfo:
			selectInvoice();
			break;
		case R.id.zhifu_type:
			selectPay();
			break;
		}
	}
	
	/**
	 * Returns true after showing a message when any goods in any store has goods_num "0". Names
	 * are joined with "、" and the trailing separator is cut, so goods A and B give "A、B、" and then
	 * "A、B".
	 */
	private boolean validateOS(){
		boolean flag = false;
		String osGoods = "";
		ArrayList<StoreCartList> storeCartLists = aStoreCartListViewAdapter.getStoreCartLists();
		for(StoreCartList storeCartList : storeCartLists){
			ArrayList<CartList> goodList = CartList.newInstanceList(storeCartList.getGoods_list());
			for (CartList bean : goodList) {
				String num = bean.getGoods_num();
				if("0".equals(num)){
					osGoods += bean.getGoods_name()+"、";
				}
			}
		}
		if(isNotEmpty(osGoods)){
			osGoods = osGoods.substring(0, osGoods.length()-1);
			showMsg("订单中的"+osGoods+"目前缺货，请重新选购");
			flag = true;
		}
		return flag;
	}

	public void selectInvoice() {
		Intent intent = new Intent(this, InvoiceListActivity.class);
		intent.putExtra("invoice_id", invoice_id);
		this.startActivity(intent);
	}

	/**
	 * Passes the current addressId so the address list can mark it; the choice returns via the
	 * select-address broadcast.
	 */
	public void selectAddress() {
		Intent intent;
		intent = new Intent(this, SelectAddressActivity.class);
		intent.putExtra("isSelectMode", true);
		intent.putExtra("addressID", addressId);
		startActivity(intent);
	}

	public void selectPay() {
		Intent intent;
		intent = new Intent(this, PayTypeActivity.class);
		startActivity(intent);
	}

	public void initPayWay() {
		MyRadioButtonClickListener radioButtonClickListener = new MyRadioButtonClickListener();
		radioButtonZaiPay.setOnClickListener(radioButtonClickListener);
		radioButtonISOffPay.setOnClickListener(radioButtonClickListener);
	}

	public void initStoreCartList() {
		aStoreCartListViewAdapter = new OrderConfirmListViewAdapter(this);
		goodsListView.setAdapter(aStoreCartListViewAdapter);
		aStoreCartListViewAdapter.notifyDataSetChanged();
	}

	// 切换支付方式（在线支付 / 货到付款）
	class MyRadioButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			RadioButton btn = (RadioButton) v;
			switch (btn.getId()) {
			case R.id.radioButtonZaiPay:
				pay_name = "online";
				if (isNotEmptyAndZero(Available_predeposit)) {
					checkboxPredeposit.setVisibility(View.VISIBLE);
				} else {
					checkboxPredeposit.setVisibility(View.GONE);
				}
				if (isNotEmptyAndZero(Available_Rcb_pay)) {
					checkboxRcb_pay.setVisibility(View.VISIBLE);
				} else {
					checkboxRcb_pay.setVisibility(View.GONE);
				}
				break;
			case R.id.radioButtonISOffPay:
				pay_name = "offline";
				checkboxPredeposit.setVisibility(View.GONE);
				checkboxRcb_pay.setVisibility(View.GONE);

				break;
			}
		}
	}

	/**
	 * Shared by the predeposit and Rcb_pay checkboxes. Checking one before the password is
	 * verified opens the password dialog. The total is recomputed either way.
	 */
	private CompoundButton.OnCheckedChangeListener MyCheckedChanglistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked && !PasswordFlag) {
				checkPasswdDialog();
			}
			updateVoucher();
		}
	};

	/**
	 * Checking hongbao_pay opens the picker; unchecking clears Available_hongbao_pay but leaves
	 * Available_hongbao_id.
	 */
	private CompoundButton.OnCheckedChangeListener HongbaoCheckedChanglistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				openHongbaoDialog();
			} else {
				Available_hongbao_pay = "";
			}
			updateVoucher();

		}
	};

	/**
	 * The dialog is built once and reused. Its dismiss listener hides the error text and, unless
	 * the password was verified, unchecks both balance checkboxes, so cancelling undoes the choice
	 * that opened it.
	 */
	private void checkPasswdDialog() {
		if (!PasswordFlag) {
			if (dialog == null) {
				dialog = new Dialog(OrderConfirmActivity.this, R.style.MyDialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
				View layout = this.getLayoutInflater().inflate(R.layout.dialog_red_envelope, null);
				final EditText passwdEdit = (EditText) layout.findViewById(R.id.passwdEdit);
				errorPasswdText = (TextView) layout.findViewById(R.id.errorText);
				Button okBtn = (Button) layout.findViewById(R.id.okBtn);
				Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
				okBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						password = passwdEdit.getText().toString();
						if (TextUtils.isEmpty(password)) {
							showMsg("请输入密码.");
						} else {
							// Verification is asynchronous; CheackPassword dismisses the dialog
							// only on success or on a failed request.
							CheackPassword(password);
						}
					}
				});
				cancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(layout);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						errorPasswdText.setVisibility(View.GONE);
						// Unchecking here fires MyCheckedChanglistener again, which recomputes the
						// total without the balance.
						if (!PasswordFlag) {
							checkboxPredeposit.setChecked(false);
							checkboxRcb_pay.setChecked(false);
						}
					}
				});
			}
			dialog.show();
		}
	}

	/**
	 * Builds the picker once, bound to hbList through the "value" and "desc" keys. Picking an item
	 * stores its value and id and checks hongbao_pay. Entering a code redeems a new packet.
	 */
	private void openHongbaoDialog() {
		if (hongbaodialog == null) {
			hongbaodialog = new Dialog(OrderConfirmActivity.this, R.style.MyDialog);
			hongbaodialog.setCanceledOnTouchOutside(true);
			hongbaodialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
			View layout = this.getLayoutInflater().inflate(R.layout.dialog_hongbao, null);
			ListView hongbaoList = (ListView) layout.findViewById(R.id.hongbaoList);
			final EditText hongbaocode = (EditText) layout.findViewById(R.id.hongbaocode);
			hongbaoAdapter = new SimpleAdapter(OrderConfirmActivity.this, hbList, R.layout.order_confirm_hongbao_item,
					new String[]{"value", "desc"}, new int[]{R.id.hongbao_value, R.id.hongbao_msg});
			hongbaoList.setAdapter(hongbaoAdapter);
			hongbaoAdapter.notifyDataSetChanged();

			hongbaoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Guards against a position past the end after hbList was rebuilt.
					if (hbList != null && hbList.size() > position) {
						Available_hongbao_pay = hbList.get(position).get("value");
						Available_hongbao_id = hbList.get(position).get("id");
						hongbao_pay.setChecked(true);
						hongbaodialog.dismiss();
					}
				}
			});

			Button okBtn = (Button) layout.findViewById(R.id.okBtn);
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					code = hongbaocode.getText().toString();
					if (TextUtils.isEmpty(code)) {
						showMsg("请输入红包兑换码.");
					} else {
						getexchange_hongbao(code);
					}
				}
			});
			hongbaodialog.setContentView(layout);
			hongbaodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Closing the picker without a nonzero value unchecks hongbao_pay, so a
					// checked box always has an amount behind it.
					if (!isNotEmptyAndZero(Available_hongbao_pay)) {
						hongbao_pay.setChecked(false);
					}
					hongbaocode.setText("");
					updateVoucher();
				}
			});
		}
		// Refilters against the current total each time before showing, since total may have
		// changed since the last opening.
		updateAvailable();
		hongbaodialog.show();
	}

	/**
	 * Sends the code together with the current total as price_total. A successful response adds
	 * the packet to redpacketList and refreshes the visible list; it does not select the packet.
	 */
	private void getexchange_hongbao(String code) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_redpacket&op=rp_binding";
		showProgressDialog("兑换红包...");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("pwd_code", code);
		params.put("price_total", String.valueOf(total));
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject oJsonObject = new JSONObject(json);
						if (!displayErrorInfo(json)) {
							JSONObject obj = oJsonObject.getJSONObject("redpacket_info");
							redpacketList.add(new RedpacketInfo(obj.optString("rpacket_price"), obj
									.optString("rpacket_limit"), obj.optString("rpacket_t_id"), obj.optString("rpacket_desc")));
							updateAvailable();
							Toast.makeText(OrderConfirmActivity.this, "红包兑换成功", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						Toast.makeText(OrderConfirmActivity.this, "数据加载失败，请稍后重试。", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
	}

	/**
	 * Rebuilds hbList from redpacketList, skipping packets whose positive limit is above total.
	 * With a limit of 100 and a total of 80 the packet is hidden; a limit of 0 always shows.
	 */
	private void updateAvailable() {
		hbList.clear();
		for (RedpacketInfo info : redpacketList) {
			if (info.getRpacket_limit() > 0 && total.doubleValue() < info.getRpacket_limit()) {
				continue;
			}

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", info.getRpacket_id());
			map.put("value", info.getRpacket_price());
			map.put("desc", info.getDesc());
			hbList.add(map);
		}
		hongbaoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the password dialog is dismissed so it does not
		// outlive the activity.
		unregisterReceiver(mBroadcastReceiver);
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 动态注册广播接收者
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com_prisara_android_select_address");
		myIntentFilter.addAction("www.prisara.com2");
		myIntentFilter.addAction("www.prisara.com3");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 定义广播接收者，用于接收广播
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Handles three actions: address selection, a per-store voucher choice, and an invoice
		// choice.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com_prisara_android_select_address")) {
				boolean isCurAddDel = intent.getBooleanExtra("isCurAddDel", false);
				// When the current address was deleted, step one is reloaded with the stored
				// addressId instead of showing the old details.
				if (isCurAddDel) {
					loadingBuyStep1Data();
				} else {
					String cityId = intent.getStringExtra("cityId");
					String areaId = intent.getStringExtra("areaId");
					String tureName = intent.getStringExtra("tureName");
					String addressInFo = intent.getStringExtra("addressInFo");
					String telPhone = intent.getStringExtra("telPhone");
					String mobPhone = intent.getStringExtra("mobPhone");
					String address = intent.getStringExtra("address");
					addressId = intent.getStringExtra("addressId");
					textAddressName.setText(tureName);
					textAddressInfo.setText(addressInFo + address);

					// The literal "null" counts as no phone. With both phones the header reads
					// "name mob / tel", otherwise it shows whichever exists.
					if (!TextUtils.isEmpty(mobPhone) && !mobPhone.equals("null") && !TextUtils.isEmpty(telPhone)
							&& !telPhone.equals("null")) {
						textAddressName.setText(tureName + " " + mobPhone + " / " + telPhone);
					} else if (!TextUtils.isEmpty(mobPhone) && !mobPhone.equals("null")) {
						textAddressName.setText(tureName + " " + mobPhone);
					} else if (!TextUtils.isEmpty(telPhone) && !telPhone.equals("null")) {
						textAddressName.setText(tureName + " " + telPhone);
					}
					linearlayoutYesAddress.setVisibility(View.VISIBLE);
					linearlayoutNOAddress.setVisibility(View.GONE);
					// Reloading step one refetches freight for the new address through
					// updateAddressInfo and updateAddress.
					loadingBuyStep1Data();
				}
			} else if (action.equals("www.prisara.com2")) {
				String Voucher_price = intent.getStringExtra("voucher_price");
				String voucher_t_id = intent.getStringExtra("voucher_t_id");
				store_id = intent.getStringExtra("store_id");
				// Voucher id "0" or an empty price removes the store's voucher; otherwise it is
				// stored as "voucher_t_id|store_id|price".
				if (!voucher_t_id.equals("0") && isNotEmpty(Voucher_price)) {
					double voucherPrice = Double.parseDouble(Voucher_price);
					voucher = voucher_t_id + "|" + store_id + "|" + Voucher_price;
					voucher_hashMap.put(store_id, voucher);
					voucherTotalMap.put(store_id, voucherPrice);
				} else {
					voucher_hashMap.remove(store_id);
					voucherTotalMap.remove(store_id);
				}
				// If hongbao_pay was checked, its listener clears Available_hongbao_pay before the
				// total is recomputed.
				hongbao_pay.setChecked(false);
				updateVoucher();
			} else if (action.equals("www.prisara.com3")) {
				invoice_id = intent.getStringExtra("invoice_id");
				String invoice_name = intent.getStringExtra("invoice_name");
				// A name containing "不需要发票" is shown as-is; other names without "普通发票" get that
				// prefix.
				if (invoice_name.indexOf("不需要发票") != -1) {
					textInvInfo.setText("不需要发票");
				} else {
					if (invoice_name != null && !invoice_name.contains("普通发票")) {
						textInvInfo.setText("普通发票：" + invoice_name);
					} else {
						textInvInfo.setText(invoice_name);
					}
				}
			}
		}
	};

	/**
	 * Recomputes the total as goods plus freight minus discount. It then subtracts the hongbao,
	 * predeposit and Rcb_pay, each only while the remainder is still positive, and clamps the
	 * result at zero. For example, goods 100, freight 10, hongbao 20, predeposit 50 and Rcb 100
	 * give 110, 90, 40, then -60, shown as 0.00.
	 */
	public void updateVoucher() {//更新折扣与实际支付价格
		if (hongbao_pay.isChecked() && isNotEmptyAndZero(Available_hongbao_pay)) {
			hongbao_vlue.setText(Available_hongbao_pay + "元");
		} else {
			hongbao_vlue.setText("");
		}
		//总计
		total = MathUtils.add(goods_freight, goods_total);
		//折扣
		BigDecimal voucherTotal = new BigDecimal(discount);
		discountTotal = voucherTotal.doubleValue();
		total = MathUtils.subtract(total, voucherTotal);//总计减去折扣
		if(total.doubleValue() > 0){
			// hongbao_check covers the packet preselected by updateRptInfo; hongbao_pay covers one
			// picked in the dialog.
			if((hongbao_check.isChecked() || hongbao_pay.isChecked()) && isNotEmptyAndZero(Available_hongbao_pay)){
				total = MathUtils.subtract(total, Available_hongbao_pay);
			}
		}
		if(total.doubleValue() > 0){
			if (checkboxPredeposit.isChecked() && isNotEmptyAndZero(Available_predeposit)) {
				total = MathUtils.subtract(total, Available_predeposit);
			}
		}
		if(total.doubleValue() > 0){
			if (checkboxRcb_pay.isChecked() && isNotEmptyAndZero(Available_Rcb_pay)) {
				total = MathUtils.subtract(total, Available_Rcb_pay);
			}
		}
		if(total.doubleValue() < 0){
			total = new BigDecimal("0");
		}

		DecimalFormat df = new DecimalFormat("0.00");
		String strTotal = df.format(total.doubleValue());
		textVoucher.setText("¥" + df.format(voucherTotal.doubleValue()));
		textTotal.setText("¥" + strTotal);
		textViewGoodsTotal.setText("¥" + df.format(goods_total));

		textViewGoodsFreight.setText("¥" + df.format(goods_freight));
		// For part-paid bookings only the displayed text switches to the down payment; total keeps
		// the full computed amount.
		if (isNotEmpty(is_book) && is_book.equals("1")) {
			if (book_part_button.isSelected()) {
				textTotal.setText("¥" + df.format(goods_book_total));
			}
		}
	}

	/**
	 * 加载数据
	 */
	public void updateAddress(String city_id, String area_id) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_buy&op=change_address";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("city_id", city_id);
		params.put("area_id", area_id);
		params.put("freight_hash", freight_hash);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (!displayErrorInfo(data.getJson())) {
						UpdateAddress updateAddress = UpdateAddress.newInstanceList(json);
						if (updateAddress.getAllow_offpay().equals("0")) {
							radioButtonISOffPay.setVisibility(View.GONE);
						} else if (updateAddress.getAllow_offpay().equals("1")) {
							radioButtonISOffPay.setVisibility(View.VISIBLE);
						}
						aStoreCartListViewAdapter.updateAddressContent = updateAddress.getContent();
						aStoreCartListViewAdapter.setBeizhu_hashMap(beizhu_hashMap);
						offpay_hash = updateAddress.getOffpay_hash();
						offpay_hash_batch = updateAddress.getOffpay_hash_batch();
						aStoreCartListViewAdapter.notifyDataSetChanged();
						try {
							goods_freight = 0.0;
							JSONObject jsonObj = new JSONObject(updateAddress.getContent());
							Iterator<?> iterator = jsonObj.keys();
							while (iterator.hasNext()) {
								String storeID = iterator.next().toString();
								String Value = jsonObj.getString(storeID);
								goods_freight += Double.parseDouble(Value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						updateVoucher();
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	public void loadingBuyStep1Data() {

		String url = "http://www.shop.example:80/mobile/index.php?act=member_buy&op=buy_step1";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("cart_id", cart_id);
		params.put("address_id", addressId);
		if(cartFlag.equals("cartFlag")){
			params.put("ifcart", "1");
		}
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// Any response body containing "error" is treated as a failure and not parsed.
					if (json.contains("error")) {
						displayErrorInfo(data.getJson());
					} else {
						parseStep1Json(json);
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
	 * Sets the hashes, then the sections, in a fixed order. updateStoreCartNum runs after
	 * updateBookInfo, which also zeroes goods_num, so its count is the one that stands.
	 * updateAddressInfo runs last because it triggers the total recalculation, directly or through
	 * the updateAddress callback, after every other field is set.
	 */
	private void parseStep1Json(String json) {
		BuyStep1 buyStep1 = BuyStep1.newInstanceList(json);

		freight_hash = buyStep1.getFreight_hash();
		vat_hash = buyStep1.getVat_hash();

		updateOffPayVisible(buyStep1);
		updateInvoiceInfo(buyStep1);
		updateAssetsInfo(buyStep1);
		updateBookInfo(buyStep1);
		updateStoreCartNum(buyStep1);
		updateStoreCartList(buyStep1);
		updateHongbao(buyStep1);
		updateRptInfo(buyStep1);
		updateAddressInfo(buyStep1);
	}


	public void updateHongbao(BuyStep1 buyStep1) {
		// Replaces redpacketList only when rpt_list has entries; "null", "[]" or "" keep the
		// current list, including redeemed packets.
		if (!"null".equals(buyStep1.getRpt_list())&&!"[]".equals(buyStep1.getRpt_list()) && !"".equals(buyStep1.getRpt_list())) {
			redpacketList = RedpacketInfo.newInstanceList(buyStep1.getRpt_list());
		}
	}

	/**
	 * Sums goods_num across every store, skipping counts that fail to parse. A "[]" cart list
	 * returns before textQuantity is updated.
	 */
	public void updateStoreCartNum(BuyStep1 buyStep1) {
		goods_num = 0;
		try {
			boolean goods_invoice = false;
			if ("[]".equals(buyStep1.getStore_cart_list())) {
				return;
			}
			JSONObject jsonObj = new JSONObject(buyStep1.getStore_cart_list());
			Iterator<?> iterator = jsonObj.keys();
			while (iterator.hasNext()) {
				String storeID = iterator.next().toString();
				String Value = jsonObj.getString(storeID);
				StoreCartList storecart = StoreCartList.newInstanceList(Value);
				ArrayList<CartList> goodList = CartList.newInstanceList(storecart.getGoods_list());
				for (CartList bean : goodList) {
					try {
						goods_num = goods_num + Integer.parseInt(bean.getGoods_num());
					} catch (Exception e) {

					}
					if (!goods_invoice && bean.getGoods_invoice().equals("1")) {
						goods_invoice = true;
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		textQuantity.setText("" + goods_num);
	}

	/**
	 * The booking section appears only when there is exactly one store with exactly one goods
	 * whose is_book is "1". Part payment is selected by default, and goods_book_total is down
	 * payment times quantity: 30.00 × 2 gives 60.0. If parsing fails, the raw strings are shown.
	 */
	public void updateBookInfo(BuyStep1 buyStep1) {
		goods_num = 0;
		try {
			if ("[]".equals(buyStep1.getStore_cart_list())) {
				return;
			}
			book_ll.setVisibility(View.GONE);
			JSONObject jsonObj = new JSONObject(buyStep1.getStore_cart_list());
			Iterator<?> iterator = jsonObj.keys();
			ArrayList<StoreCartList> storeCartLists = new ArrayList<StoreCartList>();
			while (iterator.hasNext()) {
				String storeID = iterator.next().toString();
				String Value = jsonObj.getString(storeID);
				StoreCartList storecart = StoreCartList.newInstanceList(Value);
				storeCartLists.add(storecart);
			}
			CartList bean = null;
			if (storeCartLists != null && storeCartLists.size() == 1) {
				ArrayList<CartList> goodList = CartList.newInstanceList(storeCartLists.get(0).getGoods_list());
				if (goodList != null && goodList.size() == 1) {
					bean = goodList.get(0);
				}
			}
			if (bean != null) {
				is_book = bean.getIs_book();
				if (isNotEmpty(is_book) && is_book.equals("1")) {
					DecimalFormat df = new DecimalFormat("0.00");
					book_ll.setVisibility(View.VISIBLE);
					book_part_button.setSelected(true);
					book_full_button.setSelected(false);
					try {
						goods_book_total = Double.parseDouble(bean.getBook_down_payment())
								* Integer.parseInt(bean.getGoods_num());
						book_part_price.setText(String.valueOf(df.format(Double.parseDouble(bean.getBook_down_payment()))));
						book_full_price.setText(String.valueOf(df.format(Double.parseDouble(bean.getGoods_price()))));
					} catch (Exception e) {
						book_part_price.setText(bean.getBook_down_payment());
						book_full_price.setText(bean.getGoods_price());
					}
				}

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		textQuantity.setText("" + goods_num);
	}

	/**
	 * Each store's final total is used when present, otherwise its goods total, and these add up
	 * to goods_total. A store's existing voucher info seeds voucher_hashMap. A "[]" list only
	 * shows the off-shelf message and leaves the adapter unchanged.
	 */
	public void updateStoreCartList(BuyStep1 buyStep1) {
		try {
			if (!"[]".equals(buyStep1.getStore_cart_list())) {
				JSONObject jsonObj = new JSONObject(buyStep1.getStore_cart_list());
				Iterator<?> iterator = jsonObj.keys();
				ArrayList<StoreCartList> storeCartLists = new ArrayList<StoreCartList>();
				goods_total = 0;
				discount = 0;
				while (iterator.hasNext()) {
					String storeID = iterator.next().toString();
					String Value = jsonObj.getString(storeID);
					StoreCartList storecart = StoreCartList.newInstanceList(Value);
					storecart.setStore_id(storeID);
					try {
						// A missing or unparsable final-total object is ignored, which falls back
						// to store_goods_total below.
						JSONObject obj = new JSONObject(buyStep1.getStore_final_total_list());
						String store_final_total = obj.optString(storeID);
						storecart.setStore_final_total(store_final_total);
					} catch (JSONException e) {

					}
					if (isNotEmpty(storecart.getStore_final_total())) {
						double storeGoodTotal = Double.parseDouble(storecart.getStore_final_total());
						goods_total += storeGoodTotal;
					} else {
						double storeGoodTotal = Double.parseDouble(storecart.getStore_goods_total());
						goods_total += storeGoodTotal;
					}
					storeCartLists.add(storecart);
					if (storecart.getStore_voucher_info() != null && !storecart.getStore_voucher_info().equals("")
							&& !storecart.getStore_voucher_info().equals("null")) {
						StoreVoucherList voucherbean = StoreVoucherList.newInstanceList(storecart
								.getStore_voucher_info());
						if (voucherbean != null) {
							voucher_hashMap.put(storeID, voucherbean.getVoucher_t_id() + "|" + storeID + "|"
									+ voucherbean.getVoucher_price());
						}
					}
				}
				aStoreCartListViewAdapter.setStoreCartLists(storeCartLists);
				aStoreCartListViewAdapter.notifyDataSetChanged();
			} else {
				showMsg("订单商品已下架，请重新选购");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Each balance checkbox is shown with its amount in the label only when that balance is
	 * nonzero.
	 */
	public void updateAssetsInfo(BuyStep1 buyStep1) {
		Available_predeposit = buyStep1.getAvailable_predeposit();
		if (isNotEmptyAndZero(Available_predeposit)) {
			checkboxPredeposit.setVisibility(View.VISIBLE);
			checkboxPredeposit.setText(Html.fromHtml(getColorString("使用预存款(", "#4F4F4F")
					+ getColorString("¥" + Available_predeposit, "#dab866") + getColorString(")", "#4F4F4F")));
		} else {
			checkboxPredeposit.setVisibility(View.GONE);
		}
		Available_Rcb_pay = buyStep1.getAvailable_rc_balance();
		if (isNotEmptyAndZero(Available_Rcb_pay)) {
			checkboxRcb_pay.setVisibility(View.VISIBLE);
			checkboxRcb_pay.setText(Html.fromHtml(getColorString("使用充值卡(", "#4F4F4F") + getColorString(" ¥" + Available_Rcb_pay, "#dab866")
					+ getColorString(")", "#4F4F4F")));
		} else {
			checkboxRcb_pay.setVisibility(View.GONE);
		}
	}

	/**
	 * A platform packet sent with step one becomes the current hongbao, and its limit and price
	 * are shown. Whether it is deducted depends on hongbao_check in updateVoucher.
	 */
	public void updateRptInfo(BuyStep1 buyStep1) {
		ping_hongbao.setVisibility(View.GONE);
		if (isNotEmpty(buyStep1.getRpt_info())) {
			RedpacketInfo info = RedpacketInfo.newInstance(buyStep1.getRpt_info());
			if (info != null) {
				if (isNotEmptyAndZero(info.getRpacket_price())) {
					Available_hongbao_pay = info.getRpacket_price();
					Available_hongbao_id = info.getRpacket_id();
					ping_hongbao.setVisibility(View.VISIBLE);
					hongbao_info.setText("满"+ info.getRpacket_limit() +"元，优惠"+ info.getRpacket_price() +"元");
				}
			}
		}
	}


	/**
	 * With an address, freight is fetched asynchronously and the total is recomputed in that
	 * callback. Without one, the total is recomputed here with the current freight.
	 */
	public void updateAddressInfo(BuyStep1 buyStep1) {
		AddressDetails address_details = AddressDetails.newInstanceList(buyStep1.getAddress_info());
		if (address_details != null) {
			addressId = address_details.getAddress_id();
			updateAddress(address_details.getCity_id(), address_details.getArea_id());
			linearlayoutYesAddress.setVisibility(View.VISIBLE);
			linearlayoutNOAddress.setVisibility(View.GONE);
			textAddressName.setText(address_details.getTrue_name());
			textAddressInfo.setText(address_details.getArea_info() + address_details.getAddress());
			String mobPhone = address_details.getMob_phone();
			String telPhone = address_details.getTel_phone();
			if (!TextUtils.isEmpty(mobPhone) && !mobPhone.equals("null") && !TextUtils.isEmpty(telPhone)
					&& !telPhone.equals("null")) {
				textAddressName.setText(address_details.getTrue_name() + " " + mobPhone + " / " + telPhone);
			} else if (!TextUtils.isEmpty(mobPhone) && !mobPhone.equals("null")) {
				textAddressName.setText(address_details.getTrue_name() + " " + mobPhone);
			} else if (!TextUtils.isEmpty(telPhone) && !telPhone.equals("null")) {
				textAddressName.setText(address_details.getTrue_name() + " " + telPhone);
			}
		} else {
			updateVoucher(); // 没有地址就没有运费可等
		}
	}

	public void updateOffPayVisible(BuyStep1 buyStep1) {
		if (buyStep1.getIfshow_offpay().equals("true")) {
			radioButtonISOffPay.setVisibility(View.VISIBLE);
		} else {
			radioButtonISOffPay.setVisibility(View.GONE);
		}
	}

	public void updateInvoiceInfo(BuyStep1 buyStep1) {
		InvoiceInFO inv_info = InvoiceInFO.newInstanceList(buyStep1.getInv_info());
		if (inv_info != null) {
			invoice_id = inv_info.getInv_id();
			textInvInfo.setText(inv_info.getContent());
		} else {
			textInvInfo.setText("不使用发票");
		}
	}

	/**
	 * Collects everything gathered so far into the step-two request. The password is sent only
	 * with a balance payment, and the hongbao only when either hongbao checkbox is checked. The
	 * total from the last updateVoucher decides whether payment follows.
	 */
	public void SaveSendBuyStep2() {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_buy&op=buy_step2";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("cart_id", cart_id);
		params.put("address_id", addressId);
		params.put("vat_hash", vat_hash);
		params.put("offpay_hash", offpay_hash);
		params.put("offpay_hash_batch", offpay_hash_batch);
		params.put("pay_name", pay_name);
		params.put("is_import", is_abroad);
		if (isNotEmpty(invoice_id)) {
			params.put("invoice_id", invoice_id);
		}
		if (isNotEmpty(is_book) && is_book.equals("1")) {
			params.put("is_book", "1");
			if (book_part_button.isSelected()) {
				params.put("book_pay_type", "part");
			} else {
				params.put("book_pay_type", "full");
			}
		} else {
			params.put("is_book", "0");
		}
		if(cartFlag.equals("cartFlag")){
			params.put("ifcart", "1");
		}
		params.put("voucher", computeVoucher());
		params.put("pay_message", computeBeizhu());
		if (checkboxPredeposit.isChecked()) {
			params.put("pd_pay", "1");
		}
		if (checkboxRcb_pay.isChecked()) {
			params.put("rcb_pay", "1");
		}
		if (checkboxPredeposit.isChecked() || checkboxRcb_pay.isChecked()) {
			params.put("password", password);
		}
		if (hongbao_check.isChecked() || hongbao_pay.isChecked()) {
			params.put("rpt", Available_hongbao_id + "|" + Available_hongbao_pay);
		}
		// 日志中不输出登录 key
		HashMap<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("key");
		Log.d("【订单确认参数】" , logParams.toString());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					if (!displayErrorInfo(data.getJson())) {

						// 去支付
						if (total.doubleValue() > 0) {
							String pay_sn = null;
							try {
								JSONObject jobj = new JSONObject(data.getJson());
								pay_sn = jobj.getString("pay_sn");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Intent intent = new Intent(OrderConfirmActivity.this, PayActivity.class);
							intent.putExtra("pay_sn", pay_sn);
							//统计代码
							if (isNotEmpty(is_book) && is_book.equals("1")  && book_part_button.isSelected()) {
								intent.putExtra("pay_amount", String.valueOf(goods_book_total));
								onCountOrderConfirmEvent(pay_sn, goods_book_total);
							} else {
								intent.putExtra("pay_amount", total.toString());
							    onCountOrderConfirmEvent(pay_sn, total.doubleValue());
							}
							intent.putExtra("discountTotal", String.valueOf(discountTotal));
							intent.putExtra("goods_freight", String.valueOf(goods_freight));
							intent.putExtra("goods_num", String.valueOf(goods_num));
							intent.putExtra("receiver_name", textAddressName.getText().toString());
							intent.putExtra("receiver_cart", "");
							intent.putExtra("is_abroad", is_abroad);
							OrderConfirmActivity.this.startActivity(intent);
							showMsg(getString(R.string.order_confirm_succuess));
							// The activity stays open under the payment screen and is closed by
							// onResume when the user returns.
							finishFlag = true;

						} else {
							confirmSuccessNoPay();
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

	@Override
	protected void onResume() {
		// Finishes once the order was placed and payment launched, so returning from payment does
		// not show this screen again.
		if (finishFlag) {
			finish();
		}
		super.onResume();
	}

	/**
	 * Shown when balances and discounts cover the whole amount; its button opens the order list
	 * with an empty state_type and closes this screen.
	 */
	private void confirmSuccessNoPay() {

		final Dialog dialog = new Dialog(OrderConfirmActivity.this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		View layout = this.getLayoutInflater().inflate(R.layout.submit_result_dialog, null);
		Button backToOrderBtn = (Button) layout.findViewById(R.id.backToOrderBtn);
		backToOrderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(OrderConfirmActivity.this, OrderListTabActivity.class);
				intent.putExtra("state_type", "");
				startActivity(intent);
				finish();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Handed to the adapter in updateAddress; computeBeizhu joins its values into pay_message.
	 */
	private HashMap<String, String> beizhu_hashMap = new HashMap<String, String>();

	/**
	 * Joins voucher entries with ",": "5|1|10" and "7|2|3" give "5|1|10,7|2|3". The order follows
	 * HashMap iteration, and an empty map gives "".
	 */
	public String computeVoucher() {
		String voucher = "";
		Iterator<String> iterator = voucher_hashMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String str = voucher_hashMap.get(key);
			voucher = voucher + str + ",";
		}
		if (isNotEmpty(voucher)) {
			voucher = voucher.substring(0, voucher.length() - 1);
		}
		return voucher;
	}

	/**
	 * Same joining as computeVoucher, applied to beizhu_hashMap values.
	 */
	public String computeBeizhu() {
		String voucher = "";
		Iterator<String> iterator = beizhu_hashMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String str = beizhu_hashMap.get(key);
			voucher = voucher + str + ",";
		}
		if (isNotEmpty(voucher)) {
			voucher = voucher.substring(0, voucher.length() - 1);
		}
		return voucher;
	}

	/**
	 * Success sets PasswordFlag and dismisses the dialog, which keeps the balance checkboxes
	 * checked. If the server says no password is set, a prompt offers ModifyPasswordActivity.
	 * Other errors show inline and keep the dialog open. A failed request clears the flag and
	 * dismisses, which unchecks the balances.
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
						dialog.dismiss();
					} else {
						String err = getErrorInfo(data.getJson());
						if (err != null
								&& ("支付密码还未设定，请先设定".equals(err) || "支付密码未设定，请先设定".equals(err))) {
							CustomDialog.Builder builder = new CustomDialog.Builder(OrderConfirmActivity.this);
							builder.setMessage("支付密码还未设置，请先设置");
							builder.setPositiveButton("设定", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(OrderConfirmActivity.this,
											ModifyPasswordActivity.class);
									startActivity(intent);
								}
							});
							builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Closing the password dialog as well runs its dismiss
									// listener, which unchecks both balance checkboxes.
									OrderConfirmActivity.this.dialog.dismiss();
									dialog.dismiss();
								}
							});
							builder.create().show();
						} else {
							displayPasswdErrorInfo(data);
							PasswordFlag = false;
						}
					}
				} else {
					PasswordFlag = false;
					dialog.dismiss();
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}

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

	@Override
	protected boolean isNotEmpty(String str) {
		// Also treats the literal string "null" as empty, so absent server fields count as
		// missing.
		return super.isNotEmpty(str) && !"null".equals(str);
	}

	/**
	 * Only "0" and "0.00" count as zero, so a value written another way, such as "0.0", passes as
	 * nonzero.
	 */
	protected boolean isNotEmptyAndZero(String str) {
		return isNotEmpty(str) && !"0.00".equals(str) && !"0".equals(str);
	}

	@Override
	public String getIsAborad() {
		// Always "1" or "0", because onCreate replaces any other value with "0".
		return is_abroad;
	}
	
	//统计确认订单
	private void onCountOrderConfirmEvent(String pay_sn, double pay_amount) {
		CalculateEvent countEvent = new CalculateEvent("SettleOrder", pay_amount);
		Map<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("pay_sn", pay_sn);
		countEvent.addExtMap(extraMap);
		JAnalyticsInterface.onEvent(getApplicationContext(), countEvent);
	}
	

}
