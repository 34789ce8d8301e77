/*
 * Shows a member's refund records and return records as two paged lists, with one list visible at
 * a time and chosen by two radio buttons. Clicking a radio button reveals its panel, resets that
 * list's page counter to 1 and requests the first page. Scrolling to the last row while idle
 * requests the next page, unless the last response reported no more pages or a request is still in
 * flight. Each response callback parses records into the list behind its adapter, clearing that
 * list on page 1, and switches an empty-state layout. A broadcast reloads whichever list is
 * visible, and delay then doDelay confirm a return delay in a dialog before posting it.
 */
package com.prisara.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.prisara.app.R;
import com.prisara.app.adapter.RefundListViewAdapter;
import com.prisara.app.adapter.ReturnListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.RefundList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.ReturnList;
import com.prisara.app.ui.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnListActivity extends BaseActivity{
	
	private MyApp myApp;
	
	@ViewInject(id=R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id=R.id.listViewTuikuan)
	private ListView listViewTuikuan;
	@ViewInject(id=R.id.tuikuanTextNoNoDatas)
	private LinearLayout tuikuanTextNoNoDatas;
	private RefundListViewAdapter tuikuanAdapter;//退款商品ListView适配器 
	/**
	 * Accumulates refund records across pages; this same list object is passed to the adapter by
	 * setLists after each page that parses.
	 */
	ArrayList<RefundList> tuikuanList;
	@ViewInject(id=R.id.storeListViewTuihuo)
	private ListView storeListViewTuihuo;
	@ViewInject(id=R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;
	private ReturnListViewAdapter tuihuoAdapter;//退货商品品ListView适配器 
	ArrayList<ReturnList> tuihuoList;
	@ViewInject(id=R.id.tuikuan_rb)
	private RadioButton tuikuan_rb;
	@ViewInject(id=R.id.tuihuo_rb)
	private RadioButton tuihuo_rb;
	@ViewInject(id=R.id.tuikuan_ll)
	private LinearLayout tuikuan_ll;
	@ViewInject(id=R.id.tuihuo_ll)
	private LinearLayout tuihuo_ll;
	
	@ViewInject(id=R.id.tuikuan_list_ll)
	private RelativeLayout tuikuan_list_ll;
	/**
	 * Next refund page to request. It is reset to 1 by refreshTuikuanData and incremented after
	 * every 200 response whose body parses, even when that page held no records.
	 */
	int tuikuan_pageno=1;
	/**
	 * Set to true when the last refund response had isHasMore false; while true, scrolling
	 * requests no further pages.
	 */
	Boolean tuikuan_list_flag=false;
	/**
	 * True from the start of a refund request until its callback runs, so idle scroll events
	 * cannot start a second request at the same time.
	 */
	boolean tuikuan_loading=false;
	/**
	 * Index of the last visible refund row, recomputed on every onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int tuikuan_lastItem;
	@ViewInject(id=R.id.tuihuo_list_ll)
	private RelativeLayout tuihuo_list_ll;
	/**
	 * The return-list counterparts of the refund paging fields above, following the same rules.
	 */
	int tuihuo_pageno=1;
	Boolean tuihuo_list_flag=false;
	boolean tuihuo_loading=false;
	private int tuihuo_lastItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return_view);
		myApp = (MyApp)getApplication();
		
		tuikuanAdapter = new RefundListViewAdapter(OrderReturnListActivity.this);
		tuikuanList = new ArrayList<RefundList>();
		listViewTuikuan.setAdapter(tuikuanAdapter);
		tuikuanAdapter.notifyDataSetChanged();
		
		tuihuoAdapter = new ReturnListViewAdapter(OrderReturnListActivity.this);
		tuihuoList = new ArrayList<ReturnList>();
		storeListViewTuihuo.setAdapter(tuihuoAdapter);
		tuihuoAdapter.notifyDataSetChanged();
		
		// Listeners must be attached before the performClick below, because that click relies on
		// the refund radio's listener to show the refund panel and load page 1. The load happens
		// only if tuikuan_ll is not already visible in the layout.
		addlinster();
		
		 //退款列表初始化数据
		tuikuan_rb.performClick();
		// The receiver registered here stays active until onDestroy unregisters it.
		registerBoradcastReceiver();
	}
	private void addlinster(){
		
		image_Back.setOnClickListener(new View.OnClickListener() {//返回上一个页面
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tuikuan_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already showing does nothing, so it neither reloads nor
				// resets the page.
				if(tuikuan_ll.getVisibility()!=View.VISIBLE){
					tuikuan_ll.setVisibility(View.VISIBLE);
					tuihuo_ll.setVisibility(View.GONE);
					refreshTuikuanData();
				}
			}
		});
		tuihuo_rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tuihuo_ll.getVisibility()!=View.VISIBLE){
					tuikuan_ll.setVisibility(View.GONE);
					tuihuo_ll.setVisibility(View.VISIBLE);
					refreshTuihuoData();
				}
			}
		});
		listViewTuikuan.setOnScrollListener(tuikuanlistviewOnScrollListener);
		storeListViewTuihuo.setOnScrollListener(tuihuoFavlistviewOnScrollListener);
	}
	private void refreshTuikuanData() {
		// Page 1 makes the callback clear the list before appending, so a refresh replaces the
		// rows instead of adding duplicates.
		tuikuan_pageno=1;
		loadingTuikuanListData();
	}
	private void refreshTuihuoData() {
		tuihuo_pageno=1;
		loadinTuihuoListData();
	}
	
