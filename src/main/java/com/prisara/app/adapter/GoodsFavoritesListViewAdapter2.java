/*
 * Backs a list of favorited goods in which each row shows up to two goods side by side, a left one
 * and a right one, taken from one GoodsEvaluateList2 item. The owning FavoritesListActivity
 * supplies the rows through setGoodsLists. getView builds a new row on every call and fills each
 * half through addGoodsView. Each half shows a picture loaded by the shared ImageLoader, a name
 * and a price. Tapping the picture or the name opens GoodsDetailsActivity with the goods id, and
 * tapping the delete icon passes that goods back to the activity's delete method.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.SystemHelper;
import com.prisara.app.model.GoodsEvaluateList;
import com.prisara.app.model.GoodsEvaluateList2;
import com.prisara.app.ui.FavoritesListActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Description:商品收藏适配器
 * 
 */
public class GoodsFavoritesListViewAdapter2 extends BaseAdapter {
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
	private ArrayList<GoodsEvaluateList2> goodsLists;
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
	private FavoritesListActivity context;
	
	/**
	 * Screen width in pixels, read once in the constructor; every picture area is sized from it.
	 */
	private int screenWidth = 0;
	/**
	 * 类的构造方法
	 * 
	 * @param context
	 */
	public GoodsFavoritesListViewAdapter2(FavoritesListActivity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Uses no placeholder image (0) for an empty URI or a failed load, and clears the view
		// before each load. Images are cached on disk but not in memory, scaled EXACTLY, and
		// decoded as RGB_565, which takes 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Configures the process-wide ImageLoader singleton with default settings, so that
		// displayImage can run when rows are drawn.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.screenWidth = SystemHelper.getScreenInfo(context).widthPixels;
		
	}

	@Override
	public int getCount() {
		// Returns 0 until a non-null list is set, so the list shows nothing instead of failing.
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

	public ArrayList<GoodsEvaluateList2> getGoodsLists() {
		return goodsLists;
	}

	/**
	 * Stores the caller's list reference. The list view redraws only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setGoodsLists(ArrayList<GoodsEvaluateList2> goodsLists) {
		this.goodsLists = goodsLists;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GoodsEvaluateList2 bean = goodsLists.get(position);
		ViewHolder holder;
		// Ignores convertView and inflates a new row on every call, so the ViewHolder is never
		// stored as a tag and every row costs a full inflate.
		convertView = inflater.inflate(R.layout.listivew_goods_item2, null);
		holder = new ViewHolder();
		holder.goods_left = (LinearLayout) convertView.findViewById(R.id.goods_left);
		holder.goods_right = (LinearLayout) convertView.findViewById(R.id.goods_right);
		

		// Either half may be null; addGoodsView then leaves that container empty.
		addGoodsView(holder.goods_left,bean.getLeftGoods());
		addGoodsView(holder.goods_right,bean.getRightGoods());
		return convertView;
	}
	
	/**
	 * Clears the container first, so a half whose goods is null ends up blank. Otherwise it
	 * inflates one goods cell, binds it and adds it to the container.
	 */
	private void addGoodsView(LinearLayout goodsLinearLayout,final GoodsEvaluateList bean) {
		goodsLinearLayout.removeAllViews();
		if(bean != null){
			View convertView = inflater.inflate(R.layout.listivew_goods_favoritest_item2, null);
			ImageView imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			ImageView del_image = (ImageView) convertView
					.findViewById(R.id.del_image);
			TextView textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			TextView textGoodsPrice = (TextView) convertView
					.findViewById(R.id.textGoodsPrice);
			
			RelativeLayout goodsPicRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.goodsPicRelativeLayout);
			
			// The picture loads asynchronously. Its container is then given a height of
			// screenWidth / 2, for example 540 pixels on a 1080-pixel-wide screen.
			imageLoader.displayImage(bean.getGoods_image_url(), imageGoodsPic,
					options, animateFirstListener);
			//动态调整图片高度为屏幕宽度的一半
			goodsPicRelativeLayout.getLayoutParams().height = screenWidth / 2;
			
			// The name is parsed as HTML, so any markup in it renders as styled text.
			textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
			// Prefixes the price with the yen/yuan sign and a space, for example "25.00" becomes
			// "¥ 25.00".
			String price = "\u00a5 " + bean.getGoods_price();
			textGoodsPrice.setText(price);
			imageGoodsPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", bean.getGoods_id());
					context.startActivity(intent);
				}
			});
			textGoodsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", bean.getGoods_id());
					context.startActivity(intent);
				}
			});
			del_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands over the goods object itself; removing it and refreshing the list is
					// left to the activity.
					context.delete(bean);
				}
			});
			goodsLinearLayout.addView(convertView);
		}
	}
	
	/**
	 * Wraps text in a font tag, for example ("5", "#ff0000") gives <font color="#ff0000">5</font>,
	 * which Html.fromHtml can render in color.
	 */
	protected String getColorString(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}
	/**
	 * Holds the left and right containers of one row; a new one is made on each getView call.
	 */
	class ViewHolder {
		LinearLayout goods_left;
		LinearLayout goods_right;
	}
}
