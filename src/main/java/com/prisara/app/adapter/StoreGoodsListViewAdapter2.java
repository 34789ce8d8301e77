/*
 * Adapts a list of GoodsList2 rows for a list view, where each row shows up to two products side
 * by side in a left and a right slot. getView inflates a new row and passes each side's product to
 * addGoodsView. addGoodsView fills in the image, name, price, sales count and promotion badges. It
 * also wires clicks that open the product detail screen and a favourites panel that calls the
 * remote member_favorites endpoints. setGoodsLists must supply the data before the list asks for
 * views; until then getCount reports zero. Non-200 replies are shown through displayErrorInfo as a
 * toast.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.common.ToastUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.GoodsList2;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsListViewAdapter2 extends BaseAdapter {
	/**
	 * Used both to inflate layouts and to start GoodsDetailsActivity from the click handlers, so
	 * it must be able to launch activities.
	 */
	private Context context;
	private ArrayList<GoodsList2> goodsLists;
	private DisplayImageOptions options;
	/**
	 * Shared ImageLoader singleton; each adapter instance calls init on it in its constructor.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LayoutInflater inflater;
	/**
	 * One translucent white drawable, built once and set as the background of every row's store
	 * panel.
	 */
	private Drawable drawable;
	/**
	 * Application object cast from the context's application context, read on each favourites
	 * request to get the login key.
	 */
	private MyApp myApp;
	/**
	 * Cached screen width in pixels, used to make each product picture area half a screen tall.
	 */
	private int screenWidth;

	public StoreGoodsListViewAdapter2(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Images are cached on disc but not in memory, scaled to fit the view exactly, and decoded
		// as RGB_565, which takes half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
		// Throws ClassCastException if the application class is not MyApp.
		myApp = (MyApp) context.getApplicationContext();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		screenWidth = SystemHelper.getScreenInfo(context).widthPixels;
		// mutate() gives this drawable its own state, so setting the alpha does not change other
		// users of the white colour resource. An alpha of 120 out of 255 is about 47% opacity.
		drawable = context.getResources().getDrawable(R.color.white).mutate();
		drawable.setAlpha(120);
	}

	@Override
	public int getCount() {
		// Null-safe, so the list can be attached before setGoodsLists is called.
		return (goodsLists == null) ? 0 : goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check, unlike getCount; it is only reached when getCount is above zero.
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<GoodsList2> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Stores the caller's list by reference; the caller must call notifyDataSetChanged after
	 * changing it.
	 */
	public void setGoodsLists(ArrayList<GoodsList2> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GoodsList2 bean = goodsLists.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so the click
		// listeners made in addGoodsView always belong to the current row's products.
		final View view = inflater.inflate(R.layout.listivew_goods_item2, null);
		ViewHolder holder = new ViewHolder();
		holder.goods_left = (LinearLayout) view.findViewById(R.id.goods_left);
		holder.goods_right = (LinearLayout) view.findViewById(R.id.goods_right);
		// Either side may be null, for example the right slot of a last row with an odd product
		// count; addGoodsView then draws only a divider background.
		addGoodsView(holder.goods_left, bean.getLeftGoods());
		addGoodsView(holder.goods_right, bean.getRightGoods());
		return view;
	}

	private void addGoodsView(LinearLayout goodsLinearLayout, final GoodsList bean) {
		// Clears the slot first, so the slot ends up holding either nothing or exactly one goods
		// view.
		goodsLinearLayout.removeAllViews();
		// An empty slot shows only the goods_tab_xian background and gets no listeners.
		if(bean == null){
			goodsLinearLayout.setBackgroundResource(R.drawable.goods_tab_xian);
		}else{
			final View goodsView = inflater.inflate(R.layout.listivew_goods_item2_goods_store, null);
			final ImageView imageGoodsPic = (ImageView) goodsView.findViewById(R.id.imageGoodsPic);
			final ImageView goods_tab_sold_out = (ImageView) goodsView.findViewById(R.id.goods_tab_sold_out);
			final ImageView goods_tab_pre_sale = (ImageView) goodsView.findViewById(R.id.goods_tab_pre_sale);
			final TextView textGoodsName = (TextView) goodsView.findViewById(R.id.textGoodsName);
			final TextView textGoodsPrice = (TextView) goodsView.findViewById(R.id.textGoodsPrice);
			final TextView textSell = (TextView) goodsView.findViewById(R.id.textSell);
			final ImageView goods_tao = (ImageView) goodsView.findViewById(R.id.goods_tao);
			final ImageView goods_tuangou = (ImageView) goodsView.findViewById(R.id.goods_tuangou);
			final ImageView goods_xianshi = (ImageView) goodsView.findViewById(R.id.goods_xianshi);
			final ImageView goods_zeng = (ImageView) goodsView.findViewById(R.id.goods_zeng);
			final TextView store_own = (TextView) goodsView.findViewById(R.id.store_own);
			final TextView store_name = (TextView) goodsView.findViewById(R.id.store_name);
			final LinearLayout store_ll = (LinearLayout) goodsView.findViewById(R.id.store_ll);
			final LinearLayout store_favorate_yes_ll = (LinearLayout) goodsView.findViewById(R.id.store_favorate_yes_ll);
			final ImageView store_favorate_yes = (ImageView) goodsView.findViewById(R.id.store_favorate_yes);
			final LinearLayout store_favorate_no_ll = (LinearLayout) goodsView.findViewById(R.id.store_favorate_no_ll);
			final ImageView store_favorate_no = (ImageView) goodsView.findViewById(R.id.store_favorate_no);
			final RelativeLayout goodsPicRelativeLayout = (RelativeLayout) goodsView.findViewById(R.id.goodsPicRelativeLayout);
			imageLoader.displayImage(bean.getGoods_image_url(), imageGoodsPic, options,animateFirstListener);
			// The picture area's height is set to half the screen width; on a 1080-pixel-wide
			// screen it is 540 pixels tall.
			goodsPicRelativeLayout.getLayoutParams().height = screenWidth / 2;
			// All rows share the same translucent drawable instance.
			store_ll.setBackgroundDrawable(drawable);
			// The goods name is parsed as HTML, so entities and simple tags in the server text are
			// rendered.
			textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
			store_name.setVisibility(View.VISIBLE);
			String price = "¥ " + bean.getGoods_price();
			String sellNum = "销量 " + bean.getGoods_salenum();
			textGoodsPrice.setText(price);
			textSell.setText(sellNum);
			// The pre-sale badge appears only when is_presell is exactly "1"; null or any other
			// value hides it.
			if(bean.getIs_presell() != null && bean.getIs_presell().equals("1")){
				goods_tab_pre_sale.setVisibility(View.VISIBLE);
			}else{
				goods_tab_pre_sale.setVisibility(View.GONE);
			}
			// The tao badge is always hidden. Boolean.valueOf returns true only for "true" in any
			// letter case, so null or "1" leaves the group-buy and time-limited badges hidden.
			goods_tao.setVisibility(View.GONE);
			//团购
			if (Boolean.valueOf(bean.getGroup_flag())) {
				goods_tuangou.setVisibility(View.VISIBLE);
			} else {
				goods_tuangou.setVisibility(View.GONE);
			}
			// 限时折扣
			if (Boolean.valueOf(bean.getXianshi_flag())) {
				goods_xianshi.setVisibility(View.VISIBLE);
			} else {
				goods_xianshi.setVisibility(View.GONE);
			}
			// Written as "1".equals(...) so a null have_gift value hides the gift badge without a
			// null check.
			if ("1".equals(bean.getHave_gift())) {
				goods_zeng.setVisibility(View.VISIBLE);
			} else {
				goods_zeng.setVisibility(View.GONE);
			}
			
			// The picture and the name open the same detail screen, passing this slot's goods_id.
			imageGoodsPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsDetailsActivity.class);
					intent.putExtra("goods_id",bean.getGoods_id());
					context.startActivity(intent);
				}
			});
			textGoodsName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsDetailsActivity.class);
					intent.putExtra("goods_id",bean.getGoods_id());
					context.startActivity(intent);
				}
			});
			// Tapping the store panel hides it; the store name tap below shows it again.
			store_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					store_ll.setVisibility(View.GONE);
				}
			});
			// Tapping the store name first asks the server for the favourite status of this goods
			// id, then shows the panel with the matching yes or no row.
			store_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_info";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("key", myApp.getLoginKey());
					params.put("fav_id", bean.getGoods_id());
					RemoteDataHandler.asyncPost2(url, params,
							new RemoteDataHandler.Callback() {
								@Override
								public void dataLoaded(ResponseData data) {
									if (data.getCode() == 200) {
										String result = data.getJson();
										// Any non-empty reply other than the literal "null" or
										// "[]" counts as favourited.
										if(result != null && !result.equals("") && !result.equals("null") && !result.equals("[]")){
											//收藏的店铺
											store_favorate_yes_ll.setVisibility(View.VISIBLE);
											store_favorate_no_ll.setVisibility(View.GONE);
										}else{
											//没有收藏的店铺
											store_favorate_yes_ll.setVisibility(View.GONE);
											store_favorate_no_ll.setVisibility(View.VISIBLE);
										}
										// The panel is made visible only after a 200 reply, so it
										// never shows a status that was not loaded.
										store_ll.setVisibility(View.VISIBLE);
									}else {
										// On an error the panel stays hidden, and displayErrorInfo
										// shows the server's error text as a toast if the body has
										// one.
										displayErrorInfo(data.getJson());
									}
								}
							});
				}
			});
			// Tapping the filled favourite icon removes the favourite and, on success, switches
			// the panel to the not-favourited row.
			store_favorate_yes.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_del";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("key", myApp.getLoginKey());
					params.put("fav_id", bean.getGoods_id());
					RemoteDataHandler.asyncPost2(url, params,
							new RemoteDataHandler.Callback() {
								@Override
								public void dataLoaded(ResponseData data) {
									if (data.getCode() == 200) {
										//没有收藏的店铺
										store_favorate_yes_ll.setVisibility(View.GONE);
										store_favorate_no_ll.setVisibility(View.VISIBLE);
									}else {
										displayErrorInfo(data.getJson());
									}
								}
							});
				}
			});
			// Tapping the empty favourite icon adds the favourite and, on success, switches the
			// panel to the favourited row.
			store_favorate_no.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = "http://www.shop.example:80/mobile/index.php?act=member_favorites&op=favorites_add";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("key", myApp.getLoginKey());
					// This request sends the id under the goods_id key, while the info and delete
					// requests send it as fav_id.
					params.put("goods_id", bean.getGoods_id());
					RemoteDataHandler.asyncPost2(url, params,
							new RemoteDataHandler.Callback() {
								@Override
								public void dataLoaded(ResponseData data) {
									if (data.getCode() == 200) {
										//收藏的店铺
										store_favorate_yes_ll.setVisibility(View.VISIBLE);
										store_favorate_no_ll.setVisibility(View.GONE);
									}else {
										displayErrorInfo(data.getJson());
									}
								}
							});
				}
			});
			goodsLinearLayout.addView(goodsView);
		}
	}

	/**
	 * Wraps the text in an HTML font tag with the given colour, for use with Html.fromHtml; for
	 * example ("5", "#ff0000") gives <font color="#ff0000">5</font>.
	 */
	protected String getColorString(String str, String color) {
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	/**
	 * Returns true only when the body is non-empty JSON with an "error" string that was shown as a
	 * toast. Empty input, text that is not JSON, or a missing "error" key returns false; the
	 * latter two go through the JSONException branch.
	 */
	public boolean displayErrorInfo(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject dataResult = new JSONObject(json);
				String error = dataResult.getString("error");
				if (error != null) {
					ToastUtil.showToast(context, error);
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Made fresh in each getView and never stored as a tag, so it only names the two slots while
	 * the row is built.
	 */
	class ViewHolder {
		LinearLayout goods_left;
		LinearLayout goods_right;
	}
}
