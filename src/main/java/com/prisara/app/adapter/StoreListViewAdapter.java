/*
 * Adapts a list of StoreGoodsList items for a list view, one product per row with a square
 * picture, its HTML-formatted name, a price and a sales count. Rows are recycled through the
 * standard convertView and ViewHolder pattern: the layout is inflated and sized once per row view,
 * then only the data is rebound. setLists must supply the data and the caller must refresh the
 * list afterwards; with no list, getCount reports zero.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.model.StoreGoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class StoreListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<StoreGoodsList> lists;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Screen width in pixels, read once and used to size each picture area.
	 */
	private int screenWidth;

	public StoreListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = SystemHelper.getScreenInfo(context).widthPixels;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0).showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片的解码类型
		// Initialises the shared ImageLoader singleton with its default configuration for this
		// context.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(context));
	}

	@Override
	public int getCount() {
		// Returns zero until setLists has supplied a list, so the list view stays empty rather
		// than failing.
		return (lists == null) ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setLists(ArrayList<StoreGoodsList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated and sized only when there is none to recycle, and its holder
		// is saved as the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_goodsstore_item,null);
			holder = new ViewHolder();
			holder.imageGoodsPic = (ImageView) convertView.findViewById(R.id.imageGoodsStorePic);
			holder.imageGoodsStorePicLayout = (RelativeLayout) convertView.findViewById(R.id.imageGoodsStorePicLay);
			holder.textGoodsName = (TextView) convertView.findViewById(R.id.textGoodsStoreName);
			holder.textGoodsPrice = (TextView) convertView.findViewById(R.id.textGoodsStorePrice);
			holder.goodsStoreSell = (TextView) convertView.findViewById(R.id.goodsStoreSell);
			// Sets the picture area to a square half a screen wide; on a 720-pixel-wide screen
			// that is 360 by 360 pixels.
			ViewGroup.LayoutParams mVideoFlyHeight = holder.imageGoodsStorePicLayout.getLayoutParams();
			mVideoFlyHeight.height = screenWidth / 2 ;
			mVideoFlyHeight.width = screenWidth / 2 ;
			holder.imageGoodsStorePicLayout.setLayoutParams(mVideoFlyHeight);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its sizes, so only the bound data below changes.
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind sets every field, so no value from an earlier position shows through on a
		// recycled row.
		StoreGoodsList bean = lists.get(position);
		imageLoader.displayImage(bean.getGoods_image_url(), holder.imageGoodsPic, options,animateFirstListener);
		holder.textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
		holder.textGoodsPrice.setText("¥ " + bean.getGoods_price());
		// The sales count gets a fixed text prefix, and the price gets a currency sign.
		holder.goodsStoreSell.setText("已售 " + bean.getGoods_salenum());
		return convertView;
	}
	
	/**
	 * Holds the views found once per inflated row, so later binds skip the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout imageGoodsStorePicLayout;
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsPrice;
		TextView goodsStoreSell;
	}
}
