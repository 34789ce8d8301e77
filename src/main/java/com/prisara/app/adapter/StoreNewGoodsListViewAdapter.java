/*
 * Adapts a list of StoreNewGoodsList groups for a list view. Each row shows a group's time label
 * above its products, split into two columns. getView inflates a new row and one small item view
 * per product. It alternates the items between the left and right columns, loads each image and
 * then swaps in a copy rescaled to half the screen width. Tapping an item opens
 * GoodsDetailsActivity for that product. setGoodsLists supplies the data; until then getCount
 * reports zero.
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
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.StoreNewGoodsList;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class StoreNewGoodsListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StoreNewGoodsList> goodsLists;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LayoutInflater inflater;
	/**
	 * Screen width in pixels; half of it is the target width for each product image.
	 */
	private int screenWidth;

	public StoreNewGoodsListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		screenWidth = SystemHelper.getScreenInfo(context).widthPixels;
	}

	@Override
	public int getCount() {
		return (goodsLists == null) ? 0 : goodsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<StoreNewGoodsList> getGoodsLists() {
		return goodsLists;
	}

	public void setGoodsLists(ArrayList<StoreNewGoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StoreNewGoodsList bean = goodsLists.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so each row's item
		// views and listeners belong to the current group.
		final View view = inflater.inflate(R.layout.listivew_store_goods_item, null);
		ViewHolder holder = new ViewHolder();
		holder.goods_left = (LinearLayout) view.findViewById(R.id.goods_left);
		holder.goods_right = (LinearLayout) view.findViewById(R.id.goods_right);
		holder.time = (TextView) view.findViewById(R.id.time);
		holder.time.setText(bean.getTime());
		// Both columns are cleared before the products are added, so each column holds only this
		// group's items.
		holder.goods_left.removeAllViews();
		holder.goods_right.removeAllViews();
		// Each element is cast to GoodsList; any other element type throws ClassCastException
		// here.
		for(int i=0;i<bean.getGoodsLists().size();i++){
			final GoodsList goods = (GoodsList) bean.getGoodsLists().get(i);
			final View goodsViewItem = inflater.inflate(R.layout.store_item_goods_gridview_item, null);
			final ImageView imageView = (ImageView) goodsViewItem.findViewById(R.id.ImageViewImagePic01);
			final TextView textViewTitle = (TextView) goodsViewItem.findViewById(R.id.TextViewTitle);
			final TextView textViewPrice = (TextView) goodsViewItem.findViewById(R.id.TextViewPrice);
			textViewTitle.setText(Html.fromHtml(goods.getGoods_name()));
			textViewPrice.setText("¥ " + goods.getGoods_price());
			// Loads the image with the shared options, and the listener's completion callback
			// replaces the shown image.
			imageLoader.displayImage(goods.getGoods_image_url(), imageView, options,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// The loaded bitmap is passed through BitmapUtil.getBitmapByWidth with half
					// the screen width (540 on a 1080-pixel screen) before being set on the view.
					imageView.setImageBitmap(BitmapUtil.getBitmapByWidth(loadedImage, screenWidth / 2));
				}
			});
			// The whole item view is the click target, and it passes this product's goods_id to
			// the detail screen.
			goodsViewItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GoodsDetailsActivity.class);
					intent.putExtra("goods_id",goods.getGoods_id());
					context.startActivity(intent);
				}
			});
			// Even indexes go left and odd ones go right; five products put indexes 0, 2 and 4 on
			// the left and 1 and 3 on the right.
			if(i%2 == 0){
				holder.goods_left.addView(goodsViewItem);
			}else{
				holder.goods_right.addView(goodsViewItem);
			}
		}
		return view;
	}

	/**
	 * Made fresh in each getView and never stored as a tag; it only groups the views found while
	 * the row is built.
	 */
	class ViewHolder {
		LinearLayout goods_left;
		LinearLayout goods_right;
		TextView time;
	}
}
