/*
 * Shows a list of HongbaoList vouchers, one row each, with a background picked by the item's
 * state, a header above the first row whose state is not "1", and a custom image loaded through
 * Universal Image Loader. The list is supplied with setAddressLists and read by getCount, getItem
 * and getView. Taps on a row background are sent to the owning HongbaoListActivity through
 * showCode, with the row's item.
 */
package com.prisara.app.adapter;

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
import com.prisara.app.model.HongbaoList;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class HongbaoListViewAdapter extends BaseAdapter {
	/**
	 * Kept as the concrete activity type so that row clicks can call its showCode method.
	 */
	private HongbaoListActivity context;
	private LayoutInflater inflater = null;
	private DisplayImageOptions options;
	/**
	 * The shared Universal Image Loader singleton, which the constructor configures before getView
	 * calls displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private ArrayList<HongbaoList> hongbaoLists;

	public HongbaoListViewAdapter(HongbaoListActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Images with an empty URL, or that fail to load, fall back to store_b. They are cached on
		// disk but not in memory, and decoded as RGB_565, which uses 2 bytes per pixel where
		// ARGB_8888 uses 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.store_b).
				showImageOnFail(R.drawable.store_b)
				.cacheInMemory(false).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public int getCount() {
		// A list that was never set counts as empty, so the adapter can be attached before any
		// data arrives.
		return hongbaoLists == null ? 0 : hongbaoLists.size();
	}

	public Object getItem(int position) {
		// Does no null or range check; the list view only asks for positions below getCount.
		return hongbaoLists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	

	public ArrayList<HongbaoList> getAddressLists() {
		return hongbaoLists;
	}

	/**
	 * Only swaps the reference. The list redraws after the caller calls notifyDataSetChanged.
	 */
	public void setAddressLists(ArrayList<HongbaoList> hongbaoLists) {
		this.hongbaoLists = hongbaoLists;
	}




	/**
	 * A recycled convertView keeps its ViewHolder in its tag, so the child lookups run once per
	 * inflated row and not on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hongbao_listivew_item, null);
			holder = new ViewHolder();
			holder.voucher_title = (TextView) convertView.findViewById(R.id.voucher_title);
			holder.voucher_time = (TextView) convertView.findViewById(R.id.voucher_time);
			holder.voucher_price = (TextView) convertView.findViewById(R.id.voucher_price);
			holder.voucher_bg = (LinearLayout) convertView.findViewById(R.id.voucher_bg);
			holder.voucher_limit = (TextView) convertView.findViewById(R.id.voucher_limit);
			holder.voucher_custom = (ImageView) convertView.findViewById(R.id.voucher_custom);
			holder.shixiao_ll = (LinearLayout) convertView.findViewById(R.id.shixiao_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HongbaoList bean = hongbaoLists.get(position);
		String state = bean.getRpacket_state();
		// State "1" selects hongbao_bg_1 and "2" selects hongbao_bg_2. Anything else, null
		// included, gets hongbao_bg_3.
		if(state!=null&&state.equals("1")){
			holder.voucher_bg.setBackgroundResource(R.drawable.hongbao_bg_1);
		}else if(state!=null&&state.equals("2")){
			holder.voucher_bg.setBackgroundResource(R.drawable.hongbao_bg_2);
		}else{
			holder.voucher_bg.setBackgroundResource(R.drawable.hongbao_bg_3);
		}
		
		// Reset on every bind because a recycled row may have been a header row before.
		holder.shixiao_ll.setVisibility(View.GONE);
		// The header shows only on the first row whose state is not "1": either position 0, or the
		// row right after a state "1" row. This assumes state "1" items come first. A null state on
		// the previous row counts as not "1".
		if(state!=null&&!state.equals("1")&&(position==0||"1".equals(hongbaoLists.get(position-1).getRpacket_state()))){
			holder.shixiao_ll.setVisibility(View.VISIBLE);
		}
		
		// The code passes through Html.fromHtml, so any markup it holds is shown as formatting and
		// not as text.
		holder.voucher_title.setText(Html.fromHtml(bean.getRpacket_code()));
		holder.voucher_time.setText("有效期至:" + bean.getRpacket_end_date_text());
		holder.voucher_price.setText("￥" + bean.getRpacket_price());
		holder.voucher_limit.setText("满"+bean.getRpacket_limit()+"使用");
		// A null listener leaves display of the result entirely to the loader; an empty URL shows
		// store_b.
		imageLoader.displayImage(bean.getRpacket_customimg_url(), holder.voucher_custom,options,null);
		// A new listener is made on each bind and captures this position's bean, so a recycled row
		// always reports its current item.
		holder.voucher_bg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.showCode(bean);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class ViewHolder {
		TextView voucher_title;
		TextView voucher_time, voucher_price , voucher_limit;
		LinearLayout voucher_bg,shixiao_ll;
		ImageView voucher_custom;

	}
	
}
