/*
 * Shows one store's goods as a paged list that can be switched between one item per row and two
 * items per row, with a sort menu, a sales sort and a price-range filter panel. The query state
 * lives in fields: store, category, keyword, sort key, sort order, the two price boxes and the
 * current page. Any action that changes that state calls refreshGoodsList, which resets to page 1
 * and calls loadingGoodsListData to build a GET URL and fetch it asynchronously. The callback
 * parses the goods, appends them to lists, rebuilds the paired lists2 and feeds both adapters.
 * Scrolling to the last row fetches the next page unless a load is running or the server has said
 * there is no more.
 */
package com.prisara.app.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.StoreGoodsListViewAdapter;
import com.prisara.app.adapter.StoreGoodsListViewAdapter2;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.GoodsList2;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.BrowseListActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both adapters are kept filled with the same goods at all times, so the layout toggle only has to
 * swap which adapter the ListView uses.
 */
public class StoreGoodsListActivity extends BaseActivity {
	
	private Activity context;
	
	@ViewInject(id = R.id.shoppingBtn)
	private Button shoppingBtn;
	
	@ViewInject(id = R.id.listViewID)
	private ListView listView;
	
	@ViewInject(id = R.id.textGoodsTabTitleName)
	private TextView textGoodsTabTitleName;
	
	@ViewInject(id = R.id.goodsListType)
	private ImageButton chengeGoodsListTypeButton;
	
	@ViewInject(id = R.id.imageBack)
	private ImageView backImage;
	
	/**
	 * "2" selects the paired two-column adapter; any other value, including null, selects the
	 * single-column adapter.
	 */
	private String goodsListType;
	
	/**店铺编号*/
	private String store_id = "";
	
	/**
	 * When non-empty, this is sent as the stc_id query parameter; the shopping button clears it.
	 */
	private String stc_id = "";
	
	/**排序字段（key参数）*/
	private String gc_type = "";
	
