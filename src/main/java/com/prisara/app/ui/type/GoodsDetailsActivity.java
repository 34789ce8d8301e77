/*
 * Shows one product's detail screen, driven by the goods_id passed in the Intent.
 * loadingGoodsDetailsData fetches the goods record and parses it. It resets the per-goods fields
 * with clearGoodsData, refills them, and derives goods_state. setGoodsDetailsView then renders
 * them, and refreshSpecView renders them too when asked. The screen has three tabs: product info,
 * a WebView holding the product body, and a paged, filterable list of evaluations. Tapping a spec
 * value turns the sorted set of chosen value ids into a key, looks up a sibling goods_id in
 * spec_list, and reloads the page in place. Cart, buy, favorite, arrival-notice and voucher
 * actions all post the stored login key to the shop API. Three Handlers run the image carousel,
 * the booking countdown and the share-result toasts.
 */
package com.prisara.app.ui.type;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.prisara.app.R;
import com.prisara.app.adapter.EvaluateListViewAdapter;
import com.prisara.app.adapter.GoodStoreListViewAdapter;
import com.prisara.app.adapter.HomeViewPagerAdapter;
import com.prisara.app.adapter.Voucher1ListViewAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.ConvertUtils;
import com.prisara.app.common.DateConvertUtils;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.common.ToastUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.EvaluateList;
import com.prisara.app.model.GiftArrayList;
import com.prisara.app.model.GoodsDetails;
import com.prisara.app.model.ManSongInFo;
import com.prisara.app.model.ManSongRules;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.Spec;
import com.prisara.app.model.StoreCredit;
import com.prisara.app.model.StoreCreditInFo;
import com.prisara.app.model.StoreInFo;
import com.prisara.app.model.StoreRecommend;
import com.prisara.app.model.Voucher1List;
import com.prisara.app.ui.CityActivity;
import com.prisara.app.ui.LoginActivity;
import com.prisara.app.ui.custom.MyGridView;
import com.prisara.app.ui.mystore.GoodsStore;
import com.prisara.app.ui.mystore.OrderConfirmActivity;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.wheel.widget.WrapContentHeightViewPager;
import com.prisara.app.ui.widget.CustomDialog;
import com.prisara.app.ui.widget.GoodsSharePopupWindow;
import com.prisara.app.ui.widget.MessagesDialog;
import com.prisara.app.ui.widget.ReadRegisteredDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnTouchListener only so it can be set on the recommendation grid; onTouch
 * returns false, so the grid still handles its own touches. GoodsStore is satisfied by
 * getStoreName.
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnTouchListener, GoodsStore {
	/**
	 * Used only by getTimeFormat, which turns epoch-second strings into day-level dates.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@ViewInject(id = R.id.evaluate_4)
	private RadioButton evaluate_4;
	@ViewInject(id = R.id.evaluate_5)
	private RadioButton evaluate_5;
	@ViewInject(id = R.id.noEvaluate)
	private LinearLayout noEvaluate;
	@ViewInject(id = R.id.evaluate_1)
	private RadioButton evaluate_1;
	/**
	 * Sent as the type parameter of the evaluation request. It starts as "all"; the filter buttons
	 * replace it with "" or "1" to "5" and restart at page one.
	 */
	private String evaluateType = "all";
	@ViewInject(id = R.id.evaluate_2)
	private RadioButton evaluate_2;
	@ViewInject(id = R.id.evaluate_3)
	private RadioButton evaluate_3;
	@ViewInject(id = R.id.evaluate_all)
	private RadioButton evaluate_all;
	@ViewInject(id = R.id.giftID)
	private LinearLayout giftID;
	/**
	 * The four goods states. loadingGoodsDetailsData picks PRESELL or BOOK from the goods flags,
	 * otherwise DEFALT, and forces NOTIFICATION whenever storage is zero or less.
	 */
	public static final int GOODS_STATE_DEFALT = 1;
	public static final int GOODS_STATE_BOOK = 2;
	public static final int GOODS_STATE_PRESELL = 3;
	public static final int GOODS_STATE_NOTIFICATION = 4;
	private static final int FLING_MIN_DISTANCE = 50;
	private static final int FLING_MIN_VELOCITY = 0;
	/**
	 * Read by seBottonButtont, setGoodsDetailsView and buttonReservationsOnClick; clearGoodsData
	 * resets it to GOODS_STATE_DEFALT before every parse.
	 */
	private int goods_state;
	@ViewInject(id = R.id.listViewEvaluate)
	private ListView listViewEvaluate;
	@ViewInject(id = R.id.buttonGoodsEvaluate_line)
	private LinearLayout buttonGoodsEvaluate_line;
	@ViewInject(id = R.id.has_daijinquan)
	private LinearLayout has_daijinquan;
	@ViewInject(id = R.id.daijinquan_ll)
	private RelativeLayout daijinquan_ll;
	@ViewInject(id = R.id.mansong_ll)
	private LinearLayout mansong_ll;
	@ViewInject(id = R.id.recommendgoods)
	private LinearLayout recommendgoodsLay;
	@ViewInject(id = R.id.pingjia_ll)
	private LinearLayout pingjia_ll;
	@ViewInject(id = R.id.shangjia_ll)
	private LinearLayout shangjia_ll;
	@ViewInject(id = R.id.gtuige_text_ll)
	private LinearLayout gtuige_text_ll;
	@ViewInject(id = R.id.imageBack)
	private ImageView imageBack;
	@ViewInject(id = R.id.cart_num)
	private TextView cart_num;
	@ViewInject(id = R.id.cart_num1)
	private TextView cart_num1;
	@ViewInject(id = R.id.gotocart)
	private RelativeLayout gotocart;
	@ViewInject(id = R.id.gotocart1)
	private RelativeLayout gotocart1;
	@ViewInject(id = R.id.imageShare)
	private ImageView imageShare;
	@ViewInject(id = R.id.buttonGoodsDetails)
	private Button buttonGoodsDetails;
	@ViewInject(id = R.id.buttonGoodsDetailsWeb)
	private Button buttonGoodsDetailsWeb;
	@ViewInject(id = R.id.buttonGoodsEvaluate)
	private Button buttonGoodsEvaluate;
	@ViewInject(id = R.id.buttonAddCart)
	private Button buttonAddCart;
	@ViewInject(id = R.id.buttonBuy)
	private Button buttonBuy;
	@ViewInject(id = R.id.buttonReservations)
	private Button buttonReservations;
	@ViewInject(id = R.id.goodsNumMinus)
	private ImageView goodsNumMinus;
	@ViewInject(id = R.id.store_name_text)
	private TextView store_name_text;
	@ViewInject(id = R.id.goodsNumAdd)
	private ImageView goodsNumAdd;
	@ViewInject(id = R.id.gift_ll)
	private LinearLayout gift_ll;
	@ViewInject(id = R.id.goodsPrice1)
	private TextView goodsPrice1;
	@ViewInject(id = R.id.goodsNum_rl)
	private RelativeLayout goodsNum_rl;
	@ViewInject(id = R.id.goodsNum_fenge)
	private ImageView goodsNum_fenge;
	@ViewInject(id = R.id.goodsNum)
	private TextView goodsNum;
	@ViewInject(id = R.id.specLinearLayout)
	private LinearLayout specLinearLayout;
	@ViewInject(id = R.id.buttonGoodsDetails_line)
	private LinearLayout buttonGoodsDetails_line;
	@ViewInject(id = R.id.buttonGoodsDetailsWeb_line)
	private LinearLayout buttonGoodsDetailsWeb_line;
	@ViewInject(id = R.id.textDragTip)
	private TextView textDragTip;
	@ViewInject(id = R.id.textDragTip1)
	private TextView textDragTip1;
	@ViewInject(id = R.id.bottom_ll)
	private LinearLayout bottom_ll;
	@ViewInject(id = R.id.salesPromotion_ll)
	private LinearLayout salesPromotion_ll;
	@ViewInject(id = R.id.salesPromotionID)
	private LinearLayout salesPromotionID;
	@ViewInject(id = R.id.salesPromotion_fenge)
	private ImageView salesPromotion_fenge;
	@ViewInject(id = R.id.isFavNoID)
	private ImageView isFavNoID;
	@ViewInject(id = R.id.isFavYesID)
	private ImageView isFavYesID;
	@ViewInject(id = R.id.favText)
	private TextView favText;
	@ViewInject(id = R.id.favID)
	private LinearLayout favID;
	@ViewInject(id = R.id.goods_info_sl)
	private ScrollView goods_info_sl;
	@ViewInject(id = R.id.goods_webView_sl)
	private ScrollView goods_webView_sl;
	@ViewInject(id = R.id.goodsJingle)
	private TextView goodsJingle;
	@ViewInject(id = R.id.guige)
	private RelativeLayout guige;
	@ViewInject(id = R.id.guige_ll)
	private LinearLayout guige_ll;
	@ViewInject(id = R.id.guige_info)
	private LinearLayout guige_info;
	@ViewInject(id = R.id.buttonBuy1)
	private Button buttonBuy1;
	@ViewInject(id = R.id.buttonAddCart1)
	private Button buttonAddCart1;
	@ViewInject(id = R.id.textGoodsPrice1)
	private TextView textGoodsPrice1;
	@ViewInject(id = R.id.textGoodsName1)
	private TextView textGoodsName1;
	@ViewInject(id = R.id.imageGoodsPic1)
	private ImageView imageGoodsPic1;
	@ViewInject(id = R.id.features_pic_ll)
	private LinearLayout features_pic_ll;
	@ViewInject(id = R.id.features_pic_fenge)
	private ImageView features_pic_fenge;
	@ViewInject(id = R.id.goodsDownPrice_ll)
	private LinearLayout goodsDownPrice_ll;
	@ViewInject(id = R.id.guige_text)
	private TextView guige_text;
	@ViewInject(id = R.id.goodsDownPrice)
	private TextView goodsDownPrice;
	@ViewInject(id = R.id.goodsDownNum)
	private TextView goodsDownNum;
	@ViewInject(id = R.id.goodsDownEndTime)
	private TextView goodsDownEndTime;
	@ViewInject(id = R.id.goodsDownTitle)
	private TextView goodsDownTitle;
	@ViewInject(id = R.id.goodsDownTip)
	private TextView goodsDownTip;
	@ViewInject(id = R.id.goodsDownPrice_fenge)
	private ImageView goodsDownPrice_fenge;
	/**
	 * Set true when the countdown reaches zero and in onDestroy; once true, endPresellTimeRunnable
	 * hides the end-time text and stops posting itself.
	 */
	private boolean stopTime;// 是否结束倒计时
	/**
	 * Despite the name, this holds milliseconds: setGoodsDetailsView multiplies the server's
	 * seconds by 1000, and each countdown tick subtracts 1000.
	 */
	private Long to_end_presell_second;
	@ViewInject(id = R.id.goodstore_gridView)
	private MyGridView goodstore_gridView;
	private GoodStoreListViewAdapter goodStoreListViewAdapter;
	@ViewInject(id = R.id.goodsName)
	private TextView goodsName;
	@ViewInject(id = R.id.goodsMarketPrice)
	private TextView goodsMarketPrice;
	@ViewInject(id = R.id.goodsPrice)
	private TextView goodsPrice;
	@ViewInject(id = R.id.goodsTime)
	private TextView goodsTime;
	@ViewInject(id = R.id.salesPromotion_title)
	private TextView salesPromotion_title;
	@ViewInject(id = R.id.salesPromotion_type)
	private TextView salesPromotion_type;
	@ViewInject(id = R.id.cuoxiao_ll)
	private LinearLayout cuoxiao_ll;
	@ViewInject(id = R.id.cuoxiao_shouji)
	private LinearLayout cuoxiao_shouji;
	@ViewInject(id = R.id.goodsFreeFreight)
	private TextView goodsFreeFreight;
	@ViewInject(id = R.id.goodsFreight)
	private TextView goodsFreight;
	@ViewInject(id = R.id.xiaoliang)
	private TextView xiaoliang;
	@ViewInject(id = R.id.kucun1)
	private TextView kucun1;
	@ViewInject(id = R.id.webView)
	private WebView webView;
	@ViewInject(id = R.id.viewflipper)
	private WrapContentHeightViewPager viewflipper;
	@ViewInject(id = R.id.goods_details_info_ll)
	private LinearLayout goods_details_info_ll;
	@ViewInject(id = R.id.goods_details_evaluate_ll)
	private LinearLayout goods_details_evaluate_ll;
	@ViewInject(id = R.id.dian)
	private LinearLayout dian;
	@ViewInject(id = R.id.ditu)
	private ImageView ditu;
	@ViewInject(id = R.id.features_pic)
	private ImageView features_pic;
	@ViewInject(id = R.id.pingjia_num_text)
	private TextView pingjia_num_text;
	@ViewInject(id = R.id.pingjia_text)
	private TextView pingjia_text;
	@ViewInject(id = R.id.store_is_own)
	private TextView store_is_own_view;
	@ViewInject(id = R.id.store_title)
	private TextView store_title;
	@ViewInject(id = R.id.store_ll)
	private LinearLayout store_ll;
	@ViewInject(id = R.id.goods_abroad)
	private ImageView goods_abroad;
	@ViewInject(id = R.id.deliverycreditText)
	private TextView deliverycreditText;
	@ViewInject(id = R.id.desccreditText)
	private TextView desccreditText;
	@ViewInject(id = R.id.servicecreditText)
	private TextView servicecreditText;
	@ViewInject(id = R.id.deliverycreditText1)
	private TextView deliverycreditText1;
	@ViewInject(id = R.id.desccreditText1)
	private TextView desccreditText1;
	@ViewInject(id = R.id.servicecreditText1)
	private TextView servicecreditText1;
	@ViewInject(id = R.id.goodsRuleIip)
	private TextView goodsRuleIip;
	@ViewInject(id = R.id.goodsRuleImage)
	private ImageView goodsRuleImage;
	private EvaluateListViewAdapter adapter;
	@ViewInject(id = R.id.bottom_button_reservations_ll)
	private LinearLayout bottom_button_reservations_ll;
	@ViewInject(id = R.id.bottom_button_default_ll)
	private LinearLayout bottom_button_default_ll;
	@ViewInject(id = R.id.noBuy)
	private Button noBuy;
	@ViewInject(id = R.id.kefu_button)
	private LinearLayout kefu_button;
	@ViewInject(id = R.id.kefu_button1)
	private LinearLayout kefu_button1;
	private String book_auto_end_time; // 预约截止时间
	private String book_auto_end_time_string1;
	private String book_auto_end_time_string2;
	private ArrayList<EvaluateList> evaluateList;
	/**
	 * One-based page number for the evaluation list. Scrolling increments it before the request,
	 * and a failed request decrements it again so the same page is retried.
	 */
	private int pageno = 1;
	private String presell_end; // 预定倒计时
	private int screenwidth;
	private String appoint_satedate;// 自动转入预约时间
	private String presell_deliverdate; // 预定到货时间
	private String promotion_price;// 促销价格

	private DisplayImageOptions options;
	private String share_title;
	private String share_img;
	private String share_url;
	private String share_sub_title;
	private String is_fcode;
	private String is_virtual;// =1是虚拟商品
	private String goods_name;
	private String store_name;
	private String store_id;
	private String store_is_own;// =1是自营
	private int goods_kucun = 0; // 商品库存
	/**
	 * Quantity chosen in the spec panel. It is sent as quantity to the cart API and as the count
	 * part of the "goods_id|count" cart_id for buying. clearGoodsData resets it to 1 on every
	 * reload.
	 */
	private int GoodsNumberCount = 1; // 选择商品数量
	private int floor_limit = 0; // 起售量
	/**
	 * Zero means no purchase limit; addGoodsNum applies the cap only when this is non-zero.
	 */
	private int upper_limit = 0; // 限购量
	private int down_num; // 预订人数
	private String down_price; // 定金金额
	private int goods_salenum; // 商品销量
	private String goods_description; // 商品描述
	private String goods_price; // 商品价格
	private String goods_marketprice; // 市场价
	private String goods_freight; // 运费
	private String goods_freight_description; // 邮费描述
	private String pic_url;
	private String textContent;
	private int currentPage = 0;
	/**
	 * Indicator dots, one per carousel image and in the same order, so a page index can select its
	 * dot directly.
	 */
	private ArrayList<ImageView> viewList = new ArrayList<ImageView>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Carousel image views. This stays null until the first successful load, which is why the
	 * auto-scroll runnable checks it before advancing.
	 */
	private ArrayList<View> arrayList;
	/**
	 * Maps each spec group id to the value id chosen in that group. A new pick in a group
	 * overwrites its entry, so there is at most one value per group, and the map survives reloads.
	 */
	private HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
	private int[] specListSort;
	/**
	 * Maps every spec value id, across all groups, to its chip view. The click handler walks this
	 * map to clear and re-mark the selection.
	 */
	private HashMap<String, View> viewsSpec = new HashMap<String, View>();
	/**
	 * True while a goods-detail request is in flight. Spec chip clicks are ignored during that
	 * time, so overlapping reloads cannot change goods_id.
	 */
	private boolean isLoadingData = false;
	private String goods_id;
	private String free_content = "";
	private String goods_url;
	private String kefu;
	private String has_goods = "";
	private String is_abroad;
	private String area = "";
	/**
	 * Makes showGoodsWeb load the body URL once per goods. clearGoodsData clears it, so the next
	 * visit to that tab after a spec change loads the new goods body.
	 */
	private boolean goods_load_web = false;
	private Animation left_in;
	private Animation right_in;
	private Animation left_out;
	private Animation right_out;
	ReadRegisteredDialog readDialog;
	/**
	 * Text for the chosen specs, built as "groupName valueName|" pieces. initSelectGuige splits it
	 * on "|" to make one summary chip per piece.
	 */
	private String guigeStr = "";
	@ViewInject(id = R.id.listView)
	private ListView listView;
	private Voucher1ListViewAdapter voucherAdapter;
	ArrayList<Voucher1List> voucherList;

	/**
	 * Order matters here. Both bottom bars stay hidden until a loaded goods_state decides which to
	 * show. The info tab is selected before any data arrives. goods_id must be read from the
	 * Intent before loadingGoodsDetailsData builds its URL. The city receiver is registered last,
	 * and onDestroy unregisters it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_details_view);
		bottom_button_default_ll.setVisibility(View.GONE);
		bottom_button_reservations_ll.setVisibility(View.GONE);
		screenwidth = SystemHelper.getScreenInfo(this).widthPixels;
		// Images are cached on disc but not in memory and decoded as RGB_565, which uses two bytes
		// per pixel instead of four for ARGB_8888. These options are shared by the carousel, the
		// spec-panel thumbnail and the feature picture.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		left_in = (AnimationUtils.loadAnimation(this, R.anim.goods_push_left_in));
		left_out = (AnimationUtils.loadAnimation(this, R.anim.goods_push_left_out));
		right_in = (AnimationUtils.loadAnimation(this, R.anim.goods_push_right_in));
		right_out = (AnimationUtils.loadAnimation(this, R.anim.goods_push_right_out));
		showGoodsDetails();
		Intent intent = getIntent();
		intent.getStringExtra("ding_flag");
		goods_id = intent.getStringExtra("goods_id");
		addListeners();
		setWebView();
		// Passing true builds the spec selectors on this first load. Later reloads for favorites
		// and spec changes pass false and keep the existing selector views.
		loadingGoodsDetailsData(true);
		setCartNum();
		listViewEvaluate.setDividerHeight(0);
		adapter = new EvaluateListViewAdapter(this);
		pageno = 1;
		// The list must exist before showGoodsEvaluate checks its size to decide whether the first
		// page still needs loading.
		evaluateList = new ArrayList<EvaluateList>();
		listViewEvaluate.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listViewEvaluate.setOnScrollListener(messagelistviewOnScrollListener);
		voucherAdapter = new Voucher1ListViewAdapter(this, listener);
		voucherList = new ArrayList<Voucher1List>();
		voucherAdapter.setAddressLists(voucherList);
		listView.setAdapter(voucherAdapter);
		// Opens the store home with the store id and name from the latest successful load; both
		// are null until the first load finishes.
		store_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GoodsDetailsActivity.this, StoreHomeActivity.class);
				intent.putExtra("store_id", store_id);
				intent.putExtra("store_name", store_name);
				startActivity(intent);
			}
		});
		ditu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCity();
			}
		});
		goodsFreight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCity();
			}
		});
		pingjia_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonGoodsEvaluate.performClick();
			}
		});
		// The tag holds the raw voucher JSON, set only when the goods response carried voucher
		// data. Each tap re-parses it into a fresh list, rebinds the adapter and slides the
		// voucher panel up.
		has_daijinquan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String voucher = (String) has_daijinquan.getTag();
				if (voucher != null) {
					store_title.setText(store_name + "   领取店铺代金券");
					voucherList = Voucher1List.newInstanceList(voucher);
					voucherAdapter.setAddressLists(voucherList);
					listView.setAdapter(voucherAdapter);
					voucherAdapter.notifyDataSetChanged();
					showDaijinquan();
				}
			}
		});
		// A tap anywhere on the voucher panel container slides it away again.
		daijinquan_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDaijinquan();
			}
		});
		registerBoradcastReceiver();
	}

	/**
	 * Claims one voucher by posting the login key and the voucher id as tid. It is reached from
	 * CartButtonClickListener when a voucher row's button is pressed. On success it toasts and
	 * closes the panel. On any failure the generic message is shown only when displayErrorInfo
	 * returns false.
	 */
	private void voucherFreeex(String id) {
		String url = "http://shop.example:80/mobile/index.php?act=member_voucher&op=voucher_freeex";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("tid", id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("领取成功");
						hideDaijinquan();
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	private void showDaijinquan() {
		PickerViewUtil.bottom_in(daijinquan_ll, GoodsDetailsActivity.this);
	}

	private void hideDaijinquan() {
		PickerViewUtil.bottom_out(daijinquan_ll, GoodsDetailsActivity.this);
	}

	@Override
	public String getStoreName() {
		return store_name;
	}

	/**
	 * Fetches one page of evaluations, ten rows per page, for the current goods and evaluateType.
	 * The loading flag blocks the scroll listener from starting a second request meanwhile.
	 * list_flag records whether the server reported more pages.
	 */
	private void loadingEvaluateListData() {
		loading = true;
		showProgressDialog();
		String url = "http://shop.example:80/mobile/index.php?act=goods&op=goods_evaluate&page=10&curpage=" + pageno
				+ "&goods_id=" + goods_id + "&type=" + evaluateType;
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				loading = false;
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (!data.isHasMore()) {
						list_flag = true;
					} else {
						list_flag = false;
					}
					try {
						JSONObject obj = new JSONObject(json);
						String objJson = obj.getString("goods_eval_list");
						if (objJson != "" && !objJson.equals("null") && objJson != null) {
							// Page one replaces the list, so switching the filter shows only the
							// new type. Later pages append to the rows already shown.
							if (pageno == 1) {
								evaluateList.clear();
							}
							ArrayList<EvaluateList> evaluateListTemp = EvaluateList.newInstanceList(objJson);
							evaluateList.addAll(evaluateListTemp);
							adapter.setEvaluateLists(evaluateList);
							adapter.notifyDataSetChanged();
						}
						// The empty-state view and the list swap visibility, so a filter with no
						// matches shows the placeholder instead of an empty list.
						if (evaluateList.size() == 0) {
							noEvaluate.setVisibility(View.VISIBLE);
							listViewEvaluate.setVisibility(View.GONE);
						} else {
							noEvaluate.setVisibility(View.GONE);
							listViewEvaluate.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						if (pageno > 1)
							pageno--;
						displayErrorInfo(data.getJson());
					}
				} else {
					if (pageno > 1)
						pageno--;
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * Becomes true once the server reports no further pages; it then stops scroll paging until a
	 * request with more data clears it.
	 */
	private boolean list_flag = false;// 判断是否到底部
	private boolean loading = false;
	private int lastItem;

	private AbsListView.OnScrollListener messagelistviewOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last visible row. For example, first row 6 with 4 rows visible gives 9.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
			// Loads the next page only when the last row is on screen, scrolling has stopped, more
			// pages exist and no request is running. With 10 rows loaded and lastItem 9, this
			// moves pageno from 1 to 2.
			if (lastItem == listViewEvaluate.getCount() - 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !list_flag && !loading) {
				pageno++;
				loadingEvaluateListData();
			}
		}

	};

	/**
	 * Wires every tap target. Note that buttonAddCart and buttonBuy only open the spec panel; the
	 * actual cart and buy requests come from buttonAddCart1 and buttonBuy1 inside that panel.
	 */
	private void addListeners() {
		// Both service buttons hand the service_online value from the goods response to an
		// ACTION_VIEW Intent, and do nothing while it is empty.
		kefu_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNotEmpty(kefu)) {
					Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(kefu));
					startActivity(myIntent);
				}
			}
		});
		kefu_button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNotEmpty(kefu)) {
					Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse(kefu));
					startActivity(myIntent);
				}
			}
		});
		imageBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});
		gotocart1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shoppingBag();
			}
		});
		gotocart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				shoppingBag();
			}
		});
		imageShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doShare();
			}
		});
		buttonGoodsDetails.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGoodsDetails();
			}
		});
		textDragTip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGoodsWeb();
			}
		});
		buttonGoodsDetailsWeb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGoodsWeb();
			}
		});
		buttonGoodsEvaluate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGoodsEvaluate();
			}
		});
		buttonAddCart1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonAddCartOnClick();
			}
		});
		buttonBuy1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonBuyOnClick();
			}
		});
		buttonAddCart.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGuige();
			}
		});
		buttonBuy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGuige();
			}
		});
		guige_ll.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGuige();
			}
		});
		// A tap on the panel container itself dismisses the spec panel.
		guige.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hideGuige();
			}
		});
		buttonReservations.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buttonReservationsOnClick();
			}
		});
		goodsRuleImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showReservationsRule();
			}
		});
		goodsRuleIip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showReservationsRule();
			}
		});
		goodsRuleIip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showReservationsRule();
			}
		});
		goodsNumAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addGoodsNum();
			}
		});
		goodsNumMinus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				minusGoodsNum();
			}
		});
		// The visible star icon stands for the favorite state, so a tap removes the favorite when
		// the filled star shows and adds it otherwise. A login key that is null, empty or the text
		// "null" counts as logged out, as in the other actions.
		favID.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")
						&& !myApp.getLoginKey().equals("null")) {
					if (isFavYesID.getVisibility() == View.VISIBLE) {
						deleteFav();
					} else {
						addFav();
					}
				} else {
					Intent intent = new Intent(GoodsDetailsActivity.this, LoginActivity.class);
					startActivity(intent);
					ToastUtil.showToast(GoodsDetailsActivity.this, R.string.not_login_prompt);
				}
			}
		});
		// Each filter button resets to page one, so loadingEvaluateListData clears the old rows
		// before showing the chosen type.
		evaluate_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateType = "";
				pageno = 1;
				loadingEvaluateListData();
			}
		});
		evaluate_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateType = "1";
				pageno = 1;
				loadingEvaluateListData();
			}
		});
		evaluate_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateType = "2";
				pageno = 1;
				loadingEvaluateListData();
				evaluate_all.setChecked(false);
			}
		});
		evaluate_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateType = "3";
				pageno = 1;
				loadingEvaluateListData();
			}
		});
		evaluate_4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateType = "4";
				pageno = 1;
				loadingEvaluateListData();
			}
		});
		evaluate_5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				evaluateType = "5";
				pageno = 1;
				loadingEvaluateListData();
			}
		});
	}

	/**
	 * The spec panel stays closed while noBuy is visible, which happens in the group-buy joined
	 * and not-yet-started states.
	 */
	private void showGuige() {
		if (noBuy.getVisibility() == View.VISIBLE) {
			return;
		}
		PickerViewUtil.bottom_in(guige, GoodsDetailsActivity.this);
	}

	private void hideGuige() {
		PickerViewUtil.bottom_out(guige, GoodsDetailsActivity.this);
	}

	/**
	 * Configures the body WebView. Link taps load inside the same view, and a load error swaps in
	 * the bundled error page. JavaScript is enabled so the finished-page hook can resize images.
	 */
	private void setWebView() {
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptEnabled(true); // 打开js
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// On API 19 and above, any image wider than the window is rescaled to 100% width
				// with automatic height once the page has loaded.
				webView.setWebChromeClient(new WebChromeClient());
				if (Build.VERSION.SDK_INT >= 19) {// 19表示的是4.4
					webView.loadUrl(
							"javascript:(function(){var objs = document.getElementsByTagName('img');for(var i=0;i<objs.length;i++) {if(objs[i].width>window.innerWidth){ objs[i].style.width = '100%';objs[i].style.height = 'auto';}}})()");

				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.loadUrl("file:///android_asset/error.html");

			}
		});
	}

	public void goBack() {
		finish();
	}

	/**
	 * When logged in, asks the application object to switch its home tab to index 2; otherwise it
	 * opens login and toasts the prompt.
	 */
	public void shoppingBag() {
		if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")
				&& !myApp.getLoginKey().equals("null")) {
			myApp.changeHomeTab(2);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			showMsg(getString(R.string.not_login_prompt));
		}
	}

	/**
	 * Fetches the share title, subtitle, image and URL for this goods before showing the popup.
	 * itemsOnClick reads these fields, so they must be filled first. Any missing key raises a
	 * JSONException and only a toast is shown.
	 */
	public void doShare() {
		String url = "http://shop.example:80/mobile/index.php?act=share&type=goods&id=" + goods_id;
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						share_title = obj.getString("title");
						share_sub_title = obj.getString("sub_title");
						share_img = obj.getString("img");
						share_url = obj.getString("url");
						showShareView();
					} catch (JSONException e) {
						e.printStackTrace();
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	GoodsSharePopupWindow shareWindow;

	/**
	 * The popup is created once, reused for later shares, and anchored at the bottom centre of the
	 * root view.
	 */
	public void showShareView() {
		if (shareWindow == null) {
			shareWindow = new GoodsSharePopupWindow(this, itemsOnClick);
		}
		shareWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Checks stock, then login, then builds cart_id as "goods_id|count", for example "1024|2", and
	 * passes the stored F-code and abroad flags along to the order step. When is_virtual is "1",
	 * this branch makes no request.
	 */
	public void buttonBuyOnClick() {
		if (goods_kucun == 0) {
			ToastUtil.showToast(this, R.string.text_insufficient_inventory);
		} else {
			if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")
					&& !myApp.getLoginKey().equals("null")) {
				if (is_virtual.equals("1")) {
				} else {
					loadingBuyStep1Data(goods_id + "|" + GoodsNumberCount, "goodsDetailsFlag", is_fcode,
							is_abroad);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				ToastUtil.showToast(this, R.string.not_login_prompt);
			}
		}
	}

	/**
	 * Posts cart_id to the first buy step. Any response body containing "error" is handed to
	 * displayErrorInfo. Otherwise the raw JSON and the original arguments are forwarded to
	 * OrderConfirmActivity as extras.
	 */
	public void loadingBuyStep1Data(final String cart_id, final String cartFlag, final String is_fcode,
									final String is_abroad) {
		String url = "http://shop.example:80/mobile/index.php?act=member_buy&op=buy_step1";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("cart_id", cart_id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (json.contains("error")) {
						displayErrorInfo(data.getJson());
					} else {
						final Intent intent = new Intent();
						intent.setClass(GoodsDetailsActivity.this, OrderConfirmActivity.class);
						intent.putExtra("cart_id", cart_id);
						intent.putExtra("cartFlag", cartFlag);
						intent.putExtra("is_fcode", is_fcode);
						intent.putExtra("is_abroad", is_abroad);
						intent.putExtra("buy_step1_json", json);
						startActivity(intent);
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * Adds GoodsNumberCount units to the remote cart and succeeds only when the body is exactly
	 * "1". It then logs an analytics event, updates the app-level cart count and both badges, and
	 * broadcasts the cart-change action. Finally it offers to keep shopping or to jump to the
	 * cart.
	 */
	public void buttonAddCartOnClick() {
		if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")
				&& !myApp.getLoginKey().equals("null")) {
			String url = "http://shop.example:80/mobile/index.php?act=member_cart&op=cart_add";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goods_id", goods_id);
			params.put("key", myApp.getLoginKey());
			params.put("quantity", GoodsNumberCount + "");
			RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					if (data.getCode() == 200) {
						String json = data.getJson();
						if (json.equals("1")) {

							onCountCartEvent(goods_id, GoodsNumberCount);

							myApp.addCart(goods_id, GoodsNumberCount + "");
							setCartNum();
							Intent mIntent = new Intent("com_prisara_android_update_cart_num");
							sendBroadcast(mIntent);
							CustomDialog.Builder builder = new CustomDialog.Builder(GoodsDetailsActivity.this);
							builder.setTitle(R.string.action_settings);
							builder.setMessage(getText(R.string.text_put_car_success).toString());
							builder.setNegativeButton(getText(R.string.text_to_continue_shopping).toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton(getText(R.string.text_go_to_shopcar).toString(),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// The activity finishes before the home tab is
											// switched, so the user lands on the cart tab rather
											// than back on this page.
											finish();
											myApp.changeHomeTab(2);
										}
									}).create().show();
						} else {
							displayErrorInfo(json);
						}
					} else {
						if (!displayErrorInfo(data.getJson())) {
							showMsg("数据加载失败，请稍后重试");
						}
					}
				}
			});
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			ToastUtil.showToast(this, R.string.not_login_prompt);
		}
	}

	/**
	 * The three tab methods are mutually exclusive: each shows one content area, bolds and selects
	 * its own button, and hides the other two. Only the info tab keeps the bottom action bar
	 * visible.
	 */
	public void showGoodsDetails() {
		buttonGoodsDetails_line.setVisibility(View.VISIBLE);
		buttonGoodsDetailsWeb_line.setVisibility(View.INVISIBLE);
		buttonGoodsEvaluate_line.setVisibility(View.INVISIBLE);
		goods_details_evaluate_ll.setVisibility(View.GONE);
		goods_info_sl.setVisibility(View.VISIBLE);
		goods_webView_sl.setVisibility(View.GONE);
		bottom_ll.setVisibility(View.VISIBLE);
		buttonGoodsDetails.setSelected(true);
		buttonGoodsDetailsWeb.setSelected(false);
		buttonGoodsEvaluate.setSelected(false);
		buttonGoodsDetails.getPaint().setFakeBoldText(true);
		buttonGoodsEvaluate.getPaint().setFakeBoldText(false);
		buttonGoodsDetailsWeb.getPaint().setFakeBoldText(false);
		textDragTip.setVisibility(View.VISIBLE);
		textDragTip1.setVisibility(View.GONE);
	}

	public void showGoodsWeb() {
		buttonGoodsDetails_line.setVisibility(View.INVISIBLE);
		buttonGoodsDetailsWeb_line.setVisibility(View.VISIBLE);
		buttonGoodsEvaluate_line.setVisibility(View.INVISIBLE);
		goods_details_evaluate_ll.setVisibility(View.GONE);
		goods_info_sl.setVisibility(View.GONE);
		goods_webView_sl.setVisibility(View.VISIBLE);
		bottom_ll.setVisibility(View.GONE);
		buttonGoodsDetails.setSelected(false);
		buttonGoodsDetailsWeb.setSelected(true);
		buttonGoodsEvaluate.setSelected(false);
		buttonGoodsDetails.getPaint().setFakeBoldText(false);
		buttonGoodsEvaluate.getPaint().setFakeBoldText(false);
		buttonGoodsDetailsWeb.getPaint().setFakeBoldText(true);
		textDragTip.setVisibility(View.GONE);
		textDragTip1.setVisibility(View.GONE);
		// goods_load_web keeps the body from reloading on every tab switch, while still loading
		// once per goods after clearGoodsData resets it.
		if (!goods_load_web) {
			goods_load_web = true;
			webView.loadUrl(RemoteDataHandler.target("http://shop.example:80/mobile/index.php?act=goods&op=goods_body&goods_id=" + goods_id));
		}
	}

	private void showGoodsEvaluate() {
		buttonGoodsDetails_line.setVisibility(View.INVISIBLE);
		buttonGoodsDetailsWeb_line.setVisibility(View.INVISIBLE);
		buttonGoodsEvaluate_line.setVisibility(View.VISIBLE);
		goods_details_evaluate_ll.setVisibility(View.VISIBLE);
		goods_info_sl.setVisibility(View.GONE);
		goods_webView_sl.setVisibility(View.GONE);
		bottom_ll.setVisibility(View.GONE);
		buttonGoodsDetails.setSelected(false);
		buttonGoodsDetailsWeb.setSelected(false);
		buttonGoodsEvaluate.setSelected(true);
		buttonGoodsDetails.getPaint().setFakeBoldText(false);
		buttonGoodsEvaluate.getPaint().setFakeBoldText(true);
		buttonGoodsDetailsWeb.getPaint().setFakeBoldText(false);
		// The first page is requested only when nothing has loaded yet, so returning to the tab
		// keeps the current filter and pages.
		if (evaluateList == null || evaluateList.size() == 0) {
			pageno = 1;
			loadingEvaluateListData();
		}
	}

	/**
	 * Colours the buy and cart buttons in both bars. NOTIFICATION gets the disabled colours; every
	 * other state gets the normal ones and hides the down-payment box. setGoodsDetailsView calls
	 * this first, then re-shows that box for BOOK goods.
	 */
	private void seBottonButtont() {
		switch (goods_state) {
			case GOODS_STATE_NOTIFICATION:// 缺货商品
				bottom_button_default_ll.setVisibility(View.VISIBLE);
				bottom_button_reservations_ll.setVisibility(View.GONE);
				buttonBuy1.setBackgroundColor(this.getResources().getColor(R.color.title_view_bg_no));
				buttonBuy.setBackgroundColor(this.getResources().getColor(R.color.title_view_bg_no));
				buttonAddCart1.setBackgroundColor(this.getResources().getColor(R.color.add_cart_no));
				buttonAddCart.setBackgroundColor(this.getResources().getColor(R.color.add_cart_no));
				break;
			default:
				bottom_button_default_ll.setVisibility(View.VISIBLE);
				bottom_button_reservations_ll.setVisibility(View.GONE);
				goodsDownPrice_ll.setVisibility(View.GONE);
				goodsDownPrice_fenge.setVisibility(View.GONE);
				buttonBuy1.setBackgroundColor(this.getResources().getColor(R.color.title_view_bg));
				buttonBuy.setBackgroundColor(this.getResources().getColor(R.color.title_view_bg));
				buttonAddCart1.setBackgroundColor(this.getResources().getColor(R.color.add_cart));
				buttonAddCart.setBackgroundColor(this.getResources().getColor(R.color.add_cart));
				break;
		}
	}

	/**
	 * BOOK goods require accepting a dialog that shows the server's booking terms before buying.
	 * PRESELL goods buy directly, and NOTIFICATION subscribes to an arrival notice. DEFALT has no
	 * branch here, so the tap does nothing.
	 */
	public void buttonReservationsOnClick() {
		switch (goods_state) {
			case GOODS_STATE_BOOK:
				MessagesDialog.Builder builder = new MessagesDialog.Builder(this);
				builder.setMessage_left(book_auto_end_time_string2);
				builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						buttonBuyOnClick();
					}
				}).create().show();
				break;
			case GOODS_STATE_PRESELL:
				buttonBuyOnClick();
				break;
			case GOODS_STATE_NOTIFICATION:
				goodsNotification();
				break;
		}
	}

	/**
	 * Subscribes the logged-in user to an arrival notice with type "1". Only a body of exactly "1"
	 * counts as success. On a network or HTTP failure that displayErrorInfo does not handle, the
	 * dialog's retry button calls this method again.
	 */
	public void goodsNotification() {
		if (myApp.getLoginKey() != null && !myApp.getLoginKey().equals("")
				&& !myApp.getLoginKey().equals("null")) {
			String url = "http://shop.example:80/mobile/index.php?act=member_arrival_notice&op=goods_arrival_notice";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("goods_id", goods_id);
			params.put("key", myApp.getLoginKey());
			params.put("type", "1");
			RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					if (data.getCode() == 200) {
						String json = data.getJson();
						if (json.equals("1")) {
							MessagesDialog.Builder builder = new MessagesDialog.Builder(GoodsDetailsActivity.this);
							builder.setImage(R.drawable.message_dialog_succeed);
							builder.setTitle("成功申请 到货通知");
							builder.setMessage_center("商品到货后您将收到系统通知");
							builder.setConfirmButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
						} else {
							displayErrorInfo(json);
						}
					} else {
						if (!displayErrorInfo(data.getJson())) {
							MessagesDialog.Builder builder = new MessagesDialog.Builder(GoodsDetailsActivity.this);
							builder.setImage(R.drawable.message_dialog_faile);
							builder.setMessage_center("网络错误，请稍后重试");
							builder.setConfirmButton("重试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									goodsNotification();
								}
							}).create().show();
						}
					}
				}
			});

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			ToastUtil.showToast(this, R.string.not_login_prompt);
		}
	}

	/**
	 * Builds a new rules dialog on each call with its submit button hidden. The dialog's width is
	 * set to the display width after show().
	 */
	public void showReservationsRule() {
		readDialog = new ReadRegisteredDialog(this);
		readDialog.buttonSumbit.setVisibility(View.GONE);
		readDialog.web.loadUrl(RemoteDataHandler.target("http://shop.example/mobile/presellrule.html"));
		readDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = readDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕宽度
		readDialog.getWindow().setAttributes(p);
		readDialog.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readDialog.dismiss();
			}
		});
	}

	/**
	 * After a successful add, reloads the details without rebuilding specs, so the star and label
	 * refresh from the server's is_favorate value.
	 */
	public void addFav() {
		String url = "http://shop.example:80/mobile/index.php?act=member_favorites&op=favorites_add";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("goods_id", goods_id);
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (json.equals("1")) {
						ToastUtil.showToast(GoodsDetailsActivity.this, "收藏成功");
						loadingGoodsDetailsData(false);
					} else {
						displayErrorInfo(json);
					}
				} else {
					displayErrorInfo(data.getJson());
				}
			}
		});
	}

	/**
	 * Sends the current goods_id as fav_id; success reloads the details in the same way as addFav.
	 */
	public void deleteFav() {
		String url = "http://shop.example:80/mobile/index.php?act=member_favorites&op=favorites_del";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fav_id", goods_id);
		params.put("key", myApp.getLoginKey());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (json.equals("1")) {
						ToastUtil.showToast(GoodsDetailsActivity.this, "取消收藏成功");
						loadingGoodsDetailsData(false);
					} else {
						displayErrorInfo(json);
					}
				} else {
					displayErrorInfo(data.getJson());
				}
			}
		});
	}

	// 添加商品数量
	public void addGoodsNum() {
		// With stock 0 the quantity is pinned at 0. Otherwise the count goes up by one and is
		// clamped, checking the purchase limit before stock. For example, stock 5, limit 3 and
		// count 3 becomes 4, then is clamped to 3 with the limit toast. With limit 0 and count 5,
		// it becomes 6, then is clamped to 5 with the stock toast.
		if (goods_kucun == 0) {
			GoodsNumberCount = 0;
			goodsNum.setText(String.valueOf(GoodsNumberCount));
		} else {
			GoodsNumberCount++;
			if (GoodsNumberCount > upper_limit && upper_limit != 0) {
				GoodsNumberCount = upper_limit;
				ToastUtil.showToast(this, "您最多可购买" + upper_limit + "个");
			} else if (GoodsNumberCount > goods_kucun) {
				GoodsNumberCount = goods_kucun;
				ToastUtil.showToast(this, "购买数量超出库存上限");
			}
			goodsNum.setText(String.valueOf(GoodsNumberCount));
		}
	}

	// 减少商品数量
	public void minusGoodsNum() {
		// Never goes below 1, except that zero stock forces the count to 0, matching addGoodsNum.
		GoodsNumberCount--;
		if (GoodsNumberCount <= 1) {
			GoodsNumberCount = 1;
		}
		if (goods_kucun == 0) {
			GoodsNumberCount = 0;
		}
		goodsNum.setText(String.valueOf(GoodsNumberCount));
	}

	/**
	 * Resets every per-goods field before a parse fills it again. Defaults for is_virtual,
	 * is_fcode and goods_state are set here, and the quantity returns to 1. goods_load_web is
	 * cleared so the next visit to the body tab fetches the new goods. kefu and the store id are
	 * not touched here.
	 */
	private void clearGoodsData() {
		goods_name = "";
		store_name = "";
		store_is_own = "";
		goods_kucun = 0; // 商品库存
		is_virtual = "0";
		GoodsNumberCount = 1; // 选择商品数量
		is_fcode = "0";
		goods_state = GOODS_STATE_DEFALT;
		floor_limit = 0; // 起售量
		upper_limit = 0; // 限购量
		goods_description = ""; // 商品描述
		down_price = ""; // 定金价格
		down_num = 0; // 预订人数
		goods_salenum = 0; // 商品销量
		goods_price = ""; // 商品价格
		goods_marketprice = ""; // 市场价
		goods_freight = ""; // 运费
		goods_freight_description = ""; // 邮费描述
		appoint_satedate = "";// 自动转入预约时间
		presell_deliverdate = ""; // 预定到货时间
		promotion_price = "";// 促销价格
		book_auto_end_time_string1 = "";
		book_auto_end_time_string2 = "";
		presell_end = ""; // 预定倒计时
		is_abroad = "";
		has_goods = "";
		area = "";
		free_content = "";
		goods_load_web = false;
	}

	/**
	 * Returns the fallback for null, empty or unparsable text. For example, "12" gives 12, while
	 * "abc" or "1.5" give the fallback because the NumberFormatException is swallowed.
	 */
	private int string2Int(String str, int defalut) {
		if (str != null && !str.equals("")) {
			try {
				defalut = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}
		return defalut;
	}

	/**
	 * Both cart badges show the app-level count and are hidden when it is zero.
	 */
	private void setCartNum() {
		if (myApp.getCartGoodsCount() > 0) {
			cart_num.setVisibility(View.VISIBLE);
			cart_num1.setVisibility(View.VISIBLE);
			cart_num.setText(String.valueOf(myApp.getCartGoodsCount()));
			cart_num1.setText(String.valueOf(myApp.getCartGoodsCount()));
		} else {
			cart_num.setVisibility(View.GONE);
			cart_num1.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads and renders one goods record. An error body closes the screen. Promotion and gift rows
	 * are built first, then clearGoodsData runs, then the store and goods fields are refilled and
	 * goods_state is derived. After that, setGoodsDetailsView renders, and refreshSpecView also
	 * runs when refreshSpec is true. isLoadingData is cleared at the end of the callback.
	 */
	public void loadingGoodsDetailsData(final boolean refreshSpec) {
		isLoadingData = true;
		String url = "http://shop.example:80/mobile/index.php?act=goods&op=goods_detail&goods_id=" + goods_id
				+ "&key=" + myApp.getLoginKey();
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					if (displayErrorInfo(json)) {
						goBack();
						return;
					}
					try {
						JSONObject obj = new JSONObject(json);
						// getString throws JSONException when a key is missing, which skips the
						// rest of the parse and shows the generic failure toast. optString returns
						// "" instead, so only the keys read with getString are required.
						String gift_array = obj.optString("gift_array");
						String goods_info = obj.getString("goods_info");
						String goods_image = obj.getString("goods_image");
						String mansong_info = obj.getString("mansong_info");
						String goods_commend_list = obj.getString("goods_commend_list");
						String spec_list = obj.getString("spec_list");
						String store_info = obj.getString("store_info");
						String is_favorate = obj.optString("is_favorate");
						String str_goods_evaluate_info = obj.optString("goods_evaluate_info");
						String goods_hair_info = obj.optString("goods_hair_info");
						String has_voucher = obj.optString("voucher");
						kefu = obj.optString("service_online");
						if (is_favorate.equals("true")) {
							isFavNoID.setVisibility(View.GONE);
							isFavYesID.setVisibility(View.VISIBLE);
							favText.setText("已收藏");
						} else {
							isFavNoID.setVisibility(View.VISIBLE);
							isFavYesID.setVisibility(View.GONE);
							favText.setText("收藏");
						}
						// The promotion section starts hidden. Gifts, full-reduction rules and the
						// xianshi or groupbuy block each re-show it, so it appears if any one of
						// them is present.
						salesPromotion_ll.setVisibility(View.GONE);
						salesPromotion_fenge.setVisibility(View.GONE);
						giftID.removeAllViews();
						// An empty, "[]" or "null" gift array hides the gift row. Otherwise each
						// gift becomes one "name x amount" line inflated from the shared promotion
						// line layout.
						if (gift_array == null || gift_array.equals("") || gift_array.equals("[]") || gift_array.equals("null")) {
							gift_ll.setVisibility(View.GONE);
						} else {
							gift_ll.setVisibility(View.VISIBLE);
							salesPromotion_ll.setVisibility(View.VISIBLE);
							salesPromotion_fenge.setVisibility(View.VISIBLE);
							ArrayList<GiftArrayList> giftArrayLists = GiftArrayList.newInstanceList(gift_array);
							for (int i = 0; i < giftArrayLists.size(); i++) {
								GiftArrayList bean = giftArrayLists.get(i);
								TextView manSongID = (TextView) getLayoutInflater().inflate(R.layout.man_song_goods_info_view, null);
								manSongID.setText(Html.fromHtml(bean.getGift_goodsname() + " x " + bean.getGift_amount()));
								giftID.addView(manSongID);
							}
						}
						salesPromotionID.removeAllViews();
						if (mansong_info == null || mansong_info.equals("") || mansong_info.equals("[]") || mansong_info.equals("null")) {
							salesPromotion_fenge.setVisibility(View.GONE);
						} else {
							salesPromotion_ll.setVisibility(View.VISIBLE);
							salesPromotion_fenge.setVisibility(View.VISIBLE);
							mansong_ll.setVisibility(View.VISIBLE);
							// A rule whose goods_id is "0" is shown as a pure cash reduction. Any
							// other value uses the variant text that also mentions a gift.
							ArrayList<ManSongRules> mRules = ManSongRules.newInstanceList(ManSongInFo.newInstanceList(mansong_info).getRules());
							for (int i = 0; i < mRules.size(); i++) {
								ManSongRules bean = mRules.get(i);
								TextView manSongID = (TextView) getLayoutInflater().inflate(R.layout.man_song_goods_info_view, null);
								if (bean.getGoods_id().equals("0")) {
									manSongID.setText(Html.fromHtml("单笔订单满" + bean.getPrice() + "元，立减现金" + bean.getDiscount() + "元"));
								} else {
									manSongID.setText(Html.fromHtml("单笔订单满" + bean.getPrice() + "元， 立减现金" + bean.getDiscount() + "， 送礼品"));
								}
								salesPromotionID.addView(manSongID);
							}
						}
						// Runs after the promotion views are built but before any store or goods
						// field is read, so values from the previously shown goods never leak into
						// this render.
						clearGoodsData();
						StoreInFo storeBean = StoreInFo.newInstanceList(store_info);
						if (storeBean != null) {
							store_name = storeBean.getStore_name();
							store_id = storeBean.getStore_id();
							store_is_own = storeBean.getIs_own_shop();
							if (isNotEmpty(storeBean.getStore_free_freight())) {
								if (storeBean.getStore_free_freight().equals("1")) {
									goods_freight_description = storeBean.getStore_free_freight_message();
								}
							}
							// Store-own goods ("1") show the self-run badge and hide the rating
							// block. Other stores show their three ratings.
							if (store_is_own != null && store_is_own.equals("1")) {
								store_is_own_view.setVisibility(View.VISIBLE);
								shangjia_ll.setVisibility(View.GONE);
							} else {
								store_is_own_view.setVisibility(View.GONE);
								shangjia_ll.setVisibility(View.VISIBLE);
								setStorecreditView(storeBean.getStore_credit());
							}
						}
						GoodsDetails goodsdetails = GoodsDetails.newInstanceList(goods_info);
						// The raw voucher JSON is parked on the view's tag for its click handler
						// to parse later.
						if (has_voucher == null || has_voucher.equals("") || has_voucher.equals("null") || has_voucher.equals("[]")) {
							has_daijinquan.setVisibility(View.GONE);
						} else {
							has_daijinquan.setTag(has_voucher);
							has_daijinquan.setVisibility(View.VISIBLE);
						}
						// 抢购活动状态隐藏buttonBuy
						if (goodsdetails.getPromotion_type() != null
								&& goodsdetails.getPromotion_type().equals("groupbuy")
								&& goodsdetails.getGroupbuy_yet() != null && goodsdetails.getGroupbuy_yet().equals("1")) {
							// A group buy the user has already joined, or one that has not
							// started, replaces both purchase buttons with the noBuy message. That
							// message also blocks showGuige.
							buttonBuy.setVisibility(View.GONE);
							buttonAddCart.setVisibility(View.GONE);
							noBuy.setVisibility(View.VISIBLE);
							noBuy.setText("您已参加本商品抢购活动");
						} else if (goodsdetails.getPromotion_type() != null
								&& goodsdetails.getPromotion_type().equals("groupbuy_nstart")) {
							buttonBuy.setVisibility(View.GONE);
							buttonAddCart.setVisibility(View.GONE);
							noBuy.setVisibility(View.VISIBLE);
							noBuy.setText("抢购即将开始...");
						} else {
							buttonBuy.setVisibility(View.VISIBLE);
							buttonAddCart.setVisibility(View.VISIBLE);
							noBuy.setVisibility(View.GONE);
						}
						if (goodsdetails != null && goodsdetails.getPromotion_type() != null
								&& (goodsdetails.getPromotion_type().equals("xianshi")
								|| goodsdetails.getPromotion_type().equals("groupbuy"))) {
							cuoxiao_ll.setVisibility(View.VISIBLE);
							salesPromotion_type.setText(goodsdetails.getTitle());
							String remak = "";
							// A non-zero lower limit takes priority over the upper limit in the
							// promotion text. For lower_limit "2", the text reads title, a
							// two-piece minimum, then the explanation, and the remark is appended
							// after it.
							if (goodsdetails.getLower_limit() != null && !goodsdetails.getLower_limit().equals("") && !goodsdetails.getLower_limit().equals("0")) {
								remak = goodsdetails.getTitle() + " 最低" + goodsdetails.getLower_limit() + "件起" + "  " + goodsdetails.getExplain();
							} else if (goodsdetails.getUpper_limit() != null && !goodsdetails.getUpper_limit().equals("") && !goodsdetails.getUpper_limit().equals("0")) {
								remak = goodsdetails.getTitle() + " 最多购买" + goodsdetails.getUpper_limit() + "件 " + goodsdetails.getExplain();
							}
							String str = remak + "  " + goodsdetails.getRemark();
							salesPromotion_title.setText(str);
							salesPromotion_ll.setVisibility(View.VISIBLE);
							salesPromotion_fenge.setVisibility(View.VISIBLE);
						} else {
							cuoxiao_ll.setVisibility(View.GONE);
						}
						// 手机促销
						if (goodsdetails != null && goodsdetails.getPromotion_type() != null
								&& goodsdetails.getPromotion_type().equals("sole")) {
							cuoxiao_shouji.setVisibility(View.VISIBLE);
						} else {
							cuoxiao_shouji.setVisibility(View.GONE);
						}
						// goods_hair_info is read with optString, so a missing value becomes "".
						// Building a JSONObject from "" throws JSONException and ends the parse
						// with the failure toast.
						JSONObject goods_hair_info_obj = new JSONObject(goods_hair_info);
						has_goods = goods_hair_info_obj.optString("if_store_cn");
						area = goods_hair_info_obj.optString("area_name");
						free_content = goods_hair_info_obj.optString("content");
						// 评价
						JSONObject str_goods_evaluate_info_obj = new JSONObject(str_goods_evaluate_info);
						pingjia_text.setText("好评率 " + str_goods_evaluate_info_obj.optString("good_percent") + "%");
						if (goodsdetails != null) {
							goods_name = goodsdetails.getGoods_name();
							goods_kucun = string2Int(goodsdetails.getGoods_storage(), 0); // 商品库存
							is_virtual = goodsdetails.getIs_virtual() == null ? "0" : goodsdetails.getIs_virtual();
							is_fcode = goodsdetails.getIs_fcode() == null ? "0" : goodsdetails.getIs_fcode();
							is_abroad = goodsdetails.getIs_abroad();
							// Presell is checked before booking, so a goods flagged as both
							// becomes PRESELL. Non-positive stock then overrides either, so
							// is_book "1" with storage "0" ends as NOTIFICATION and the quantity
							// row is hidden.
							if (goodsdetails.getIs_presell() != null && goodsdetails.getIs_presell().equals("1")) { // 设置定金商品
								goods_state = GOODS_STATE_PRESELL;
							} else if (goodsdetails.getIs_book() != null && goodsdetails.getIs_book().equals("1")) {
								goods_state = GOODS_STATE_BOOK;
							} else {
								goods_state = GOODS_STATE_DEFALT;
							}
							if (goods_kucun <= 0) {
								goods_state = GOODS_STATE_NOTIFICATION;
								goodsNum_rl.setVisibility(View.GONE);
								goodsNum_fenge.setVisibility(View.GONE);
							} else {
								goodsNum_rl.setVisibility(View.VISIBLE);
								goodsNum_fenge.setVisibility(View.VISIBLE);
							}
							floor_limit = string2Int(goodsdetails.getLower_limit(), 0); // 起售量
							upper_limit = string2Int(goodsdetails.getUpper_limit(), 0); // 限购量
							goods_description = goodsdetails.getGoods_jingle(); // 商品描述
							down_price = goodsdetails.getBook_down_payment(); // 定金价格
							down_num = string2Int(goodsdetails.getBook_buyers(), 0); // 预订人数
							goods_salenum = string2Int(goodsdetails.getGoods_salenum(), 0); // 商品销量
							goods_price = goodsdetails.getGoods_price(); // 商品价格
							promotion_price = goodsdetails.getPromotion_price();
							goods_marketprice = goodsdetails.getGoods_marketprice(); // 市场价
							goods_freight = goodsdetails.getGoods_freight(); // 运费
							// Server times arrive as epoch seconds; getTimeFormat turns empty,
							// "null" or "0" into "" and anything else into a day-level date.
							appoint_satedate = getTimeFormat(goodsdetails.getAppoint_satedate());// 自动转入预约时间
							presell_deliverdate = getTimeFormat(goodsdetails.getPresell_deliverdate()); // 预定到货时间
							book_auto_end_time = goodsdetails.getBook_auto_end_time(); // 截止预约
							book_auto_end_time_string1 = goodsdetails.getBook_pay_str1();
							book_auto_end_time_string2 = goodsdetails.getBook_pay_str2();
							presell_end = goodsdetails.getBook_pay_countdown_second(); // 预定倒计时
							pingjia_num_text.setText("(" + goodsdetails.getEvaluation_count() + "人评价)");
						}
						if (TextUtils.isEmpty(goods_commend_list) || goods_commend_list.equals("")
								|| goods_commend_list.equals("null") || goods_commend_list.equals("[]")) {
						} else {
							recommendgoodsLay.setVisibility(View.VISIBLE);
							ArrayList<StoreRecommend> storeRecommends = StoreRecommend.newInstanceList(goods_commend_list);
							goodStoreListViewAdapter = new GoodStoreListViewAdapter(GoodsDetailsActivity.this);
							goodStoreListViewAdapter.setLists(storeRecommends);
							goodstore_gridView.setAdapter(goodStoreListViewAdapter);
							goodstore_gridView.setOnTouchListener(GoodsDetailsActivity.this);
							goodStoreListViewAdapter.notifyDataSetChanged();
							// A tapped recommendation opens a new instance of this activity for
							// that goods, leaving the current page on the back stack.
							goodstore_gridView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									StoreRecommend bean = (StoreRecommend) goodstore_gridView.getItemAtPosition(arg2);
									Intent intent = new Intent(GoodsDetailsActivity.this, GoodsDetailsActivity.class);
									intent.putExtra("goods_id", bean.getGoods_id());
									startActivity(intent);
								}
							});
						}
						// Must run after every field above is set, because it reads them all and
						// also decides the bottom buttons from goods_state.
						setGoodsDetailsView();
						// split always returns at least one element, so an empty image string
						// still yields one empty URL for the carousel and thumbnail.
						String[] image_url = goods_image.split(",");
						if (image_url.length > 0) {
							initHeadImage(image_url);
							pic_url = image_url[0];
						}
						imageLoader.displayImage(pic_url, imageGoodsPic1, options, null);
						textContent = goodsdetails.getGoods_name();
						goods_url = "http://shop.example/h5/#/goods_detail/" + goods_id;
						if (refreshSpec) {
							refreshSpecView(goodsdetails, spec_list);
						}
						if (isNotEmpty(goodsdetails.getFeatures_pic())) {
							features_pic_ll.setVisibility(View.VISIBLE);
							features_pic_fenge.setVisibility(View.VISIBLE);
							// The feature picture is scaled to the screen width once loaded, in
							// the same way as the carousel images.
							imageLoader.displayImage(goodsdetails.getFeatures_pic(), features_pic, options, new SimpleImageLoadingListener() {
										public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view, loadedImage);
											Bitmap bitmap = BitmapUtil.getBitmapByWidth(loadedImage, screenwidth);
											features_pic.setImageBitmap(bitmap);
										}
									}
							);
						} else {
							features_pic_ll.setVisibility(View.GONE);
							features_pic_fenge.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
				isLoadingData = false;
			}
		});
	}

	/**
	 * Fills the three store ratings. A missing rating shows "5.0" and hides its percentage line,
	 * so the block is never blank for a non-self-run store.
	 */
	private void setStorecreditView(String storecredit) {
		StoreCredit storecredit1 = StoreCredit.newInstance(storecredit);
		StoreCreditInFo desccredit = null;
		StoreCreditInFo servicecredit = null;
		StoreCreditInFo deliverycredit = null;
		if (storecredit1 != null) {
			desccredit = storecredit1.getDesccredit();
			servicecredit = storecredit1.getServicecredit();
			deliverycredit = storecredit1.getDeliverycredit();
		}
		if (desccredit != null) {
			desccreditText.setText(Html.fromHtml("描述相符" + getColorString(desccredit.getCredit(), "#ed5564")));
			desccreditText1.setVisibility(View.VISIBLE);
			desccreditText1.setText(Html.fromHtml(desccredit.getPercent_text()));
		} else {
			desccreditText.setText(Html.fromHtml("描述相符" + getColorString("5.0", "#ed5564")));
			desccreditText1.setVisibility(View.GONE);
		}
		if (servicecredit != null) {
			servicecreditText.setText(Html.fromHtml("服务态度" + getColorString(servicecredit.getCredit(), "#ed5564")));
			servicecreditText1.setVisibility(View.VISIBLE);
			servicecreditText1.setText(Html.fromHtml(servicecredit.getPercent_text()));
		} else {
			servicecreditText.setText(Html.fromHtml("服务态度" + getColorString("5.0", "#ed5564")));
			servicecreditText1.setVisibility(View.GONE);
		}
		if (deliverycredit != null) {
			deliverycreditText.setText(Html.fromHtml("发货速度" + getColorString(deliverycredit.getCredit(), "#ed5564")));
			deliverycreditText1.setVisibility(View.VISIBLE);
			deliverycreditText1.setText(Html.fromHtml(deliverycredit.getPercent_text()));
		} else {
			deliverycreditText.setText(Html.fromHtml("发货速度" + getColorString("5.0", "#ed5564")));
			deliverycreditText1.setVisibility(View.GONE);
		}
	}

	/**
	 * A null or non-positive remaining time marks the countdown finished and hides the text.
	 * Otherwise the text is redrawn from the millisecond value.
	 */
	private void refreshPresellEndTime() {
		if (to_end_presell_second == null || to_end_presell_second <= 0) {
			stopTime = true;
			goodsDownEndTime.setVisibility(View.GONE);
		} else {
			goodsDownEndTime.setText("预定结束：" + DateConvertUtils.LongToDate1(to_end_presell_second));
		}
	}

	/**
	 * Multiplies seconds by 1000 because SimpleDateFormat.format takes a millisecond value; for
	 * example, "86400" becomes 86,400,000 ms before formatting.
	 */
	private String getTimeFormat(String str) {
		return str == null || str.equals("") || str.equals("null") || str.equals("0") ? "" : dateFormat.format(Long.valueOf(Long.valueOf(str).longValue() * 1000L));
	}

	/**
	 * Renders the fields set during parsing. A promotion price that is non-empty and differs from
	 * goods_price becomes the main price, with the original struck through. For example, promotion
	 * "79.00" and goods price "99.00" show 79 large and 99 crossed out. The booking box and its
	 * countdown appear only for BOOK goods.
	 */
	private void setGoodsDetailsView() {
		seBottonButtont();
		goods_abroad.setVisibility(View.GONE);
		goodsName.setText(Html.fromHtml(goods_name));
		store_name_text.setText(Html.fromHtml(store_name));
		if (isNotEmpty(goods_description)) {
			goodsJingle.setText(goods_description);
			goodsJingle.setVisibility(View.VISIBLE);
		} else {
			goodsJingle.setVisibility(View.GONE);
		}
		if (isNotEmpty(promotion_price) && !promotion_price.equals(goods_price)) { // 如果有促销价格
			goodsPrice.setText("¥ " + promotion_price);
			textGoodsPrice1.setText("¥ " + promotion_price);
			goodsPrice1.setVisibility(View.VISIBLE);
			goodsPrice1.setText("¥" + goods_price);
			goodsPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		} else {
			goodsPrice1.setVisibility(View.GONE);
			textGoodsPrice1.setText("¥ " + goods_price);
			goodsPrice.setText("¥ " + goods_price);
		}
		goodsTime.setVisibility(View.GONE);
		goodsMarketPrice.setText("市场价 ¥" + goods_marketprice);
		goodsMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		goodsFreeFreight.setText(Html.fromHtml(getColorString("运至    ", "#ffffff") + free_content));
		goodsFreight.setText(
				Html.fromHtml(getColorString("运至  ", "#6D6D6D") + getColorString(area, "#6D6D6D") + getColorString("  " + has_goods, "#ed5564")));
		xiaoliang.setText("销量：" + goods_salenum + "件");
		kucun1.setText("库存：" + goods_kucun + "件");
		textGoodsName1.setText(Html.fromHtml(goods_name));
		if (goods_state == GOODS_STATE_BOOK) { // 预定商品
			goodsDownPrice.setText(down_price + "元"); // 定金
			goodsDownTitle.setText(Html.fromHtml(book_auto_end_time_string1));

			goodsDownTip.setText(Html.fromHtml(book_auto_end_time_string2));
			goodsDownNum.setText("预订人数：" + down_num + "人");
			goodsDownPrice_ll.setVisibility(View.VISIBLE);
			goodsDownPrice_fenge.setVisibility(View.VISIBLE);

			// 预定结束
			to_end_presell_second = ConvertUtils.stringToLong(presell_end);
			// presell_end is in seconds, and the countdown works in milliseconds.
			to_end_presell_second = to_end_presell_second * 1000;// 秒转成毫秒
			refreshPresellEndTime();
			// Clearing pending ticks first keeps repeated reloads from running several countdowns
			// that would each subtract 1000 per second.
			endPresellTimehandler.removeCallbacks(endPresellTimeRunnable);
			endPresellTimehandler.postDelayed(endPresellTimeRunnable, 1000);
		} else {
			goodsDownPrice_ll.setVisibility(View.GONE);
			goodsDownPrice_fenge.setVisibility(View.GONE);
		}
		goodsNum.setText(String.valueOf(GoodsNumberCount));
	}

	/**
	 * Builds one selector block per spec group. spec_name maps each group id to its label, and
	 * spec_value maps each group id to an object of value id to value name. Chips wrap into rows
	 * by measured width. The first two rows show at once; later rows sit in a second container
	 * revealed by the more button. The goods' own goods_spec preselects its chips and fills
	 * hashMap.
	 */
	private void refreshSpecView(GoodsDetails goodsdetails, final String spec_list) throws JSONException {
		specLinearLayout.removeAllViews();
		if (goodsdetails == null || goodsdetails.getGoods_spec() == null
				|| goodsdetails.getGoods_spec().equals("") || goodsdetails.getGoods_spec().equals("null")) {
			specLinearLayout.setVisibility(View.INVISIBLE);
		} else {
			specLinearLayout.setVisibility(View.VISIBLE);
			guigeStr = "";
			JSONObject jsonObjName = new JSONObject(goodsdetails.getSpec_name());
			JSONObject jsonObjValue = new JSONObject(goodsdetails.getSpec_value());
			for (Iterator it_name = jsonObjName.keys(); it_name.hasNext(); ) {
				ArrayList<Spec> list = new ArrayList<Spec>();
				final String specID = it_name.next().toString();
				String specName = jsonObjName.getString(specID);
				String specValueName = jsonObjValue.getString(specID);
				JSONObject jsonObj = new JSONObject(specValueName);
				Iterator iterator = jsonObj.keys();
				LinearLayout goodSpecListView = (LinearLayout) getLayoutInflater().inflate(
						R.layout.goods_spec_list_view, null);
				TextView specNameID = (TextView) goodSpecListView.findViewById(R.id.specNameID);
				final LinearLayout specListID1 = (LinearLayout) goodSpecListView.findViewById(R.id.specListID1);
				final LinearLayout specListID2 = (LinearLayout) goodSpecListView.findViewById(R.id.specListID2);
				final ImageView goods_specList_more = (ImageView) goodSpecListView
						.findViewById(R.id.goods_specList_more);
				specNameID.setText(specName);
				// 测量TextView宽度
				TextView textView = (TextView) getLayoutInflater().inflate(R.layout.spec_list_item_view, null);
				final Paint paint = textView.getPaint();
				final int itemPadding = textView.getCompoundPaddingLeft() + textView.getCompoundPaddingRight();
				paint.setTextSize(textView.getTextSize());
				// 实例化视图
				LinearLayout layout = new LinearLayout(this);
				layout.setGravity(Gravity.LEFT);
				LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(params1);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				// 每行剩余容量
				final int containerWidth = (int) getResources().getDimension(R.dimen.goods_spec_with) + 5;
				int remainWidth = containerWidth;
				final List<LinearLayout> ll_list = new ArrayList<LinearLayout>();
				ll_list.add(layout);
				final int itemMargins = 20;
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, itemMargins, 0);
				final int lineMargins = 20;
				LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lineParams.setMargins(0, lineMargins, 0, 0);
				while (iterator.hasNext()) {
					final String SpecID = (String) iterator.next();
					final String SpecName = (String) jsonObj.getString(SpecID);

					Spec s = new Spec();
					s.setSpecID(SpecID);
					s.setSpecName(SpecName);
					list.add(s);

					final TextView specValuesID = (TextView) getLayoutInflater().inflate(
							R.layout.spec_list_item_view, null);
					specValuesID.setLayoutParams(layoutParams);

					viewsSpec.put(SpecID, specValuesID);

					// The width charged for a chip is its text width plus horizontal padding plus
					// the 20 px right margin. With 60 + 20 + 20 = 100 and a 305 px row, the
					// remaining width goes 305, 205, 105, 5, so the fourth chip starts a new row.
					final float itemWidth = paint.measureText(SpecName) + itemPadding + itemMargins;
					// 如果剩余容量小于这次添加的容量，换到下一行
					if (remainWidth <= itemWidth) {
						layout = new LinearLayout(this);
						layout.setLayoutParams(lineParams);
						layout.setGravity(Gravity.LEFT);
						layout.setOrientation(LinearLayout.HORIZONTAL);
						remainWidth = containerWidth;
						ll_list.add(layout);
					}
					// 把TextView添加到视图
					specValuesID.setText(SpecName);
					layout.addView(specValuesID);
					// Adding 0.5 before the int cast rounds the remaining width to the nearest
					// pixel instead of truncating it.
					remainWidth = (int) (remainWidth - itemWidth + 0.5f);
					if (goodsdetails.getGoods_spec() == null || goodsdetails.getGoods_spec().equals("")
							|| goodsdetails.getGoods_spec().equals("null")) {
					} else {
						// The keys of goods_spec are the value ids of the goods being shown. A
						// matching chip is marked selected, recorded under its group in hashMap,
						// and added to the summary text.
						JSONObject JSONObjGoodsSpec = new JSONObject(goodsdetails.getGoods_spec());
						for (Iterator itGoodsSpec = JSONObjGoodsSpec.keys(); itGoodsSpec.hasNext(); ) {
							String ms = itGoodsSpec.next().toString();
							if (ms.equals(SpecID)) {
								hashMap.put(specID, Integer.parseInt(SpecID));
								specValuesID.setSelected(true);
								guigeStr += specName + " " + specValuesID.getText().toString() + "|";
							}
						}
					}
					specValuesID.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Clicks during a reload are ignored, so goods_id cannot change under
							// a running request.
							if (isLoadingData) {
							} else {
								hashMap.put(specID, Integer.parseInt(SpecID));
								// Clears every chip, then re-marks each chip whose value id equals
								// one of the chosen values in hashMap. When the loop ends,
								// specListSort holds every chosen value id.
								for (Iterator it = viewsSpec.keySet().iterator(); it.hasNext(); ) {
									String elementStr = it.next().toString();
									TextView sview = (TextView) viewsSpec.get(elementStr);
									sview.setSelected(false);
									// 找出选中规格
									specListSort = new int[hashMap.size()];
									int i = 0;
									for (Iterator p = hashMap.keySet().iterator(); p.hasNext(); ) {
										String specId = p.next().toString();
										String valueId = hashMap.get(specId) + "";
										specListSort[i] = hashMap.get(specId);
										i++;
										if (elementStr.equals(valueId)) {
											sview.setSelected(true);
										}
									}
								}
								// The lookup key is the sorted chosen ids joined by "|". For
								// choices {group 1: 12, group 2: 5}, the ids sort to [5, 12],
								// build "|5|12", and lose the leading bar to give "5|12".
								// spec_list maps that key to a goods_id; a missing key throws, and
								// the click is only logged.
								Arrays.sort(specListSort);
								String spec_list_str = "";
								for (int i = 0; i < specListSort.length; i++) {
									spec_list_str += "|" + specListSort[i];
								}
								spec_list_str = spec_list_str.replaceFirst("\\|", "");
								try {
									JSONObject specListObj = new JSONObject(spec_list);
									String m = specListObj.getString(spec_list_str);
									// A reload starts only when the combination points to a
									// different goods, so re-tapping a chosen chip makes no
									// request.
									if (!goods_id.equals(m)) {
										goods_id = m;
										loadingGoodsDetailsData(false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				// Rows 0 and 1 go into the always-visible container and the rest into the hidden
				// one; the more arrow shows only when rows exist there.
				for (int i = 0; i < ll_list.size(); i++) {
					if (i < 2) {
						specListID1.addView(ll_list.get(i));
					} else {
						specListID2.addView(ll_list.get(i));
					}
				}
				if (ll_list.size() > 2) {
					goods_specList_more.setVisibility(View.VISIBLE);
				} else {
					goods_specList_more.setVisibility(View.GONE);
				}
				goods_specList_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						specListID2.setVisibility(View.VISIBLE);
						Animation anim = AnimationUtils.loadAnimation(GoodsDetailsActivity.this, R.anim.push_top_in2);
						specListID2.startAnimation(anim);
						goods_specList_more.setVisibility(View.GONE);
					}
				});
				// Runs once per group, so the summary chips are rebuilt after each block; the call
				// for the last group shows every preselected spec.
				initSelectGuige();
				specLinearLayout.addView(goodSpecListView);
			}
		}
	}

	/**
	 * String.split drops trailing empty strings, so the trailing "|" on guigeStr produces no blank
	 * chip. An empty guigeStr shows the plain placeholder label instead.
	 */
	private void initSelectGuige() {
		if (guigeStr == null || guigeStr.equals("")) {
			guige_text.setVisibility(View.VISIBLE);
			gtuige_text_ll.removeAllViews();
			gtuige_text_ll.setVisibility(View.GONE);
		} else {
			guige_text.setVisibility(View.GONE);
			gtuige_text_ll.removeAllViews();
			gtuige_text_ll.setVisibility(View.VISIBLE);
			String[] arr = guigeStr.split("\\|");
			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 20, 0);
			for (String g : arr) {
				final TextView specValuesID = (TextView) getLayoutInflater().inflate(
						R.layout.default_spec_list_item_view, null);
				specValuesID.setLayoutParams(layoutParams);
				specValuesID.setText(g);
				gtuige_text_ll.addView(specValuesID);
			}
		}
	}

	/**
	 * 初始化图片信息
	 *
	 * @param image_url
	 */
	public void initPagerChild(String[] image_url) {
		arrayList = new ArrayList<View>();
		ImageView imageView;
		final int width = SystemHelper.getScreenInfo(this).widthPixels;
		for (int i = 0; i < image_url.length; i++) {
			// 图片
			imageView = new ImageView(this);
			imageView.setId(i);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setTag("goods");
			final ImageView iv2 = imageView;
			imageLoader.displayImage(image_url[i], imageView, options, new SimpleImageLoadingListener() {
				public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					Bitmap bitmap = BitmapUtil.getBitmapByWidth(loadedImage, width);
					iv2.setImageBitmap(bitmap);
				}
			});
			arrayList.add(imageView);
		}
		// 点
		initPoint(image_url);
	}

	/**
	 * viewList and the dot container are cleared first, so after a reload the dot indices line up
	 * with the new images.
	 */
	public void initPoint(String[] image_url) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 10, 10);
		viewList.clear();
		dian.removeAllViews();
		for (int i = 0; i < image_url.length; i++) {
			ImageView point = new ImageView(this);
			point.setBackgroundResource(R.drawable.page_indicator_bg);
			point.setLayoutParams(lp);
			viewList.add(point);
			dian.addView(point);
		}
	}

	/**
	 * Auto-advances the carousel by one page every 5000 ms and reschedules itself only while
	 * carousel images exist.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			if (arrayList != null && arrayList.size() > 0) {
				int index = viewflipper.getCurrentItem();
				index++;
				viewflipper.setCurrentItem(index);
				handler.postDelayed(this, 5000);
			}
		}
	};

	public void initHeadImage(String[] image_url) {
		initPagerChild(image_url);
		// Removing any pending run before posting keeps repeated loads from stacking several
		// timers that would each advance the pager.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
		// 设置监听，主要是设置点点的背景
		viewflipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int selectItems) {
				// The dot index is the page modulo the image count; for example, page 7 with 3
				// images lights dot 1.
				setImageBackground(selectItems % arrayList.size());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		HomeViewPagerAdapter homeAdapter = new HomeViewPagerAdapter(this);
		homeAdapter.setArrayList(arrayList);
		viewflipper.setAdapter(homeAdapter);
		setImageBackground(0);
		if (image_url.length < 2) {
			dian.setVisibility(View.GONE);
		} else {
			dian.setVisibility(View.VISIBLE);
		}
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < viewList.size(); i++) {
			if (i == selectItems) {
				((ImageView) viewList.get(i)).setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				((ImageView) viewList.get(i)).setBackgroundResource(R.drawable.page_indicator);
			}
		}
	}

	/**
	 * Loads a blank page into the body WebView before finishing, which stops whatever the body
	 * page was doing.
	 */
	public void finish() {
		webView.loadUrl("about:blank");
		super.finish();
	}

	private void selectCity() {
		// 选择城市
		Intent intent = new Intent(this, CityActivity.class);
		startActivity(intent);
	}

	/**
	 * stopTime makes the countdown runnable stop at its next tick. The carousel callbacks are
	 * removed, and the city receiver registered in onCreate is unregistered.
	 */
	protected void onDestroy() {
		stopTime = true;
		handler.removeCallbacks(runnable);
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	// 注册广播
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com_prisara_android_select_city");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Handles the city-picked broadcast. The area is the three area names joined together. The
	 * freight line is redrawn at once with the old stock text, and querArea then fetches stock and
	 * freight for the second-level area id.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com_prisara_android_select_city")) {
				// 更新所选地区
				area = intent.getStringExtra("areaName1") + intent.getStringExtra("areaName2")
						+ intent.getStringExtra("areaName3");
				goodsFreight.setText(Html.fromHtml(
						getColorString("运至  ", "#6D6D6D") + getColorString(area, "#6D6D6D") + getColorString("  " + has_goods, "#ed5564")));
				querArea(intent.getStringExtra("areaId2"));
			}
		}
	};

	/**
	 * Refreshes stock text and freight content for the chosen area. When if_store_cn equals the
	 * out-of-stock text, the buy and cart buttons get the disabled colours; otherwise the normal
	 * colours return and the down-payment box is hidden. Only colours change here; goods_state is
	 * left as it was.
	 */
	public void querArea(String area_id) {
		String url = "http://shop.example:80/mobile/index.php?act=goods&op=calc&goods_id=" + goods_id + "&area_id=" + area_id;
		RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						has_goods = obj.optString("if_store_cn");
						free_content = obj.optString("content");
						goodsFreeFreight.setText(free_content);
						if (isNotEmpty(has_goods) && has_goods.equals("无货")) {
							bottom_button_default_ll.setVisibility(View.VISIBLE);
							bottom_button_reservations_ll.setVisibility(View.GONE);
							buttonBuy1.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.title_view_bg_no));
							buttonBuy.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.title_view_bg_no));
							buttonAddCart1.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.add_cart_no));
							buttonAddCart.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.add_cart_no));
						} else {
							bottom_button_default_ll.setVisibility(View.VISIBLE);
							bottom_button_reservations_ll.setVisibility(View.GONE);
							goodsDownPrice_ll.setVisibility(View.GONE);
							goodsDownPrice_fenge.setVisibility(View.GONE);
							buttonBuy1.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.title_view_bg));
							buttonBuy.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.title_view_bg));
							buttonAddCart1.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.add_cart));
							buttonAddCart.setBackgroundColor(GoodsDetailsActivity.this.getResources().getColor(R.color.add_cart));
						}
						goodsFreight.setText(Html.fromHtml(
								getColorString("运至  ", "#6D6D6D") + getColorString(area, "#6D6D6D") + getColorString("  " + has_goods, "#ed5564")));
					} catch (Exception e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			shareWindow.dismiss();
			ShareParams shareParams = new ShareParams();
			shareParams.setTitle(share_title);
			shareParams.setText(share_sub_title);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setUrl(share_url);
			shareParams.setImageUrl(share_img);
			switch (v.getId()) {
				// 微信朋友圈
				case R.id.goods_share_weixin_friend:
					JShareInterface.share(WechatMoments.Name, shareParams, mPlatActionListener); // 微信朋友圈
					break;
				// 微信
				case R.id.goods_share_weixin:
					JShareInterface.share(Wechat.Name, shareParams, mPlatActionListener); // 微信
					break;
				// QQ
				case R.id.goods_share_QQ:
					JShareInterface.share(QQ.Name, shareParams, mPlatActionListener); // QQ
					break;
				// 新浪微博
				case R.id.goods_share_sina:
					JShareInterface.share(SinaWeibo.Name, shareParams, mPlatActionListener); // 新浪微博
					break;
			}
		}
	};
	/**
	 * Each share outcome is posted to shareHandler as a message whose obj is the text to toast; an
	 * error appends the throwable's message when one exists.
	 */
	private PlatActionListener mPlatActionListener = new PlatActionListener() {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享成功";
				shareHandler.sendMessage(message);
			}
		}

		@Override
		public void onError(Platform platform, int action, int errorCode, Throwable error) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享失败:" + (error != null ? error.getMessage() : "");
				shareHandler.sendMessage(message);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享取消";
				shareHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Created with the no-argument constructor while the activity's fields are set up, so it uses
	 * that thread's Looper and shows the toasts there.
	 */
	private Handler shareHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String msgString = (String) msg.obj;
			Toast.makeText(GoodsDetailsActivity.this, msgString, Toast.LENGTH_SHORT).show();
		}
	};

	Handler endPresellTimehandler = new Handler();
	/**
	 * Ticks once per second. Each tick subtracts 1000 ms, redraws, and reposts itself until
	 * stopTime is set. Starting at 3000 ms, the third tick reaches 0, refreshPresellEndTime sets
	 * stopTime, and the following tick hides the text without reposting.
	 */
	Runnable endPresellTimeRunnable = new Runnable() {
		public void run() {
			try {
				if (stopTime) {
					goodsDownEndTime.setVisibility(View.GONE);
				} else {
					if (to_end_presell_second != null) {
						to_end_presell_second -= 1000;
					}
					// 刷新控件
					refreshPresellEndTime();
					endPresellTimehandler.postDelayed(this, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returning false leaves the event unconsumed, so the recommendation grid still handles its
	 * own touches.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent ev) {
		return false;
	}

	/**
	 * Sends an "AddCart" count event to the analytics library with three extra maps: goods id,
	 * quantity and the current goods name.
	 */
	private void onCountCartEvent(String goods_id, int num) {
		CountEvent countEvent = new CountEvent("AddCart");

		Map<String, String> extraMap = new HashMap<>();
		extraMap.put("GoodsId", goods_id);
		countEvent.addExtMap(extraMap);

		Map<String, String> extraMap2 = new HashMap<>();
		extraMap2.put("num", String.valueOf(num));
		countEvent.addExtMap(extraMap2);

		Map<String, String> extraMap3 = new HashMap<>();
		extraMap3.put("GoodsName", goods_name);
		countEvent.addExtMap(extraMap3);

		JAnalyticsInterface.onEvent(getApplicationContext(), countEvent);
	}

	/**
	 * Handed to the voucher adapter, which attaches it to each row's claim button.
	 */
	private CartButtonClickListener listener = new CartButtonClickListener();

	/**
	 * Only the voucher_button id is handled; it reads the voucher id from the view's tag and
	 * claims it through voucherFreeex.
	 */
	class CartButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.voucher_button:
					String id = (String) v.getTag();
					voucherFreeex(id);
					break;
			}
		}
	}
}
