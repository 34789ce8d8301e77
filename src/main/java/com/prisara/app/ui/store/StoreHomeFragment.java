/*
 * Shows one store's home page: a top-three goods ranking with two tabs, and a two-column grid of
 * recommended goods. onCreateView builds the views, wires the tab listeners, clicks the first tab
 * in code and then requests the store info. Each request posts the login key and store id to a
 * remote endpoint, and its callback fills views from the returned JSON. The shoucan_goods and
 * xiaoliang_goods flags record whether a tab's ranking has parsed, so switching back to that tab
 * sends no new request. Tapping any goods tile opens GoodsDetailsActivity for that item's
 * goods_id.
 */
package com.prisara.app.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreHomeFragment extends BaseFragment{
	private View view;
	private MyApp myApp;
	private LayoutInflater inflater;
	private Activity context;
	private LinearLayout rec_goods_left,rec_goods_right,shoucang_ll
	,shoucan1,shoucan2,shoucan3,shoucan_view
	,xiaoliang_ll,xiaoliang1,xiaoliang2,xiaoliang3,xiaoliang_view;
	private View shoucang_xian,xiaoliang_xian;
	private TextView shoucang,xiaoliang;
	/**
	 * Width of the screen in pixels, read once per created view; every image's target width is a
	 * fraction of it.
	 */
	private int screenwidth;
	private DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Copied from the static StoreHomeActivity.store_id when the view is created, so that value
	 * must already be set and later changes to it are not seen here.
	 */
	private String store_id = "";
	/**
	 * True only after the matching ranking response has been parsed into its three slots.
	 */
	boolean shoucan_goods = false;
	boolean xiaoliang_goods = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.inflater = inflater;
		view = inflater.inflate(R.layout.fragment_store_home_view, null);
		context = getActivity();
		store_id = StoreHomeActivity.store_id;
		screenwidth = SystemHelper.getScreenInfo(activity).widthPixels;
		
		// 初始化图片配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_goods_image_240_adv) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_goods_image_240_adv) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// Order matters: init must find the views and set myApp before the listeners are attached,
		// and performClick below needs the listener in place to do anything.
		init(view);
		addListeners();
		shoucan_goods = false; // 重回此页时视图是新建的，要重新填入
		xiaoliang_goods = false;
		// Runs the first tab's listener. It highlights that tab, shows its panel and, because the
		// flag was just cleared, requests its ranking.
		shoucang_ll.performClick();
		loadStoreInfo();
		return view;
	}
	
	/**
	 * Both ranking panels start GONE, so neither shows until one of the tab listeners makes it
	 * visible.
	 */
	private void init(View view){
		myApp = (MyApp) context.getApplicationContext();
		rec_goods_left = (LinearLayout) view.findViewById(R.id.rec_goods_left);
		rec_goods_right = (LinearLayout) view.findViewById(R.id.rec_goods_right);
		
		shoucang_ll = (LinearLayout) view.findViewById(R.id.shoucang_ll);
		shoucang = (TextView) view.findViewById(R.id.shoucang);
		shoucang_xian = view.findViewById(R.id.shoucang_xian);
		
		xiaoliang_ll = (LinearLayout) view.findViewById(R.id.xiaoliang_ll);
		xiaoliang = (TextView) view.findViewById(R.id.xiaoliang);
		xiaoliang_xian = view.findViewById(R.id.xiaoliang_xian);
		
		/*收藏*/
		shoucan_view = (LinearLayout) view.findViewById(R.id.shoucan_view);
		shoucan1 = (LinearLayout) view.findViewById(R.id.shoucan1);
		shoucan2 = (LinearLayout) view.findViewById(R.id.shoucan2);
		shoucan3 = (LinearLayout) view.findViewById(R.id.shoucan3);
		shoucan_view.setVisibility(View.GONE);
		/*销量*/
		xiaoliang_view = (LinearLayout) view.findViewById(R.id.xiaoliang_view);
		xiaoliang1 = (LinearLayout) view.findViewById(R.id.xiaoliang1);
		xiaoliang2 = (LinearLayout) view.findViewById(R.id.xiaoliang2);
		xiaoliang3 = (LinearLayout) view.findViewById(R.id.xiaoliang3);
		xiaoliang_view.setVisibility(View.GONE);
	}
	/**
	 * The two listeners mirror each other. Each turns its own label red with a visible underline,
	 * turns the other label black with its underline hidden, shows its own panel, hides the other,
	 * and loads its list if the flag is still false.
	 */
	private void addListeners() {
		
		shoucang_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shoucang.setTextColor(getResources().getColor(R.color.red));
				shoucang_xian.setVisibility(View.VISIBLE);
				xiaoliang.setTextColor(getResources().getColor(R.color.black));
				xiaoliang_xian.setVisibility(View.INVISIBLE);
				shoucan_view.setVisibility(View.VISIBLE);
				xiaoliang_view.setVisibility(View.GONE);
				// The flag is only set when a response parses, so clicking again while a request
				// is still pending sends a second request.
				if (!shoucan_goods) {
					loadShoucang();
				}
			}
		});
		
		xiaoliang_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shoucang.setTextColor(getResources().getColor(R.color.black));
				shoucang_xian.setVisibility(View.INVISIBLE);
				xiaoliang.setTextColor(getResources().getColor(R.color.red));
				xiaoliang_xian.setVisibility(View.VISIBLE);
				shoucan_view.setVisibility(View.GONE);
				xiaoliang_view.setVisibility(View.VISIBLE);
				if (!xiaoliang_goods) {
					loadxiaoliang();
				}
			}
		});
	}
	/*收藏*/
	private void loadShoucang(){
		// Asks for the store's goods ranked by collectdesc, limited to three items by num.
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_goods_rank";
		// 准备请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);
		params.put("ordertype", "collectdesc");
		params.put("num", "3");
		// A 200 response is parsed. Any other code is passed to displayErrorInfo, and the generic
		// failure message is shown only when that returns false.
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();

					try {
						JSONObject obj = new JSONObject(json);
						JSONArray arr = new JSONArray(obj.getString("goods_list"));
						int size = 0;
						if (arr == null) {
							size = 0;
						} else
							size = arr.length();

						// Slot 0 is the large tile with a price, sized to two thirds of the screen
						// width. Slots 1 and 2 are one third wide and show no price. Any items
						// past the third are ignored. For a 1080-pixel screen, the widths are 720,
						// 360 and 360.
						for (int i = 0; i < size; i++) {
							final JSONObject goods = arr.getJSONObject(i);
							
							if (i == 0) {
								addGoodsView(goods, shoucan1, screenwidth*2/3,true);
							}else if (i == 1) {
								addGoodsView(goods, shoucan2, screenwidth/3, false);
							}else if (i == 2) {
								addGoodsView(goods, shoucan3, screenwidth/3, false);
							}
						}
						// A JSONException thrown part way through skips this line, so the flag
						// stays false and the next tab click retries.
						shoucan_goods = true;
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});
		
	}
	/*销量*/
	private void loadxiaoliang(){
		// Same flow as loadShoucang, but ranked by salenumdesc and written into the xiaoliang
		// slots.
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_goods_rank";
		// 准备请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);
		params.put("ordertype", "salenumdesc");
		params.put("num", "3");
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();

					try {
						JSONObject obj = new JSONObject(json);
						JSONArray arr = new JSONArray(obj.getString("goods_list"));
						int size = 0;
						if (arr == null) {
							size = 0;
						} else
							size = arr.length();

						for (int i = 0; i < size; i++) {
							final JSONObject goods = arr.getJSONObject(i);
							if (i == 0) {
								addGoodsView(goods, xiaoliang1, screenwidth*2/3,true);
							}else if (i == 1) {
								addGoodsView(goods, xiaoliang2, screenwidth/3,false);
							}else if (i == 2) {
								addGoodsView(goods, xiaoliang3, screenwidth/3,false);
							}
						}
						xiaoliang_goods = true;
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				}else {
					if (!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}
	/**
	 * Builds one ranking tile and appends it to the given container. A null goods object adds
	 * nothing. optString yields an empty string for missing keys, so a missing field leaves only
	 * the text prefix.
	 */
	private void addGoodsView(final JSONObject goods, LinearLayout view, final int with,boolean isShowPrice){
		if (goods != null) {
			final View goodsViewItem = inflater.inflate(
					R.layout.store_ordertype_goods_item, null);
			final ImageView imageView = (ImageView) goodsViewItem
					.findViewById(R.id.ImageViewImagePic);
			LinearLayout goods_ll =(LinearLayout) goodsViewItem
					.findViewById(R.id.goods_ll);
			// mutate gives this tile its own drawable state, so the alpha does not carry over to
			// other views using the same background resource. An alpha of 70 out of 255 is about
			// 27% opacity.
			goods_ll.getBackground().mutate().setAlpha(70);//0~255透明度值
			 
			TextView
			goods_count = (TextView) goodsViewItem
					.findViewById(R.id.goods_count);
			TextView 
			goods_pricet = (TextView) goodsViewItem
					.findViewById(R.id.goods_pricet);
			goods_count.setText("已售"+goods.optString("goods_salenum"));
			// When false, the price view keeps whatever text the layout gives it.
			if (isShowPrice) {
				goods_pricet.setText("¥"+goods.optString("goods_price"));
			}
			
			
			imageLoader.displayImage(goods.optString("goods_image_url"),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);

							// Replaces the bitmap the loader just displayed with the one
							// BitmapUtil.getBitmapByWidth returns for the target width.
							imageView.setImageBitmap(BitmapUtil
									.getBitmapByWidth(loadedImage,
											with));
						}
					});
		 
			
			goodsViewItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The goods object is captured at inflate time, so each tile opens the item it
					// was built from.
					gotoGoods(goods.optString("goods_id"));
				}
			});
			
			view.addView(goodsViewItem);
		}
	}
	/* 商品详情 */
	private void gotoGoods(String goodsId) {
		// Uses the host activity captured in onCreateView as the starting context.
		Intent intent = new Intent(context, GoodsDetailsActivity.class);
		intent.putExtra("goods_id", goodsId);
		context.startActivity(intent);
	}

	/**
	 * 请求数据
	 */
	private void loadStoreInfo() {
		// Fetches the store info and builds the recommended grid from its rec_goods_list array.
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_info";
		// 准备请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();

					try {
						JSONObject obj = new JSONObject(json);
						// Both columns are emptied before rec_goods_list is read, so repeated
						// loads do not stack tiles. If that key is missing, the columns stay empty
						// and the failure message is shown.
						rec_goods_left.removeAllViews();
						rec_goods_right.removeAllViews();
						JSONArray arr = new JSONArray(obj.getString("rec_goods_list"));
						int size = 0;
						if (arr == null) {
							size = 0;
						} else
							size = arr.length();

						for (int i = 0; i < size; i++) {
							final JSONObject goods = arr.getJSONObject(i);
							final View goodsViewItem = inflater.inflate(
									R.layout.store_item_goods_gridview_item, null);
							final ImageView imageView = (ImageView) goodsViewItem
									.findViewById(R.id.ImageViewImagePic01);
							TextView textViewTitle = (TextView) goodsViewItem
									.findViewById(R.id.TextViewTitle);
							TextView textViewPrice = (TextView) goodsViewItem
									.findViewById(R.id.TextViewPrice);
							// The name goes through Html.fromHtml, so markup or entities in it are
							// rendered as styled text instead of shown raw.
							textViewTitle.setText(Html.fromHtml(goods.optString("goods_name")));
							textViewPrice.setText("¥ "+goods.optString("goods_price"));

							imageLoader.displayImage(goods.optString("goods_image_url"),
									imageView, options, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(String imageUri,
												View view, Bitmap loadedImage) {
											super.onLoadingComplete(imageUri, view,
													loadedImage);

											// Half the screen width, since the grid has two
											// columns.
											imageView.setImageBitmap(BitmapUtil
													.getBitmapByWidth(loadedImage,
															screenwidth/2));
										}
									});

							goodsViewItem.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									gotoGoods(goods.optString("goods_id"));
									
								}
							});

							// Items alternate between columns by index. With five items, the left
							// column gets 0, 2 and 4, and the right column gets 1 and 3.
							if (i%2 == 0) {
								rec_goods_left.addView(goodsViewItem);
							}else
								rec_goods_right.addView(goodsViewItem);
							
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});
	}
}
