/*
 * Shows recommended brands as rows of a brand picture and name, and opens the goods list for a
 * brand when its row is tapped. The constructor stores the brand list, measures the screen width
 * and builds the image options once. getView then loads each picture through the shared
 * ImageLoader, resizes it when loading completes, and attaches a click handler for that row's
 * brand.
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
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BitmapUtil;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.model.BrandType;
import com.prisara.app.ui.GoodsListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

/**
 * 推荐品牌 列表Adapter
 */
public class RecommendedBrandAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public, so callers may read or replace it directly; a null list counts as zero rows.
	 */
	public List<BrandType> typeList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int screenwidth;
	private DisplayImageOptions options;

	public RecommendedBrandAdapter(Context context, List<BrandType> typeList) {
		this.context = context;
		this.typeList = typeList;
		this.inflater = LayoutInflater.from(context);
		// Screen width in pixels, used later to size each loaded brand picture.
		this.screenwidth = SystemHelper.getScreenInfo(context).widthPixels;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_goods_image_240)
				.showImageOnFail(R.drawable.default_goods_image_240)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Initializes the shared ImageLoader singleton with its default configuration so the
		// displayImage calls in getView can run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return typeList == null ? 0 : typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommended_brand,
					null);
			holder = new ViewHolder();
			holder.item_brand_image = (ImageView) convertView
					.findViewById(R.id.item_brand_image);
			holder.item_brand_name = (TextView) convertView
					.findViewById(R.id.item_brand_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// holder is assigned in two branches and so cannot be captured by the listener below; this
		// final copy can.
		final ViewHolder brandHolder = holder;
		final BrandType bean = typeList.get(position);
		imageLoader.displayImage(bean.getBrand_pic(),
				holder.item_brand_image, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The loaded bitmap is replaced by the result of
						// BitmapUtil.getBitmapByWidth given a fifth of the screen width,
						// integer-divided; e.g. a 1080-pixel-wide screen passes 216.
						brandHolder.item_brand_image.setImageBitmap(BitmapUtil
								.getBitmapByWidth(loadedImage, screenwidth / 5));
					}
				});
		holder.item_brand_name.setText(Html.fromHtml(bean.getBrand_name()));
		// The listener is replaced on each bind so a recycled row opens the brand it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty brand id makes the tap do nothing; otherwise GoodsListActivity
				// gets type "brand", the brand id and the brand name as title.
				if (bean.getBrand_id() != null && !bean.getBrand_id().equals("")) {
					Intent intent = new Intent(context, GoodsListActivity.class);
					intent.putExtra("type", "brand");
					intent.putExtra("brand_id", bean.getBrand_id());
					intent.putExtra("title", bean.getBrand_name());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView item_brand_image;
		public TextView item_brand_name;
	}

}
