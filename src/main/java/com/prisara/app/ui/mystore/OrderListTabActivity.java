/*
 * Shows the signed-in member's orders as a paged list, filtered by one of five status tabs and by
 * an optional search keyword. A tab click or a search updates state_type or order_key, restyles
 * the tabs through refreshUI and reloads from page 1 through refreshDta. Scrolling to the bottom
 * and stopping requests the next page. loadingListData posts the request with the login key, drops
 * replies from requests that a newer one has replaced, replaces or extends the list, and switches
 * between the list and an empty-state panel. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, also reloads page 1 when the order-list action is sent.
 */
package com.prisara.app.ui.mystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.adapter.CopyOfOrderGroupListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderGroupList2;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 订单列表
 */
public class OrderListTabActivity extends BaseActivity {

    @ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
    /**
     * Status values sent as state_type; the empty string means no status filter, so the all-orders
     * tab is the selected one whenever state_type is "".
     */
    public static final String ORDER_ALL = "";
    public static final String ORDER_UNPAY = "state_new";
    public static final String ORDER_NUDELIVER = "state_pay";
    public static final String ORDER_NURECEIVE = "state_send";
    public static final String ORDER_NUJUDGE = "state_noeval";
    /**
     * Current status filter, compared with equals against the constants above; onCreate overwrites
     * it with the "state_type" intent extra.
     */
    private String state_type = "";
    /**
     * Search keyword sent as order_key; every tab switch clears it, so a new tab starts without a
     * text filter.
     */
    private String order_key = "";
    /**
     * Copied from the server's has-more flag; true means the last page has arrived, which stops
     * paging on scroll.
     */
    private Boolean list_flag=false;

	@ViewInject(id = R.id.search_editText)
	private EditText search_editText;
	@ViewInject(id = R.id.search_button)
	private ImageView search_button;

    @ViewInject(id = R.id.layoutAll)
	private LinearLayout layoutAll;
    @ViewInject(id = R.id.layoutUnPay)
	private LinearLayout layoutUnPay;
    @ViewInject(id = R.id.layoutUnDeliver)
	private LinearLayout layoutUnDeliver;
    @ViewInject(id = R.id.layoutUnReceive)
	private LinearLayout layoutUnReceive;
    @ViewInject(id = R.id.layoutUnJudge)
	private LinearLayout layoutUnJudge;

    @ViewInject(id = R.id.textAll)
    private TextView textAll;
    @ViewInject(id = R.id.textUnPay)
    private TextView textUnPay;
    @ViewInject(id = R.id.textUnDeliver)
    private TextView textUnDeliver;
    @ViewInject(id = R.id.textUnReceive)
    private TextView textUnReceive;
    @ViewInject(id = R.id.textUnJudge)
    private TextView textUnJudge;
    
    @ViewInject(id = R.id.layoutAll_xian)
    private View layoutAll_xian;
    @ViewInject(id = R.id.textUnPay_xian)
    private View textUnPay_xian;
    @ViewInject(id = R.id.textUnDeliver_xian)
    private View textUnDeliver_xian;
    @ViewInject(id = R.id.textUnReceive_xian)
    private View textUnReceive_xian;
    @ViewInject(id = R.id.textUnJudge_xian)
    private View textUnJudge_xian;


    @ViewInject(id = R.id.listViewOrder)
    private ListView listViewOrder;

    @ViewInject(id = R.id.shoppingBtn)
	private Button shoppingBtn;

    @ViewInject(id = R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;

    
    private CopyOfOrderGroupListViewAdapter adapter;

    /**
     * Index of the last visible row, updated on every onScroll and checked when scrolling stops.
     */
    private int lastItem;

    private MyApp myApp;

    /**
     * Orders collected across all loaded pages; the adapter receives this same list after each
     * successful load.
     */
    private ArrayList<OrderGroupList2> lists;
    /**
     * 1-based page number sent as curpage; the page size is fixed at 10 in the request.
     */
    public  int pageno = 1;
    /**
     * True from the start of a request until the reply to the newest request arrives; it blocks
     * further page loads in the meantime.
     */
    private boolean loading = false;
    /**
     * Incremented once per request; a reply whose captured number no longer matches is ignored, so
     * results from an earlier tab cannot mix into the current list.
     */
    private int requestSeq = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_tab);
		// Fills the @ViewInject fields, so it must run after setContentView and before any of
		// those views is used.
		FinalActivity.initInjectedView(this);   
		Intent intent = getIntent();
		myApp = (MyApp) getApplication();
        state_type = intent.getStringExtra("state_type");

