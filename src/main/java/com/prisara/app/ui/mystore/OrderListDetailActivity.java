/*
 * Shows one order's details and wires up the actions its state allows. In onCreate the order
 * fields come from intent extras. If the order type is empty or marks a booking order, the whole
 * record is fetched again by refreshOrderInfoData; otherwise the extras are shown straight away.
 * Showing the order always runs parserJson, then initView (text, goods list, gifts, and both
 * buttons via initBtnOrderState), then two posts for logistics and receiver data. Button actions
 * post a state change that, on success, sends an order-list broadcast; this activity's own
 * receiver answers it by fetching again unless the order was just deleted. Booking orders also get
 * a one-second countdown driven by a Handler, which hides both buttons once it reaches zero.
 */
package com.prisara.app.ui.mystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.OrderOutlineListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.ConvertUtils;
import com.prisara.app.common.DateConvertUtils;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderBookList;
import com.prisara.app.model.OrderGoodsList;
import com.prisara.app.model.OrderGoodsListDetail;
import com.prisara.app.model.OrderList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.pay.PayActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every order attribute is held as a raw String and replaced wholesale whenever
 * refreshOrderInfoData succeeds, so any view code must read fields after that callback has run.
 */
public class OrderListDetailActivity extends BaseActivity {

    /**
     * Operation codes passed to loadingSaveOrderData, which maps each to the state_type value the
     * server receives.
     */
    private static final String OP_DELETE = "1";// 删除订单
    private static final String OP_CANCLE = "2";// 取消订单
    private static final String OP_RECEIVE = "0";// 确认收货

    /**
     * Compared with order_type rather than order_state; a match sends onCreate to a server fetch
     * and enables setBookOrderView.
     */
    private static final String STATE_BOOK_ORDER = "2";
    private static final String STATE_CANCLE = "0";// 已取消
    private static final String STATE_UNPAY = "10";// 待付款
    private static final String STATE_UNDELIVER = "20";// 待发货
    /**
     * initBtnOrderState treats this code exactly like STATE_UNDELIVER.
     */
    private static final String STATE_REDELIVER = "31";// 待发货
    private static final String STATE_UNRECEIVE = "30";// 待收货
    private static final String STATE_FINISH = "40";// 已完成

    /**
     * Compared with evaluation_state in the finished branch; a match offers the evaluate button
     * instead of delete.
     */
    private static final String STATE_EVALUATE_NO = "0";

    /**
     * Numeric values such as add_time, presell_deliverdate and order_auto_receive_timestamp are
     * Unix seconds kept as text and parsed on use, so a null or non-numeric value makes
     * Long.valueOf throw NumberFormatException.
     */
    private String add_time, extend_order_goods, goods_list, zengpin_list,
            if_deliver, if_lock, if_receive, order_amount, order_id, order_sn,
            pay_amount, order_state, pay_sn, state_desc, store_name,
            shopping_fee, evaluation_state, refund_state, has_refund,
            order_type, presell_deliverdate, order_pay_state, is_abroad,
            receiver_name, receiver_cart, extend_store, payment_name,
            rcb_amount, pd_amount, rpt_amount, order_auto_receive_timestamp,extend_order_common;

    /**
     * Backs both the goods list and the item-click handler, which indexes it by position, so it
     * must be the same list given to the adapter.
     */
    private ArrayList<OrderGoodsListDetail> arrayList;

    /**
     * Shared by the booking countdown and by setAutoReceiveTime's auto-confirm notice.
     */
    @ViewInject(id = R.id.goodsDownEndTime)
    private TextView goodsDownEndTime;

    @ViewInject(id = R.id.textBookInfo)
    private TextView textBookInfo;
    /**
     * Declared as a TextView but only its visibility is changed, in setBookOrderView.
     */
    @ViewInject(id = R.id.bookPriace_ll)
    private TextView bookPriace_ll;
    @ViewInject(id = R.id.textBookPrice)
    private TextView textBookPrice;

    @ViewInject(id = R.id.imageBack)
    private ImageView imageBack;

    @ViewInject(id = R.id.orderStateText)
    private TextView orderStateText;

    @ViewInject(id = R.id.btnOrder1)
    private Button btnOrder1;

    @ViewInject(id = R.id.btnOrder2)
    private Button btnOrder2;

    @ViewInject(id = R.id.textOrderSn)
    private TextView textOrderSn;

    @ViewInject(id = R.id.textOrderTime)
    private TextView textOrderTime;

    @ViewInject(id = R.id.textTradeFlee)
    private TextView textTradeFlee;

    @ViewInject(id = R.id.textTotalPrice)
    private TextView textTotalPrice;

    @ViewInject(id = R.id.textReceiver)
    private TextView textReceiver;

    @ViewInject(id = R.id.textPhone)
    private TextView textPhone;

    @ViewInject(id = R.id.textAddress)
    private TextView textAddress;

    @ViewInject(id = R.id.textNoTradeInfo)
    private TextView textNoTradeInfo;

