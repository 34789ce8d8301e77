/*
 * Backs a list of goods, one per row, from a GoodsList list set through setGoodsLists. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, then rebinds the picture, name,
 * store, slogan, star texts, price, sales count and badges. A single cuoxiao_name label shows one
 * promotion marker, chosen by a series of checks in which later matches overwrite earlier ones.
 * Tapping the picture or the info block opens GoodsDetailsActivity with the goods id, and tapping
 * the store-name area opens StoreHomeActivity. Tapping the store name or the star block switches
 * the row between its goods-info panel and its store panel.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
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
import com.prisara.app.model.GoodsList;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GoodsListViewAdapter extends BaseAdapter{
	
	
	/**
	 * ImageLoader 图片加载器
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * 显示图片属性
	 */
	private DisplayImageOptions options;
	/**
	 * 列表数据
	 */
	private ArrayList<GoodsList> goodsLists;
	/**
	 * 监听
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * LayoutInflater 布局加载器
	 */
	private LayoutInflater inflater;
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * Prepares the inflater and the display options, and configures the shared ImageLoader, before
	 * any row is drawn.
	 */
	public GoodsListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Uses no placeholder image (0) for an empty URI or a failed load, and clears the view
		// before each load. Images are cached on disk only, scaled EXACTLY, and decoded as RGB_565
		// at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Configures the process-wide ImageLoader singleton with default settings.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}
	
	@Override
	public int getCount() {
		// Returns 0 while no list is set, so an empty adapter draws nothing.
		return goodsLists == null ? 0 : goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<GoodsList> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Stores the caller's list reference. The list view redraws only after notifyDataSetChanged is
	 * called.
	 */
	public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsList bean = goodsLists.get(position);
		ViewHolder holder;
		// Views are inflated and looked up only for a new row. A recycled row carries its holder
		// in the tag, so every field below must be set on every call, or values from the previous
		// goods stay visible.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_goods_item, null);
			holder = new ViewHolder();
			holder.imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			holder.goods_tab_sold_out = (ImageView) convertView
					.findViewById(R.id.goods_tab_sold_out);
			holder.goods_tab_pre_sale = (ImageView) convertView
					.findViewById(R.id.goods_tab_pre_sale);
			holder.textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			holder.textGoodsPrice = (TextView) convertView
					.findViewById(R.id.textGoodsPrice);
			holder.textSell = (TextView) convertView.findViewById(R.id.textSell);

			holder.goods_tao = (ImageView) convertView
					.findViewById(R.id.goods_tao);
			holder.goods_tuangou = (ImageView) convertView
					.findViewById(R.id.goods_tuangou);
			holder.goods_xianshi = (ImageView) convertView
					.findViewById(R.id.goods_xianshi);
			holder.goods_zeng = (ImageView) convertView
					.findViewById(R.id.goods_zeng);
			holder.store_name = (TextView) convertView
					.findViewById(R.id.store_name);
			
			holder.cuoxiao_name = (TextView) convertView
					.findViewById(R.id.cuoxiao_name);
			holder.store_own = (TextView) convertView
					.findViewById(R.id.store_own);

			
			holder.textGoodsjingjie = (TextView) convertView
					.findViewById(R.id.textGoodsjingjie);
			
			holder.good_info_ll = (RelativeLayout) convertView
					.findViewById(R.id.good_info_ll);
			holder.store_ll = (LinearLayout) convertView
					.findViewById(R.id.store_ll);
			holder.star_ll = (LinearLayout) convertView
					.findViewById(R.id.star_ll);
			holder.store_name_ll = (RelativeLayout) convertView
					.findViewById(R.id.store_name_ll);
			holder.store_ll_store_name = (TextView) convertView
					.findViewById(R.id.store_ll_store_name);
			
			
			holder.miaoshu_star= (TextView) convertView
					.findViewById(R.id.miaoshu_star);
			holder.fuwu_star = (TextView) convertView
					.findViewById(R.id.fuwu_star);
			holder.fahuostar = (TextView) convertView
					.findViewById(R.id.fahuostar);
			holder.shouji= (TextView) convertView
					.findViewById(R.id.shouji);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(bean.getGoods_image_url(), holder.imageGoodsPic,
				options, animateFirstListener);
		// Hides the promotion label first so that a recycled row does not keep a badge from
		// another goods. INVISIBLE keeps the label's space in the layout.
		holder.cuoxiao_name.setVisibility(View.INVISIBLE);
		// Only the string "1" marks the store as the platform's own and shows store_own. A null or
		// any other value shows the store name instead.
		if (bean.getIs_own_shop() != null && bean.getIs_own_shop().equals("1")) {
			holder.store_name.setVisibility(View.GONE);
			holder.store_own.setVisibility(View.VISIBLE);
		}else{
			holder.store_name.setVisibility(View.VISIBLE);
			holder.store_own.setVisibility(View.GONE);
		}
		holder.textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
		holder.store_name.setText(Html.fromHtml(bean.getStore_name()));
		holder.store_ll_store_name.setText(Html.fromHtml(bean.getStore_name()));
		holder.textGoodsjingjie.setText(Html.fromHtml(bean.getGoods_jingle()));
		// All three rating labels receive the same evaluation_good_star value.
		holder.miaoshu_star.setText(Html.fromHtml(bean.getEvaluation_good_star()));
		holder.fuwu_star.setText(Html.fromHtml(bean.getEvaluation_good_star()));
		holder.fahuostar.setText(Html.fromHtml(bean.getEvaluation_good_star()));
		String price = "\u00a5 " + bean.getGoods_price();
		// Builds the sales line, for example a sale count of 12 gives "销量  12".
		String sellNum = "销量  " + bean.getGoods_salenum();
		holder.textGoodsPrice.setText(price);
		holder.textSell.setText(sellNum);
		// Shows the pre-sale tab only when is_presell is exactly "1"; a null value hides it.
		if (bean.getIs_presell() != null && bean.getIs_presell().equals("1")) {
			holder.goods_tab_pre_sale.setVisibility(View.VISIBLE);
		} else {
			holder.goods_tab_pre_sale.setVisibility(View.GONE);
		}
		//手机专享商品
		if (Boolean.valueOf(bean.getSole_flag())) {
			// Reached only when sole_flag is the text "true" in any letter case. Boolean.valueOf
			// gives false for null or for "1", unlike the "1" checks used for the other flags.
			holder.shouji.setVisibility(View.VISIBLE);
			holder.shouji.setText("手机专享");
		} else {
			holder.shouji.setVisibility(View.GONE);
		}
		
		//虚拟商品
		if (bean.getIs_virtual() != null && bean.getIs_virtual().equals("1")) {
			holder.cuoxiao_name.setVisibility(View.VISIBLE);
			holder.cuoxiao_name.setText("虚拟");
		}
		// The checks run in the order virtual, presell, group or limited-time, then gift, and each
		// match overwrites the label, so the last match wins. For example, a virtual presale goods
		// that has a gift shows "赠".
		if (bean.getIs_presell() != null && bean.getIs_presell().equals("1")) {
			holder.cuoxiao_name.setVisibility(View.VISIBLE);
			holder.cuoxiao_name.setText("预");
		}
		//团购或限时商品
		if (Boolean.valueOf(bean.getGroup_flag())||Boolean.valueOf(bean.getXianshi_flag())) {
			// Both group_flag and xianshi_flag are parsed with Boolean.valueOf, so only "true" in
			// any letter case counts.
			holder.cuoxiao_name.setVisibility(View.VISIBLE);
			holder.cuoxiao_name.setText("降");
		} 
		//赠品商品
		if (bean.getHave_gift() != null&&bean.getHave_gift().equals("1")) {
			holder.cuoxiao_name.setVisibility(View.VISIBLE);
			holder.cuoxiao_name.setText("赠");
		} 
		// Setting the listener on each bind replaces the one left by the row's previous goods, so
		// a tap always uses the current bean's id.
		holder.imageGoodsPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				context.startActivity(intent);
			}
		});
		holder.good_info_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				context.startActivity(intent);
			}
		});
		// Passes both the store id and the store name to the store page.
		holder.store_name_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent storeIntent = new Intent(context, StoreHomeActivity.class);
				storeIntent.putExtra("store_id", bean.getStore_id());
				storeIntent.putExtra("store_name", bean.getStore_name());
				context.startActivity(storeIntent);
			}
		});
		// Every bind resets the row to the goods-info panel, so a recycled row that was switched
		// to the store panel starts over.
		holder.good_info_ll.setVisibility(View.VISIBLE);
		holder.store_ll.setVisibility(View.GONE);
		// The listeners capture this final reference, so they toggle the panels of the row they
		// were set on.
		final ViewHolder holder1=holder;
		// Tapping the star block returns the row to the goods-info panel.
		holder.star_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder1.good_info_ll.setVisibility(View.VISIBLE);
				holder1.store_ll.setVisibility(View.GONE);
				
			}
		});
		// Tapping the store name swaps the info panel for the store panel.
		holder.store_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder1.good_info_ll.setVisibility(View.GONE);
				holder1.store_ll.setVisibility(View.VISIBLE);
			}
		});
		return convertView;
	}
	
	/**
	 * Wraps text in a font tag, for example ("5", "#ff0000") gives <font color="#ff0000">5</font>,
	 * ready for Html.fromHtml.
	 */
	protected String getColorString(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}
	/**
	 * Caches the views of one inflated row; it is stored as the row's tag and read back whenever
	 * the row is recycled.
	 */
	class ViewHolder {
		ImageView imageGoodsPic;
		ImageView goods_tab_sold_out;
		ImageView goods_tab_pre_sale;
		TextView textGoodsName;
		TextView textGoodsPrice;
		TextView textSell;
		TextView textGoodsjingjie;
		ImageView goods_tao;
		ImageView goods_tuangou;
		ImageView goods_xianshi;
		ImageView goods_zeng;
		TextView store_own;
		TextView store_name;
		TextView cuoxiao_name;
		
		
		RelativeLayout good_info_ll;
		LinearLayout store_ll;
		LinearLayout star_ll;
		RelativeLayout store_name_ll;
		TextView  store_ll_store_name;

		TextView miaoshu_star;
		TextView fuwu_star;
		TextView fahuostar;
		TextView shouji;
	}
}
