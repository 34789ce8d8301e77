/*
 * Feeds a list of browsed goods to a ListView. setGoodsLists hands over the data, getView binds
 * each row's picture, name, prices and browse time, and tapping a row opens GoodsDetailsActivity
 * with that goods id. Row views are recycled through a ViewHolder kept in the view's tag. Pictures
 * load through the shared Universal Image Loader singleton, with a fade on first display from
 * AnimateFirstDisplayListener.
 */
package com.prisara.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.model.BrowseGoods;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 浏览记录适配器
 */
public class BroeseGoodsListViewAdapter extends BaseAdapter {
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Null until setGoodsLists is called, and getCount treats that as an empty list. Only the
	 * reference is stored, and the adapter never notifies the list view itself.
	 */
	private ArrayList<BrowseGoods> goodsLists;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public BroeseGoodsListViewAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Empty or failed URIs fall back to resource 0. Images are cached on disk but not in
		// memory, scaled to fill the view exactly and decoded as RGB_565, which halves memory per
		// pixel compared with ARGB_8888 but drops transparency.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a process-wide singleton, so once MyApp has configured it at startup this
		// call leaves that configuration in place.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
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

	public void setGoodsLists(ArrayList<BrowseGoods> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On the first use of a row slot, inflate and cache the child views once. Recycled rows
		// reuse the holder stored in their tag and skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_browse_goods_item, null);
			holder = new ViewHolder();
			holder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsPic);
			holder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsName);
			holder.textGoodsPrice = (TextView) convertView.findViewById(R.id.textGoodsPrice);
			holder.textMarketPrice = (TextView) convertView.findViewById(R.id.textMarketPrice);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so the click listener below captures the goods that this row shows at bind time.
		final BrowseGoods bean = goodsLists.get(position);
		imageLoader.displayImage(bean.getGoods_image_url(), holder.imageGoodsPic, options, animateFirstListener);
		// Names go through Html.fromHtml, so entities and markup in the stored name render as
		// formatting rather than literally.
		holder.textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
		holder.textGoodsPrice.setText("¥ " + bean.getGoods_promotion_price());
		holder.textMarketPrice.setText("¥ " + bean.getGoods_marketprice());
		holder.time.setText(bean.getBrowsetime_text());
		// A new listener replaces the old one on every bind, so a recycled row never opens the
		// goods it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsPrice;
		TextView textMarketPrice;
		TextView time;
	}
}