    @ViewInject(id = R.id.textOrderStoreName)
    private TextView textOrderStoreName;

    @ViewInject(id = R.id.textTratesInfo)
    private TextView textTratesInfo;

    @ViewInject(id = R.id.voucherPrice)
    private TextView voucherPrice;

    /**
     * Tap target for logistics details; delivery() attaches its listener only after a tracking
     * entry has been found.
     */
    @ViewInject(id = R.id.textTratesInfo_ll)
    private RelativeLayout textTratesInfo_ll;

    /**
     * Arrow shown only when logistics data holds at least one entry.
     */
    @ViewInject(id = R.id.imageTratestInfo)
    private ImageView imageTratestInfo;

    @ViewInject(id = R.id.goodsCountText)
    private TextView goodsCountText;

    @ViewInject(id = R.id.customerServiceBtn)
    private ImageButton customerServiceBtn;

    /**
     * These four payment lines are shown or hidden one by one in setPayAmount.
     */
    @ViewInject(id = R.id.rcbAmount)
    private TextView rcbAmount;
    @ViewInject(id = R.id.pdAmount)
    private TextView pdAmount;
    @ViewInject(id = R.id.rptAmount)
    private TextView rptAmount;
    @ViewInject(id = R.id.paymentName)
    private TextView paymentName;
    /**
     * Payment section, hidden for cancelled and unpaid orders and shown for paid states in
     * initBtnOrderState.
     */
    @ViewInject(id = R.id.payment_lay)
    private LinearLayout payment_lay;
    @ViewInject(id = R.id.gift_ll)
    private LinearLayout gift_ll;

    @ViewInject(id = R.id.gift_fengexian)
    private ImageView gift_fengexian;
    /**
     * Container that initView clears and refills with one inflated row per gift.
     */
    @ViewInject(id = R.id.giftID)
    private LinearLayout giftID;

    @ViewInject(id = R.id.beizhu)
    private TextView beizhu;
    /**
     * Set just before a successful delete broadcasts, so the receiver does not fetch an order that
     * no longer exists.
     */
    private boolean isDelete = false;

    private OrderOutlineListViewAdapter outlineListViewAdapter;

    /**
     * Filled by parserJson from extend_order_common; initView and setPayAmount read them, so
     * parserJson must run first.
     */
    private String order_message;
    private String voucher_price;

    private MyApp myApp;

