/*
 * Shows one sales person's detail screen for the "id" intent extra and lets a logged-in user book
 * them through a slide-in panel. onCreate builds the adapter and validator in initData before
 * anything loads, then loadData fills the profile, status button and case lists.
 * refreshCommentDataList pages comments into a ListView inside a ScrollView, and the scroll
 * listener fetches further pages. The profile fields cached by loadData are forwarded to
 * StarSalesCommentActivity. A successful booking sends a broadcast that this activity's own
 * receiver catches, which reloads the profile and comments; the receiver is unregistered in
 * onDestroy.
 */
package com.prisara.app.ui.starsales;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cndemoz.avalidations.EditTextValidator;
import com.cndemoz.avalidations.ValidationModel;
import com.prisara.app.R;
import com.prisara.app.adapter.StarSalesCommentListViewAdapter;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StarSalesCases;
import com.prisara.app.model.StarSalesCommentList;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.ui.widget.RoundImageView;
import com.prisara.app.validations.MoblePhoneValidation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

//星级营销员 详情
public class StarSalesDetailActivity extends BaseActivity{
	@ViewInject(id=R.id.scrollView) private ScrollView scrollView;
	@ViewInject(id=R.id.image_Back) private ImageView image_Back;
	@ViewInject(id=R.id.button_yuyue) private Button button_yuyue;
	/**
	 * Built in initData over editPhone; submitYuyue calls validate() only after the name and
	 * empty-field checks pass.
	 */
	private EditTextValidator editTextValidatorPhone;
	
	@ViewInject(id=R.id.no_yuyue_button) private TextView no_yuyue_button;
	@ViewInject(id=R.id.finsh_pingjia_button) private TextView finsh_pingjia_button;
	
	@ViewInject(id=R.id.yuyue_info) private LinearLayout yuyue_info;
	@ViewInject(id=R.id.yuyue_button) private TextView yuyue_button;
	@ViewInject(id=R.id.pingjia_button) private TextView pingjia_button;
	
	@ViewInject(id=R.id.editName) private EditText editName;
	@ViewInject(id=R.id.editPhone) private EditText editPhone;
	@ViewInject(id=R.id.yuyue_rl) private RelativeLayout yuyue_rl;
	@ViewInject(id=R.id.yuyue_ll) private LinearLayout yuyue_ll;
	@ViewInject(id=R.id.yuyue_result_ll) private LinearLayout yuyue_result_ll;
	@ViewInject(id=R.id.yuyue_ok_button) private Button yuyue_ok_button;
	@ViewInject(id=R.id.image_up) private ImageView image_up;
	@ViewInject(id=R.id.image_down) private ImageView image_down;
	@ViewInject(id=R.id.anli1_ll) private LinearLayout anli1_ll;
	@ViewInject(id=R.id.anli2_ll) private LinearLayout anli2_ll;
	@ViewInject(id=R.id.avaterImage) private ImageView avaterImage;
	@ViewInject(id=R.id.avaterImage1) private RoundImageView avaterImage1;
	@ViewInject(id=R.id.name) private TextView name;
	@ViewInject(id=R.id.dianmian) private TextView dianmian;
	@ViewInject(id=R.id.shichang) private TextView shichang;
	@ViewInject(id=R.id.kehu_count) private TextView kehu_count;
	@ViewInject(id=R.id.pingjia_count) private TextView pingjia_count;
	@ViewInject(id=R.id.ratingBar) private RatingBar ratingBar;
	@ViewInject(id=R.id.shanchang) private TextView shanchang;
	@ViewInject(id=R.id.jianjie) private TextView jianjie;
	//营销员评论列表
	@ViewInject(id=R.id.pinglun_list) private ListView pinglun_list;
	/**
	 * The adapter is handed the same list object that is cleared and filled here, so clear() plus
	 * notifyDataSetChanged() empties the visible rows at once.
	 */
	private StarSalesCommentListViewAdapter adapter;
	private ArrayList<StarSalesCommentList> starSalesCommentlunList;
	
