/*
 * Lists the goods of one order so the user can pick an item for refund or return. It then asks the
 * server whether a refund already exists for that item and opens either the application screen or
 * the result screen. onCreate copies the order's fields from string extras and parses
 * extend_order_goods into the adapter's rows. Tapping a row reads goods id, price and quantity
 * from that row's text views and calls loadingOrderListReturnData. When a refund record comes
 * back, setJson must fill the refund fields before they are put on the next intent. Both branches
 * finish this activity.
 */
package com.prisara.app.ui.mystore;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.adapter.OrderReturnListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderGoodsListDetail;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListReturnStep1Activity extends BaseActivity {
    private TextView textGoodsTabTitleName;
    /**
     * Application object; supplies the login key appended to the refund query.
     */
    private MyApp myApp;
private ListView listViewOrderOutline;
private TextView textNoNoDatas;
private ImageView imageBack;
//退款第一步数据
private String add_time;
/**
 * JSON text for the order's goods, turned into list rows by OrderGoodsListDetail.newInstanceList.
 */
private String extend_order_goods;
private String if_deliver;
private String if_lock;
private String if_receive;
private String order_amount;
private String order_id;
private String order_sn;
private String order_state;
private String state_desc;
private String store_name;
//页面adapter
    private OrderReturnListViewAdapter adapter;
    /**
     * Parsed goods, one entry per item, handed to the adapter as its data.
     */
    private ArrayList<OrderGoodsListDetail> arrayList;
    private String shopping_fee;
    private String evaluation_state;
    private String has_refund;
    private ImageView btnConnectToKefu;
    
//退款申请后的数据    
    private String refund_id;
    private String return_type;
    private String seller_state;
    private String goods_state;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_reback_step1);
        // The cast throws ClassCastException if the application object is not a MyApp.
        myApp = (MyApp) getApplicationContext();
        
        
        // getStringExtra returns null for any key the caller did not put, so the matching field is
        // then null.
        Intent intent = this.getIntent();
        add_time = intent.getStringExtra("add_time");
        extend_order_goods = intent.getStringExtra("extend_order_goods");
        if_deliver = intent.getStringExtra("if_deliver");
        if_lock = intent.getStringExtra("if_lock");
        if_receive = intent.getStringExtra("if_receive");
        order_amount = intent.getStringExtra("order_amount");
        order_id = intent.getStringExtra("order_id");
        order_sn = intent.getStringExtra("order_sn");
        order_state = intent.getStringExtra("order_state");
        state_desc = intent.getStringExtra("state_desc");
        store_name = intent.getStringExtra("store_name");
        shopping_fee = intent.getStringExtra("shopping_fee");
        evaluation_state = intent.getStringExtra("evaluation_state");
        has_refund = intent.getStringExtra("has_refund");
        
        btnConnectToKefu = (ImageView) findViewById(R.id.btnConnectToKefu);
        // ACTION_DIAL opens the dialer with a fixed number filled in; the user still has to place
        // the call.
        btnConnectToKefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
			}
		});
        imageBack = (ImageView) findViewById(R.id.imageBack);
        textGoodsTabTitleName = (TextView) findViewById(R.id.pay_textView);
        textGoodsTabTitleName.setText("退款退货");
        listViewOrderOutline = (ListView) findViewById(R.id.listViewOrderOutline);
        arrayList= new  ArrayList<OrderGoodsListDetail>();
        // Each goods entry in the JSON becomes one OrderGoodsListDetail shown as one row.
        arrayList = OrderGoodsListDetail.newInstanceList(extend_order_goods);
        adapter = new OrderReturnListViewAdapter(this);
        adapter.setStore_name(store_name);
		adapter.setGoodsListDetails(arrayList);
		listViewOrderOutline.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	    listViewOrderOutline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Goods id, price and quantity are taken from the row's displayed text, not from
				// arrayList, so they match whatever the adapter rendered.
				TextView textGoodsId = (TextView) view.findViewById(R.id.textGoodsId);
				TextView textGoodsPrice = (TextView) view.findViewById(R.id.textGoodsPrice);
				TextView textGoodsNum = (TextView) view.findViewById(R.id.textGoodsNUM);
				loadingOrderListReturnData(textGoodsId.getText().toString(), order_id, textGoodsNum.getText().toString(),textGoodsPrice.getText().toString(), position);
			}
		});
        
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * 获取订单退款信息
     */
    private void loadingOrderListReturnData(final String goods_id,final String order_id,final String goods_num,final String goods_price,final int position) {
        // Builds a GET query keyed by goods id, order id and login key; the values are
        // concatenated without encoding.
        String url = "http://www.shop.example:80/mobile/index.php?act=member_refund&op=refund_info&goods_id="+ goods_id + "&order_id="+ order_id + "&key=" + myApp.getLoginKey();
        
        RemoteDataHandler.asyncStringGet(url,
                new RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        // Only code 200 reaches parsing; any other code shows displayErrorInfo's
                        // message or, failing that, the generic load-failure text.
                        if (data.getCode() == 200) {
                            final String json = data.getJson();
                            // Parsing runs only when displayErrorInfo returns false for the reply
                            // body.
                            if (!displayErrorInfo(data.getJson())) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    // getString throws JSONException when "state" is absent, which
                                    // is reported below as a load failure.
                                    String state = obj.getString("state");
                                    // The literal "false" opens OrderListReturnStep2nActivity with
                                    // the goods and order details. Any other value is treated as
                                    // an existing refund and must come with a "refund" key.
                                    if("false".equals(state)){
                                    	Intent intent = new Intent(OrderListReturnStep1Activity.this, OrderListReturnStep2nActivity.class);
                                    	intent.putExtra("goods_id", goods_id);
                                    	intent.putExtra("order_id", order_id);
                                    	intent.putExtra("goods_num",goods_num);
                                    	intent.putExtra("goods_price",goods_price);
                                    	intent.putExtra("order_sn",order_sn);
                                    	intent.putExtra("add_time", add_time);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                    	// getString returns a nested object as its JSON text,
                                    	// which setJson parses again.
                                    	final String refund = obj.getString("refund");
                                    	// Has to run before the refund_id, goods_state,
                                    	// return_type and seller_state extras below, because it is
                                    	// what sets those fields.
                                    	setJson(refund);
                                    	Intent intent = new Intent(OrderListReturnStep1Activity.this, OrderListReturnResultActivity.class);
                                    	// The full refund JSON travels with its extracted fields,
                                    	// tagged with a fixed "from" value.
                                    	intent.putExtra("json", refund);
                                    	intent.putExtra("from", "tkth");
                                    	intent.putExtra("goods_id", goods_id);
                                    	intent.putExtra("order_id", order_id);
                                    	intent.putExtra("goods_num",goods_num);
                                    	intent.putExtra("goods_price",goods_price);
                                    	intent.putExtra("order_sn",order_sn);
                                    	intent.putExtra("add_time", add_time);
                                    	intent.putExtra("refund_id", refund_id);
                                    	intent.putExtra("goods_state", goods_state);
                                    	intent.putExtra("return_type", return_type);
                                    	intent.putExtra("seller_state", seller_state);
                                        startActivity(intent);
                                        finish();	
                                    }
                                   
                                } catch (JSONException e) {
                                    // Reached for any missing key or malformed body; the user
                                    // stays on this screen and can tap again.
                                    showMsg("数据加载失败，请稍后重试");
                                }
                            }
                        } else {
                            // 请求失败的情形处理
                                if(!displayErrorInfo(data.getJson())){
                                	showMsg("数据加载失败，请稍后重试");
                                }
                        }
                    }
                });
    }
    
    
    /**
     * Reads four keys from a refund JSON string into the matching fields. optString yields "" for
     * a missing key. An empty or null string leaves all four fields as they were.
     */
    private void setJson(String str){

    	try {
    		if (!TextUtils.isEmpty(str)&& str != null) {
    		JSONObject jsonObject;
    			jsonObject = new JSONObject(str);
	    		refund_id = jsonObject.optString("refund_id");
	    		return_type = jsonObject.optString("return_type");
	    		seller_state = jsonObject.optString("seller_state");
	    		goods_state = jsonObject.optString("goods_state");
			}
			
		} catch (JSONException e) {
			// The constructor fails before any field is assigned, so earlier values survive and
			// the caller still starts the result screen with them.
			e.printStackTrace();
		}
    	
    }
    
    
    
    
}
