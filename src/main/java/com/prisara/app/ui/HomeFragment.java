/*
 * Builds the shop home screen from a server-supplied JSON array of display modules, then keeps it
 * current through pull-to-refresh. onCreateView finds the views and attaches listeners, asks the
 * server whether to show the bottom navigation, renders the JSON cached in myApp from the last
 * success, and then requests fresh data. Each successful response is cached again and passed to
 * initHomePage, which clears HomeView and rebuilds every module. Images go through setImage or
 * setImageRounded, and both attach OnImageViewClick, which routes taps by a type string to
 * activities or to reward-claiming POST requests. The advert carousel fields and the header
 * drawables are shared state: the carousel runnable and the scroll-settle handler mutate them
 * between renders.
 */
package com.prisara.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.prisara.app.R;
import com.prisara.app.adapter.HomeViewPagerAdapter;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.AdvertList;
import com.prisara.app.model.Home1Data;
import com.prisara.app.model.Home2Data;
import com.prisara.app.model.Home3Data;
import com.prisara.app.model.Home5Data;
import com.prisara.app.model.Home6Data;
import com.prisara.app.model.Home7Data;
import com.prisara.app.model.HomeGoodsList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.pulltorefresh.library.PullToRefreshBase;
import com.prisara.app.pulltorefresh.library.PullToRefreshScrollView;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.starsales.StarSalesDetailActivity;
import com.prisara.app.ui.starsales.StarSalesHomeActivity;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.wheel.widget.WrapContentHeightViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the home tab; it relies on BaseFragment for activity, myApp, showMsg, isEmpty and
 * displayErrorInfo.
 */
public class HomeFragment extends BaseFragment {

	/**
	 * Alpha values use Drawable's 0 to 255 range: the header background fades from fully
	 * transparent to opaque as the page scrolls.
	 */
	private static final int START_ALPHA = 0;// 初始化头部透明度
	private static final int END_ALPHA = 255;// 最大透明度
	/**
	 * The search box never starts transparent: it fades from 180 up to END_ALPHA over the same
	 * scroll distance as the header.
	 */
	private static final int START_SEARCH_ALPHA = 180;// 初始化搜索框透明度

	private PullToRefreshScrollView mPullRefreshScrollView;
	private LinearLayout title_view_ll;

	private LayoutInflater inflater;
	private View view;
	// 搜索文本框
	private TextView mTextViewSearch;
	/**
	 * Header background whose alpha the scroll-settle handler in addListener rewrites; it is
	 * mutated in initView so those changes stay on this view.
	 */
	private Drawable drawable;
	private Drawable searchDrawable;

	private LinearLayout ll_point;// 广告轮播 position_ll

	/**
	 * Carousel indicator dots, one per advert, in the same order as the pages in arrayList, so
	 * setImageBackground can match them by index.
	 */
	private ArrayList<ImageView> imageViews;
	private WrapContentHeightViewPager viewPager;// 轮播VIEWPAGER
	/**
	 * Carousel page views given to HomeViewPagerAdapter; the runnable and the page listener only
	 * run the carousel while this list is non-empty.
	 */
	private ArrayList<View> arrayList;

	/**
	 * Shared ImageLoader singleton; every module image and carousel image loads through it with
	 * the options built in onCreateView.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private RelativeLayout fl_main;
	private LinearLayout HomeView;

	private RadioGroup navRadioGroup;

	private RadioButton navClassRadioButton;
	private RadioButton navCartRadioButton;
	private RadioButton navUserRadioButton;
	private RadioButton navSignRadioButton;

	// 屏幕宽度
	private int screenwidth;

	/**
	 * 头部透明度渐变所对应的滑动高度
	 */
	private int fadingHeight = 1000;

	/**
	 * Main-thread handler that drives the five-second carousel; onDestroy and initHeadImage remove
	 * the runnable from it.
	 */
	Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.inflater = inflater;
		// The layout is inflated without a parent; the returned view becomes the fragment's root,
		// and every findViewById below searches it.
		view = inflater.inflate(R.layout.tab_home, null);

		// 获取屏幕宽度
		DisplayMetrics dm = SystemHelper.getScreenInfo(activity);
		// The screen width in pixels is the base for the target widths in initHomePage: full, half
		// or quarter of it, depending on how many images share a row.
		screenwidth = dm.widthPixels;

