/*
 * Shows a paged product list fetched over HTTP, and lets the user sort it through a popup and the
 * xiaoliang tab, or narrow it through a slide-in panel of price fields, area picker, radio buttons
 * and attribute rows. Every change to the query state ends in refreshGoodsList, which resets
 * pageno to 1 and calls loadingGoodsListData; scrolling to the bottom increments pageno and calls
 * it again. loadingGoodsListData builds the URL from fields and panel views, then appends or
 * replaces items and hands each reply to setAtrrView, which rebuilds the attribute rows and
 * selections. Brand and attribute rows open GoodsAttrListActivity, whose result onActivityResult
 * merges back before reloading.
 */
package com.prisara.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.GoodsListViewAdapter;
import com.prisara.app.adapter.GoodsListViewAdapter2;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.BrandType;
import com.prisara.app.model.CityList;
import com.prisara.app.model.GoodsAttrList;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.GoodsList2;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.type.GoodsAttrListActivity;
import com.prisara.app.ui.widget.ChangeWheelDialog1;
import com.prisara.app.ui.widget.ChangeWheelDialog1.OnWheelCListener1;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity{
	
	/**
	 * Single-item rows backed by lists; adapter2 shows lists2. Both are refilled on every load, so
	 * switching layouts needs no new request.
	 */
	private GoodsListViewAdapter adapter;
	private GoodsListViewAdapter2 adapter2;
	@ViewInject(id = R.id.listViewID)
	private ListView listView;
	/**
	 * "2" selects adapter2; any other value, null included, selects adapter. The value is read
	 * from and written back to MyApp.
	 */
	private String goodsListType;//商品列表展示方式
	private RelativeLayout shaixuanMainLinearLayoutID;//筛选主窗口
	private RelativeLayout shaixuanLinearLayoutID;//筛选窗口
	private ImageView buttonConcel;//取消按钮
	private LinearLayout attr_list_ll;//属性LinearLayout
	private EditText editPrice1;//最低价格
	private EditText editPrice2;//最高价格
	private LinearLayout area_ll;//地区按钮
	private TextView area_name;//地区名称
	private RadioButton good_type_gif;//商品类别
	private RadioButton good_type_qiang;
	private RadioButton good_type_xianshi;
	private RadioButton store_type;//查看哪些商家
	private Button buttonConfirm;//确认按钮
	private Button clear_button;//清除按钮
	private Activity context;
	Drawable order_defaut;
	Drawable order_down;
	Drawable order_up;
	
	@ViewInject(id = R.id.imageBack)
	private ImageView backImage;
	@ViewInject(id = R.id.textGoodsTabTitleName)
	private TextView textGoodsTabTitleName;//显示商品小分类标题
	@ViewInject(id = R.id.goodsList)
	private RelativeLayout goodsList;//商品列表内容
	@ViewInject(id = R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;//无数据显示文字
	@ViewInject(id = R.id.goodsListType)
	private ImageButton chengeGoodsListTypeButton;//切换商品列表的形式按钮
	@ViewInject(id = R.id.shoppingBtn)
	private Button shoppingBtn;//购物车按钮
	@ViewInject(id = R.id.zonghe)
	private TextView zonghe;
	@ViewInject(id = R.id.zonghe_off)
	private ImageView zonghe_off;
	@ViewInject(id = R.id.zonghe_on)
	private ImageView zonghe_on;
	@ViewInject(id = R.id.xiaoliang)
	private TextView xiaoliang;
	@ViewInject(id = R.id.shaixuan)
	private TextView shaixuan;
	@ViewInject(id = R.id.shaixuan_off)
	private ImageView shaixuan_off;
	@ViewInject(id = R.id.shaixuan_on)
	private ImageView shaixuan_on;
	private String gc_id="";//大分类ID
	private String brand_id="";//品牌ID
	private String gc_type="";//排序字段，默认为空
	@ViewInject(id = R.id.bootom_menu_add)
	private ImageView bootom_menu_add;
	/**
	 * Starts at 1. It is stepped back after a failed load of a later page, so the next scroll asks
	 * for the same page again.
	 */
	private int pageno=1;//当前页码
	private String order="1";//排序
	private String keyword="";//关键词
	/**
	 * Set from data.isHasMore() on every 200 response; while true, the scroll listener requests no
	 * further pages.
	 */
	private Boolean list_flag=false;//是否已无更多数据
	/**
	 * True from the start of a request until its callback runs, so a second scroll cannot fire an
	 * overlapping load.
	 */
	private boolean isLoading=false;//是否正在加载
	int loadImagePosition =0;
	/**
	 * Holds every page loaded since the last page-1 load; lists2 is rebuilt from it in pairs.
	 */
	private ArrayList<GoodsList> lists;//商品列表内容
	private ArrayList<GoodsList2> lists2;//商品列表内容（每行两个）
	/**
	 * Raw "brand_list" text from the last reply, passed unchanged to GoodsAttrListActivity when
	 * the brand row is tapped.
	 */
	private String brandList;//品牌列表
	private TextView brandText;//品牌显示文字
	private AbsListView.OnScrollListener listviewOnScrollListener=new AbsListView.OnScrollListener() {
        private  int lastItem;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount) {
     
            // Index of the last visible row, e.g. first 5 with 6 visible gives 10, which is the
            // last row when getCount() is 11.
            this.lastItem = firstVisibleItem + visibleItemCount - 1;
        }
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Checked only when scrolling settles to idle, so one fling loads at most one page,
            // and never while a load runs or after the last page.
            if (lastItem == listView.getCount() - 1&&scrollState==SCROLL_STATE_IDLE&&!list_flag&&!isLoading)
            {//滚动到底部时加载下一页
            	pageno++;
				loadingGoodsListData();
            }
        }
	};
	private void setGoodsTabBg(){
	}
	/**
	 * Page 1 makes the response callback clear lists and lists2, so the reload replaces the rows
	 * instead of appending to them.
	 */
	private void refreshGoodsList()
	{
		pageno=1;
		setGoodsTabBg();
		loadingGoodsListData();
		
	}
	/**
	 * Back closes the slide-in panel if it is open and only finishes the activity when it is not.
	 */
	public void goback()
	{
		if(shaixuanLinearLayoutID.getVisibility()==View.VISIBLE)
		{
			PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
		}else{
			finish();
		}
	}

	/**
	 * Attribute key to its raw "value" text, passed to GoodsAttrListActivity; this map and the two
	 * below are emptied and refilled by setAtrrView.
	 */
	private Map<String, String> goodsAttrListMap=new HashMap< String, String>();//属性列表
	/**
	 * Attribute key to the TextView in that row that shows the current choice.
	 */
	private Map<String, TextView> goodsAttrListTitleMap=new HashMap< String, TextView>();//属性列表
	/**
	 * Attribute key to the chosen value; loadingGoodsListData joins their attr_value_id into a_id.
	 */
	private Map<String, GoodsAttrList> checkedAttrListMap=new HashMap< String, GoodsAttrList>();//已选属性列表
	/**
	 * Only the first entry is sent as b_id, and onActivityResult keeps at most one.
	 */
	private ArrayList<BrandType> checkedBrandList = new ArrayList<BrandType>();//已选品牌列表
	private JSONObject attrJson;//筛选属性数据
	/**
	 * Each entry has "id" and "value" keys, filled by loadingGetCityData and given to
	 * ChangeWheelDialog1.
	 */
	ArrayList<Map> areaMap=new ArrayList<Map>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list_view);
		context=GoodsListActivity.this;
		myApp=(MyApp)context.getApplication();
		goodsListType=myApp.getgoodsListType();
		Intent intent = getIntent();
		// Any absent extra leaves its field null; gc_type is normalised below, the others are
		// checked with isNotEmpty where used.
		brand_id=intent.getStringExtra("brand_id");//品牌
		gc_id=intent.getStringExtra("gc_id");//大分类
		gc_type=intent.getStringExtra("gc_type");
		order=intent.getStringExtra("order");
		keyword=intent.getStringExtra("keyword");
		String title= intent.getStringExtra("title");
		if(isNotEmpty(title)){
			textGoodsTabTitleName.setText(title);
		}
		// Turns a missing gc_type or the literal text "null" into "", so it is neither sent as key
		// nor passed on as "null".
		if(gc_type==null || gc_type.equals("null")){
			gc_type="";
		}
		shaixuan=(TextView)findViewById(R.id.shaixuan);
		shaixuanLinearLayoutID=(RelativeLayout)findViewById(R.id.shaixuanLinearLayoutID);
		shaixuanMainLinearLayoutID=(RelativeLayout)findViewById(R.id.shaixuanMainLinearLayoutID);
		attr_list_ll=(LinearLayout)findViewById(R.id.attr_list_ll);
		editPrice1=(EditText)findViewById(R.id.editPrice1);
		editPrice2=(EditText)findViewById(R.id.editPrice2);
		buttonConfirm=(Button)findViewById(R.id.buttonConfirm);
		buttonConcel=(ImageView)findViewById(R.id.buttonConcel);
		clear_button=(Button)findViewById(R.id.clear_button);//清除按钮
		area_ll=(LinearLayout)findViewById(R.id.area_ll);//地区按钮
		area_name=(TextView)findViewById(R.id.area_name);
		good_type_gif=(RadioButton)findViewById(R.id.good_type_gif);
		good_type_qiang=(RadioButton)findViewById(R.id.good_type_qiang);
		good_type_xianshi=(RadioButton)findViewById(R.id.good_type_xianshi);
		store_type=(RadioButton)findViewById(R.id.store_type);
		order_defaut=getResources().getDrawable(R.drawable.goods_tab_order_default);
		order_defaut.setBounds(0, 0, order_defaut.getMinimumWidth(), order_defaut.getMinimumHeight());
		order_up=getResources().getDrawable(R.drawable.goods_tab_order_up);
		order_up.setBounds(0, 0, order_up.getMinimumWidth(), order_up.getMinimumHeight());
		order_down=getResources().getDrawable(R.drawable.goods_tab_order_down);
		order_down.setBounds(0, 0, order_down.getMinimumWidth(), order_down.getMinimumHeight());
		lists = new ArrayList<GoodsList>();
		lists2 = new ArrayList<GoodsList2>();
		adapter = new GoodsListViewAdapter(context);
		adapter2 = new GoodsListViewAdapter2(context);
		// Restores the layout the user last chose, since goodsListType comes from MyApp.
		if(goodsListType!=null && goodsListType.equals("2")){
			chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_small);
			listView.setAdapter(adapter2);
		}else{
			chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_big);
			listView.setAdapter(adapter);
		}
		// The first page is requested before the scroll listener is attached, and the area list is
		// fetched alongside it.
		refreshGoodsList();
		loadingGetCityData();
		listView.setOnScrollListener(listviewOnScrollListener);
		// Initial tab state: zonghe highlighted with its "on" icon, xiaoliang and shaixuan in
		// black.
		xiaoliang.setTextColor(getResources().getColor(R.color.black));
		shaixuan.setTextColor(getResources().getColor(R.color.black));
		zonghe.setTextColor(getResources().getColor(R.color.title_view_bg));
		zonghe_off.setVisibility(View.GONE);
		zonghe_on.setVisibility(View.VISIBLE);
		
		shaixuan_off.setVisibility(View.VISIBLE);
		shaixuan_on.setVisibility(View.GONE);
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();				
			}
		});
		shoppingBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();	
			}
		});
		chengeGoodsListTypeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips between "1" and "2" and saves the choice to MyApp so later screens start
				// in the same layout.
				if(goodsListType!=null && goodsListType.equals("2")){
					goodsListType="1";					
				}else{
					goodsListType="2";
				}
				myApp.setGoodsListType(goodsListType);
				if(goodsListType!=null && goodsListType.equals("2")){
					chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_small);
					listView.setAdapter(adapter2);
				}else{
					chengeGoodsListTypeButton.setImageResource(R.drawable.goods_list_big);
					listView.setAdapter(adapter);
				}
				// Scrolls to the top because a row index means different items in the two
				// adapters: row 3 is item 3 in adapter but items 6 and 7 in adapter2.
				listView.setSelectionAfterHeaderView();
				adapter.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
		});
		
		textGoodsTabTitleName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forwards the current brand, category, sort and keyword so the search screen can
				// start from this query.
				Intent intent=new Intent(GoodsListActivity.this, SearchActivity.class);
				intent.putExtra("brand_id", brand_id);//品牌
				intent.putExtra("gc_id", gc_id);//大分类
				intent.putExtra("gc_type", gc_type);
				intent.putExtra("order", order);
				intent.putExtra("keyword", keyword);
				intent.putExtra("from", "goodsList");
				startActivity(intent);
				
			}
		});
		shaixuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Highlights shaixuan and slides the panel in; nothing reloads until buttonConfirm
				// is pressed.
				xiaoliang.setTextColor(getResources().getColor(R.color.black));
				shaixuan.setTextColor(getResources().getColor(R.color.title_view_bg));
				zonghe.setTextColor(getResources().getColor(R.color.black));
				zonghe_off.setVisibility(View.VISIBLE);
				zonghe_on.setVisibility(View.GONE);
				shaixuan_off.setVisibility(View.GONE);
				shaixuan_on.setVisibility(View.VISIBLE);
				shaixuanLinearLayoutID.setVisibility(View.VISIBLE);
				PickerViewUtil.right_in(shaixuanMainLinearLayoutID, context);				
			}
		});
		// A tap on the outer layout slides the panel out without applying its inputs.
		shaixuanLinearLayoutID.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
			}
		});
		buttonConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String price1=editPrice1.getText().toString();//价格1
				String price2=editPrice2.getText().toString();//价格2
				// The range is checked only when both prices are filled. For 100 and 50, or 100
				// and 100, a toast is shown and the panel stays open; one filled price passes.
				if(isNotEmpty(price1) && isNotEmpty(price2)){
					Long p1=Long.parseLong(price1);
					Long p2=Long.parseLong(price2);
					if(p1>=p2){
						Toast.makeText(context, "输入的价格范围有误，请重新输入！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// loadingGoodsListData reads the panel's fields and buttons directly, so closing
				// it and refreshing is enough to apply them.
				PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
				refreshGoodsList();
			}
		});
		buttonConcel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PickerViewUtil.right_out(shaixuanLinearLayoutID, context);
			}
		});
		clear_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearShaixuan();				
			}
		});
		zonghe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Opens the sort popup under the zonghe view; the chosen entry sets order and
				// gc_type.
				selectOrderType(v);			
			}
		});
		xiaoliang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the highlight to xiaoliang, puts zonghe and shaixuan in their "off" state,
				// then reloads page 1 with order "2" and key "1".
				xiaoliang.setTextColor(getResources().getColor(R.color.title_view_bg));
				shaixuan.setTextColor(getResources().getColor(R.color.black));
				zonghe.setTextColor(getResources().getColor(R.color.black));
				zonghe_off.setVisibility(View.VISIBLE);
				zonghe_on.setVisibility(View.GONE);
				
				shaixuan_off.setVisibility(View.VISIBLE);
				shaixuan_on.setVisibility(View.GONE);
				order="2";
				gc_type="1";
				refreshGoodsList();
			}
		});
		
		bootom_menu_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GoodsListActivity.this, BrowseListActivity.class);
				startActivity(intent);
			}
		});
		//地点选择
		area_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ChangeWheelDialog1 dialog1 = new ChangeWheelDialog1(GoodsListActivity.this);
				dialog1.setDate(areaMap, "选择地区", "");
				dialog1.show();
				// The chosen area ID goes into area_name's tag, which loadingGoodsListData sends
				// as area_id; the list only changes on the next load.
				dialog1.setWheelListener1(new OnWheelCListener1() {
					@Override
					public void onClick(String SelectID, String SelectValue) {
						area_name.setText(SelectValue);
						area_name.setTag(SelectID);
						
					}
				});
			}
		});
		
	}
	
	/**
	 * Builds the query URL from fields and panel views, then sends it asynchronously; the callback
	 * runs the paging, pairing and empty-state logic below.
	 */
	public  void loadingGoodsListData(){
		isLoading=true;
		showProgressDialog();
		// curpage is the page being fetched; page asks for 10 items per page.
		String url="http://www.shop.example:80/mobile/index.php?act=goods&op=goods_list&curpage="+pageno+"&page=10";
		if(isNotEmpty(keyword)){
			String keywordstr=URLEncoder.encode(keyword);
			url=url+"&keyword="+keywordstr;
		}
		
		// A brand picked in the panel overrides the brand_id extra; only one b_id is ever sent.
		if(isNotEmpty(brand_id) && checkedBrandList.size()<1) 
		{
			url=url+"&b_id="+brand_id;
		}else if(checkedBrandList.size()>0){
			BrandType selectBrand=checkedBrandList.get(0);
			url=url+"&b_id="+selectBrand.getBrand_id();
		}
		
		if(isNotEmpty(gc_id))
		{
			url=url+"&gc_id="+gc_id;
		}
		// The sort field travels under the name key.
		if(isNotEmpty(gc_type)){
			url=url+"&key="+gc_type;
		}
		if(isNotEmpty(order)){
			url=url+"&order="+order;
		}
		// Joins the picked value IDs with "_", e.g. 12 and 35 become "_12_35", then "12_35" after
		// the leading "_" is cut. Their order follows HashMap iteration.
		String attr="";
		for (GoodsAttrList v : checkedAttrListMap.values()) {
		  attr+="_"+v.getAttr_value_id();
		}
		if(attr.startsWith("_")){
			attr=attr.substring(1, attr.length());
		}
		if(isNotEmpty(attr)){
			url=url+"&a_id="+attr;
		}
		// Reads the fields' current contents, so a scroll load also sends prices typed but not yet
		// confirmed.
		if(isNotEmpty(editPrice1.getText().toString())){
			url=url+"&price_from="+editPrice1.getText().toString();
		}
		if(isNotEmpty(editPrice2.getText().toString())){
			url=url+"&price_to="+editPrice2.getText().toString();
		}
		if(store_type.isChecked()){
			url=url+"&own_shop=1";
		}
		if(good_type_gif.isChecked()){
			url=url+"&gift=1";
		}
		if(good_type_qiang.isChecked()){
			url=url+"&groupbuy=1";
		}
		if(good_type_xianshi.isChecked()){
			url=url+"&xianshi=1";
		}
		// null before any area is picked and "" after clearShaixuan, and isNotEmpty decides
		// whether area_id is sent.
		String areaStr=(String)area_name.getTag();
		if(isNotEmpty(areaStr)){
			url=url+"&area_id="+areaStr;
		}
		RemoteDataHandler.asyncStringGet(url,new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				// Cleared before parsing so a failed parse does not block later scroll loads.
				isLoading=false;
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (!data.isHasMore()) {
						list_flag = true;		
					} else {
						list_flag = false;
					}
					try {
						JSONObject obj=new JSONObject(json);
						// Runs on every successful reply, so the panel rows and the checked brand
						// and attribute selections are rebuilt from what the server echoes back.
						setAtrrView(obj);
						String array = obj.getString("goods_list");
						if(pageno==1){
								lists.clear();
								lists2.clear();
						}
						// Only a non-empty array is parsed; an empty later page leaves earlier
						// items on screen.
						if(array!=null && array!="" && !array.equals("array") && !array.equals("[]")){
							ArrayList<GoodsList> goodsLists=GoodsList.newInstanceList(array);
							lists.addAll(goodsLists);
							GoodsList2 goodslist2=null;
							// Pairs are rebuilt from all of lists so a row left half-filled by one
							// page is completed by the next. With 5 items the rows are
							// [0,1],[2,3],[4]; with 15 items item 5 becomes the right side of
							// [4,5].
							lists2.clear();
							//每两个商品组成一行
							for(int i=0;i<lists.size();i++){
								if(i%2==0){
									goodslist2=new GoodsList2();
									goodslist2.setLeftGoods(lists.get(i));
									lists2.add(goodslist2);									
								}else if(goodslist2!=null){
									goodslist2.setRightGoods(lists.get(i));
								}
							}
							adapter.setGoodsLists(lists);
							adapter.notifyDataSetChanged();
							adapter2.setGoodsLists(lists2);
							adapter2.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A bad reply for a later page steps pageno back so the next scroll
						// retries that page.
						if(pageno>1){
							pageno--;
						}
					}
					
				}
				// The same step-back for a failed request.
				if(data.getCode() != 200 && pageno>1){
					pageno--;
				}
				// The empty message replaces the list only when page 1 brought no items.
				if(pageno==1 && lists.size()==0){
					goodsList.setVisibility(View.GONE);
					textNoNoDatas.setVisibility(View.VISIBLE);
				}else{
					textNoNoDatas.setVisibility(View.GONE);
					goodsList.setVisibility(View.VISIBLE);
				}
			}

		});
		
	}
	/**
	 * Resets the panel inputs and drops both checked lists from the cached reply, then rebuilds
	 * the rows so they show their defaults; the list itself reloads only on confirm.
	 */
	private void clearShaixuan(){
		editPrice1.setText("");//最低价格
		editPrice2.setText("");//最高价格
		area_name.setText("不限");//地区按钮
		area_name.setTag("");//地区按钮
		good_type_gif.setChecked(false);//商品类别
		good_type_qiang.setChecked(false);
		good_type_xianshi.setChecked(false);
		store_type.setChecked(false);//查看哪些商家
		if(attrJson!=null){//已选品牌和属性
			attrJson.remove("checked_brand_list");
			attrJson.remove("checked_attr_list");
		}
		setAtrrView(attrJson);
	}
	
	/**
	 * Caches the reply as attrJson and empties all selection maps, the brand list and the rows
	 * before rebuilding them, so stale choices never survive a reload.
	 */
	private void setAtrrView(JSONObject obj){
		attrJson=obj;
		brandText=null;
		checkedAttrListMap.clear();//属性列表
		goodsAttrListMap.clear();//属性列表
		goodsAttrListTitleMap.clear();//属性列表
		brandList="";//品牌列表
		checkedBrandList.clear();//已选品牌列表
		attr_list_ll.removeAllViews();
		try {
			// The brand row is added only when the reply carries a brand_list.
			brandList=obj.optString("brand_list");
			if(isNotEmpty(brandList)){
				String checked_brand=obj.optString("checked_brand_list");
				if(isNotEmpty(checked_brand)){
					checkedBrandList = BrandType.newInstanceListMap(checked_brand);
				}
				View barndView = LayoutInflater.from(context).inflate(R.layout.goods_list_attr_item, null);
				TextView attr_title = (TextView)barndView.findViewById(R.id.attr_title);
				TextView attr_name = (TextView)barndView.findViewById(R.id.attr_name);
				attr_title.setText("品牌：");
				String name="全部品牌";
				// Names of the picked brands, each followed by a space, e.g. two brands give "A B
				// ".
				if(checkedBrandList.size()>0){
					name="";
					for (BrandType brand : checkedBrandList) {
						name+=brand.getBrand_name()+" ";
					}
				}
				attr_name.setText(name);
				brandText=attr_name;
				attr_list_ll.addView(barndView);
				barndView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context, GoodsAttrListActivity.class);
						intent.putExtra("type", "brand");
						intent.putExtra("title", "品牌");
						intent.putExtra("key", "");
						intent.putExtra("listVaule", brandList);
						// Brand and attribute rows both use request code 1; onActivityResult
						// distinguishes them by the type of the returned bean.
						startActivityForResult(intent, 1);
						context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				});
			}
			// An object keyed by attribute key, each value holding attr_value_id, attr_name and
			// attr_value_name.
			String checked_attr_list=obj.optString("checked_attr_list");
			if(isNotEmpty(checked_attr_list)){
				JSONObject objAttrVaule =new JSONObject(checked_attr_list);
				Iterator<?> itemAttrVaul = objAttrVaule.keys();
				while(itemAttrVaul.hasNext()){
					String key=itemAttrVaul.next().toString();
					JSONObject jsonattr_value =new JSONObject(objAttrVaule.getString(key));
					String attr_value_id=jsonattr_value.optString("attr_value_id");
					String attr_name=jsonattr_value.optString("attr_name");
					String attr_value_name=jsonattr_value.optString("attr_value_name");
					checkedAttrListMap.put(key, new GoodsAttrList(key, attr_name, attr_value_id, attr_value_name));
				}
    		}
			
			String attr_list=obj.optString("attr_list");
			if(isNotEmpty(attr_list)){
				JSONObject objAttrVaule =new JSONObject(attr_list);
				Iterator<?> itemAttrVaul = objAttrVaule.keys();
				while(itemAttrVaul.hasNext()){
					final String key=itemAttrVaul.next().toString();
					JSONObject jsonattr_value =new JSONObject(objAttrVaule.getString(key));
					final String name=jsonattr_value.optString("name");
					final String value=jsonattr_value.optString("value");
					goodsAttrListMap.put(key, value);
					// An attribute named 价格 gets no row, though its value is still kept in
					// goodsAttrListMap.
					if(!name.equals("价格")){
						View attrView = LayoutInflater.from(context).inflate(R.layout.goods_list_attr_item, null);
						TextView attr_title = (TextView)attrView.findViewById(R.id.attr_title);
						TextView attr_name = (TextView)attrView.findViewById(R.id.attr_name);
						attr_title.setText(name+"：");
						// A row shows the picked value's name, or the default text when its key
						// has no choice.
						GoodsAttrList selectAttrBean=checkedAttrListMap.get(key);
						if(selectAttrBean!=null){
							attr_name.setText(selectAttrBean.getAttr_value_name());
						}else{
							attr_name.setText("全部分类");
						}
						
						goodsAttrListTitleMap.put(key, attr_name);
						attr_list_ll.addView(attrView);
						attrView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context, GoodsAttrListActivity.class);
								intent.putExtra("type", "");
								intent.putExtra("title", name);
								intent.putExtra("key", key);
								intent.putExtra("listVaule", value);
								startActivityForResult(intent, 1);
								context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						});
					}
				}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A BrandType result replaces the brand choice outright. Any other result replaces the
		// choice for its key. Both then reload page 1.
		if (resultCode == RESULT_OK) {//GoodsAttrListActivity 选中的品牌或属性
			Object bean = data.getSerializableExtra("bean");
			if (bean instanceof BrandType) {
				checkedBrandList.clear();
				checkedBrandList.add((BrandType) bean);
			} else {
				checkedAttrListMap.put(data.getStringExtra("key"), (GoodsAttrList) bean);
			}
			refreshGoodsList();
		}
	}

	/**
	 * Posts the login key and turns area_list into id and value entries for the area dialog.
	 */
	public void loadingGetCityData(){
		String url="http://www.shop.example:80/mobile/index.php?act=index&op=search_adv";
		HashMap<String, String> params=new HashMap<String, String>();//将参数加入Map
		params.put("key", myApp.getLoginKey());
		// Emptied before the request and refilled only in the callback, so the dialog lists no
		// areas until the reply arrives.
		areaMap.clear();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj=new JSONObject(json);
						String area_list=obj.getString("area_list");
						ArrayList<CityList> CList=new ArrayList<CityList>();
						// "[]" is treated as no areas and leaves CList empty.
						if(!area_list.equals("[]")){
							CList=CityList.newInstanceList(area_list);
						}
						for (CityList item : CList) {
							Map<String,String> map=new HashMap<String, String>();
							map.put("id",item.getArea_id());
							map.put("value",item.getArea_name());
							areaMap.add(map);
						}
						
					} catch (JSONException e1) {
					}
					
				}
				
			}
		});
	}
	/**
	 * Kept in a field so selectOrderType(int) can dismiss the popup after a choice.
	 */
	PopupWindow window = null;
	public void selectOrderType(View v) {
		window = new PopupWindow(this);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);

		View contentView = getLayoutInflater().inflate(R.layout.dialog_shaixuan_type, null);
		ListView orderTypeListView = (ListView) contentView.findViewById(R.id.orderTypeListView);
		// Item clicks and the text view's own listener in OrdetTypeListViewAdapter both lead to
		// selectOrderType(int).
		orderTypeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectOrderType(position);
			}
		});
		orderTypeListView.setAdapter(new OrdetTypeListViewAdapter());

		
		window.setContentView(contentView);
		window.setOutsideTouchable(true);

		// Anchored below the tapped view and full width; setOutsideTouchable lets taps outside it
		// close it.
		window.showAsDropDown(v);

	}
	
	/**
	 * Positions match orderTypes in OrdetTypeListViewAdapter. Any position above 3 falls back to
	 * the same settings as position 0.
	 */
	private void selectOrderType(int position){
		xiaoliang.setTextColor(getResources().getColor(R.color.black));
		shaixuan.setTextColor(getResources().getColor(R.color.black));
		zonghe.setTextColor(getResources().getColor(R.color.title_view_bg));
		zonghe_off.setVisibility(View.GONE);
		zonghe_on.setVisibility(View.VISIBLE);
		
		shaixuan_off.setVisibility(View.VISIBLE);
		shaixuan_on.setVisibility(View.GONE);
		if(position==0){ //综合
			order = ""; // 1正序，2倒序
			gc_type = "";
			zonghe.setText("综合排序");
		}else if(position==1){//价格从高到低
			order = "2"; // 1正序，2倒序
			gc_type = "3"; // 3价格
			zonghe.setText("价格从高到低");
		}else if(position==2){//价格从低到高
			order = "1"; // 1正序，2倒序
			gc_type = "3"; // 3价格
			zonghe.setText("价格从低到高");
		}else if(position==3){//人气排序
			order = "2"; // 1正序，2倒序
			gc_type = "2";
			zonghe.setText("人气排序");
		}else{ //默认综合
			order = ""; // 1正序，2倒序
			gc_type = "";
			zonghe.setText("综合排序");
		}
		// window is null if the popup has never been opened.
		if(window != null){
			window.dismiss();
		}
		refreshGoodsList();
		
	}
	
	private class OrdetTypeListViewAdapter extends BaseAdapter{
		/**
		 * These labels must match the texts selectOrderType(int) puts on zonghe, since getView
		 * marks an entry as current by comparing them.
		 */
		private String[] orderTypes = new String[] { "综合排序", "价格从高到低", "价格从低到高", "人气排序" };
		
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
			// A new row is inflated for each call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.item_shaixuan_type, null);
			TextView orderTypeText = (TextView) view.findViewById(R.id.orderTypeText);
			ImageView ok = (ImageView) view.findViewById(R.id.ok);
			orderTypeText.setText(orderTypes[position]);
			// The tag carries the position so the click listener below can pass it to
			// selectOrderType(int).
			orderTypeText.setTag(position);
			if(orderTypes[position].equals(zonghe.getText().toString())){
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