		adapter = new CopyOfOrderGroupListViewAdapter(this);
		lists = new ArrayList<OrderGroupList2>();
		listViewOrder.setAdapter(adapter);

		image_Back.setVisibility(View.VISIBLE);
		setViewtitle("我的订单");

		addListener();

		// Registered before the first load, so a refresh broadcast that arrives early still
		// reloads the list.
		registerBoradcastReceiver();

		// Highlights the tab for the state_type from the intent before the first request is sent.
		refreshUI();

		refreshDta();
	}
	private void addListener(){

		listViewOrder.setOnScrollListener(listviewOnScrollListener);

		image_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OrderListTabActivity.this.finish();
			}
		});

		search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isEmpty(search_editText)){
					showMsg("请输入搜索内容");
				}
				else {
					// A search keeps the current tab and reloads from page 1 with the trimmed
					// keyword.
					order_key = search_editText.getText().toString().trim();
					refreshDta();
				}
			}
		});

        // 去逛逛
		shoppingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OrderListTabActivity.this.finish();
			}
		});

        //全部订单
		layoutAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicking the tab that is already selected does nothing, which avoids a second
				// load and keeps the search text.
				if(!state_type.equals(ORDER_ALL)){
					state_type = ORDER_ALL;
					order_key ="";
					search_editText.setText("");
					refreshUI();
					refreshDta();
				}
			}
		});

        //待付款
		layoutUnPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!state_type.equals(ORDER_UNPAY)){
					state_type = ORDER_UNPAY;
					order_key ="";
					search_editText.setText("");
					refreshUI();
					refreshDta();
				}
			}
		});

        //待发货
		layoutUnDeliver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!state_type.equals(ORDER_NUDELIVER)){
					state_type = ORDER_NUDELIVER;
					order_key ="";
					search_editText.setText("");
					refreshUI();
					refreshDta();
				}
			}
		});

        //待收货
		layoutUnReceive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!state_type.equals(ORDER_NURECEIVE)){
					state_type = ORDER_NURECEIVE;
					order_key ="";
					search_editText.setText("");
					refreshUI();
					refreshDta();
				}
			}
		});

        //待评价
		layoutUnJudge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!state_type.equals(ORDER_NUJUDGE)){
					state_type = ORDER_NUJUDGE;
					order_key ="";
					search_editText.setText("");
					refreshUI();
					refreshDta();
				}
			}
		});
	}

	/**
	 * Sets all five tabs to black with their indicators hidden, then highlights the tab matching
	 * state_type; if no constant matches, no tab is highlighted.
	 */
	private void refreshUI(){
		textAll.setTextColor(getResources().getColor(R.color.black));
		layoutAll_xian.setVisibility(View.INVISIBLE);

		textUnPay.setTextColor(getResources().getColor(R.color.black));
		textUnPay_xian.setVisibility(View.INVISIBLE);

		textUnDeliver.setTextColor(getResources().getColor(R.color.black));
		textUnDeliver_xian.setVisibility(View.INVISIBLE);

		textUnReceive.setTextColor(getResources().getColor(R.color.black));
		textUnReceive_xian.setVisibility(View.INVISIBLE);

		textUnJudge.setTextColor(getResources().getColor(R.color.black));
		textUnJudge_xian.setVisibility(View.INVISIBLE);

		if(state_type.equals(ORDER_ALL)){
			textAll.setTextColor(getResources().getColor(R.color.title_view_bg));
			layoutAll_xian.setVisibility(View.VISIBLE);
		}
		else if(state_type.equals(ORDER_UNPAY)){
			textUnPay.setTextColor(getResources().getColor(R.color.title_view_bg));
			textUnPay_xian.setVisibility(View.VISIBLE);
		}
		else if(state_type.equals(ORDER_NUDELIVER)){
			textUnDeliver.setTextColor(getResources().getColor(R.color.title_view_bg));
			textUnDeliver_xian.setVisibility(View.VISIBLE);
		}
		else if(state_type.equals(ORDER_NURECEIVE)){
			textUnReceive.setTextColor(getResources().getColor(R.color.title_view_bg));
			textUnReceive_xian.setVisibility(View.VISIBLE);
		}
		else if(state_type.equals(ORDER_NUJUDGE)){
			textUnJudge.setTextColor(getResources().getColor(R.color.title_view_bg));
			textUnJudge_xian.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Resets paging to page 1; a first-page reply clears lists before adding, so the shown orders
	 * are replaced, not extended.
	 */
	private void refreshDta(){
		pageno = 1;
		loadingListData();
	}

	@Override
    protected void onStart() {
        super.onStart();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { 
    	@Override 
    	public void onReceive(Context context, Intent intent) { 
    		final String myaction = intent.getAction();
    		// Only the order-list action triggers a reload; the filter registers just this action.
    		if ("www.prisara.comorderlist".equals(myaction)) {
    			// 刷新主界面
    			refreshDta();
    		}
    	} 
	};

	// 注册广播监听器
	public void registerBoradcastReceiver() { 
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("www.prisara.comorderlist"); 
		registerReceiver(mBroadcastReceiver, myIntentFilter); 
	}

	private OnScrollListener listviewOnScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, with first visible row 3 and 5 rows visible, lastItem = 3 + 5 - 1 = 7.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when the final row is visible and scrolling has stopped;
			// with 10 rows, lastItem must be 9.
			if (lastItem == listViewOrder.getCount() - 1
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

				if(!list_flag && !loading) {
					// Incremented before the request is sent; a failed reply decrements it again.
					pageno++;
					loadingListData();
				}
			}
		}
	};

	private void loadingListData(){
		// Captured so the callback can tell whether this request is still the newest one.
		final int seq = ++requestSeq;
		loading = true;
		String url = "http://www.shop.example:80/mobile/index.php?act=member_order&op=order_list&curpage="+pageno+"&page=10&state_type="+state_type;
		HashMap<String,String> params = new HashMap<String,String>();
        params.put("key", myApp.getLoginKey());
		params.put("state_type", state_type);
		params.put("order_key", order_key);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// A stale reply leaves loading and lists unchanged, because the newer request
				// still in flight owns them.
				if (seq != requestSeq) {
					return;
				}
				loading = false;
				if (data.getCode() == 200){
					String json = data.getJson();

                    if (data.isHasMore() == false) {

                        list_flag=true;

                    }else{
                        list_flag=false;
                    }
					// Page 1 replaces the list; later pages add to its end.
					if(pageno ==1)
						lists.clear();
					try {
						JSONObject jasonObject = new JSONObject(json);
						String order_group_list = jasonObject.getString("order_group_list");
						ArrayList<OrderGroupList2> groupList2s = OrderGroupList2.newInstanceList(order_group_list);
						lists.addAll(groupList2s);
						adapter.setOrderLists(lists);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
                        // If the body cannot be parsed or lacks order_group_list, lists stays as
                        // it was and the raw body goes to displayErrorInfo.
                        displayErrorInfo(data.getJson());
					}
				}
				else {
					// Undoes the scroll increment so the next scroll asks for the same page again;
					// page 1 is never decremented.
					if (pageno > 1) {
						pageno--;
					}
					if(!displayErrorInfo(data.getJson())){
						// The generic message is shown only when displayErrorInfo returns false.
						showMsg("数据加载失败，请稍后重试");
					}
				}

				// Runs after success and failure alike, so a failed first load shows the
				// empty-state panel.
				if(lists ==null || lists.size() ==0){
					textNoNoDatas.setVisibility(View.VISIBLE);
					listViewOrder.setVisibility(View.GONE);
				}
				else {
					textNoNoDatas.setVisibility(View.GONE);
					listViewOrder.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
