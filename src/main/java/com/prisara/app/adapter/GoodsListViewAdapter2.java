/*
 * Fills a list whose rows each show up to two goods side by side. Each GoodsList2 supplies a left
 * and a right GoodsList; getView inflates a fresh row and passes each half to addGoodsView, which
 * builds a goods card or, for a null half, leaves only a background on that column. Cards open the
 * goods detail screen or the store home screen through Intents started on the adapter's context.
 * getCount reports zero until setGoodsLists supplies data. Pictures go through the shared
 * ImageLoader singleton, which the constructor initialises, and the screen width read there sets
 * each picture area's height.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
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
import com.prisara.app.common.SystemHelper;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.GoodsList2;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GoodsListViewAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GoodsList2> goodsLists;
	/**
	 * Images are cached on disk but not in memory, scaled to the exact view size and decoded as
	 * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888). resetViewBeforeLoading clears the
	 * previous picture before the new one arrives.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Width in pixels, read once in the constructor; a later rotation does not update it.
	 */
	private int screenWidth;

	public GoodsListViewAdapter2(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Initialises the process-wide singleton with the default configuration; displayImage
		// calls below depend on this having run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		DisplayMetrics dm = SystemHelper.getScreenInfo(context);
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached to a list before any data is
		// set.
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

	public ArrayList<GoodsList2> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Keeps the caller's list reference; this method does not notify the list view, so the caller
	 * must trigger a refresh.
	 */
	public void setGoodsLists(ArrayList<GoodsList2> goodsLists) {
		this.goodsLists = goodsLists;
	}

	/**
	 * Each call inflates a new row and does not use convertView, so every row is built from
	 * scratch; the holder is filled locally and never stored as a tag.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final GoodsList2 bean = goodsLists.get(position);
		View view = inflater.inflate(R.layout.listivew_goods_item2, null);
		holder = new ViewHolder();
		holder.goods_left=(LinearLayout)view.findViewById(R.id.goods_left);
		holder.goods_right=(LinearLayout)view.findViewById(R.id.goods_right);
			// Either half may be null, for example a final row with only a left item; addGoodsView
			// handles that case.
			GoodsList left_bean=bean.getLeftGoods();
			GoodsList right_bean=bean.getRightGoods();
			
			addGoodsView(holder.goods_left, left_bean);
			addGoodsView(holder.goods_right, right_bean);
			
		
		return view;
	}

	private void addGoodsView(LinearLayout goods_linearLayout,
			GoodsList left_bean) {
		// Clears the container so a card is never added on top of an earlier one.
		goods_linearLayout.removeAllViews();
		
		// With no goods for this column, only the background resource is applied and no listeners
		// are attached.
		if(left_bean==null)
		{
			goods_linearLayout.setBackgroundResource(R.drawable.goods_tab_xian);
		}
		else
		{
			// Final copy so the anonymous click listeners below can capture the bean.
			final GoodsList bean =left_bean;
			View  goodsView = inflater.inflate(R.layout.listivew_goods_item2_goods, null);
			ImageView imageGoodsPic = (ImageView) goodsView.findViewById(R.id.imageGoodsPic);
			
			 ImageView goods_tab_sold_out = (ImageView)  goodsView.findViewById(R.id. goods_tab_sold_out);
			 ImageView goods_tab_pre_sale = (ImageView) goodsView.findViewById(R.id.goods_tab_pre_sale);
	            
			TextView textGoodsName = (TextView) goodsView.findViewById(R.id.textGoodsName);
			TextView textGoodsPrice = (TextView) goodsView.findViewById(R.id.textGoodsPrice);
			TextView textSell = (TextView) goodsView.findViewById(R.id.textSell);
			
			ImageView goods_tao = (ImageView) goodsView.findViewById(R.id.goods_tao);
			ImageView goods_tuangou = (ImageView) goodsView.findViewById(R.id.goods_tuangou);
			ImageView goods_xianshi = (ImageView) goodsView.findViewById(R.id.goods_xianshi);
			ImageView goods_zeng = (ImageView) goodsView.findViewById(R.id.goods_zeng);
			
			
			final TextView store_own = (TextView) goodsView.findViewById(R.id.store_own);
			final TextView store_name = (TextView) goodsView.findViewById(R.id.store_name);
			final LinearLayout store_ll = (LinearLayout) goodsView.findViewById(R.id.store_ll);
			LinearLayout star_ll = (LinearLayout) goodsView.findViewById(R.id.star_ll);
			RelativeLayout store_name_ll=(RelativeLayout)goodsView.findViewById(R.id.store_name_ll);
			
			final TextView store_ll_store_name = (TextView) goodsView.findViewById(R.id.store_ll_store_name);
			final TextView miaoshu_star = (TextView) goodsView.findViewById(R.id.miaoshu_star);
			TextView fuwu_star = (TextView) goodsView.findViewById(R.id.fuwu_star);
			TextView fahuostar = (TextView) goodsView.findViewById(R.id.fahuostar);
			
			RelativeLayout goodsPicRelativeLayout = (RelativeLayout) goodsView.findViewById(R.id.goodsPicRelativeLayout);


			imageLoader.displayImage(bean.getGoods_image_url(), imageGoodsPic, options, animateFirstListener);
			ViewGroup.LayoutParams linearParams = goodsPicRelativeLayout.getLayoutParams();
			// The picture area is half the screen width tall, e.g. a 1080 px screen gives 540 px,
			// close to square for a two-column card. The params object is changed in place before
			// the card is attached, so the new height is used at first layout.
			linearParams.height = screenWidth / 2;
			
			textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
			
			// Only the exact string "1" marks an own-shop item; it then shows store_own and hides
			// store_name, while null or any other value does the reverse.
			if(bean.getIs_own_shop()!=null&& bean.getIs_own_shop().equals("1"))
			{
				store_name.setVisibility(View.GONE);
				store_own.setVisibility(View.VISIBLE);
			}
			else
			{
				store_name.setVisibility(View.VISIBLE);
				store_own.setVisibility(View.GONE);
			}
			
			store_ll_store_name.setText(Html.fromHtml(bean.getStore_name()));
			miaoshu_star.setText(Html.fromHtml(bean.getEvaluation_good_star()));
			 fuwu_star.setText(Html.fromHtml(bean.getEvaluation_good_star()));
			 fahuostar.setText(Html.fromHtml(bean.getEvaluation_good_star()));
				
			
			 // String concatenation turns a null price or sale count into the text "null" rather
			 // than failing.
			 String price ="¥ "+bean.getGoods_price() ;
			 String sellNum ="销量 "+bean.getGoods_salenum();
			 
			 textGoodsPrice.setText(price);
			 textSell.setText(sellNum);

			  //is_pre_sale
			 if(bean.getIs_presell()!=null&& bean.getIs_presell().equals("1"))
			 {
				 goods_tab_pre_sale.setVisibility(View.VISIBLE);
			 }
			 else
			 {
				 goods_tab_pre_sale.setVisibility(View.GONE);
			 }
			
			   // This badge is hidden for every item, whatever the bean holds.
			   goods_tao.setVisibility(View.GONE);
	            	
			
		        // Boolean.valueOf returns true only for "true" in any letter case, so null, "1" or
		        // any other text hides the badge; this differs from the "1" checks used for the
		        // other flags.
		        if(Boolean.valueOf(bean.getGroup_flag()))
		        {
		        	goods_tuangou.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	goods_tuangou.setVisibility(View.GONE);
		        }
		        
		        if(Boolean.valueOf(bean.getXianshi_flag()))
		        {
		        	goods_xianshi.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		        	goods_xianshi.setVisibility(View.GONE);
		        }

	             // The gift badge shows only when the flag equals "1".
	             if(bean.getHave_gift().equals("1"))
	             {
	            	 goods_zeng.setVisibility(View.VISIBLE);
	             }
	             else
	             {
	            	 goods_zeng.setVisibility(View.GONE);
	             }

	             // Tapping anywhere on the card opens the goods detail screen with this item's
	             // goods_id.
	             goodsView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, GoodsDetailsActivity.class);
							intent.putExtra("goods_id", bean.getGoods_id());
							context.startActivity(intent);
						}
					});
	             
	             // Tapping the store name area opens the store home screen, passing both the store
	             // id and name.
	             store_name_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, StoreHomeActivity.class);
						intent.putExtra("store_id", bean.getStore_id());
						intent.putExtra("store_name", bean.getStore_name());
						context.startActivity(intent);
					}
				});
	             
	             // star_ll and store_name together toggle store_ll: tapping the stars hides the
	             // store panel, and tapping the store name shows it again.
	             star_ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						store_ll.setVisibility(View.GONE);
					}
				});
	             
	             store_name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						store_ll.setVisibility(View.VISIBLE);
					}
				});
	             
			
			// The card is attached only after every field and listener is bound.
			goods_linearLayout.addView(goodsView);
			
		}
	}

	/**
	 * Wraps text in a font tag for Html.fromHtml, e.g. ("a", "#000000") gives <font
	 * color="#000000">a</font>; neither argument is escaped.
	 */
	protected String getColorString(String str, String color) {
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	/**
	 * Holds only the two column containers that addGoodsView fills.
	 */
	class ViewHolder {
		LinearLayout goods_left;
		LinearLayout goods_right;
	}


	
}
