/*
 * Shows recommended goods as list rows with a picture, a name rendered as HTML and a price. The
 * caller sets the list with setLists. getView inflates a row only when no recycled view is given,
 * caching its three children in a ViewHolder kept as the row's tag. Pictures load through the
 * ImageLoader singleton with options built in the constructor, and the price prefers the promotion
 * price over the regular one.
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
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.model.StoreRecommend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class GoodStoreListViewAdapter extends BaseAdapter {

	private ArrayList<StoreRecommend> lists;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	private int screenWidth;

	public GoodStoreListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenWidth = SystemHelper.getScreenInfo(context).widthPixels;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Initialises the shared singleton with its default configuration on every adapter
		// construction; the options above cache on disc only, clear the view before loading and
		// decode at exact size in RGB_565.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setLists(ArrayList<StoreRecommend> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse their holder, and every child is rebound below, so no text or image
		// from the previous entry remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_goodsitem_goodsstore, null);
			holder = new ViewHolder();
			holder.imageGoodsStorePic = (ImageView) convertView.findViewById(R.id.imageGoodsStorePic);
			holder.textGoodsStoreName = (TextView) convertView.findViewById(R.id.textGoodsStoreName);
			holder.textGoodsStorePrice = (TextView) convertView.findViewById(R.id.textGoodsStorePrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StoreRecommend bean = lists.get(position);

		imageLoader.displayImage(bean.getGoods_image_url(),
				holder.imageGoodsStorePic, options, animateFirstListener);

		holder.textGoodsStoreName.setText(Html.fromHtml(bean.getGoods_name()));
		// A promotion price of null, "" or the text "null" falls back to goods_price; for example,
		// a promotion price of "59.00" shows "¥ 59.00" whatever the regular price is.
		if (bean.getGoods_promotion_price() != null
				&& !bean.getGoods_promotion_price().equals("")
				&& !bean.getGoods_promotion_price().equals("null")) {
			holder.textGoodsStorePrice.setText("¥ "
					+ bean.getGoods_promotion_price());
		} else {
			holder.textGoodsStorePrice.setText("¥ " + bean.getGoods_price());
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageGoodsStorePic;
		TextView textGoodsStoreName;
		TextView textGoodsStorePrice;
	}

}