		// 启用缓存
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_goods_image_240_adv)
				.showImageForEmptyUri(R.drawable.default_goods_image_240_adv)
				.showImageOnFail(R.drawable.default_goods_image_240_adv)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Sets up the loader with a default configuration from the activity before any
		// displayImage call below can run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		// The order is required: addListener attaches to views that initView looks up, and both
		// rendering steps need those views and the display options above.
		initView();
		addListener(); // 添加监听器
		initData();
		// Renders the last successful response at once, so the screen is filled while the network
		// request in loadUIData is still pending.
		loadCacheHomePage(); // 加载上一次数据
		loadUIData(); // 主页数据

		return view;
	}

	/**
	 * Looks up the views used by the rest of the class and gives the header and the search box
	 * their starting alpha values.
	 */
	private void initView() {

		fl_main = (RelativeLayout) view.findViewById(R.id.fl_main);
		HomeView = (LinearLayout) view.findViewById(R.id.HomeView);

		title_view_ll = (LinearLayout) view.findViewById(R.id.title_view_ll);

		mPullRefreshScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);

		mTextViewSearch = (TextView) view.findViewById(R.id.main_header_search);
		// Shows the app's stored hot keyword in the search box until the user taps it.
		mTextViewSearch.setText(myApp.getHot_key_word()); // 初始搜索热搜

		navClassRadioButton = (RadioButton) view
				.findViewById(R.id.navClassRadioButton);
		navCartRadioButton = (RadioButton) view
				.findViewById(R.id.navCartRadioButton);
		navUserRadioButton = (RadioButton) view
				.findViewById(R.id.navUserRadioButton);
		navSignRadioButton = (RadioButton) view
				.findViewById(R.id.navSignRadioButton);
		navRadioGroup = (RadioGroup) view.findViewById(R.id.navRadioGroup);

		// mutate() gives this drawable its own state, so the later setAlpha calls do not also
		// change other views that use the same colour resource.
		drawable = getResources().getDrawable(R.color.title_view_bg).mutate();
		drawable.setAlpha(START_ALPHA);
		title_view_ll.setBackgroundDrawable(drawable);

		// The search box background starts at START_SEARCH_ALPHA, so it is partly visible even
		// before any scrolling.
		searchDrawable = getResources().getDrawable(R.drawable.button_white_bg);
		searchDrawable.setAlpha(START_SEARCH_ALPHA);
		mTextViewSearch.setBackgroundDrawable(searchDrawable);
	}

	/**
	 * 下拉刷新、滑动渐变及各按钮的点击事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@SuppressWarnings("deprecation")
	private void addListener() {

		// 加载监听器
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull reissues the full home-page request; loadUIData itself ends the
						// refresh indicator after one second.
						loadUIData();
					}
				});

		/** 头部阴影背景的透明度渐变 */
		mPullRefreshScrollView.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {

					// 最后停留的Y轴所在位置
					int lastY = 0;
					// 判定标志为-9983761
					final int touchEventId = -9983761;

					// Polls the scroll position until it stops changing, because the scroll view
					// can keep moving on a fling after the finger lifts.
					Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {

							super.handleMessage(msg);

							// 获取传递过来的view
							View scroller = (View) msg.obj;

							// Only messages carrying touchEventId are handled, and msg.obj is
							// always the touched scroll view passed from onTouch.
							if (msg.what == touchEventId) {
								// 相等的话表示停止了滑动
								if (lastY == scroller.getScrollY()) {
									// Caps the offset so that alpha values never pass END_ALPHA
									// once the page has scrolled beyond fadingHeight.
									if (lastY > fadingHeight)
										lastY = fadingHeight;

									// Integer formula: with lastY 500 and fadingHeight 1000, the
									// header alpha is 0 + 500*255/1000 = 127; at 1000 or more it
									// is 255.
									drawable.setAlpha(START_ALPHA + lastY
											* (END_ALPHA - START_ALPHA)
											/ fadingHeight); // 设置透明度
									// With lastY 500 this gives 180 + 500*75/1000 = 217, so the
									// search box reaches 255 at the same offset as the header.
									searchDrawable.setAlpha(START_SEARCH_ALPHA
											+ lastY
											* (END_ALPHA - START_SEARCH_ALPHA)
											/ fadingHeight); // 设置搜索框透明度
								}
								// 更新位置
								else {
									// The position still changed, so another check is scheduled 1
									// ms later; lastY is updated so the next message compares
									// against this reading.
									handler.sendMessageDelayed(
											handler.obtainMessage(touchEventId,
													scroller), 1);
									// 设置lastY
									lastY = scroller.getScrollY();
								}
							}
						}

					};

					// Watches raw touch events on the inner scroll view; only finger lift starts
					// the settle check.
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// view的滑动监听
						int eventAction = event.getAction();
						// 获取移动Y轴距离
						int y = (int) event.getRawY();

						switch (eventAction) {

						// 抬起时，发出延时判断消息
						case MotionEvent.ACTION_UP:

							// 传入移动的view,判定标志为touchEventId
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, v), 5);
							break;
						}

						// Returning false leaves the event unconsumed, so the scroll view and
						// pull-to-refresh still handle the gesture normally.
						return false;
					}
				});

		// Tapping the search box opens SearchActivity; no text is passed with the intent.
		mTextViewSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, SearchActivity.class);
				startActivity(intent);
			}
		});

		// The tab numbers 1, 2 and 3 are passed to myApp.changeHomeTab, which switches the host's
		// visible tab.
		navClassRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.changeHomeTab(1);
			}
		});
		navCartRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.changeHomeTab(2);
			}
		});
		navUserRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myApp.changeHomeTab(3);
			}
		});
		navSignRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sign button only shows a message; no request is made.
				showMsg("点击签到按钮");
			}
		});

	}

	/**
	 * Renders the cached JSON string; initHomePage skips an empty string, and a malformed cache is
	 * only logged, leaving the page blank.
	 */
	private void loadCacheHomePage() {

		try {
			initHomePage(myApp.getHomepage_json());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates one indicator dot per advert and adds it to both ll_point and imageViews; the dot
	 * images come from setImageBackground.
	 */
	public void initPoint(ArrayList<AdvertList> list) {
		imageViews = new ArrayList<ImageView>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margins are in pixels (left, top, right, bottom), spacing the dots 10 px apart
		// horizontally.
		lp.setMargins(0, 5, 10, 10);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(lp);
			ll_point.addView(imageView);
			imageViews.add(imageView);
		}
	}

	/**
	 * Builds one full-stretch ImageView per advert for the carousel, then the matching indicator
	 * dots, so page and dot counts are equal.
	 */
	public void initPagerChild(ArrayList<AdvertList> list) {
		AdvertList advert = null;
		ImageView imageView = null;
		int id = R.id.home_ad_img;
		arrayList = new ArrayList<View>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			advert = list.get(i);
			imageView = new ImageView(activity);
			// Ids count up from R.id.home_ad_img, so the first advert gets that id and the third
			// gets it plus 2.
			imageView.setId(id);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag("adv");
			imageLoader.displayImage(advert.getImage(), imageView, options,
					null);
			// Each advert image gets the same tap routing as module images, using the advert's own
			// type and data.
			OnImageViewClick(imageView, advert.getType(), advert.getData());
			arrayList.add(imageView);
			++id;
		}
		initPoint(list);
	}

	int i = 0;

	/**
	 * Shows the carousel container, fills it from the advert list and restarts auto-advance; it is
	 * called from initHomePage when an adv_list entry has items.
	 */
	public void initHeadImage(ArrayList<AdvertList> mImageList) {
		// initHomePage hides this container before each rebuild, so it only reappears when the new
		// data has adverts.
		fl_main.setVisibility(View.VISIBLE);
		viewPager = (WrapContentHeightViewPager) view
				.findViewById(R.id.viewpager);
		ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
		initPagerChild(mImageList);

		/** 用handle每隔五秒轮播 */
		handler.removeCallbacks(runnable);
		// Removing first keeps a single advance loop running when the page is rendered twice, once
		// from cache and once from the network.
		handler.postDelayed(runnable, 5000);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// The modulo keeps the dot index in range even if the pager position is past the
				// list; position 7 with 3 adverts highlights dot 1.
				setImageBackground(position % arrayList.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// A new adapter is created on every render, so the pager shows exactly the views built in
		// initPagerChild.
		HomeViewPagerAdapter homeAdapter = new HomeViewPagerAdapter(activity);
		homeAdapter.setArrayList(arrayList);
		viewPager.setAdapter(homeAdapter);

		// Highlights the first dot straight away, because onPageSelected is not called for the
		// starting page.
		setImageBackground(0);
	}

	/**
	 * Moves the carousel forward one page and reschedules itself every 5000 ms; it stops
	 * rescheduling when no pages exist.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (null != arrayList && arrayList.size() > 0) {
				int item = viewPager.getCurrentItem();
				// The item index grows by one on each tick with no wrap here; onPageSelected folds
				// the position back for the dots.
				viewPager.setCurrentItem(++item);
				handler.postDelayed(this, 5000);
			}
		}
	};

	/**
	 * Gives the selected dot the focused background and all other dots the plain one; an index
	 * outside the list just leaves every dot plain.
	 */
	private void setImageBackground(int selectItems) {

		for (int i = 0; i < imageViews.size(); i++) {

			if (i == selectItems) {

				imageViews.get(i).setBackgroundResource(
						R.drawable.page_indicator_focused);

			} else {

				imageViews.get(i)
						.setBackgroundResource(R.drawable.page_indicator);

			}
		}
	}

	/**
	 * Requests the home-page modules and, on success, caches and renders them; it runs at creation
	 * and on each pull-to-refresh.
	 */
	public void loadUIData() {
		// The refresh indicator is closed after a fixed one second, whether or not the request has
		// finished.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshScrollView.onRefreshComplete();
			}
		}, 1000);

		String url = "http://www.shop.example:80/mobile/index.php?act=index&op=index";

		String key = myApp.getLoginKey();
		// The login key is appended only when it is present and not the literal "null", which is
		// the same login test OnImageViewClick uses.
		if (key != null && !key.equals("") && !key.equals("null")) {
			url += "&key=" + key;
		}

		String reg_id = myApp.getRegistrationID();
		// Prefers the registration ID saved in myApp, and asks JPush only when none is saved; a
		// value found is saved for next time.
		if (isEmpty(reg_id))
			reg_id = JPushInterface.getRegistrationID(activity);

		if (!isEmpty(reg_id)) {
			myApp.setRegistrationID(reg_id);
			url += "&reg_id=" + reg_id;
		}

		RemoteDataHandler.asyncStringGet(url,
				new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {

				// Only a 200 response with a non-empty body, for which displayErrorInfo returns
				// false, replaces the cache and the screen; otherwise the current content stays.
				if (data.getCode() == 200) {
					try {
						String json = data.getJson();
						if (!TextUtils.isEmpty(json)) {
							if (!displayErrorInfo(data.getJson())) {
								myApp.setHomepage_json(json);
								initHomePage(json);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// On a non-200 code, the generic failure message appears only when
					// displayErrorInfo did not already report an error from the body.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initHomePage(String json) throws JSONException {

		// An empty string changes nothing, so a missing cache keeps the freshly inflated layout.
		if (!TextUtils.isEmpty(json)) {
			if (null != imageViews)
				imageViews.clear();
			if (null != ll_point)
				ll_point.removeAllViews();

			// Clears the old dots, the carousel and all modules first, so repeated renders replace
			// content instead of adding to it.
			fl_main.setVisibility(View.GONE);
			HomeView.removeAllViews();

			LinearLayout left_ll;
			LinearLayout right_ll;
			LinearLayout ll_1;
			LinearLayout ll_2;
			LinearLayout ll_3;
			LinearLayout ll_4;
			LinearLayout ll_5;
			TextView textView;
			TextView TextViewTitle1;
			JSONArray arr = new JSONArray(json);
			int size = 0;
			if (arr == null) {
				size = 0;
			} else {
				size = arr.length();
			}
			for (int i = 0; i < size; i++) {
				JSONObject obj = (JSONObject) arr.getJSONObject(i);
				// Reparses the element from its string form; the lookups below read this copy.
				JSONObject JsonObj = new JSONObject(obj.toString());
				// Keys are tested in a fixed order (home1, home2, home5, home4, home3, home7,
				// home6, adv_list, goods), and only the first non-null key in an element is
				// rendered.
				if (!JsonObj.isNull("home1")) {
					Home1Data bean = Home1Data.newInstanceList(JsonObj
							.getString("home1"));

					View home1View = inflater.inflate(
							R.layout.tab_home_item_home1, null);
					// Module colours are optional; setViewBgColor skips empty or unparsable
					// values, which leaves the layout's own background.
					setViewBgColor(home1View, bean.getModule_bg_color());
					textView = (TextView) home1View
							.findViewById(R.id.TextViewHome1Title01);
					ImageView imageView = (ImageView) home1View
							.findViewById(R.id.ImageViewHome1Imagepic01);
					LinearLayout imageView_gif = (LinearLayout) home1View
							.findViewById(R.id.ImageViewHome1Imagepic01_gif);
					setImage(imageView, imageView_gif, bean.getImage(),
							bean.getType(), bean.getData(), screenwidth);
					HomeView.addView(home1View);
					// The title is set after the module is added; setTitle hides the title view
					// when the text is blank.
					setTitle(textView, bean.getTitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("home2")) {
					// home2 is one square image and two rectangles, each requested at half the
					// screen width.
					Home2Data bean = Home2Data.newInstanceDetelis(JsonObj
							.getString("home2"));

					View home2View = inflater.inflate(
							R.layout.tab_home_item_home2_left, null);
					setViewBgColor(home2View, bean.getModule_bg_color());

					ImageView imageViewSquare = (ImageView) home2View
							.findViewById(R.id.ImageViewSquare);
					ImageView imageViewRectangle1 = (ImageView) home2View
							.findViewById(R.id.ImageViewRectangle1);
					ImageView imageViewRectangle2 = (ImageView) home2View
							.findViewById(R.id.ImageViewRectangle2);

					LinearLayout imageViewSquare_gif = (LinearLayout) home2View.findViewById(R.id.ImageViewSquare_gif);
					LinearLayout imageViewRectangle1_gif = (LinearLayout) home2View.findViewById(R.id.ImageViewRectangle1_gif);
					LinearLayout imageViewRectangle2_gif = (LinearLayout) home2View.findViewById(R.id.ImageViewRectangle2_gif);
					
					setImage(imageViewSquare, imageViewSquare_gif, bean.getSquare_image(),
							bean.getSquare_type(), bean.getSquare_data(),
							screenwidth / 2);
					setImage(imageViewRectangle1, imageViewRectangle1_gif, bean
							.getRectangle1_image(), bean
							.getRectangle1_type(), bean.getRectangle1_data(),
							screenwidth / 2);
					setImage(imageViewRectangle2, imageViewRectangle2_gif, bean
							.getRectangle2_image(), bean
							.getRectangle2_type(), bean.getRectangle2_data(),
							screenwidth / 2);
					HomeView.addView(home2View);
					textView = (TextView) home2View
							.findViewById(R.id.TextViewTitle);

					setTitle(textView, bean.getTitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("home5")) {
					Home5Data bean = Home5Data.newInstanceDetelis(JsonObj
							.getString("home5"));

					View home5View = inflater.inflate(
							R.layout.tab_home_item_home5, null);
					setViewBgColor(home5View, bean.getModule_bg_color());

					ImageView imageViewSquare = (ImageView) home5View
							.findViewById(R.id.ImageViewSquare);
					ImageView imageViewRectangle1 = (ImageView) home5View
							.findViewById(R.id.ImageViewRectangle1);
					ImageView imageViewRectangle2 = (ImageView) home5View
							.findViewById(R.id.ImageViewRectangle2);
					ImageView imageViewRectangle3 = (ImageView) home5View
							.findViewById(R.id.ImageViewRectangle3);
					LinearLayout imageViewSquare_gif = (LinearLayout) home5View.findViewById(R.id.ImageViewSquare_gif);
					LinearLayout imageViewRectangle1_gif = (LinearLayout) home5View.findViewById(R.id.ImageViewRectangle1_gif);
					LinearLayout imageViewRectangle2_gif = (LinearLayout) home5View.findViewById(R.id.ImageViewRectangle2_gif);
					LinearLayout imageViewRectangle3_gif = (LinearLayout) home5View.findViewById(R.id.ImageViewRectangle3_gif);

					setImage(imageViewSquare,imageViewSquare_gif,  bean.getSquare_image(),
							bean.getSquare_type(), bean.getSquare_data(),
							screenwidth / 2);
					setImage(imageViewRectangle1,imageViewRectangle1_gif,  bean
							.getRectangle1_image(), bean
							.getRectangle1_type(), bean.getRectangle1_data(),
							screenwidth / 2);
					// In home5, the second and third rectangles share a row and are scaled to a
					// quarter width, while the square and first rectangle use half.
					setImage(imageViewRectangle2,imageViewRectangle2_gif, bean
							.getRectangle2_image(), bean
							.getRectangle2_type(), bean.getRectangle2_data(),
							screenwidth / 4);
					setImage(imageViewRectangle3, imageViewRectangle3_gif,bean
							.getRectangle3_image(), bean
							.getRectangle3_type(), bean.getRectangle3_data(),
							screenwidth / 4);
					HomeView.addView(home5View);
					textView = (TextView) home5View
							.findViewById(R.id.TextViewTitle);
					TextViewTitle1 = (TextView) home5View
							.findViewById(R.id.TextViewTitle1);
					// home5 has two titles: TextViewTitle1 shows the title, TextViewTitle shows
					// the subtitle, and both take the same text colour.
					setTitle(TextViewTitle1, bean.getTitle(),
							bean.getTitle_text_color());

					setTitle(textView, bean.getStitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("home4")) {
					// home4 carries the same fields as home2 and is parsed with Home2Data, but it
					// is inflated into a different layout.
					Home2Data bean = Home2Data.newInstanceDetelis(JsonObj
							.getString("home4"));

					View home4View = inflater.inflate(
							R.layout.tab_home_item_home2_rehit, null);
					setViewBgColor(home4View, bean.getModule_bg_color());

					ImageView imageViewSquare = (ImageView) home4View
							.findViewById(R.id.ImageViewSquare);
					ImageView imageViewRectangle1 = (ImageView) home4View
							.findViewById(R.id.ImageViewRectangle1);
					ImageView imageViewRectangle2 = (ImageView) home4View
							.findViewById(R.id.ImageViewRectangle2);
					
					LinearLayout imageViewSquare_gif = (LinearLayout) home4View.findViewById(R.id.ImageViewSquare_gif);
					LinearLayout imageViewRectangle1_gif = (LinearLayout) home4View.findViewById(R.id.ImageViewRectangle1_gif);
					LinearLayout imageViewRectangle2_gif = (LinearLayout) home4View.findViewById(R.id.ImageViewRectangle2_gif);
	
					
					setImage(imageViewSquare, imageViewSquare_gif,bean.getSquare_image(),
							bean.getSquare_type(), bean.getSquare_data(),
							screenwidth / 2);
					setImage(imageViewRectangle1, imageViewRectangle1_gif,bean
							.getRectangle1_image(), bean
							.getRectangle1_type(), bean.getRectangle1_data(),
							screenwidth / 2);

					setImage(imageViewRectangle2, imageViewRectangle2_gif,bean
							.getRectangle2_image(), bean
							.getRectangle2_type(), bean.getRectangle2_data(),
							screenwidth / 2);

					HomeView.addView(home4View);
					textView = (TextView) home4View
							.findViewById(R.id.TextViewTitle);
					setTitle(textView, bean.getTitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("home3")) {
					// The module object's item field holds the image list, which is parsed into a
					// second list of Home3Data entries.
					Home3Data bean = Home3Data.newInstanceDetelis(JsonObj
							.getString("home3"));
					ArrayList<Home3Data> home3Datas = Home3Data
							.newInstanceList(bean.getItem());

					View home3View = inflater.inflate(
							R.layout.tab_home_item_home3, null);
					setViewBgColor(home3View, bean.getModule_bg_color());
					left_ll = (LinearLayout) home3View
							.findViewById(R.id.left_ll);
					right_ll = (LinearLayout) home3View
							.findViewById(R.id.right_ll);
					for (int j = 0; j < home3Datas.size(); j++) {
						View home3ViewItem = inflater.inflate(
								R.layout.tab_home_item_home3_gridview_item,
								null);
						ImageView imageView = (ImageView) home3ViewItem
								.findViewById(R.id.ImageViewImagePic01);
						LinearLayout imageView_gif = (LinearLayout) home3ViewItem
								.findViewById(R.id.ImageViewImagePic01_gif);
						
						setImage(imageView, imageView_gif, home3Datas.get(j).getImage(),
								home3Datas.get(j).getType(), home3Datas.get(j)
										.getData(), screenwidth / 2);
						// Items alternate between two columns: even indexes go left and odd
						// indexes go right, so 5 items put 3 on the left and 2 on the right.
						if (j % 2 == 0)
							left_ll.addView(home3ViewItem);
						else
							right_ll.addView(home3ViewItem);
					}

					HomeView.addView(home3View);
					textView = (TextView) home3View
							.findViewById(R.id.TextViewTitle);
					setTitle(textView, bean.getTitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("home7")) {
					Home7Data bean = Home7Data.newInstanceDetelis(JsonObj
							.getString("home7"));
					ArrayList<Home7Data> home7Datas = Home7Data
							.newInstanceList(bean.getItem());

					View home7View = inflater.inflate(
							R.layout.tab_home_item_home7, null);
					setViewBgColor(home7View, bean.getModule_bg_color());
					ll_1 = (LinearLayout) home7View.findViewById(R.id.ll_1);
					ll_2 = (LinearLayout) home7View.findViewById(R.id.ll_2);
					ll_3 = (LinearLayout) home7View.findViewById(R.id.ll_3);
					ll_4 = (LinearLayout) home7View.findViewById(R.id.ll_4);

					for (int j = 0; j < home7Datas.size(); j++) {
						View home3ViewItem = inflater.inflate(
								R.layout.tab_home_item_home3_gridview_item,
								null);
						ImageView imageView = (ImageView) home3ViewItem
								.findViewById(R.id.ImageViewImagePic01);
						LinearLayout imageView_gif = (LinearLayout) home3ViewItem
								.findViewById(R.id.ImageViewImagePic01_gif);
						setImage(imageView, imageView_gif, home7Datas.get(j).getImage(),
								home7Datas.get(j).getType(), home7Datas.get(j)
										.getData(), screenwidth / 4);
						// Four columns are filled round-robin by index modulo 4; item 5 goes to
						// ll_2 and item 7 goes to ll_4.
						if (j % 4 == 0)
							ll_1.addView(home3ViewItem);
						else if (j % 4 == 1)
							ll_2.addView(home3ViewItem);
						else if (j % 4 == 2)
							ll_3.addView(home3ViewItem);
						else
							ll_4.addView(home3ViewItem);
					}

					HomeView.addView(home7View);
					textView = (TextView) home7View
							.findViewById(R.id.TextViewTitle);
					setTitle(textView, bean.getTitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("home6")) {
					Home6Data bean = Home6Data.newInstanceDetelis(JsonObj
							.getString("home6"));
					ArrayList<Home6Data> home6Datas = Home6Data
							.newInstanceList(bean.getItem());

					View home6View = inflater.inflate(
							R.layout.tab_home_item_home6, null);
					setViewBgColor(home6View, bean.getModule_bg_color());
					ll_1 = (LinearLayout) home6View.findViewById(R.id.ll_1);
					ll_2 = (LinearLayout) home6View.findViewById(R.id.ll_2);
					ll_3 = (LinearLayout) home6View.findViewById(R.id.ll_3);
					ll_4 = (LinearLayout) home6View.findViewById(R.id.ll_4);
					ll_5 = (LinearLayout) home6View.findViewById(R.id.ll_5);
					for (int j = 0; j < home6Datas.size(); j++) {
						View home3ViewItem = inflater.inflate(
								R.layout.tab_home_item_home3_gridview_item,
								null);
						ImageView imageView = (ImageView) home3ViewItem
								.findViewById(R.id.ImageViewImagePic01);
						LinearLayout imageView_gif = (LinearLayout) home3ViewItem
								.findViewById(R.id.ImageViewImagePic01_gif);
						setImage(imageView, imageView_gif,home6Datas.get(j).getImage(),
								home6Datas.get(j).getType(), home6Datas.get(j)
										.getData(), screenwidth / 4);
						// Five columns are filled by index modulo 5; item 7 gives 7 % 5 = 2 and
						// goes to ll_3.
						if (j % 5 == 0)
							ll_1.addView(home3ViewItem);
						else if (j % 5 == 1)
							ll_2.addView(home3ViewItem);
						else if (j % 5 == 2)
							ll_3.addView(home3ViewItem);
						else if (j % 5 == 3)
							ll_4.addView(home3ViewItem);
						else
							ll_5.addView(home3ViewItem);
					}

					HomeView.addView(home6View);
					textView = (TextView) home6View
							.findViewById(R.id.TextViewTitle);
					setTitle(textView, bean.getTitle(),
							bean.getTitle_text_color());
					setViewBgColor(textView, bean.getTitle_bg_color());
				} else if (!JsonObj.isNull("adv_list")) {
					// The adverts sit under adv_list.item; the carousel is built only when that
					// item string is not the literal "[]".
					String advertJson = JsonObj
							.getString("adv_list");
					JSONObject itemObj = new JSONObject(advertJson);
					String item = itemObj.getString("item");

					// The test compares the raw string, so an item array written with spaces
					// inside would still go to AdvertList parsing.
					if (!item.equals("[]")) {
						ArrayList<AdvertList> advertList = AdvertList
								.newInstanceList(item);
						initHeadImage(advertList);// 初始化广告轮播
					}

				} else if (!JsonObj.isNull("goods")) {

					// Goods modules read title, item and colours directly from JSON; a missing
					// item or title throws JSONException and ends the whole render.
					String goodsJson = JsonObj.getString("goods"); // 商品类型对象
					JSONObject itemObj = new JSONObject(goodsJson);
					String item = itemObj.getString("item");
					String title = itemObj.getString("title");
					// optString yields an empty string when the colour is absent, which the colour
					// helpers treat as "keep the default".
					String title_text_color = itemObj
							.optString("title_text_color");
					String title_bg_color = itemObj.optString("title_bg_color");
					String module_bg_color = itemObj
							.optString("module_bg_color");

					if (!item.equals("[]")) { // 判断商品列表不为空
						ArrayList<HomeGoodsList> goodsList = HomeGoodsList
								.newInstanceList(item);
						View goodsView = inflater.inflate(
								R.layout.tab_home_item_goods, null);
						setViewBgColor(goodsView, module_bg_color);

						// 设置标题
						textView = (TextView) goodsView
								.findViewById(R.id.TextViewTitle);
						setTitle(textView, title, title_text_color);
						setViewBgColor(textView, title_bg_color); // 设置标题背景颜色
						left_ll = (LinearLayout) goodsView
								.findViewById(R.id.left_ll);
						right_ll = (LinearLayout) goodsView
								.findViewById(R.id.right_ll);

						for (int j = 0; j < goodsList.size(); j++) {

							View goodsViewItem = inflater
									.inflate(
											R.layout.tab_home_item_goods_gridview_item,
											null);
							ImageView imageView = (ImageView) goodsViewItem
									.findViewById(R.id.ImageViewImagePic01);
							LinearLayout imageView_gif = (LinearLayout) goodsViewItem
									.findViewById(R.id.ImageViewImagePic01_gif);
							TextView textViewTitle = (TextView) goodsViewItem
									.findViewById(R.id.TextViewTitle);
							TextView textViewPrice = (TextView) goodsViewItem
									.findViewById(R.id.TextViewPrice);

							if (!TextUtils
									.isEmpty(goodsList.get(j).getGoods_name())) {
								// Names are passed through Html.fromHtml, so any markup in the
								// product name is shown as styled text, not as raw tags.
								textViewTitle.setText(Html.fromHtml(goodsList
										.get(j).getGoods_name())); // 商品名称
							}
							if (!TextUtils.isEmpty(goodsList.get(j)
									.getGoods_promotion_price())) {
								// The price is shown only when non-empty and is prefixed with the
								// yuan sign; otherwise the layout's default text stays.
								textViewPrice.setText("¥ "
										+ goodsList.get(j)
												.getGoods_promotion_price()); // 商品价格
							}
							// 加载商品图片
							setImageRounded(imageView,imageView_gif, goodsList.get(j)
									.getGoods_image(), "goods",
									goodsList.get(j).getGoods_id(),
									screenwidth / 2);
							// 添加到父布局
							if (j % 2 == 0)
								left_ll.addView(goodsViewItem);
							else
								right_ll.addView(goodsViewItem);
						}
						HomeView.addView(goodsView); // 添加商品布局
					}
				}
			}
		}
	}

	/**
	 * Hides the title when it is empty, the literal "null" or only whitespace; otherwise it shows
	 * the title and applies the optional colour.
	 */
	private void setTitle(TextView textView, String title, String title_text_color) {
		if (TextUtils.isEmpty(title) || "null".equals(title)
				|| "".equals(title.trim())) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(title);
			setTextColor(textView, title_text_color);
		}
		
	}

	/**
	 * Applies a hex colour string and silently keeps the current colour when the value is blank or
	 * Color.parseColor rejects it.
	 */
	private void setTextColor(TextView textView, String color) {
		if (TextUtils.isEmpty(color) || "null".equals(color)
				|| "".equals(color.trim()))
			return;
		try{
			// A missing leading hash is added, so "ff0000" becomes "#ff0000"; a value that already
			// starts with "#" is used unchanged.
			color = !color.startsWith("#") ? "#"+ color : color;
			textView.setTextColor(Color.parseColor(color));
		} catch(Exception e){}
	}

	/**
	 * Same blank check and "#" prefixing as setTextColor, applied to the view's background colour.
	 */
	private void setViewBgColor(View view, String color) {
		if (TextUtils.isEmpty(color) || "null".equals(color)
				|| "".equals(color.trim()))
			return;
		try {
			color = !color.startsWith("#") ? "#"+ color : color;
			view.setBackgroundColor(Color.parseColor(color));
		} catch(Exception e){}
	}

	/**
	 * Shows the static image view, hides its companion layout, loads the image, and wires the tap
	 * action from type and data.
	 */
	private void setImage(final ImageView imageView, final LinearLayout linearLayout,
			String url, String type, String data, final int width) {
		imageView.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.GONE);
		imageLoader.displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Once loading finishes, the displayed bitmap is replaced by
						// BitmapUtil.getBitmapByWidth applied to it and the caller's target width.
						imageView.setImageBitmap(BitmapUtil.getBitmapByWidth(
								loadedImage, width));
					}
				});
		OnImageViewClick(imageView, type, data);
	}

	/**
	 * Works like setImage, except the loaded bitmap is first sized to the width and then given
	 * 10-pixel rounded corners.
	 */
	private void setImageRounded(final ImageView imageView, final LinearLayout linearLayout,
			String url, final String type, final String data, final int width) {

		imageView.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.GONE);
		imageLoader.displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						imageView.setImageBitmap(BitmapUtil
								.getRoundedCornerBitmap(BitmapUtil
										.getBitmapByWidth(loadedImage, width),
										10.0f));
					}
				});
		OnImageViewClick(imageView, type, data);
	}

	/**
	 * Attaches a click handler that routes by the type string; the data string is the payload: a
	 * keyword, class id, goods id, URL, store id or list of ids.
	 */
	public void OnImageViewClick(View view, final String type, final String data) {

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The type is compared as an exact, case-sensitive string; the first branch that
				// matches decides the action.
				if (type.equals("keyword")) {
					// 关键字搜索
					Intent intent = new Intent(activity, GoodsListActivity.class);
					intent.putExtra("keyword", data);
					intent.putExtra("title", data);
					activity.startActivity(intent);
				} else if (type.equals("goods_class")) {
					// 商品分类
					Intent intent = new Intent(activity, GoodsListActivity.class);
					intent.putExtra("type", "class");
					intent.putExtra("gc_id", data);
					intent.putExtra("title", "");
					activity.startActivity(intent);
				} else if (type.equals("special")) {
					// 专题页
					Intent intent = new Intent(activity, SubjectWebActivity.class);
					intent.putExtra("type", "special");
					intent.putExtra("data", data);
					activity.startActivity(intent);
				} else if (type.equals("article")) {
					// 文章页
					Intent intent = new Intent(activity, ArticleWebActivity.class);
					intent.putExtra("type", "article");
					intent.putExtra("data", data);
					activity.startActivity(intent);
				} else if (type.equals("goods")) {
					// 商品详情
					Intent intent = new Intent(activity, GoodsDetailsActivity.class);
					intent.putExtra("goods_id", data);
					activity.startActivity(intent);
				} else if (type.equals("url")) {
					// URL
					Intent myIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(data));
					// A "url" type hands the data to the system as an ACTION_VIEW intent, so any
					// app that handles the link may open it.
					activity.startActivity(myIntent);
				} else if (type.equals("redpacket")) {
					// Claiming a red packet needs a login key that is present and not the literal
					// "null"; otherwise the user is prompted and sent to LoginActivity.
					if (myApp.getLoginKey() != null
							&& !myApp.getLoginKey().equals("")
							&& !myApp.getLoginKey().equals("null")) {
						// 领取红包
						hongbaoRedpchet(data);
					} else {
						showMsg(getString(R.string.not_login_prompt));
						Intent intent = new Intent(activity, LoginActivity.class);
						startActivity(intent);
					}
				} else if (type.equals("store") && data != null) {
					// 店铺
					Intent intent = new Intent(activity, StoreHomeActivity.class);
					// The store, red packet activity and voucher activity branches run only when
					// data is non-null; otherwise the tap falls through to later checks.
					intent.putExtra("store_id", data);
					startActivity(intent);
				} else if (type.equals("redpacket_activity")
						&& data != null) {
					// 红包活动
					Intent intent = new Intent(activity, RedpacketListActivity.class);
					intent.putExtra("rpt_ids", data);
					startActivity(intent);
				} else if (type.equals("groupbuy_activity")) {
					// 团购活动
					Intent intent = new Intent(activity,
							GroupBuyGoodsListActivity.class);
					intent.putExtra("groupbuy_ids", data);
					startActivity(intent);
				} else if (type.equals("voucher_activity")
						&& data != null) {
					// 代金券活动
					Intent intent = new Intent(activity, RedpacketListActivity.class);
					// Voucher activities open the same list screen as red packet activities, told
					// apart by the extra name voucher_ids instead of rpt_ids.
					intent.putExtra("voucher_ids", data);
					startActivity(intent);
				} else if (type.equals("star_sales")) {
					// 明星单品
					Intent intent = new Intent(activity,
							StarSalesHomeActivity.class);
					startActivity(intent);
				} else if (type.equals("star_sales_detail")) {
					// 明星单品明细
					Intent intent = new Intent(activity,
							StarSalesDetailActivity.class);
					intent.putExtra("id", data);
					startActivity(intent);
				} else if (type.equals("gift_voucher")) {
					// 抵用券
					if (myApp.getLoginKey() != null
							&& !myApp.getLoginKey().equals("")
							&& !myApp.getLoginKey().equals("null")) {
						giftVoucher(data);
					} else {
						showMsg(getString(R.string.not_login_prompt));
						Intent intent = new Intent(activity, LoginActivity.class);// 登录
						startActivity(intent);
					}
				} else if (type.equals("placeholder_zero")) {
					// 保留，不做处理
				} else {
					// Any unrecognised type shows the upgrade prompt, so new server-side types
					// degrade to a message instead of doing nothing.
					showMsg("亲，请升级APP新版本使用该功能。");
				}
			}
		});
	}

	/**
	 * Posts the login key and red packet id to claim it, then opens HongbaoListActivity whether
	 * the claim succeeded or not.
	 */
	private void hongbaoRedpchet(String id) {

		String url = "http://www.shop.example:80/mobile/index.php?act=member_redpacket&op=redpacket_free";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("rpt_id", id);

		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					showMsg("领取成功");
				} else {
					// On failure, the server's error is reported through displayErrorInfo before
					// the list opens.
					displayErrorInfo(data.getJson());
				}

				Intent intent = new Intent(activity, HongbaoListActivity.class);
				activity.startActivity(intent);
			}
		});

	}

	/**
	 * Posts the login key and gift voucher id to claim it and reports the outcome; no screen is
	 * opened afterwards.
	 */
	private void giftVoucher(String id) {
		String url = "http://www.shop.example:80/mobile/index.php?act=member_gift_voucher&op=gv_free";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("gv_id", id);

		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {

				if (data.getCode() == 200) {
					try {
						JSONObject object = new JSONObject(data.getJson());
						// A non-empty msg field from the server is shown as is; only when it is
						// absent, and no error is found, does the default success text appear.
						String obj = object.optString("msg");
						if (obj != null && !obj.equals("")) {
							showMsg(obj);
						} else if (!displayErrorInfo(data.getJson())) {
							showMsg("领取成功");
						}
					} catch (JSONException e) {
					}
				} else {
					displayErrorInfo(data.getJson());
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the carousel loop so the runnable no longer touches the pager after the fragment
		// is destroyed, then drops the dots and modules.
		handler.removeCallbacks(runnable);
		if (null != imageViews)
			imageViews.clear();
		if (null != ll_point)
			ll_point.removeAllViews();
		HomeView.removeAllViews();
	}
	
	/**
	 * Asks the server whether the bottom navigation row should appear; it changes visibility only
	 * on a 200 response with valid JSON.
	 */
	private void initData(){
		String url = "http://www.shop.example:80/mobile/index.php?act=connect&op=get_state";
		RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode() == 200){
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						String isShowBottom = obj.optString("index_icon");
						// Only the exact value "1" shows the navigation row; any other value,
						// including a missing field read as an empty string, hides it.
						if(isShowBottom.equals("1")){
							navRadioGroup.setVisibility(View.VISIBLE);
						}else{
							navRadioGroup.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
					}
				}
			}
		}); 
	}
}