	/**
	 * Sent as sales_id in every request; if the extra is absent, getStringExtra returns null and
	 * string concatenation writes the text null into the URLs.
	 */
	private String id="";
	/**
	 * These stay empty until loadData succeeds; pingjia_button forwards them to the comment
	 * screen.
	 */
	private String avatar="";
	private String star_name="";
	private String store_name="";
	private String mall="";
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ArrayList<StarSalesCases> casesList;
	/**
	 * getPhone sets this to ""; showYuyueView prefills editPhone with it unless it is null or the
	 * text "null".
	 */
	private String mobile;
	/**
	 * Set from each response's hasMore flag; the scroll listener requests another page only while
	 * this is false.
	 */
	private Boolean list_flag=false;//没有更多数据时为true
	/**
	 * One-based comment page number; refreshCommentDataList resets it to 1 and the scroll listener
	 * increments it.
	 */
	private int pageno=1;
	/**
	 * Index of the last visible comment row, recomputed by onScroll.
	 */
	private int lastItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_sales_detail_view); 
		options=new DisplayImageOptions.Builder()
		.showImageForEmptyUri(0)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(0)//设置图片加载/解码过程中错误时候显示的图片
		.resetViewBeforeLoading(true)//设置图片在加载前是否重置、复位
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
		.imageScaleType(ImageScaleType.EXACTLY)//EXACTLY：图像将完全按比例缩小的目标大小  
		.bitmapConfig(Bitmap.Config.RGB_565)//图片的解码类型
		.build();//构建完成
		// Initialises the shared ImageLoader singleton with default settings each time the
		// activity is created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this)); // 初始化图片下载组件
		// Order matters: initData must create the list and adapter before refreshCommentDataList
		// clears and fills them.
		id = this.getIntent().getStringExtra("id");
		initData();
		initView();
		addListener();
		getPhone();
		loadData();
		//评论列表
		refreshCommentDataList();
		registerBoradcastReceiver();
	}
	
	/**
	 * Clears the rows immediately, so stale comments are not shown while page 1 is requested
	 * again.
	 */
	public void refreshCommentDataList(){
		starSalesCommentlunList.clear();
		adapter.notifyDataSetChanged();
		pageno=1;
		loadingCommentListData();
	}
	public void loadingCommentListData()
	{
		showProgressDialog();
		// Requests page pageno with 10 comments per page for this sales id.
		String url = "http://shop.example:80/mobile/index.php?act=star_sales&op=star_sales_comment_list"
				+ "&curpage=" + pageno
				+ "&page=" + 10;
		url = url + "&sales_id=" + this.id;
		RemoteDataHandler.asyncStringGet(url,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode() == 200) {
							String json = data.getJson();
							if (data.isHasMore() == false) {
								list_flag = true;
							} else {
								list_flag = false;
							}
							try {
								// getString throws JSONException when the key is missing; the
								// catch below then leaves the list unchanged.
								String json_array = new JSONObject(json).getString("star_sales_list");
								// 第一次刷新
								if (pageno == 1) {
									starSalesCommentlunList.clear();
								}
								// A value of the literal text array or [] adds nothing, and the
								// existing rows stay.
								if(json_array != null && json_array != "" && !json_array.equals("array") && !json_array.equals("[]")){
									starSalesCommentlunList.addAll(StarSalesCommentList.newInstanceList(json_array));
									adapter.setLists(starSalesCommentlunList);
									adapter.notifyDataSetChanged();
									// The ListView sits in a ScrollView, so its height is set to
									// the sum of all rows to show every comment; the view then
									// scrolls back to the top.
									setListViewHeightBasedOnChildren(pinglun_list);
									scrollView.smoothScrollTo(0, 0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// The generic message appears only when displayErrorInfo returns
							// false.
							if (!displayErrorInfo(data.getJson()))
								showMsg("数据加载失败，请稍后重试");
						}
					}
				});
	}
	
	
	private void initData(){
		casesList = new ArrayList<StarSalesCases>();
		starSalesCommentlunList=new ArrayList<StarSalesCommentList>();
		adapter = new StarSalesCommentListViewAdapter(this);
		adapter.setLists(starSalesCommentlunList);
		pinglun_list.setAdapter(adapter);
		editTextValidatorPhone= new EditTextValidator(this)
		.add(new ValidationModel(editPhone, new MoblePhoneValidation()))
		.execute();
	}
	/**
	 * loadData calls this first, so a reload hides all four status buttons and clears the case
	 * containers before book_status picks one button again.
	 */
	private void initView(){
		yuyue_button.setVisibility(View.GONE);
		no_yuyue_button.setVisibility(View.GONE);//不可预约	
		pingjia_button.setVisibility(View.GONE);
		finsh_pingjia_button.setVisibility(View.GONE);
		anli1_ll.removeAllViews();
		anli2_ll.removeAllViews();
		anli1_ll.setVisibility(View.GONE);
		anli2_ll.setVisibility(View.GONE);
		image_up.setVisibility(View.GONE);
		image_down.setVisibility(View.GONE);
	}
	private void addListener(){
		image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StarSalesDetailActivity.this.finish();
			}
		});
		// The listener does nothing, but setting it makes the view clickable.
		yuyue_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		//预约按钮
		yuyue_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showYuyueView();
			}
		});
		// Tapping the panel background or the ok button closes the whole activity after a
		// successful booking; otherwise it only slides the panel out.
		yuyue_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideYuyueView();
			}
		});
		yuyue_ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideYuyueView();
			}
		});
		//预约提交
		button_yuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitYuyue();
			}
		});
		pingjia_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(StarSalesDetailActivity.this,StarSalesCommentActivity.class);
				myIntent.putExtra("id", id);
				myIntent.putExtra("avatar", avatar);
				myIntent.putExtra("name", star_name);
				myIntent.putExtra("store_name", store_name);
				myIntent.putExtra("mall", mall);
				startActivity(myIntent);
			}
		});
		
		// Expands the second case group and swaps the arrows; image_down reverses both steps.
		image_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anli2_ll.setVisibility(View.VISIBLE);
				image_up.setVisibility(View.GONE);
				image_down.setVisibility(View.VISIBLE);
			}
		});
		image_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anli2_ll.setVisibility(View.GONE);
				image_up.setVisibility(View.VISIBLE);
				image_down.setVisibility(View.GONE);
			}
		});
		
		pinglun_list.setOnScrollListener(listviewOnScrollListener);
	}
	//监听listview滚动到底部
	private AbsListView.OnScrollListener listviewOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when the last visible row is the final item, scrolling has
			// stopped and more data exists. Example: 10 rows with first visible 6 and 4 visible
			// give lastItem 9, which equals getCount()-1, so pageno becomes 2.
			if (lastItem == pinglun_list.getCount() - 1
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && list_flag == false) {
				pageno++;
				loadingCommentListData();
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	
	private void submitYuyue(){
		// A login key that is null, empty or the text "null" counts as logged out, and the user is
		// sent to LoginActivity without any request.
		if(myApp.getLoginKey() == null || myApp.getLoginKey().equals("") || myApp.getLoginKey().equals("null")){
			showMsg(getString(R.string.not_login_prompt));
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}else{
			// The checks run in order and the first failure shows its message: empty name, empty
			// phone, a name over 4 characters, then the phone validator. For example, a
			// 5-character name stops at the length message.
			if(isEmpty(editName)){
				showMsg("请输入姓名");
			}else if(isEmpty(editPhone)){
				showMsg("请输入手机号");
			}else if(editName.getText().toString().length() > 4){
				showMsg("姓名长度不能超过4位");
			}
			else if(editTextValidatorPhone.validate()){
				showProgressDialog();
				// Posts the login key, sales id, entered name and phone number as form parameters.
				final String url = "http://shop.example:80/mobile/index.php?act=star_sales&op=star_sales_book";
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("key", myApp.getLoginKey());
				params.put("sales_id", id);
				params.put("member_name", editName.getText().toString());
				params.put("member_mobile", editPhone.getText().toString());
				RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback(){
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if(data.getCode() == 200){
							String json = data.getJson();
							// Only a body of exactly "1" counts as success. The form is then
							// swapped for the result panel, and the broadcast makes this activity
							// reload itself through mBroadcastReceiver.
							if (json!=null && json.equals("1")) {
								showMsg("预约成功");
								yuyue_ll.setVisibility(View.GONE);
								yuyue_result_ll.setVisibility(View.VISIBLE);
								final Intent mIntent = new Intent("com_prisara_android_update_guide_info");
								sendBroadcast(mIntent);
							}else{
								showMsg("预约失败，请稍后重试");
							}
						}else{
							if(!displayErrorInfo(data.getJson()))
							showMsg("预约失败，请稍后重试");
						}
					}
				});
			}
		}
	}
	/**
	 * Resets the views, then posts with empty params because the key and sales id travel in the
	 * query string; a null login key becomes the text null.
	 */
	public void loadData(){
		initView();
		showProgressDialog();
		final String url = "http://shop.example:80/mobile/index.php?act=star_sales&op=star_sales_detail&key="+myApp.getLoginKey()+"&sales_id="+id;
		HashMap<String,String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback(){
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if(data.getCode() == 200){
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						// optString returns "" for missing keys, so absent fields show blank text;
						// only malformed JSON reaches the catch.
						avatar = obj.optString("avatar");
						imageLoader.displayImage(avatar, avaterImage,options,animateFirstListener);
						star_name = obj.optString("name");
						name.setText("姓        名："+star_name);
						store_name = obj.optString("store_name");
						dianmian.setText("店        面："+store_name);
						mall = obj.optString("mall");
						shichang.setText("商        场："+mall);
						kehu_count.setText(obj.optString("has_serviced_count"));
						pingjia_count.setText(obj.optString("comment_avg_cis_score")+"分");
						// getStrToFloat turns "4.5" into 4.5 stars, and empty or non-numeric text
						// into 0.
						ratingBar.setRating(getStrToFloat(obj.optString("comment_avg_cis_score")));
						
						shanchang.setText(obj.optString("skill"));
						jianjie.setText(obj.optString("intro"));
						//预约按钮
						String book_status = obj.optString("book_status");
						// Values "2" to "5" each reveal one of four buttons; any other value
						// leaves all of them hidden, as initView set them.
						if(isNotEmpty(book_status) && book_status.equals("2")){
							no_yuyue_button.setVisibility(View.VISIBLE);//不可预约
						}else if(isNotEmpty(book_status) && book_status.equals("3")){
							yuyue_button.setVisibility(View.VISIBLE);//预约
						}else if(isNotEmpty(book_status) && book_status.equals("4")){
							pingjia_button.setVisibility(View.VISIBLE);//评价
						}else if(isNotEmpty(book_status) && book_status.equals("5")){
							finsh_pingjia_button.setVisibility(View.VISIBLE);//已评价
						}
						//案例
						String cases = obj.optString("cases");
						casesList.clear();
						if(isNotEmpty(cases)){
							for(String t : cases.split("\n")){
								casesList.add(new StarSalesCases(t));
							}
						}
						if(casesList.size() > 2){
							image_up.setVisibility(View.VISIBLE);
						}
						if(casesList != null && casesList.size() > 0){
							anli1_ll.setVisibility(View.VISIBLE);
							for(int i = 0;i < casesList.size();i++){
								if(i > 1){
									addAnliView(anli2_ll, casesList.get(i));
								}else{
									addAnliView(anli1_ll, casesList.get(i));
								}
							}
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				}else{
					if(!displayErrorInfo(data.getJson()))
					showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}
	/**
	 * Returns 0 for empty or unparsable text; the parse exception is swallowed.
	 */
	private float getStrToFloat(String str){
		float f = 0.0f;
		if(isNotEmpty(str)){
			try{
				f = Float.parseFloat(str);
			}catch (Exception e) {}
		}
		return f;
	}
	//显示预约界面
	private void showYuyueView(){
		// Acts only when the panel is not already visible, so repeated taps do not reset a form
		// the user is filling in. When it opens, it shows the input form again and clears the
		// name.
		if(yuyue_rl.getVisibility() != View.VISIBLE){
			yuyue_ll.setVisibility(View.VISIBLE);
			yuyue_result_ll.setVisibility(View.GONE);
			editName.setText("");
			if(mobile!=null && !mobile.equals("null")) {
				editPhone.setText(mobile);
			}else {
				editPhone.setText("");
			}
			imageLoader.displayImage(avatar, avaterImage1,options,animateFirstListener);
			PickerViewUtil.bottom_in(yuyue_rl, this);
		}
	}
	//隐藏预约界面
	private void hideYuyueView(){
		// Once the success result is showing, closing the panel leaves the screen entirely.
		if(yuyue_result_ll.getVisibility() == View.VISIBLE){
			finish();
		}else{
			PickerViewUtil.bottom_out(yuyue_rl, this);
		}
	}
	/**
	 * Inflates one case row, appends it to the given container and sets its description text.
	 */
	private void addAnliView(LinearLayout view,StarSalesCases bean){
		View dianmianViewItem = this.getLayoutInflater().inflate(R.layout.star_sales_cases_item, null);
		view.addView(dianmianViewItem);
		TextView describe = (TextView) dianmianViewItem.findViewById(R.id.describe);
		describe.setText(bean.getDescribe());
	}
	/* 获取手机号 */
	private void getPhone() {
		mobile = "";
	}
	
	
	
	/**
	 * Called only after rows have been added. measure(0, 0) measures each row with an UNSPECIFIED
	 * spec. Example: 3 rows of 100px with a 2px divider give 300 + 2*2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		  // 获取ListView对应的Adapter
		  ListAdapter listAdapter = listView.getAdapter();
		  if (listAdapter == null) {
		    return;
		  }
		  int totalHeight = 0;
		  for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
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
	 /**
	  * Registers for the same action string that submitYuyue broadcasts after a successful
	  * booking.
	  */
	 public void registerBoradcastReceiver() {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("com_prisara_android_update_guide_info");
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
		
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Reloads the profile and restarts comments from page 1, so the new booking status
				// and comments appear.
				if (action.equals("com_prisara_android_update_guide_info")) {
					loadData();
					refreshCommentDataList();
				}
			}
		};
		@Override
		protected void onDestroy() {
			// Any exception from unregistering is ignored, so super.onDestroy() still runs.
			try {
					unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
			}
			super.onDestroy();
		}
}