	/**没有数据提示*/
	@ViewInject(id = R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;
	
	/**商品列表*/
	@ViewInject(id = R.id.goodsList)
	private RelativeLayout goodsList;
	
	/**活动第几页,默认第一页*/
	private int pageno = 1;
	/**
	 * Set before each request and cleared in the callback, so scroll events cannot start a second
	 * request for the next page while one is still pending.
	 */
	private boolean isLoading = false;// 正在加载时为true
	
	/**排序方式*/
	private String order = "1";

	/**搜索关键字*/
	private String keyword = "";
	
	/**没有更多数据的标识*/
	private Boolean list_flag = false;
	
	/**列表适配器*/
	private StoreGoodsListViewAdapter adapter;
	/**
	 * Shows lists2, where each row holds a left item and an optional right item.
	 */
	private StoreGoodsListViewAdapter2 adapter2;
	
	/** 底部菜单项 */
	@ViewInject(id = R.id.bootom_menu_add)
	private ImageView bootom_menu_add;
	
	/**商品列表*/
	private ArrayList<GoodsList> lists;
	/**
	 * Rebuilt from the whole of lists after every successful page, never appended to directly.
	 */
	private ArrayList<GoodsList2> lists2;

	/** 筛选菜单项 */
	@ViewInject(id = R.id.shaixuan)
	private TextView shaixuan;

	/**
	 * The filter panel views from here down have no injection annotation, so onCreate looks each
	 * one up with findViewById.
	 */
	private RelativeLayout shaixuanLinearLayoutID;

	private RelativeLayout shaixuanMainLinearLayoutID;

	private EditText editPrice1;

	private EditText editPrice2;

	private Button buttonConfirm;
	
	private ImageView buttonConcel;
	
	private Button clear_button;

	/** 综合菜单项 */
	@ViewInject(id = R.id.zonghe)
	private TextView zonghe;

	/** 销量菜单项 */
	@ViewInject(id = R.id.xiaoliang)
	private TextView xiaoliang;

	@ViewInject(id = R.id.zonghe_off)
	private ImageView zonghe_off;

	@ViewInject(id = R.id.zonghe_on)
	private ImageView zonghe_on;

	@ViewInject(id = R.id.shaixuan_off)
	private ImageView shaixuan_off;

	@ViewInject(id = R.id.shaixuan_on)
	private ImageView shaixuan_on;
	
	
	/**
	 * Index of the last visible row, updated on every scroll callback and read when scrolling
	 * stops.
	 */
	private int lastItem;
	
	Drawable order_defaut;
	Drawable order_down;
	Drawable order_up;

	
	/** 绑定滚动条事件，分页加载数据 */
	private OnScrollListener listviewOnScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

			// Example: with firstVisibleItem 5 and visibleItemCount 6, the last visible row is
			// index 10.
			lastItem = firstVisibleItem + visibleItemCount - 1;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page is requested only when the final row is on screen and the list has
			// come to rest, not on every scroll frame.
			if (lastItem == listView.getCount() - 1 && scrollState ==  SCROLL_STATE_IDLE) {
				if(!list_flag && !isLoading){
					// The page is advanced before the request is sent; the callback steps it back
					// if the request or the parsing fails.
					pageno++;
					loadingGoodsListData();
				}
			}
		}
	};
	
	
	//排序菜单
	PopupWindow window = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storegoods_list_view);
		context = this;
		
		// The layout choice is read from the application object, so it carries over to the next
		// time this screen opens.
		myApp = (MyApp)context.getApplication();
		goodsListType = myApp.getgoodsListType();
		
		/**组织传参*/
		Intent intent = getIntent();
		stc_id = intent.getStringExtra("stc_id");
		store_id = intent.getStringExtra("store_id");
		gc_type = intent.getStringExtra("gc_type");
		order = intent.getStringExtra("order");
		keyword = intent.getStringExtra("keyword");
		// An empty or absent title leaves the layout's default title text in place.
		String title = intent.getStringExtra("title");
		if(isNotEmpty(title)){
			textGoodsTabTitleName.setText(title);
		}
		// A missing extra, or the literal text "null", becomes empty, so no key parameter is added
		// to the URL.
		if(gc_type==null || gc_type.equals("null")){
			gc_type = "";
		}
		
		// 筛选菜单项
		shaixuan = (TextView) findViewById(R.id.shaixuan);
		shaixuanLinearLayoutID = (RelativeLayout) findViewById(R.id.shaixuanLinearLayoutID);
		shaixuanMainLinearLayoutID = (RelativeLayout) findViewById(R.id.shaixuanMainLinearLayoutID);
		editPrice1 = (EditText) findViewById(R.id.editPrice1);//价格
		editPrice2 = (EditText) findViewById(R.id.editPrice2);//价格
		buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
		buttonConcel = (ImageView) findViewById(R.id.buttonConcel);
		clear_button = (Button) findViewById(R.id.clear_button);
		
		order_defaut = getResources().getDrawable(R.drawable.goods_tab_order_default);
		order_defaut.setBounds(0, 0, order_defaut.getMinimumWidth(), order_defaut.getMinimumHeight());  

		order_up = getResources().getDrawable(R.drawable.goods_tab_order_up);
		order_up.setBounds(0, 0, order_up.getMinimumWidth(), order_up.getMinimumHeight());  
		
		order_down = getResources().getDrawable(R.drawable.goods_tab_order_down);
		order_down.setBounds(0, 0, order_down.getMinimumWidth(), order_down.getMinimumHeight());  
		
		lists = new ArrayList<GoodsList>();
		lists2 = new ArrayList<GoodsList2>();
		
		/**初始化列表*/
		adapter = new StoreGoodsListViewAdapter(context);
		adapter2 = new StoreGoodsListViewAdapter2(context);
		
		/**初始化页面*/
		if(goodsListType!=null && goodsListType.equals("2")){
			chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_small);
			listView.setAdapter(adapter2);
		}else{
			chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_big);
			listView.setAdapter(adapter);
		}
		// First load, for page 1, using the sort and filter values taken from the intent.
		refreshGoodsList();
		
		/** 分页属性 */
		listView.setOnScrollListener(listviewOnScrollListener);
		
		/****************************底部筛选菜单项***************************/
		xiaoliang.setTextColor(getResources().getColor(R.color.black));
		shaixuan.setTextColor(getResources().getColor(R.color.black));
		zonghe.setTextColor(getResources().getColor(R.color.title_view_bg));
		zonghe_off.setVisibility(View.GONE);
		zonghe_on.setVisibility(View.VISIBLE);
		shaixuan_off.setVisibility(View.VISIBLE);
		shaixuan_on.setVisibility(View.GONE);
		
		// 返回
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});
		
		// 清空搜索条件并刷新
		shoppingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the keyword, the category and the price range, but keeps the current
				// sort, then reloads from page 1.
				keyword = "";
				stc_id = "";
				editPrice1.setText("");
				editPrice2.setText("");
				refreshGoodsList();
			}
		});

		// 更改商品列表显示样式
		chengeGoodsListTypeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between "1" and "2" and stores the new value in the application object so
				// it persists.
				if(goodsListType!=null && goodsListType.equals("2")){
					goodsListType = "1";
				}else{
					goodsListType = "2";
				}
				myApp.setGoodsListType(goodsListType);
				if(goodsListType!=null && goodsListType.equals("2")){
					chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_small);
					listView.setAdapter(adapter2);
				}else{
					chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_big);
					listView.setAdapter(adapter);
				}
				// Jumps back to the top after the adapter swap and notifies both adapters, since
				// either one may now be on screen.
				listView.setSelectionAfterHeaderView();
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
		});
		
		
		textGoodsTabTitleName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreGoodsListActivity.this,
						StoreSearchActivity.class);
				// The search screen receives only the store id; the current sort and filter state
				// are not passed along.
				intent.putExtra("store_id", store_id);
				startActivity(intent);
			}
		});
		
		// 筛选菜单项
		shaixuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xiaoliang.setTextColor(getResources().getColor(R.color.black));
				shaixuan.setTextColor(getResources().getColor(R.color.title_view_bg));
				zonghe.setTextColor(getResources().getColor(R.color.black));
				zonghe_off.setVisibility(View.VISIBLE);
				zonghe_on.setVisibility(View.GONE);
				shaixuan_off.setVisibility(View.GONE);
				shaixuan_on.setVisibility(View.VISIBLE);
				// The overlay is made visible first, so the slide-in animation on the inner panel
				// can be seen.
				shaixuanLinearLayoutID.setVisibility(View.VISIBLE);
				PickerViewUtil.right_in(shaixuanMainLinearLayoutID, context);	
			}
		});

		// 关闭筛选菜单项
		shaixuanLinearLayoutID.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
			}
		});
		
		// 确定筛选
		buttonConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String price1 = editPrice1.getText().toString();
				String price2 = editPrice2.getText().toString();
				// The range is checked only when both bounds are filled. The lower bound must be
				// strictly less than the upper: 100 and 50 are rejected, and 80 and 80 are
				// rejected too. The panel then stays open so the user can correct the values.
				if(isNotEmpty(price1) && isNotEmpty(price2)){
					Long p1 = Long.parseLong(price1);
					Long p2 = Long.parseLong(price2);
					//比较价格范围
					if(p1>=p2){
				         Toast.makeText(context, "输入的价格范围有误，请重新输入！", Toast.LENGTH_SHORT).show();
				         return;
					}
				}
				// No prices are stored here. loadingGoodsListData reads the two boxes at request
				// time, so closing the panel and refreshing applies the filter.
				PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
				refreshGoodsList();
			}
		});
		
		// 取消筛选
		buttonConcel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
			}
		});
		
		// CLEAR
		clear_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearShaixuan();
			}
		});

		// 综合菜单项
		zonghe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOrderType(v);
			}
		});

		// 销量菜单项
		xiaoliang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xiaoliang.setTextColor(getResources().getColor(R.color.title_view_bg));
				shaixuan.setTextColor(getResources().getColor(R.color.black));
				zonghe.setTextColor(getResources().getColor(R.color.black));
				zonghe_off.setVisibility(View.VISIBLE);
				zonghe_on.setVisibility(View.GONE);
				shaixuan_off.setVisibility(View.VISIBLE);
				shaixuan_on.setVisibility(View.GONE);
				// Sales sort sends key=1 and order=2 and replaces whatever the popup menu had
				// chosen.
				order = "2";
				gc_type = "1";
				refreshGoodsList();
			}
		});
		
		bootom_menu_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreGoodsListActivity.this,
						BrowseListActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	
	private void refreshGoodsList() {
		// Resetting to page 1 tells the callback to clear both lists before adding results,
		// instead of appending to them.
		pageno = 1;
		loadingGoodsListData();
	}

	/**
	 * 点击返回
	 */
	public void goback() {
		//筛选面板打开时先关闭面板
		if(shaixuanLinearLayoutID.getVisibility() == View.VISIBLE){
			PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
		}else{
			finish();
		}
	}
	
	
	/**
	 * 加载数据列表
	 */
	public void loadingGoodsListData() {
		//显示dialog
		isLoading = true;
		showProgressDialog();
		
		// Each request asks for 10 items (page=10) of page pageno. Optional parameters are
		// appended only when their values are non-empty.
		String url = "http://mall.example:80/mobile/index.php?act=store"
				+ "&op=store_goods&curpage=" + pageno + "&page=10&store_id=" + store_id;
		
		if(isNotEmpty(keyword)){
			// The keyword is percent-encoded so spaces and non-ASCII characters can go into the
			// query string.
			String keywordstr = URLEncoder.encode(keyword);
			url += "&keyword=" + keywordstr;	
		}
		if(isNotEmpty(stc_id)){
			url += "&stc_id=" + stc_id;	
		}
		if(isNotEmpty(gc_type)){
			url += "&key=" + gc_type;	
		}
		if(isNotEmpty(order)){
			url += "&order=" + order;	
		}
		
		// The price bounds are sent exactly as typed, and only when the boxes are non-empty.
		if(isNotEmpty(editPrice1.getText().toString())){
			url += "&price_from=" + editPrice1.getText().toString();	
		}
		if(isNotEmpty(editPrice2.getText().toString())){
			url += "&price_to=" + editPrice2.getText().toString();	
		}

		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data) {
				// The callback first clears the loading flag, so a later scroll can request more
				// even if this response fails.
				dismissProgressDialog();
				isLoading = false;
				if (data.getCode() == 200) {
					String json = data.getJson();
					// The server's has-more flag decides whether scrolling may request another
					// page.
					if(!data.isHasMore()){
						//没有更多数据，不再分页请求
						list_flag = true;
					}else{
						list_flag = false;
					}
					try {
						JSONObject jso = new JSONObject(json);
						String datas = jso.getString("goods_list");

						//如果是第一页，需清空一遍以前的列表
						if (pageno == 1) {
							lists.clear();
							lists2.clear();
							listView.setSelectionAfterHeaderView();
						}
						// An empty payload, "array" or "[]" adds nothing. On page 1 the lists stay
						// cleared, which leads to the no-data view below.
						if ((datas != null && datas != "" && !datas.equals("array") && !datas.equals("[]"))) {
							//解析
							ArrayList<GoodsList> goodsLists = GoodsList.newInstanceList(datas);
							lists.addAll(goodsLists);
							
							//按两列重新组装全部商品
							lists2.clear();
							GoodsList2 goodslist2 = null;
							for(int i=0;i<lists.size();i++){
								if(i%2 == 0){
									goodslist2 = new GoodsList2();
									goodslist2.setLeftGoods(lists.get(i));
									lists2.add(goodslist2);
								}else{
									// An odd index fills the right slot of the row started at the
									// index before it.
									if(goodslist2!=null)
									goodslist2.setRightGoods(lists.get(i));
								}
							}
							
							// Both adapters are updated whichever one is showing, so a later
							// toggle displays current data.
							adapter.setGoodsLists(lists);
							adapter.notifyDataSetChanged();
							
							adapter2.setGoodsLists(lists2);
							adapter2.notifyDataSetChanged();
							
						} 
						
					} catch (JSONException e) {
						e.printStackTrace();
						// Stepping the page back lets the next scroll to the bottom retry the same
						// page instead of skipping it.
						if (pageno > 1) {
							pageno--;
						}
					}
				} else if (pageno > 1) {
					pageno--;
				}

				// The no-data view appears only when the first page left the list empty. An empty
				// later page keeps the goods already shown.
				if (pageno == 1 && lists.size() == 0) {
					goodsList.setVisibility(View.GONE);
					textNoNoDatas.setVisibility(View.VISIBLE);
				} else {
					textNoNoDatas.setVisibility(View.GONE);
					goodsList.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * 清空筛选
	 */
	private void clearShaixuan(){
		// Clears only the price boxes and does not reload; the new range is sent on the next
		// refresh, such as confirming the panel.
		editPrice1.setText("");
		editPrice2.setText("");
	}
	
	
	
	/*-------------------------------------排序菜单----------------------------------*/

	public void selectOrderType(View v) {
	     // A new popup is created on every tap. The transparent background together with outside
	     // touch lets a tap outside the popup close it.
	     window = new PopupWindow(this);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		View contentView = getLayoutInflater().inflate(R.layout.dialog_shaixuan_type, null);
		ListView orderTypeListView = (ListView) contentView.findViewById(R.id.orderTypeListView);
		// Row clicks and clicks on the row's text both end in selectOrderType(int), with the
		// position as the argument.
		orderTypeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectOrderType(position);
			}
		});
		orderTypeListView.setAdapter(new OrdetTypeListViewAdapter());
		window.setContentView(contentView);
		window.setOutsideTouchable(true);
		window.showAsDropDown(v);
	}
	
	/**
	 * Positions match the adapter's labels. 0 clears both values (combined sort), 1 sends key 3
	 * with order 2, 2 sends key 3 with order 1, and 3 sends key 2 with order 2. Any other position
	 * falls back to the combined sort. The chosen label is written to the tab, which the adapter
	 * reads to mark the current choice.
	 */
	private void selectOrderType(int position) {
		xiaoliang.setTextColor(getResources().getColor(R.color.black));
		shaixuan.setTextColor(getResources().getColor(R.color.black));
		zonghe.setTextColor(getResources().getColor(R.color.title_view_bg));
		zonghe_off.setVisibility(View.GONE);
		zonghe_on.setVisibility(View.VISIBLE);
		shaixuan_off.setVisibility(View.VISIBLE);
		shaixuan_on.setVisibility(View.GONE);
		if (position == 0) {
			order = "";
			gc_type = "";
			zonghe.setText("综合排序");	
		}  else if(position == 1) {
			order = "2";
			gc_type = "3";
			zonghe.setText("价格从高到低");	
		}  else if(position == 2) {
			order = "1";
			gc_type = "3";
			zonghe.setText("价格从低到高");	
		}  else if(position == 3) {
			order = "2";
			gc_type = "2";
			zonghe.setText("人气排序");	
		}  else{
			order = "";
			gc_type = "";
			zonghe.setText("综合排序");	
		}
		// The popup is null only if the menu has never been opened.
		if(window!=null){
			window.dismiss();
		}
		refreshGoodsList();
	}
	
	//适配器
	private class OrdetTypeListViewAdapter extends BaseAdapter {
		/**
		 * The order of these labels must match the position mapping in selectOrderType(int). Each
		 * label must also equal the text that method writes to the tab, or no row gets its check
		 * mark.
		 */
		private String[] orderTypes = {"综合排序", "价格从高到低", "价格从低到高", "人气排序"};
		
		@Override
		public int getCount() {
			return orderTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return orderTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The current choice is worked out by comparing each label with the tab's text; the
			// matching row is coloured and shows the check mark.
			View view = getLayoutInflater().inflate(R.layout.item_shaixuan_type, null);
			TextView orderTypeText = (TextView) view.findViewById(R.id.orderTypeText);
			ImageView ok = (ImageView) view.findViewById(R.id.ok);
			orderTypeText.setText(orderTypes[position]);
			// The position is stored as the tag and read back as an integer in the text click
			// handler below.
			orderTypeText.setTag(position);
			
			if (orderTypes[position].equals(zonghe.getText().toString())) {
				orderTypeText.setTextColor(getResources().getColor(R.color.title_view_bg));			
				ok.setVisibility(View.VISIBLE);
			}else{
				orderTypeText.setTextColor(getResources().getColor(R.color.black));		
				ok.setVisibility(View.GONE);
			}
			
			orderTypeText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {	
					selectOrderType(Integer.valueOf(v.getTag().toString()));	
				}
			});
			return view;
		}
	}
	

}
