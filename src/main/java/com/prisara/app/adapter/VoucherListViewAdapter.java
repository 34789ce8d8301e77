/*
 * Binds a list of voucher records to recycled list rows. Each row shows a store label, an expiry
 * date, a price, a minimum-spend line and a store image, on a background chosen by the voucher's
 * state. The caller supplies the list through setVoucherList, and the list view then drives
 * getCount and getView. Child views are cached in a ViewHolder stored in each row's tag, and
 * images load asynchronously through the shared ImageLoader using the options built in the
 * constructor.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.VoucherList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VoucherListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<VoucherList> voucherList;
	private Context context;
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	// 定义options这个成员变量。
	private DisplayImageOptions options;
	// 单例模式
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public VoucherListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Images are cached on disk but not in memory, decoded as RGB_565 (two bytes per pixel)
		// and stretched to fit the view; an empty URL or a failed load shows store_b instead.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.store_b)
		.showImageOnFail(R.drawable.store_b).cacheInMemory(false)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();	
        // init imageLoader configuration
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	@Override
	public int getCount() {
		// Gives zero rows until setVoucherList supplies a list, so the adapter can be attached
		// before any data arrives.
		return voucherList==null?0:voucherList.size();
	}

	@Override
	public Object getItem(int position) {
		return voucherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  position;
	}

	
	public ArrayList<VoucherList> getVoucherList() {
		return voucherList;
	}
	/**
	 * Keeps the caller's list reference as is; the list view only redraws after
	 * notifyDataSetChanged is called.
	 */
	public void setVoucherList(ArrayList<VoucherList> voucherList) {
		this.voucherList = voucherList;
	}
	
	protected String getColorString(String text,String color){
  		return "<font color=\""+color+"\">"+text+"</font>";
  	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and stores its child views in a holder on the tag; a
		// recycled row reuses that holder and skips the lookups.
		if (convertView == null) {
			convertView=inflater.inflate(R.layout.voucher_listivew_item, null);
			holder = new ViewHolder();
			holder.voucher_title=(TextView)convertView.findViewById(R.id.voucher_title);
		    holder.voucher_time=(TextView)convertView.findViewById(R.id.voucher_time);
		    holder.voucher_price=(TextView)convertView.findViewById(R.id.voucher_price);
		    holder.voucher_bg=(LinearLayout)convertView.findViewById(R.id.voucher_bg);
		    holder.voucher_limit=(TextView)convertView.findViewById(R.id.voucher_limit);
		    holder.voucher_custom= (ImageView)convertView.findViewById(R.id.voucher_custom);
		    holder.shixiao_ll=(LinearLayout)convertView.findViewById(R.id.shixiao_ll);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VoucherList bean=voucherList.get(position);
		String state=bean.getVoucher_state();
		// States "1" and "2" get their own backgrounds; "3", "4", null and any other value all use
		// voucher_bg_3.
		if(state!=null&&state.equals("1")){
			holder.voucher_bg.setBackgroundResource(R.drawable.voucher_bg_1);
		}else if(state!=null&&state.equals("2")){
			holder.voucher_bg.setBackgroundResource(R.drawable.voucher_bg_2);
		}else if(state!=null&&state.equals("3")){
			holder.voucher_bg.setBackgroundResource(R.drawable.voucher_bg_3);
		}else if(state!=null&&state.equals("4")){
			holder.voucher_bg.setBackgroundResource(R.drawable.voucher_bg_3);
		}else{
			holder.voucher_bg.setBackgroundResource(R.drawable.voucher_bg_3);
		}
		// Reset on every call because a recycled row may still show the divider from its earlier
		// position.
		holder.shixiao_ll.setVisibility(View.GONE);
		// The divider marks the first voucher whose state is not "1" after a run of state-"1"
		// vouchers, or position 0 when the list starts with such a voucher. States 1,1,2,3 show it
		// only at position 2, and states 2,3 show it only at position 0; a null state never shows
		// it.
		if(state!=null&&!state.equals("1")&&(position==0||"1".equals(voucherList.get(position-1).getVoucher_state()))){
			holder.shixiao_ll.setVisibility(View.VISIBLE);
		}
		if(bean.getIs_own_shop()!=null&&bean.getIs_own_shop().equals("1")){
			holder.voucher_title.setText(Html.fromHtml("直营店铺"));
		}else{
			holder.voucher_title.setText(Html.fromHtml(bean.getStore_name()));
		}
		// The end date must be a numeric string of seconds; multiplying by 1000 gives the
		// milliseconds that Date expects.
		holder.voucher_time.setText("有效期至:"+formatter.format(new Date(Long.parseLong(bean.getVoucher_end_date())*1000)));
		holder.voucher_price.setText("￥"+bean.getVoucher_price());
		holder.voucher_limit.setText("满"+bean.getVoucher_limit()+"使用");
		imageLoader.displayImage(bean.getStore_avatar_url(),
				holder.voucher_custom, options, null);
		return convertView;
	}
	class ViewHolder{
	  TextView voucher_title;
	  TextView voucher_time;
	  TextView voucher_price;
	  LinearLayout voucher_bg;
	  TextView voucher_limit;
	  ImageView voucher_custom;
	  LinearLayout shixiao_ll;
	}
	
}
