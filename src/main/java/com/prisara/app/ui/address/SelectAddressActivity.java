/*
 * Shows the member's saved addresses, fetched from the member_address list endpoint each time the
 * activity resumes, and lets the user pick one. The id passed in as addressID marks the current
 * choice with a check image. A tap on a row sends an app-local broadcast with that row's fields
 * and closes the activity. Three controls open NewAddressActivity, and the refresh in onResume
 * makes an address saved there appear on return. The adapter holds no items of its own: it reads
 * the activity's addressList, which the network callback fills before notifying it.
 */
package com.prisara.app.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.AddressList;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity{

	private ImageView imageBack;
	private ImageButton addNewAddressBtn;
	private TextView arayacakaddress;
	private LinearLayout address_ll,textNoNoDatas;
	private ListView list;
	private Activity context;
	private ArrayList<AddressList> addressList = new ArrayList<AddressList>();
	private SampleAdapter adapter;
	
	private MyApp myApp;
	private Button addAdress;
	/**
	 * Compared with each row's id in getView; kept non-null so that equals call needs no null
	 * check.
	 */
	private String addressId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		addressId = getIntent().getStringExtra("addressID");
		if (addressId==null)  addressId = "";
		context = SelectAddressActivity.this;
		myApp = (MyApp) context.getApplicationContext();
		list = (ListView) findViewById(R.id.address_list);
		adapter = new SampleAdapter(context);
		list.setAdapter(adapter);
		address_ll = (LinearLayout) findViewById( R.id.address_ll );
		textNoNoDatas = (LinearLayout) findViewById( R.id.textNoNoDatas );
		imageBack = (ImageView) findViewById( R.id.ImageButton );
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addNewAddressBtn = (ImageButton) findViewById( R.id.addNewAddressBtn );
		// Hidden here, which leaves addAdress and arayacakaddress to open the new-address screen.
		addNewAddressBtn.setVisibility(View.GONE);
		addNewAddressBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewAddressActivity.class);
				startActivity(intent);
			}
		});
		addAdress = (Button) findViewById( R.id.addAdress );
		addAdress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewAddressActivity.class);
				startActivity(intent);
			}
		});
		arayacakaddress = (TextView) findViewById(R.id.arayacakaddress);
		arayacakaddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectAddressActivity.this,NewAddressActivity.class);
				startActivity(intent);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position and indexes addressList directly, since no header rows
				// are added to the list.
				AddressList bean = addressList.get(arg2);
				Intent mIntent = new Intent("com_prisara_android_select_address");
				// setPackage limits delivery to receivers in this app that listen for the
				// select_address action.
				mIntent.setPackage(getPackageName());
				mIntent.putExtra("cityId", bean.getCity_id());
				mIntent.putExtra("areaId", bean.getArea_id());
				mIntent.putExtra("tureName", bean.getTrue_name());
				mIntent.putExtra("addressInFo", bean.getArea_info());
				mIntent.putExtra("mobPhone", bean.getMob_phone());
				mIntent.putExtra("telPhone", bean.getTel_phone());
				mIntent.putExtra("addressId", bean.getAddress_id());
				mIntent.putExtra("address", bean.getAddress());
				sendBroadcast(mIntent);
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		// Clearing before the fetch removes stale rows while the request runs; the callback clears
		// again before adding.
		if (addressList != null) {
			addressList.clear();
			adapter.notifyDataSetChanged();
		}
		getAddressList();
		super.onResume();
	}
	public void getAddressList(){
		showProgressDialog();
		String url = "http://www.shop.example:80/mobile/index.php?act=member_address&op=address_list";
		HashMap<String, String> params = new HashMap<>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				// Clearing here means a failed or malformed reply ends with an empty list, which
				// then shows the no-data view.
				addressList.clear();

				if (data.getCode() == 200) {
					String json = data.getJson();
					
					try {
						JSONObject object = new JSONObject(json);
						// The reply must be an object with an address_list key; its value is read
						// as a string and parsed by AddressList.newInstanceList, and a missing key
						// throws JSONException, which shows the failure message.
						String objJson = object.getString("address_list");
						addressList.addAll( AddressList.newInstanceList(objJson));
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				}else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
				// An empty result hides address_ll and shows textNoNoDatas; otherwise the reverse.
				if (addressList.size() == 0) {
					address_ll.setVisibility(View.GONE);
					textNoNoDatas.setVisibility(View.VISIBLE);
				}else{
					address_ll.setVisibility(View.VISIBLE);
					textNoNoDatas.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * Built with no items and resource id 0; getCount and getView read addressList, so rows change
	 * only through that list followed by notifyDataSetChanged.
	 */
	public class SampleAdapter extends ArrayAdapter<AddressList>{


		public SampleAdapter(Context context) {
			super(context, 0);
		}
		@Override
		public int getCount() {
			return addressList != null ? addressList.size() : 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getCount() > 0) {
				final AddressList address = addressList.get(position);
				final ViewHolder holder;
				// Each row view is inflated once and reused; the ViewHolder stored in its tag
				// saves repeated findViewById calls.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.address_select_item, null);
					holder.select = (ImageView) convertView.findViewById(R.id.select);
					holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
					holder.address_info = (TextView) convertView.findViewById(R.id.address_info);
					holder.is_default = (TextView) convertView.findViewById(R.id.is_default);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				
				if (addressId.equals(address.getAddress_id())) {
					holder.select.setVisibility(View.VISIBLE);
				}else{
					holder.select.setVisibility(View.GONE);
				}
				
				holder.user_name.setText(address.getTrue_name());
				// An empty value or the literal text "null" counts as no number. With both numbers
				// the line reads name, mobile, " / ", landline; with one, name and that number;
				// with neither, only the name set just above.
				if (TextUtils.isEmpty(address.getMob_phone()) || address.getMob_phone().equals("null")
						|| TextUtils.isEmpty(address.getTel_phone()) || address.getTel_phone().equals("null")) {
					if (!TextUtils.isEmpty(address.getMob_phone()) && !address.getMob_phone().equals("null")) {
						holder.user_name.setText(address.getTrue_name()+" "+address.getMob_phone());
					}else if (!TextUtils.isEmpty(address.getTel_phone()) && !address.getTel_phone().equals("null")) {
						holder.user_name.setText(address.getTrue_name()+" "+address.getTel_phone());
					}
				}else{
					holder.user_name.setText(address.getTrue_name()+" "+address.getMob_phone()+" / "+address.getTel_phone());
				}
				
				// The default label shows only when is_default equals "1"; a null value hides it.
				if (address.getIs_default() != null && address.getIs_default().equals("1"))  {
					holder.is_default.setVisibility(View.VISIBLE);
				}else{
					holder.is_default.setVisibility(View.GONE);
				}
				
				// Region text and street are joined without a separator.
				holder.address_info.setText(address.getArea_info()+address.getAddress());
			}
			return convertView;
		}
		class ViewHolder {
			TextView user_name;
			TextView is_default;
			TextView address_info;
			ImageView select;
		}
	}
}
