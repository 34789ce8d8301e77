/*
 * Shows group-buy goods grouped by time-slot tabs, with paging, a countdown for the running slot,
 * and sharing. Loading runs as a chain: refreshData clears both lists and calls loadTabData, whose
 * callback picks a tab, sets index, may start the countdown and then calls refreshGoodsList, which
 * fetches page 1 through loadingGoodsListData. Tab clicks and pull-to-refresh re-enter that chain,
 * while reaching the list end fetches the next page. The fields index, pageno, list_flag and
 * loading are shared by these callbacks and decide which request is sent. Sharing first fetches
 * share text from the server, then opens a popup whose buttons pick the platform.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.prisara.app.R;
import com.prisara.app.adapter.GroupBuyGoodsListViewAdapter;
import com.prisara.app.adapter.GroupBuyTabViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.ConvertUtils;
import com.prisara.app.common.DateConvertUtils;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.GroupBuyGoodsList;
import com.prisara.app.model.GroupBuyTab;
import com.prisara.app.model.ResponseData;
import com.prisara.app.pulltorefresh.library.PullToRefreshBase;
import com.prisara.app.pulltorefresh.library.PullToRefreshListView;
import com.prisara.app.ui.widget.GoodsSharePopupWindow;
import com.devsmart.android.ui.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyGoodsListActivity extends BaseActivity {
	@ViewInject(id = R.id.image_Back)
	private ImageView backImage;
    private Activity context;
    
    @ViewInject(id = R.id.shoppingBtn)
	private Button shoppingBtn;
    @ViewInject(id = R.id.imageShare)
	private ImageView imageShare;
    
    @ViewInject(id=R.id.goodsList)
	private RelativeLayout goodsList;
	@ViewInject(id= R.id.listViewID)
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	
	/**
	 * Filled from the "groupbuy_ids" intent extra in onCreate; when non-empty it is appended to
	 * the tab, goods and share requests to narrow them.
	 */
	private String groupbuy_ids = "";
    
	private ArrayList<GroupBuyGoodsList> lists;
	private GroupBuyGoodsListViewAdapter adapter;
	
	@ViewInject(id= R.id.grid)
	private HorizontalListView grid;
	private ArrayList<GroupBuyTab> grid_lists;
	private GroupBuyTabViewAdapter gridAdapter;
	
	private GroupBuyTab groupBuyTab;
	
	@ViewInject(id=R.id.tab_top_info)
	private LinearLayout tab_top_info;
	@ViewInject(id= R.id.hour)
	private TextView hour;
	@ViewInject(id=R.id.minute)
	private TextView minute;
	@ViewInject(id=R.id.second)
	private TextView second;
	
	@ViewInject(id=R.id.groupbuy_title)
	private ImageView groupbuy_title;
	@ViewInject(id=R.id.groupby_title)
	private TextView groupby_title;
	
	@ViewInject(id=R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;
	
	/**
	 * When true, the countdown runnable hides the timer panel and stops reposting itself;
	 * loadTabData clears it only when a running slot is selected.
	 */
	private boolean stopTime;
	/**
	 * Remaining time of the running slot in milliseconds, lowered by 1000 on each countdown tick.
	 */
	private Long to_end_presell_second;
	/**
	 * 是否已加载完成? true as loaded done;otherwise false
	 */
	private Boolean list_flag=false;
	/**
	 * Page number sent as curpage; reset to 1 for a new tab, and stepped back when a later page
	 * fails so the next scroll asks for it again.
	 */
	private int pageno=1;
	/**
	 * Set while a goods request is in flight so that reaching the list end does not send a second
	 * one.
	 */
	private boolean loading=false;
	/**
	 * Position of the selected tab in grid_lists, or -1 when none; goods are only loaded while it
	 * is a valid position.
	 */
	private int index = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy_goods_list_view);
		context = GroupBuyGoodsListActivity.this;
		myApp=(MyApp)context.getApplication();
		
		listView=mPullRefreshListView.getRefreshableView();
		
		backImage.setVisibility(View.VISIBLE);
    	imageShare.setVisibility(View.VISIBLE);
    	groupbuy_title.setVisibility(View.VISIBLE);
    	
		// May be null if the extra is absent; isNotEmpty is checked before each use.
		groupbuy_ids=getIntent().getStringExtra("groupbuy_ids");
		
		/**
		 * 当前标签
		 */
		grid_lists = new  ArrayList<GroupBuyTab>();
		gridAdapter= new GroupBuyTabViewAdapter(context);
		grid.setAdapter(gridAdapter);
		
		/**
		 * 标签内商品
		 */
		lists = new ArrayList<GroupBuyGoodsList>();
		adapter = new GroupBuyGoodsListViewAdapter(context);
		listView.setAdapter(adapter);
		
		/**
		 * 初始化数据
		 */
		refreshData();
		
    	backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
    	
    	shoppingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
    	
    	/**
		 * 选择时间栏
		 */
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Clears every tab's selection so only the clicked one stays highlighted.
				Iterator<GroupBuyTab> i = grid_lists.iterator();
				while ( i.hasNext() ){
					GroupBuyTab tab = i.next();
					tab.setSelect(false);
				}
				grid_lists.get(position).setSelect(true);
				
				index = position;
				gridAdapter.notifyDataSetChanged();
				
				/** 选择新时间后刷新商品 **/
				refreshGoodsList();
			}
		});
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Resets tabs and goods and reloads through the tab request; the refresh header is
				// closed after a fixed 1 second delay, not when the data arrives.
				refreshData();
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Call onRefreshComplete when the list has been refreshed.
						mPullRefreshListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Asks for a further page only when the last response said more exist and no
				// request is pending; pageno is advanced before the request and stepped back in
				// its callback on failure.
				if(list_flag ==false && !loading){
					pageno=pageno+1;
					loadingGoodsListData();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Call onRefreshComplete when the list has been refreshed.
						mPullRefreshListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		
		imageShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doShare();
			}
		});
	}
	
	/**
	 * 刷新商品信息
	 */
	private void refreshGoodsList(){
		// Empties the shown list at once so goods of the previous tab do not stay on screen while
		// the new page loads.
		lists.clear();
		adapter.setGoodsLists(lists);
		adapter.notifyDataSetChanged();
		if((index >= 0) && (index < grid_lists.size())){
			pageno=1;
			loadingGoodsListData();
		}
	}
	
	/**
     * 返回
     */
    public void goback(){
        finish();
    }
    
    /**
     * 加载当前时间段的商品列表
     */
    public void loadingGoodsListData(){
    	loading=true;
    	showProgressDialog();
    	// Requests ten items per page; e.g. pageno 2 with a selected tab whose start_ymd is S
    	// gives curpage=2&page=10 plus &start_ymd=S.
    	String url = "http://www.shop.example:80/mobile/index.php?act=groupbuy_activity&op=groupbuy_list&curpage="+pageno+"&page=10";
		if(isNotEmpty(groupbuy_ids)){
			url += "&groupbuy_ids=" + groupbuy_ids;
		}
		if((index >= 0) && (index < grid_lists.size())){
			url += "&start_ymd=" + grid_lists.get(index).getStart_ymd();
		}
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {    			
			@Override
			public void dataLoaded(ResponseData data) {
				// Runs for success and failure alike, so the progress dialog and the loading flag
				// are released either way.
				mPullRefreshListView.onRefreshComplete();
				dismissProgressDialog();
				loading=false;
				if (data.getCode() == 200) {
					String json = data.getJson();//从服务器获取的json数据字符串
					// list_flag follows the server's has-more flag and gates further paging in
					// onLastItemVisible.
					if(!data.isHasMore()){
						list_flag=true;
					}else{
						list_flag=false;
					}
					try {
						JSONObject obj= new JSONObject(json);
					    String array =obj.getString("grouopbuy_list");
					    
						// Page 1 replaces the list; later pages append to it.
						if(pageno==1){
							lists.clear();
						}
						
						// Treats an empty string, the literal "array" or "[]" as no goods, leaving
						// the list as it is.
						if(array!=null&&!array.equals("")&&!array.equals("array")&&!array.equals("[]")){
							ArrayList<GroupBuyGoodsList>  goodsLists = GroupBuyGoodsList.newInstanceList(array);
							lists.addAll(goodsLists);
							adapter.setGoodsLists(lists);
						    adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Undoes the increment made before the request so the same page is
						// retried; page 1 is never stepped below.
						if(pageno>1){
							pageno--;
						}
					}
				}else if(pageno>1){
					pageno--;
				}
			}});
    }
    
	/**
	 * 重置数据，等待重新加载..
	 */
	private void refreshData(){
		// Marks no tab selected so refreshGoodsList skips loading until loadTabData picks one.
		index = -1;
		groupBuyTab = null;
		grid_lists.clear();
		gridAdapter.setGoodsLists(grid_lists);
		gridAdapter.notifyDataSetChanged();
		
		lists.clear();
		adapter.setGoodsLists(lists);
		adapter.notifyDataSetChanged();
		
		// Stops any running countdown; its next tick hides the panel and does not repost.
		stopTime = true;
		tab_top_info.setVisibility(View.GONE);
		loadTabData();
	}
	
    public void loadTabData(){
		showProgressDialog();
		String url = "http://www.shop.example:80/mobile/index.php?act=groupbuy_activity&op=groupbuy_tab";
		if(isNotEmpty(groupbuy_ids)){
			url += "&groupbuy_ids=" + groupbuy_ids;
		}
		
       	RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {    			
				@Override
				public void dataLoaded(ResponseData data) {
					dismissProgressDialog();
					if (data.getCode() == 200) {
						// If parsing fails below, grid_lists stays empty, no tab is chosen and
						// refreshGoodsList only clears the goods.
						grid_lists.clear();
					    String json = data.getJson();//从服务器获取的json数据字符串
						try {
							 JSONObject obj= new JSONObject(json);
						     String array =obj.getString("tab_list");
						     // Replaces the list object, so the adapter is handed the new
						     // reference further down.
						     grid_lists = GroupBuyTab.newInstanceList(array);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						/** 高亮显示"正在抢"时间段。*/
						int i = 0;
						// Selection order: the first tab with is_now "1", else the first with
						// is_soon "1", else the first tab; groupBuyTab stays null in the last
						// case, so no countdown starts.
						for(i=0;  i < grid_lists.size(); i++){
							GroupBuyTab bean = grid_lists.get(i);
							if(bean.getIs_now() != null && bean.getIs_now().equals("1")){
								groupBuyTab = bean;
								bean.setSelect(true);
								index=i;
								break;
							}
						}
						
						/** 如果没有"正在抢",就高亮显示"即将开始"时间段。 */
						if(groupBuyTab == null){
							for(i=0;  i < grid_lists.size(); i++){
								GroupBuyTab bean = grid_lists.get(i);
								if(bean.getIs_soon() != null && bean.getIs_soon().equals("1")){
									groupBuyTab = bean;
									bean.setSelect(true);
									index=i;
									break;
								}
							}
						}
						
						/** 如果也没有"即将开始",就默认高亮显示第一个时间段。 */
						if(groupBuyTab == null && grid_lists.size() > 0){
							index=0;
							grid_lists.get(0).setSelect(true);
						}
						// "正在抢"时间段显示距结束倒计时（is_now_top_time 为秒）
						if(groupBuyTab != null && "1".equals(groupBuyTab.getIs_now())){
							// is_now_top_time is in seconds, so e.g. "90" gives 90000 ms, shown at
							// once and then lowered every second.
							to_end_presell_second = ConvertUtils.stringToLong(groupBuyTab.getIs_now_top_time()) * 1000;
							stopTime = false;
							tab_top_info.setVisibility(View.VISIBLE);
							// Removes any pending tick before posting a new one so two countdown
							// loops never run together after a refresh.
							endPresellTimehandler.removeCallbacks(endPresellTimeRunnable);
							refreshEndTime();
							endPresellTimehandler.postDelayed(endPresellTimeRunnable, 1000);
						}
						// 刷新商品
						refreshGoodsList();
						// 高亮显示当前时间
						gridAdapter.setGoodsLists(grid_lists);
						gridAdapter.notifyDataSetChanged();
					}else{
						if(!displayErrorInfo(data.getJson())){
							showMsg("数据加载失败，请稍后重试");
						}
					}
				}});
	}
    
    /**
	 * 结束时间
	 */
	Handler endPresellTimehandler = new Handler();
	/**
	 * Ticks once per second on the handler's thread; each tick removes 1000 ms, redraws and
	 * reposts itself until stopTime turns true.
	 */
	Runnable endPresellTimeRunnable = new Runnable() {
		public void run() {
			try {
				if(stopTime){
					tab_top_info.setVisibility(View.GONE);
				}else{
					//这里先减一秒
					if(to_end_presell_second!=null){
						to_end_presell_second = to_end_presell_second-1000;
					}
					refreshEndTime();
					endPresellTimehandler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 刷新结束时间
	 */
	private void refreshEndTime(){
		// Fills the hour, minute and second views from the first three entries of
		// DateConvertUtils.LongToDateInfo; at 0 or when unset it sets stopTime and hides the
		// panel, so with 1000 ms left one tick reaches 0 and the following tick ends the loop.
		if (to_end_presell_second!=null&&to_end_presell_second> 0) {
			String[] result = DateConvertUtils.LongToDateInfo(to_end_presell_second);
			hour.setText(result[0]);
			minute.setText(result[1]);
			second.setText(result[2]);
		}else{
			stopTime = true;
			tab_top_info.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Makes the next pending tick end the countdown loop instead of reposting.
		stopTime = true;
		super.onDestroy();
	}
	
	/**
	 * 分享
	 */
	private String share_title;
	private String share_sub_title;
	private String share_img;
	private String share_url;
	
    /**
     * Share text, image and link are fetched from the server on each press, and the popup only
     * opens after a successful parse.
     */
    public void doShare(){
		String url = "http://www.shop.example:80/mobile/index.php?act=share";
		if(isNotEmpty(groupbuy_ids)){
			url += "&id=" + groupbuy_ids;
		}
		url += "&type=groupbuy_activity";
       	RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {    			
				@Override
				public void dataLoaded(ResponseData data) {
					if (data.getCode() == 200) {
					    String json = data.getJson();//从服务器获取的json数据字符串
						try {
							 JSONObject obj= new JSONObject(json);
							 share_title = obj.getString("title");
							 share_sub_title = obj.getString("sub_title");
							 share_img = obj.getString("img");
							 share_url = obj.getString("url");
							 showShareView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						if(!displayErrorInfo(data.getJson())){
							showMsg("数据加载失败，请稍后重试");
						}
					}
				}});
	}
	
	/**
	 * 显示分享界面
	 */
	GoodsSharePopupWindow shareWindow;
	public void showShareView(){
		// Built once and reused on later shares.
		if(shareWindow == null){
			shareWindow= new GoodsSharePopupWindow(this, itemsOnClick);
		}
		shareWindow.showAtLocation((View) this.findViewById(R.id.goodsList), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button press builds the same webpage share from the stored fields; ids not
			// listed fall through without sharing.
			shareWindow.dismiss();
			ShareParams shareParams = new ShareParams();
			shareParams.setTitle(share_title);
			shareParams.setText(share_sub_title);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setUrl(share_url);
			shareParams.setImageUrl(share_img);
			
			switch (v.getId()) {
				case R.id.goods_share_weixin_friend:
					JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener);
					break;
				case R.id.goods_share_weixin:
					JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener);
					break;
				case R.id.goods_share_QQ:
					JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
					break;
				case R.id.goods_share_sina:
					JShareInterface.share(SinaWeibo.Name, shareParams, mPlatActionListener);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Results are passed as messages to shareHandler so the Toast is shown on the thread that
	 * created that handler, whichever thread the callback comes from.
	 */
	private PlatActionListener mPlatActionListener = new PlatActionListener() {
		@Override
		public void onError(Platform platform, int action, int errorCode, Throwable error) {
			if(shareHandler!=null){
				Message msg = shareHandler.obtainMessage();
				msg.obj = "分享失败:"+errorCode+(error!=null?error.getMessage():"");
				shareHandler.sendMessage(msg);
			}
		}
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> data) {
			if(shareHandler!=null){
				Message msg = shareHandler.obtainMessage();
				msg.obj = "分享成功";
				shareHandler.sendMessage(msg);
			}
		}
		@Override
		public void onCancel(Platform platform, int action) {
			if(shareHandler!=null){
				Message msg = shareHandler.obtainMessage();
				msg.obj = "分享取消";
				shareHandler.sendMessage(msg);
			}
			
		}
	};
	/**
	 * Created during field setup on the activity's thread; shows each message's text as a short
	 * Toast.
	 */
	private Handler shareHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String toastMsg = (String)msg.obj;
			Toast.makeText(GroupBuyGoodsListActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
		}
	};
}
