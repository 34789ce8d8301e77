/*
 * Shows the shipment tracking for one order. onCreate reads the order id from the launching intent
 * and wires the list, adapter and buttons, then calls loadingDeliverData. That method posts the
 * login key and order id and fills the carrier name, tracking number and adapter rows from the
 * reply. The refresh button repeats the same request with the stored id.
 */
package com.prisara.app.ui.mystore;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.OrderDeliverDetailsAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 查询订单物流信息
 * 
 *
 */
public class OrderDeliverDetailsActivity extends BaseActivity
{

	private ListView listViewOrder;
	private ImageView imageBack;
	private TextView deliverCode,deliverName;
	/**
	 * Order id taken from the intent extra "order_id" in onCreate; both the first load and every
	 * refresh reuse it.
	 */
	String order_id;
	private ImageView refesh;
	private OrderDeliverDetailsAdapter adapter;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_deliver_view_new);
		myApp = ((MyApp) getApplication());
		order_id = getIntent().getStringExtra("order_id");

		listViewOrder = (ListView) findViewById(R.id.listViewOrder);
		imageBack = (ImageView) findViewById(R.id.image_Back);

		deliverName = (TextView) findViewById(R.id.deliverName);
		deliverCode = (TextView) findViewById(R.id.deliverCode);
		refesh = (ImageView) findViewById(R.id.refesh);

		// The adapter starts with no data; rows appear only after a successful reply hands it a
		// parsed array.
		adapter = new OrderDeliverDetailsAdapter(this);
		listViewOrder.setAdapter(adapter);
		
		View footerView=getLayoutInflater().inflate(R.layout.deliver_view_foot, null);
		listViewOrder.addFooterView(footerView);

		// The first load starts at once. Its progress dialog is shown before the request and
		// closed in the callback.
		loadingDeliverData(order_id);

		imageBack.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
				
			}
		});
		refesh.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				loadingDeliverData(order_id);
			}
		});
	}
	/**
	 * On a 200 reply it reads express_name, shipping_code and deliver_info as strings.
	 * deliver_info is itself JSON text, parsed again into an array for the adapter.
	 */
	public void loadingDeliverData(String order_id){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("key",myApp.getLoginKey());
		params.put("order_id",order_id);
		showProgressDialog("获取物流数据....");
		RemoteDataHandler.asyncPost2("http://www.shop.example:80/mobile/index.php?act=member_order&op=search_deliver",params,new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data)
			{
				// Dismissed before the code check, so the dialog closes on every reply. Non-200
				// replies otherwise leave the views as they were.
				dismissProgressDialog();
				if(data.getCode()==200){
					String json=data.getJson();
					try
					{
						// A missing field throws before any label changes. If only the
						// deliver_info text fails to parse as an array, both labels are already
						// updated when the toast appears.
						JSONObject jsonObject=new JSONObject(json);
						String express_name=jsonObject.getString("express_name");
						String shipping_code=jsonObject.getString("shipping_code");
						String deliver_info=jsonObject.getString("deliver_info");
						deliverName.setText("物流公司："+express_name);
						deliverCode.setText(shipping_code);
						adapter.setjsonArray(new JSONArray(deliver_info));
						adapter.notifyDataSetChanged();
					}
					catch (JSONException e)
					{
						Toast.makeText(OrderDeliverDetailsActivity.this, "获取物流数据失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
	}
	
	
	/**
	 * Sums the measured height of every adapter item plus one divider between each pair, then sets
	 * that as the list's fixed height. For example, 3 items of 50 px with a 2 px divider give 150
	 * + 2×2 = 154 px. Returns without change when the list has no adapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
  
        int totalHeight = 0;  
        int len = listAdapter.getCount();  
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    } 
	
	
	
}