    private ListView listViewOrderOutline;
    /**
     * Holds milliseconds, not seconds: set as seconds times 1000 and reduced by 1000 on each tick.
     */
    private Long to_end_book_second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_listview_detail);

        // The login key from this application object is sent with every request this screen makes.
        myApp = (MyApp) getApplicationContext();
        Intent intent = getIntent();
        add_time = intent.getStringExtra("add_time");
        extend_order_goods = intent.getStringExtra("extend_order_goods");
        goods_list = intent.getStringExtra("goods_list");
        zengpin_list = intent.getStringExtra("zengpin_list");
        if_deliver = intent.getStringExtra("if_deliver");
        if_lock = intent.getStringExtra("if_lock");
        if_receive = intent.getStringExtra("if_receive");
        order_amount = intent.getStringExtra("order_amount");
        order_id = intent.getStringExtra("order_id");
        order_sn = intent.getStringExtra("order_sn");
        pay_amount = intent.getStringExtra("pay_amount");
        order_state = intent.getStringExtra("order_state");
        pay_sn = intent.getStringExtra("pay_sn");
        state_desc = intent.getStringExtra("state_desc");
        store_name = intent.getStringExtra("store_name");
        shopping_fee = intent.getStringExtra("shopping_fee");
        evaluation_state = intent.getStringExtra("evaluation_state");
        refund_state = intent.getStringExtra("refund_state");
        has_refund = intent.getStringExtra("has_refund");
        order_type = intent.getStringExtra("order_type");
        presell_deliverdate = intent.getStringExtra("presell_deliverdate");
        order_pay_state = intent.getStringExtra("order_pay_state");
        is_abroad = intent.getStringExtra("is_abroad");
        receiver_name = intent.getStringExtra("receiver_name");
        receiver_cart = intent.getStringExtra("receiver_cart");
        extend_store = intent.getStringExtra("extend_store");
        rcb_amount = intent.getStringExtra("rcb_amount");
        pd_amount = intent.getStringExtra("pd_amount");
        rpt_amount = intent.getStringExtra("rpt_amount");
        payment_name = intent.getStringExtra("payment_name");
        extend_order_common = intent.getStringExtra("extend_order_common");
        order_auto_receive_timestamp = intent
                .getStringExtra("order_auto_receive_timestamp");

        listViewOrderOutline = (ListView) findViewById(R.id.listViewOrderOutline);
        // Starts empty so item clicks and getGoodsCount have a non-null list before initView
        // replaces it.
        arrayList = new ArrayList<>();
        listViewOrderOutline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(OrderListDetailActivity.this,
                        GoodsDetailsActivity.class);
                // position indexes arrayList, which initView hands to the adapter, so rows and
                // goods ids line up.
                intent.putExtra("goods_id",
                        arrayList.get(position).getGoods_id());
                startActivity(intent);
            }

        });

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        customerServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerService();
            }
        });

        // The server fetch also supplies data the extras lack, such as the booking list and
        // countdown. Other orders are drawn from the extras, and the logistics and receiver
        // lookups start right away.
        if (isEmpty(order_type) || order_type.equals(STATE_BOOK_ORDER)) {
            refreshOrderInfoData();
        } else {
            parserJson(extend_order_common);
            initView();
            loadingDeliverData(order_id);
            loadingReceiverData(order_id);
        }
        // Registered on both paths; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    /**
     * Needs every order field set and parserJson already run; called once from onCreate and again
     * after each successful refresh.
     */
    private void initView() {
        textOrderStoreName.setText("店铺名称：" + store_name);
        textOrderSn.setText("订单编号：" + order_sn);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        // add_time is in seconds; for example "1500000000" becomes 1500000000000 ms before
        // formatting.
        textOrderTime.setText(dateFormat.format(Long.valueOf(add_time) * 1000));

        // The literal "null", which optString returns for a JSON null, is treated like a missing
        // message.
        if (order_message != null && !order_message.equals("null") && !order_message.equals("")) {
            beizhu.setText(order_message);
        } else {
            beizhu.setText("没有备注信息");
        }

        setPayAmount();

        // Must run after the order fields are set, because it reads order_state, order_type,
        // has_refund and others.
        initBtnOrderState();
        textTradeFlee.setText(getString(R.string.text_prict, shopping_fee));
        textTotalPrice.setText(getString(R.string.text_prict, order_amount));

        outlineListViewAdapter = new OrderOutlineListViewAdapter(this, is_abroad);
        outlineListViewAdapter.setStore_name(store_name);

        // goods_list is parsed again on every call, so a refresh replaces the displayed goods with
        // the server's list.
        arrayList = OrderGoodsListDetail.newInstanceList(goods_list);
        outlineListViewAdapter.notifyDataSetChanged();
        outlineListViewAdapter.setGoodsListDetails(arrayList);
        listViewOrderOutline.setAdapter(outlineListViewAdapter);

        // Sums quantities, not rows: two lines with goods_num 2 and 3 show 5.
        goodsCountText.setText(String.valueOf(getGoodsCount()));

        ArrayList<OrderGoodsList> zengPinDatas = OrderGoodsList
                .newInstanceList(zengpin_list);
        // With no gifts, both the gift block and its separator are hidden.
        if (zengPinDatas == null || zengPinDatas.size() < 1) {
            gift_ll.setVisibility(View.GONE);
            gift_fengexian.setVisibility(View.GONE);
        } else {
            gift_ll.setVisibility(View.VISIBLE);
            gift_fengexian.setVisibility(View.VISIBLE);
            // Clearing first keeps a repeated initView, for example after a broadcast refresh,
            // from appending duplicate gift rows.
            giftID.removeAllViews();
            for (OrderGoodsList zengpin : zengPinDatas) {
                View giftView = getLayoutInflater().inflate(
                        R.layout.gift_array_view, null);
                ImageView giftImg = (ImageView) giftView
                        .findViewById(R.id.giftImg);
                TextView giftNameText = (TextView) giftView
                        .findViewById(R.id.giftNameText);
                TextView giftCountText = (TextView) giftView
                        .findViewById(R.id.giftCountText);
                // Each gift image is loaded by its own async task into that row's ImageView.
                MyBackAsynaTask asynaTask = new MyBackAsynaTask(
                        zengpin.getGoods_image_url(), giftImg,
                        OrderListDetailActivity.this);
                asynaTask.execute();
                giftCountText.setText("x" + zengpin.getGoods_num());
                // Gift names may contain HTML markup, so they are rendered through Html.fromHtml.
                giftNameText.setText(Html.fromHtml(zengpin.getGoods_name()));
                giftID.addView(giftView);

            }
        }
    }

    /**
     * Each payment line appears only when its amount passes isNotEmptyAndZero. For example,
     * "12.50" shows "12.50元" and "0.00" hides the line.
     */
    private void setPayAmount() {

        if (isNotEmptyAndZero(voucher_price)) {
            voucherPrice.setVisibility(View.VISIBLE);
            voucherPrice.setText("代金券：" + voucher_price + "元");
        } else {
            voucherPrice.setVisibility(View.GONE);
        }

        if (isNotEmptyAndZero(rcb_amount)) {
            rcbAmount.setVisibility(View.VISIBLE);
            rcbAmount.setText("充值卡：" + rcb_amount + "元");
        } else {
            rcbAmount.setVisibility(View.GONE);
        }

        if (isNotEmptyAndZero(pd_amount)) {
            pdAmount.setVisibility(View.VISIBLE);
            pdAmount.setText("预存款：" + pd_amount + "元");
        } else {
            pdAmount.setVisibility(View.GONE);
        }

        if (isNotEmptyAndZero(rpt_amount)) {
            rptAmount.setVisibility(View.VISIBLE);
            rptAmount.setText("红包：" + rpt_amount + "元");
        } else {
            rptAmount.setVisibility(View.GONE);
        }

        // Needs both a payment name and a nonzero order_amount; the amount shown is order_amount.
        if (isNotEmpty(payment_name) && isNotEmptyAndZero(order_amount)) {
            paymentName.setVisibility(View.VISIBLE);
            paymentName.setText(payment_name + "：" + order_amount + "元");
        } else {
            paymentName.setVisibility(View.GONE);
        }
    }

    /**
     * Extends the base check so the literal string "null" also counts as empty.
     */
    @Override
    protected boolean isNotEmpty(String str) {
        return super.isNotEmpty(str) && !"null".equals(str);
    }

    /**
     * Only the exact strings "0" and "0.00" count as zero; "5" or "0.50" pass, while null, "",
     * "null", "0" and "0.00" fail.
     */
    protected boolean isNotEmptyAndZero(String str) {
        return isNotEmpty(str) && !"0.00".equals(str)
                && !"0".equals(str);
    }

    /**
     * Integer.valueOf throws NumberFormatException if any goods_num is null or not an integer.
     */
    public int getGoodsCount() {
        int count = 0;
        for (OrderGoodsListDetail goods : arrayList) {
            count += Integer.valueOf(goods.getGoods_num());
        }
        return count;
    }

    /**
     * Posts the login key and order id; on code 200 with all three keys present it shows the
     * receiver block, otherwise showNoTrade.
     */
    public void loadingReceiverData(String order_id) {

        String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=search_receiver";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("order_id", order_id);

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Views are switched on before the keys are read; if a getString throws,
                        // showNoTrade switches them back.
                        textNoTradeInfo.setVisibility(View.GONE);
                        textReceiver.setVisibility(View.VISIBLE);
                        textAddress.setVisibility(View.VISIBLE);
                        textPhone.setVisibility(View.VISIBLE);

                        textReceiver.setText("收件人："
                                + jsonObject.getString("reciver_name"));
                        textPhone.setText("联系电话："
                                + jsonObject.getString("phone"));
                        textAddress.setText("详细地址："
                                + jsonObject.getString("address"));

                    } catch (JSONException e) {
                        showNoTrade();
                    }
                } else {
                    showNoTrade();
                }
            }
        });
    }

    /**
     * Shows the placeholder text and hides all three receiver fields, undoing any earlier
     * successful load.
     */
    private void showNoTrade() {
        textNoTradeInfo.setText("没有配送信息");
        textNoTradeInfo.setVisibility(View.VISIBLE);
        textReceiver.setVisibility(View.GONE);
        textAddress.setVisibility(View.GONE);
        textPhone.setVisibility(View.GONE);
    }

    /**
     * Looks up logistics; any non-200 code or JSON error falls through to showNoDeliver.
     */
    public void loadingDeliverData(String order_id) {

        String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=search_deliver";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("order_id", order_id);
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {

                        JSONObject jsonObject = new JSONObject(json);
                        // deliver_info is itself a JSON array held as a string, so it is parsed a
                        // second time below.
                        String deliver_info = jsonObject
                                .getString("deliver_info");
                        String deliver_name = jsonObject
                                .getString("express_name");

                        JSONArray array = new JSONArray(deliver_info);
                        // throws when there is no tracking entry
                        array.getString(array.length() - 1);

                        // Reached only when the array has at least one entry; the courier name is
                        // shown and the row becomes tappable.
                        imageTratestInfo.setVisibility(View.VISIBLE);
                        textTratesInfo.setText(Html.fromHtml("物流：" + deliver_name));

                        delivery();
                    } catch (JSONException e) {
                        showNoDeliver();
                    }
                } else {
                    showNoDeliver();
                }
            }
        });
    }

    /**
     * presell_deliverdate is in seconds. A future value, compared in ms with the current time,
     * shows an expected shipping date; a past or missing value shows the no-logistics text.
     */
    private void showNoDeliver() {
        imageTratestInfo.setVisibility(View.GONE);

        if (isNotEmpty(presell_deliverdate)) {
            Date current = new Date();
            Long presellTime = Long.valueOf(presell_deliverdate) * 1000;
            if (presellTime > current.getTime()) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                textTratesInfo.setText("物流：预计发货时间 " + dateFormat.format(presellTime));
            } else {
                textTratesInfo.setText("没有物流信息");
            }
        } else {
            textTratesInfo.setText("没有物流信息");
        }
    }

    /**
     * 客户电话
     */
    public void customerService() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:4000000000"));
        startActivity(intent);
    }

    /**
     * 去支付
     */
    private void pay(Button btn, String text, final String order_amount) {
        // Reveals the given button and wires it to PayActivity; booking orders pass the deposit or
        // balance amount here instead of the order total.
        btn.setText(text);
        btn.setVisibility(android.view.View.VISIBLE);
        btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(OrderListDetailActivity.this, PayActivity.class);
                intent.putExtra("pay_sn", pay_sn);
                intent.putExtra("order_sn", order_sn);
                // Uses the parameter, which shadows the field of the same name, so the booking
                // stage amount is what gets paid.
                intent.putExtra("pay_amount", order_amount);
                intent.putExtra("receiver_name", receiver_name);
                intent.putExtra("receiver_cart", receiver_cart);
                intent.putExtra("is_abroad", is_abroad);
                startActivity(intent);
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(Button btn, String text) {
        // Tapping opens a confirm dialog. Only the positive button posts the change with
        // OP_CANCLE; the negative one just closes the dialog.
        btn.setText(text);
        btn.setVisibility(android.view.View.VISIBLE);
        btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        OrderListDetailActivity.this);
                builder.setTitle(R.string.text_make_prompt);
                builder.setMessage(
                        getText(R.string.order_list_cancle).toString())
                        .setNegativeButton(
                                getText(R.string.text_cancel).toString(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(
                                getText(R.string.text_right).toString(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                        loadingSaveOrderData(
                                                "http://www.shop.example:80/mobile/index.php?act=member_order&op=change_state",
                                                order_id, OP_CANCLE);
                                    }

                                }).create().show();
            }
        });
    }

    /**
     * Maps op to state_type; an op outside the three constants sends no state_type. The server
     * reports success with a body of exactly "1".
     */
    public void loadingSaveOrderData(String url, String order_id,
                                     final String op) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("order_id", order_id);
        if (OP_DELETE.equals(op)) {
            params.put("state_type", "order_delete");
        } else if (OP_CANCLE.equals(op)) {
            params.put("state_type", "order_cancel");
        } else if (OP_RECEIVE.equals(op)) {
            params.put("state_type", "order_receive");
        }

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    // Any body other than "1", even with code 200, goes to displayErrorInfo.
                    if (data.getJson().equals("1")) {

                        if (OP_DELETE.equals(op)) {
                            // Set before the broadcast below, so this activity's own receiver
                            // skips its refetch.
                            isDelete = true;
                            Intent intent = new Intent(OrderListDetailActivity.this,
                                    OrderListTabActivity.class);

                            intent.putExtra("state_type", "");
                            // After a delete this screen closes and the order list tab opens with
                            // an empty state_type.
                            finish();
                            startActivity(intent);
                        }
                        Toast.makeText(OrderListDetailActivity.this,
                                getString(R.string.make_success_prompt),
                                Toast.LENGTH_SHORT).show();

                        // This activity listens for the same action, so a cancel or confirm leads
                        // refreshOrderInfoData to redraw the new state; other listeners get it
                        // too.
                        Intent mIntent = new Intent(
                                "www.shop.exampleorderlist");
                        OrderListDetailActivity.this.sendBroadcast(mIntent);
                    } else {
                        displayErrorInfo(data.getJson());
                    }
                } else {
                    // displayErrorInfo returns true when it has shown an error; the generic retry
                    // message is only the fallback.
                    if (!displayErrorInfo(data.getJson())) {
                        showMsg("数据加载失败，请稍后重试");
                    }
                }
            }

        });
    }

    /**
     * Tapping the logistics row opens the delivery detail screen and closes this one.
     */
    public void delivery() {
        textTratesInfo_ll.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {
                Intent intent = new Intent(OrderListDetailActivity.this,
                        OrderDeliverDetailsActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("extend_order_goods", extend_order_goods);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 删除订单
     */
    public void deleteOrder(Button btn, String text) {
        // Same confirm flow as cancelOrder, but posts OP_DELETE, which finishes this screen on
        // success.
        btn.setText(text);
        btn.setVisibility(android.view.View.VISIBLE);
        btn.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {
                new CustomDialog.Builder(OrderListDetailActivity.this)

                        .setTitle(R.string.text_make_prompt)
                        .setMessage(
                                getText(R.string.order_list_delete).toString())
                        .setNegativeButton(
                                getText(R.string.text_cancel).toString(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(
                                getText(R.string.text_right).toString(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                        loadingSaveOrderData(
                                                "http://www.shop.example:80/mobile/index.php?act=member_order&op=change_state",
                                                order_id, OP_DELETE);
                                    }

                                }).create().show();
            }
        });
    }

    /**
     * 退款退货
     */
    public void rejectOrder(Button btn, String text) {
        // Opens the first return step with the current order fields and closes this screen.
        btn.setText(text);
        btn.setVisibility(android.view.View.VISIBLE);
        btn.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {

                Intent intent = new Intent(OrderListDetailActivity.this,
                        OrderListReturnStep1Activity.class);
                intent.putExtra("add_time", add_time);
                intent.putExtra("extend_order_goods", goods_list);
                intent.putExtra("if_deliver", if_deliver);
                intent.putExtra("if_lock", if_lock);
                intent.putExtra("if_receive", if_receive);
                intent.putExtra("order_amount", order_amount);
                intent.putExtra("order_id", order_id);
                intent.putExtra("order_sn", order_sn);
                intent.putExtra("pay_amount", pay_amount);
                intent.putExtra("pay_sn", pay_sn);
                intent.putExtra("state_desc", state_desc);
                intent.putExtra("store_name", store_name);
                intent.putExtra("shopping_fee", shopping_fee);
                intent.putExtra("evaluation_state", evaluation_state);
                intent.putExtra("refund_state", refund_state);
                intent.putExtra("has_refund", has_refund);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 退款,退货的操作
     */
    public void returnOrder(Button button, String text) {
        // A tap does not navigate at once; it first asks the server whether a refund already
        // exists.
        button.setText(text);
        button.setVisibility(android.view.View.VISIBLE);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                loadingOrderListReturnData();
            }
        });
    }

    /**
     * A GET with key and order id in the query string. A state of "false" opens a new refund
     * application; any other value opens the existing refund's result screen with the refund JSON
     * and from "tk". JSON errors are only logged.
     */
    private void loadingOrderListReturnData() {
        String url = "http://www.shop.example:80/mobile/index.php?act=member_refund&op=refund_info&order_id="
                + order_id + "&key=" + myApp.getLoginKey();

        RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!displayErrorInfo(json)) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            if ("false".equals(obj.getString("state"))) {
                                // 从未申请过退款
                                Intent intent = new Intent(OrderListDetailActivity.this,
                                        OrderListReturnStep2Activity.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("order_amount", order_amount);
                                intent.putExtra("order_sn", order_sn);
                                intent.putExtra("add_time", add_time);
                                startActivity(intent);
                            } else {
                                // 以前申请过退款
                                String js = obj.getString("refund");
                                Intent intent = new Intent(OrderListDetailActivity.this,
                                        OrderListReturnResultActivity.class);
                                intent.putExtra("json", js);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("from", "tk");
                                intent.putExtra("add_time", add_time);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "loadingOrderListReturnData", e);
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
     * 确认收货
     */
    public void confirmOrder(Button btn, String text) {
        // Same confirm flow again; the positive button posts OP_RECEIVE.
        btn.setText(text);
        btn.setVisibility(android.view.View.VISIBLE);
        btn.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {
                new CustomDialog.Builder(OrderListDetailActivity.this)

                        .setTitle(R.string.text_make_prompt)
                        .setMessage(
                                getText(R.string.order_list_confirm).toString())
                        .setNegativeButton(
                                getText(R.string.text_cancel).toString(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(
                                getText(R.string.text_right).toString(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                        dialog.dismiss();
                                        loadingSaveOrderData(
                                                "http://www.shop.example:80/mobile/index.php?act=member_order&op=change_state",
                                                order_id, OP_RECEIVE);

                                    }

                                }).create().show();
            }
        });

    }

    /**
     * 评论的相关操作
     */
    private void opEvaluate(Button btn, String text) {
        // Opens the evaluation screen with the store and goods data it needs.
        btn.setText(text);
        btn.setVisibility(android.view.View.VISIBLE);
        btn.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View arg0) {

                Intent intent = new Intent(OrderListDetailActivity.this,
                        OrderEvaluationCommitActivity.class);
                intent.putExtra("store_name", store_name);
                intent.putExtra("order_id", order_id);
                intent.putExtra("order_sn", order_sn);
                intent.putExtra("add_time", add_time);
                intent.putExtra("extend_order_goods", extend_order_goods);
                intent.putExtra("extend_store", extend_store);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches order_detail and overwrites every field from order_info, then takes the same path as
     * onCreate, plus setBookOrderView for booking orders. It runs from onCreate and from each
     * order-list broadcast, so everything it triggers must be safe to repeat.
     */
    public void refreshOrderInfoData() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());

        params.put("order_id", order_id);
        String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=order_detail";
        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {

                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (!displayErrorInfo(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String order_info = jsonObject
                                    .getString("order_info");
                            OrderList bean = OrderList
                                    .newInstance(order_info);
                            add_time = bean.getAdd_time();
                            extend_order_goods = bean.getExtend_order_goods();
                            goods_list = bean.getGoods_list();
                            zengpin_list = bean.getZengpin_list();
                            if_deliver = bean.getIf_deliver();
                            if_lock = bean.getIf_lock();
                            if_receive = bean.getIf_receive();
                            order_amount = bean.getOrder_amount();
                            order_sn = bean.getOrder_sn();
                            pay_amount = bean.getOrder_amount();
                            order_state = bean.getOrder_state();
                            pay_sn = bean.getPay_sn();
                            state_desc = bean.getState_desc();
                            store_name = bean.getStore_name();
                            shopping_fee = bean.getShipping_fee();
                            evaluation_state = bean.getEvaluation_state();
                            refund_state = bean.getRefund_state();
                            has_refund = bean.getHas_refund();
                            order_type = bean.getOrder_type();
                            presell_deliverdate = bean.getPresell_deliverdate();
                            order_pay_state = bean.getOrder_pay_state();
                            is_abroad = bean.getIs_abroad();
                            receiver_name = bean.getReceiver_name();
                            receiver_cart = bean.getReceiver_cart();
                            extend_store = bean.getExtend_store();
                            payment_name = bean.getPayment_name();
                            rcb_amount = bean.getRcb_amount();
                            pd_amount = bean.getPd_amount();
                            rpt_amount = bean.getRpt_amount();
                            order_auto_receive_timestamp = bean.getOrder_auto_receive_timestamp();
                            extend_order_common = bean.getExtend_order_common();
                            // parserJson must come before initView so the note and voucher fields
                            // are current.
                            parserJson(extend_order_common);
                            initView();
                            if (order_type.equals(STATE_BOOK_ORDER)) {
                                setBookOrderView(bean);
                            }
                            loadingDeliverData(order_id);
                            loadingReceiverData(order_id);
                        } catch (JSONException e) {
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
     * One booking entry means a single full payment; two or more mean a deposit at index 0 and a
     * balance at index 1. The pay button targets the first unpaid stage. For example, with two
     * entries, where the first has a pay time and the second is "0", the balance button appears.
     */
    private void setBookOrderView(OrderList bean) {
        ArrayList<OrderBookList> bookListDatas = OrderBookList
                .newInstanceList(bean.getBook_list());

        // The pay button is considered only while the order is unpaid or its pay state is "false".
        if (order_state.equals(STATE_UNPAY) || order_pay_state.equals("false")) {
            if (bookListDatas != null && bookListDatas.size() > 0) {
                if (bookListDatas.size() == 1) {
                    if (!isBookPay(bookListDatas.get(0).getBook_pay_time())) {
                        orderStateText.setText("待付全款");
                        pay(btnOrder2, "支付全款", bookListDatas.get(0)
                                .getBook_amount());
                    }
                } else {
                    if (!isBookPay(bookListDatas.get(0).getBook_pay_time())) {
                        orderStateText.setText("待付定金");
                        pay(btnOrder2, "支付定金", bookListDatas.get(0)
                                .getBook_amount());
                    } else {
                        if (!isBookPay(bookListDatas.get(1).getBook_pay_time())) {
                            orderStateText.setText("待付尾款");
                            pay(btnOrder2, "支付尾款", bookListDatas.get(1)
                                    .getBook_amount());
                        }
                    }
                }
            }
        }

        // With two or more stages, the deposit amount is also shown in its own price row.
        if (bookListDatas != null && bookListDatas.size() > 1) {
            bookPriace_ll.setVisibility(View.VISIBLE);
            textBookPrice.setVisibility(View.VISIBLE);
            textBookPrice
                    .setText(getString(R.string.text_prict, bookListDatas.get(0)
                            .getBook_amount()));
        }

        String book_auto_end_time = bean.getBook_pay_str();
        // The booking notice is server text that may hold HTML, so it is rendered through
        // Html.fromHtml.
        if (book_auto_end_time != null && !book_auto_end_time.equals("")) {
            textBookInfo.setVisibility(View.VISIBLE);
            textBookInfo.setText(Html.fromHtml(book_auto_end_time));
        } else {
            textBookInfo.setVisibility(View.GONE);
        }

        // The countdown arrives in seconds; for example "90" becomes 90000 ms. It is drawn at
        // once, then ticked every second.
        Long end_time = ConvertUtils.stringToLong(bean
                .getBook_pay_countdown_second());
        if (end_time != null) {
            to_end_book_second = end_time * 1000;
            refreshPresellEndTime();
            // Removing pending callbacks first keeps a repeated refresh from starting a second,
            // faster tick loop.
            endBookTimehandler.removeCallbacks(endBookTimeRunnable);
            endBookTimehandler.postDelayed(endBookTimeRunnable, 1000);
        } else {
            textBookInfo.setVisibility(View.GONE);
        }
    }

    /**
     * A pay time counts as paid unless it is null, "", "0" or "null".
     */
    public boolean isBookPay(String type) {
        return type != null && !type.equals("") && !type.equals("0")
                && !type.equals("null");
    }

    /**
     * Created with the activity on the main thread, so ticks run where views may be touched.
     */
    Handler endBookTimehandler = new Handler();
    /**
     * Set on expiry by refreshPresellEndTime and in onDestroy; the next tick then hides the timer
     * and stops rescheduling.
     */
    private boolean stopTime;
    /**
     * Each tick subtracts 1000 ms, redraws and reschedules. From 3000 the display goes 2000, 1000,
     * then 0 expires the order, and the following tick stops.
     */
    Runnable endBookTimeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (stopTime) {
                    goodsDownEndTime.setVisibility(View.GONE);
                } else {
                    if (to_end_book_second != null) {
                        to_end_book_second = to_end_book_second - 1000;
                    }
                    refreshPresellEndTime();
                    endBookTimehandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A positive remainder is shown through DateConvertUtils.LongToDate2. Null, zero or negative
     * marks the order expired, hides both buttons and stops the ticks; this also happens at once
     * if the first value is not positive.
     */
    private void refreshPresellEndTime() {
        if (to_end_book_second != null
                && to_end_book_second > 0) {
            goodsDownEndTime.setVisibility(View.VISIBLE);
            goodsDownEndTime
                    .setText(DateConvertUtils.LongToDate2(to_end_book_second)
                            + " 订单失效");
        } else {
            stopTime = true;
            textBookInfo.setVisibility(View.GONE);
            orderStateText.setText("已失效");
            btnOrder1.setVisibility(View.GONE);
            btnOrder2.setVisibility(View.GONE);
            goodsDownEndTime.setVisibility(View.GONE);
        }
    }

    /**
     * Listens for the action loadingSaveOrderData broadcasts after a successful change.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("www.shop.exampleorderlist");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Set first so a queued tick stops rescheduling once the activity is gone.
        stopTime = true;
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the empty catch absorbs it.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals("www.shop.exampleorderlist")) {
                // Skipped after a delete, since this screen is finishing and the order no longer
                // exists.
                if (!isDelete) {
                    refreshOrderInfoData();
                }
            }
        }
    };

    /**
     * Both buttons are hidden first so a refresh that changes state leaves no stale action. States
     * that match no branch show no buttons and keep the previous status text.
     */
    public void initBtnOrderState() {
        btnOrder1.setVisibility(View.GONE);
        btnOrder2.setVisibility(View.GONE);

        // Cancelled orders read as expired for booking orders and cancelled otherwise; either way
        // only delete is offered.
        if (order_state.equals(STATE_CANCLE)) {
            if (!order_type.equals(STATE_BOOK_ORDER)) {
                orderStateText.setText("已取消");
            } else {
                orderStateText.setText("已失效");
            }
            deleteOrder(btnOrder2, "删除");
            payment_lay.setVisibility(View.GONE);
        } else if (order_state.equals(STATE_UNPAY)) {
            orderStateText.setText("待付款");
            cancelOrder(btnOrder1, "取消");
            payment_lay.setVisibility(View.GONE);
        } else if (order_state.equals(STATE_UNDELIVER)
                || order_state.equals(STATE_REDELIVER)) {
            // When the pay state is "false", nothing in this branch runs: no text, no buttons,
            // payment section unchanged.
            if (order_pay_state.equals("false")) {
                // 全款未支付
            } else {
                orderStateText.setText("待发货");
                // An open refund replaces the state text and the button label; booking orders
                // without one get no refund button.
                if ("true".equals(has_refund)) {
                    orderStateText.setText("退款中");
                    returnOrder(btnOrder1, "退款中");
                } else if (!order_type.equals(STATE_BOOK_ORDER)) {
                    returnOrder(btnOrder1, "退款");
                }
                payment_lay.setVisibility(View.VISIBLE);
            }
        } else if (order_state.equals(STATE_UNRECEIVE)) {

            orderStateText.setText("待收货");
            if ("true".equals(has_refund)) {
                orderStateText.setText("退款退货中");
                rejectOrder(btnOrder1, "退款退货中");
                // During a refund or return the order can still be confirmed when if_receive is
                // "true", and the auto-confirm time is shown.
                if ("true".equals(if_receive)) {
                    // 申请退款退货,可再次收货
                    setAutoReceiveTime();
                    confirmOrder(btnOrder2, "确认收货");
                }
            } else {
                rejectOrder(btnOrder1, "退款退货");
                confirmOrder(btnOrder2, "确认收货");
            }
            payment_lay.setVisibility(View.VISIBLE);
        } else if (order_state.equals(STATE_FINISH)) {
            // Unevaluated orders offer evaluate plus return; evaluated ones offer only delete.
            if (evaluation_state.equals(STATE_EVALUATE_NO)) {
                orderStateText.setText("待评论");
                opEvaluate(btnOrder2, "评价");
                if ("true".equals(has_refund)) {
                    orderStateText.setText("退款退货中");
                    rejectOrder(btnOrder1, "退款退货中");
                } else {
                    rejectOrder(btnOrder1, "退款退货");
                }
            } else {
                orderStateText.setText("已完成");
                deleteOrder(btnOrder2, "删除");
            }
            payment_lay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The timestamp is in seconds and is multiplied by 1000 before formatting; null, "" and "null"
     * show nothing.
     */
    private void setAutoReceiveTime() {
        if (order_auto_receive_timestamp != null && !order_auto_receive_timestamp.equals("")
                && !order_auto_receive_timestamp.equals("null")) {
            goodsDownEndTime.setVisibility(View.VISIBLE);

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            goodsDownEndTime.setText("系统将于"
                    + df.format(Long.valueOf(order_auto_receive_timestamp) * 1000)
                    + "自动确认收货.");
        }
    }

    /**
     * A null argument leaves order_message and voucher_price as they were, and so does a parse
     * failure. optString returns "" for a missing key.
     */
    private void parserJson(String extend_order_common) {
        if (extend_order_common != null) {
            try {
                JSONObject obj = new JSONObject(extend_order_common);
                order_message = obj.optString("order_message");
                voucher_price = obj.optString("voucher_price");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