//	退货请求方法
	private void loadinTuihuoListData() {
		tuihuo_loading=true;
		showProgressDialog();
		// The page to fetch goes in the query as curpage; the login key is sent both in the query
		// and as a POST parameter.
		String url="http://www.shop.example:80/mobile/index.php?act=member_return&op=get_return_list&page=10&curpage="+tuihuo_pageno+"&key="+myApp.getLoginKey(); 
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// The progress dialog and the loading flag are cleared before the result is
				// checked, so an error still allows a later scroll to retry.
				dismissProgressDialog();
				tuihuo_loading=false;
				if(data.getCode()==200){
					String json = data.getJson();
					String objJson;
					// hasMore comes from the response wrapper. With false, scroll paging stops
					// until a refresh resets the page and the next response reports more.
					if (!data.isHasMore()) {
						tuihuo_list_flag=true;
					}else {
						tuihuo_list_flag=false;
					}
					try {
						// getString throws JSONException when return_list is absent; the catch
						// then shows a message and the page counter is not advanced.
						objJson = new JSONObject(json).getString("return_list");
						// An empty or literal "null" value leaves the current rows untouched, but
						// the page counter still advances.
						if(objJson!=null&&!objJson.isEmpty()&&!objJson.equals("null")){
							 if(tuihuo_pageno==1){
								 tuihuoList.clear();
								}
							 ArrayList<ReturnList>  listTemp =ReturnList.newInstanceLists(objJson);
							 tuihuoList.addAll(listTemp);
		                   tuihuoAdapter.setLists(tuihuoList);
		                   tuihuoAdapter.notifyDataSetChanged();
						}
						tuihuo_pageno++;
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					// The generic failure message appears only when displayErrorInfo returns false
					// for the response body.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
				// The no-data layout appears only when no more pages exist and the accumulated
				// list is empty. A first page with rows, or a response reporting more pages, shows
				// the list container.
				if(tuihuo_list_flag&&tuihuoList.size()==0){
					tuikuanTextNoNoDatas.setVisibility(View.VISIBLE);
					tuihuo_list_ll.setVisibility(View.GONE);
				}else {
					tuikuanTextNoNoDatas.setVisibility(View.GONE);
					tuihuo_list_ll.setVisibility(View.VISIBLE);
				}
				
			}
		});
		}
	/**
	 * listviewOnScrollListener
	 */
	private AbsListView.OnScrollListener tuihuoFavlistviewOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires when the last row is visible and scrolling stops. Example: 10 rows, first
			// visible 6, 4 visible gives lastItem 9, which equals 10 - 1, so the next page loads.
			if (tuihuo_lastItem == storeListViewTuihuo.getCount() - 1
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!tuihuo_list_flag && !tuihuo_loading) {
					loadinTuihuoListData();
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Index of the last visible row. Example: firstVisibleItem 3 and 5 visible rows give
			// 7.
			tuihuo_lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	
	//退款请求方法
	
	public void loadingTuikuanListData() {
		// Same flow as the return request but for refund records: it reads refund_list, advances
		// tuikuan_pageno and switches the refund empty-state views.
		tuikuan_loading=true;
		showProgressDialog();
		String url="http://www.shop.example:80/mobile/index.php?act=member_refund&op=get_refund_list&page=10&curpage="+tuikuan_pageno+"&key="+myApp.getLoginKey(); 
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				tuikuan_loading=false;
				if(data.getCode()==200){
					String json = data.getJson();
					String objJson;
					if (!data.isHasMore()) {
						tuikuan_list_flag=true;
					}else {
						tuikuan_list_flag=false;
					}
					try {
						objJson = new JSONObject(json).getString("refund_list");
						// As with returns, an empty or "null" list string keeps existing rows
						// while the page number still increments.
						if(objJson!=null&&!objJson.isEmpty()&&!objJson.equals("null")){
							 if(tuikuan_pageno==1){
								 tuikuanList.clear();
								}
							 ArrayList<RefundList> listTemp =RefundList.newInstanceLists(objJson);
							tuikuanList.addAll(listTemp);
		                    tuikuanAdapter.setLists(tuikuanList);
		                    tuikuanAdapter.notifyDataSetChanged();
						}
						tuikuan_pageno++;
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
				if(tuikuan_list_flag&&tuikuanList.size()==0){
					textNoNoDatas.setVisibility(View.VISIBLE);
					tuikuan_list_ll.setVisibility(View.GONE);
				}else {
					textNoNoDatas.setVisibility(View.GONE);
					tuikuan_list_ll.setVisibility(View.VISIBLE);
				}
				
			}
		});
		}
	/**
	 * listviewOnScrollListener
	 */
	private AbsListView.OnScrollListener tuikuanlistviewOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Uses the refund list's own lastItem, flags and ListView count, so the two lists page
			// independently.
			if (tuikuan_lastItem == listViewTuikuan.getCount() - 1
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!tuikuan_list_flag && !tuikuan_loading) {
					loadingTuikuanListData();
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			tuikuan_lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only broadcasts sent with exactly this action string trigger a reload.
		myIntentFilter.addAction("com_prisara_android_return");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		try {
			// Any exception from unregistering is swallowed so that super.onDestroy still runs.
			unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the visible tab reloads from page 1; the hidden tab reloads anyway when its
			// radio button is next clicked.
			if (intent.getAction().equals("com_prisara_android_return")) {
				if(tuikuan_ll.getVisibility()==View.VISIBLE){
					refreshTuikuanData();
				}else if(tuihuo_ll.getVisibility()==View.VISIBLE){
					refreshTuihuoData();
				}
			}
		}
	};
	
	/**
	 * Fetches the delay terms for a return id and, on a 200 response, shows a confirm dialog;
	 * confirming passes the return_id from the response, not the argument, to doDelay.
	 */
	public void delay(String id) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_return&op=delay_form&return_id="
				+ id + "&key=" + myApp.getLoginKey();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		 RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				String json = data.getJson();
				if (data.getCode() == 200) {
						try {
							JSONObject obj = new JSONObject(json);
							// optString does not throw for a missing key, so the JSONException
							// caught below can come only from parsing the body itself.
							final String return_confirm = obj.optString("return_confirm");
							final String return_delay = obj.optString("return_delay");
							final String return_id = obj.optString("return_id");
							CustomDialog.Builder builder = new CustomDialog.Builder(OrderReturnListActivity.this);
							builder.setMessage("发货" + return_delay
									+ "天后，当商家选择未收到则要进行延迟时间操作；如果超过"
									+ return_confirm
									+ "天不处理按弃货处理，直接由管理员确认退款。");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The dialog is dismissed before the delay is posted, so the
									// post's callback runs with no dialog left open.
									doDelay(return_id);
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						} catch (JSONException e) {
							showMsg("数据加载失败，请稍后重试");
						}			
				}else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}				
			}
		});
		
	}
	
	//提交延迟操作，成功后刷新退货列表
	private void doDelay(String id) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_return&op=delay_post&return_id="
				+ id + "&key=" + myApp.getLoginKey();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		// return_id is sent both in the query string and as a POST parameter.
		params.put("return_id", id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					// After a successful delay, the return list reloads from page 1 whichever tab
					// is showing.
					refreshTuihuoData();
				}else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}
}
