/*
 * Shows the user's favorited stores, each row with an avatar loaded through Universal Image
 * Loader, the store name, its collect count and goods count, and a delete icon. The delete icon
 * hands the row's bean to the activity's deleteStore. The avatar and the name both open
 * StoreHomeActivity with the store id and name. The shared ImageLoader is initialized in the
 * constructor so that getView can call displayImage.
 */
package com.prisara.app.adapter;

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
import com.prisara.app.model.StoreEvaluateList;
import com.prisara.app.ui.FavoritesListActivity;
import com.prisara.app.ui.store.StoreHomeActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class StoreFavoritesViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private FavoritesListActivity context;
	/**
	 * Process-wide singleton from Universal Image Loader, not a per-adapter instance.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<StoreEvaluateList> lists;
	/**
	 * Passed to every displayImage call as the loading listener.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public StoreFavoritesViewAdapter(FavoritesListActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Avatars are cached on disk but not in memory and decoded as RGB_565, which uses 2 bytes
		// per pixel against ARGB_8888's 4. resetViewBeforeLoading clears a recycled ImageView so
		// it does not show the previous store's avatar while the new one loads.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader must be initialized before displayImage is used, so this runs on
		// construction with the library's default configuration.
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

	public ArrayList<StoreEvaluateList> getLists() {
		return lists;
	}

	/**
	 * Replaces the reference only; the owner has to notify the adapter for the list to redraw.
	 */
	public void setLists(ArrayList<StoreEvaluateList> list) {
		this.lists = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// tagged holder.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listview_store_favorites_item, null);
			holder = new ViewHolder();
			holder.imageStorePic = (ImageView) convertView
					.findViewById(R.id.imageStorePic);
			holder.textStoreName = (TextView) convertView
					.findViewById(R.id.textStoreName);
			holder.store_collect = (TextView) convertView
					.findViewById(R.id.store_collect);
			holder.goods_count = (TextView) convertView
					.findViewById(R.id.goods_count);
			holder.del_image = (ImageView) convertView
					.findViewById(R.id.del_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreEvaluateList bean = lists.get(position);
		// Loads asynchronously into the row's ImageView using the options built in the
		// constructor.
		imageLoader.displayImage(bean.getStore_avatar_url(),
				holder.imageStorePic, options, animateFirstListener);
		holder.textStoreName.setText(Html.fromHtml(bean.getStore_name()));
		holder.store_collect.setText(bean.getStore_collect());
		holder.goods_count.setText(bean.getGoods_count());
		// Listeners are reset on every bind so that a recycled row deletes or opens the store now
		// shown, not the store it was built for.
		holder.del_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.deleteStore(bean);
			}
		});
		holder.imageStorePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreHomeActivity.class);
				intent.putExtra("store_id", bean.getStore_id());
				intent.putExtra("store_name", bean.getStore_name());
				context.startActivity(intent);
			}
		});
		holder.textStoreName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreHomeActivity.class);
				intent.putExtra("store_name", bean.getStore_name());
				intent.putExtra("store_id", bean.getStore_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Wraps str in an HTML font tag for Html.fromHtml; for example, ("5", "#333333") gives <font
	 * color="#333333">5</font>. str is inserted as is, so any markup inside it is kept.
	 */
	protected String getColorString(String str, String color) {
		String result = "<font color=\"" + color + "\">" + str + "</font>";
		return result;
	}

	/**
	 * Caches the row's child views, which are looked up once per inflated row.
	 */
	class ViewHolder {
		ImageView imageStorePic;
		ImageView del_image;
		TextView textStoreName;
		TextView store_collect;
		TextView goods_count;
	}
}
