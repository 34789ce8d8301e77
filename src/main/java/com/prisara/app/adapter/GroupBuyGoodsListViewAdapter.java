/*
 * Binds group-buy items to list rows and shows one of three panels for each item depending on the
 * current time: a countdown before the start, the price with sales progress while the sale runs,
 * or the finished panel afterwards. Start and end times arrive as strings of seconds and are
 * compared with the device clock in milliseconds. The countdown is driven by a Chronometer whose
 * tick listener recomputes the time left from the bean on every tick. Rows are recycled through a
 * ViewHolder stored as the view's tag, so every bind first resets panel visibility. The list is
 * supplied through setGoodsLists, and getCount reports zero until then.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.ConvertUtils;
import com.prisara.app.common.DateConvertUtils;
import com.prisara.app.model.GroupBuyGoodsList;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 团购列表
 */
public class GroupBuyGoodsListViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GroupBuyGoodsList> goodsLists;
	private DisplayImageOptions options;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public GroupBuyGoodsListViewAdapter(Context context) {
		this.context = context;

		this.inflater = LayoutInflater.from(context);
		// Disk caching only, exact scaling and RGB_565 decoding, with the old picture cleared
		// before each load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Sets up the shared ImageLoader singleton that displayImage relies on.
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

	public ArrayList<GroupBuyGoodsList> getGoodsLists() {
		return goodsLists;
	}

	public void setGoodsLists(ArrayList<GroupBuyGoodsList> goodsLists) {
		this.goodsLists = goodsLists;
	}

	/**
	 * Inflates and looks up views only when no recycled view is offered, and stores the holder as
	 * the tag; later calls read the holder back and just rebind data.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final GroupBuyGoodsList bean = goodsLists.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.groupby_listivew_goods_item, null);
			holder = new ViewHolder();
			holder.imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			holder.textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			holder.textGoodsjingjie = (TextView) convertView
					.findViewById(R.id.textGoodsjingjie);
			
			holder.price_ll=(LinearLayout) convertView
					.findViewById(R.id.price_ll);
			holder.textGoodsPrice = (TextView) convertView
					.findViewById(R.id.textGoodsPrice);
			holder.buyButton = (TextView) convertView
					.findViewById(R.id.buyButton);
			holder.textMarketPrice = (TextView) convertView
					.findViewById(R.id.textMarketPrice);
			holder.progressBarText = (TextView) convertView
					.findViewById(R.id.progressBarText);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			
			holder.finash_ll=(LinearLayout) convertView
					.findViewById(R.id.finash_ll);
			holder.textGoodsPrice1 = (TextView) convertView
					.findViewById(R.id.textGoodsPrice1);
			holder.textMarketPrice1 = (TextView) convertView
					.findViewById(R.id.textMarketPrice1);
			
			holder.soon_ll=(LinearLayout) convertView
					.findViewById(R.id.soon_ll);
			holder.textGoodsPrice2 = (TextView) convertView
					.findViewById(R.id.textGoodsPrice2);
			holder.textMarketPrice2 = (TextView) convertView
					.findViewById(R.id.textMarketPrice2);
			holder.hour = (TextView) convertView
					.findViewById(R.id.hour);
			holder.minute = (TextView) convertView
					.findViewById(R.id.minute);
			holder.second = (TextView) convertView
					.findViewById(R.id.second);
			
			holder.soonButton = (TextView) convertView
					.findViewById(R.id.soonButton);
			holder.chronometer=(Chronometer) convertView.findViewById(R.id.chronometer);

			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// A recycled row may still show the panel of its previous item, so all three are hidden
		// before exactly one is shown below.
		holder.price_ll.setVisibility(View.GONE);
		holder.finash_ll.setVisibility(View.GONE);
		holder.soon_ll.setVisibility(View.GONE);
		
		imageLoader.displayImage(bean.getGroupbuy_image(),
				holder.imageGoodsPic, options, animateFirstListener);

		holder.textGoodsName.setText(Html.fromHtml(bean
				.getGroupbuy_name()));
		holder.textGoodsjingjie.setText(Html.fromHtml(bean
				.getGroupbuy_subname()));
		// The group price goes into all three panels, so whichever panel ends up visible already
		// shows it.
		holder.textGoodsPrice.setText(bean
				.getGroupbuy_price());
		holder.textGoodsPrice1.setText(bean
				.getGroupbuy_price());
		holder.textGoodsPrice2.setText(bean
				.getGroupbuy_price());
		holder.textMarketPrice
				.setText("¥" + bean.getGoods_price());
		holder.textMarketPrice1
				.setText("¥" + bean.getGoods_price());
		holder.textMarketPrice2
				.setText("¥" + bean.getGoods_price());
		// Draws each market price struck through, next to the group price.
		holder.textMarketPrice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.textMarketPrice1.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.textMarketPrice2.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		// The server times are in seconds, so ×1000L converts them to milliseconds, e.g. "100"
		// becomes 100000 ms. The long literal keeps the product in long arithmetic.
		long start_time=ConvertUtils.stringToLong(bean.getStart_time())*1000L;
		long end_time=ConvertUtils.stringToLong(bean.getEnd_time())*1000L;
		long currentTime=Calendar.getInstance().getTimeInMillis();
		
		// A new listener is set on every bind so a recycled row opens the item it now shows, not
		// the earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						GoodsDetailsActivity.class);
				intent.putExtra("goods_id", bean.getGoods_id());
				context.startActivity(intent);
			}
		});
		
		// Panel choice, e.g. with start 100000 ms and end 200000 ms: now 50000 shows the countdown
		// panel, now 150000 shows the price panel, and now 250000 shows the finished panel.
		if(currentTime<start_time)
		{
			holder.soon_ll.setVisibility(View.VISIBLE);
			holder.soonButton.setText("即将开始");
			// Zeros are shown until the first chronometer tick replaces them.
			holder.hour.setText("00");
			holder.minute.setText("00");
			holder.second.setText("00");
			sartEndTime(holder.chronometer,holder.hour,holder.minute,holder.second, bean);
		}
		else if(currentTime<end_time)
		{
			holder.price_ll.setVisibility(View.VISIBLE);
			// The sold-out flag "1" changes only the button text; the sales percentage and
			// progress are set the same way in both branches.
			if(bean.getGroupbuy_has_done()!=null&&bean.getGroupbuy_has_done().equals("1"))
			{
				holder.buyButton.setText("已抢完");
				holder.progressBarText
				.setText("已销售"
						+ bean.getGoods_sale_percent()
						+ "%");
				// The percentage string is converted to an int for the bar; ProgressBar clamps
				// values outside 0..max.
				holder.progressBar
				.setProgress(ConvertUtils.stringToInt(bean
						.getGoods_sale_percent()));
			}
			else
			{
				holder.buyButton.setText("去抢购");
				holder.progressBarText
				.setText("已销售"
						+ bean.getGoods_sale_percent()
						+ "%");
				holder.progressBar
				.setProgress(ConvertUtils.stringToInt(bean
						.getGoods_sale_percent()));
			}
		}
		else
		{
			// The end time has passed, so only the finished panel is shown.
			holder.finash_ll.setVisibility(View.VISIBLE);
		}
		
		
		return convertView;
	}

	protected String getColorString(String str, String color) {
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	/**
	 * Fields come in three groups, one per panel (price, finished, soon), plus the shared picture,
	 * name, subtitle and chronometer.
	 */
	class ViewHolder {

		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsjingjie;
		LinearLayout price_ll;
		TextView textGoodsPrice;
		TextView textMarketPrice;
		TextView buyButton;
		TextView progressBarText;
		TextView hour;
		TextView minute;
		TextView second;
		
		ProgressBar progressBar;
		
		LinearLayout finash_ll;
		TextView textGoodsPrice1;
		TextView textMarketPrice1;
		
		LinearLayout soon_ll;
		TextView textGoodsPrice2;
		TextView textMarketPrice2;
		TextView soonButton;
		
		Chronometer chronometer;
		
	}
	
	/**
	 * Starts the chronometer and sets a tick listener that updates the hour, minute and second
	 * fields. Each tick recomputes the time left from the bean's start time and the current clock,
	 * so the display does not drift with missed ticks.
	 */
	private void sartEndTime(Chronometer chronometer, final TextView hour, final TextView minute, final TextView second, final GroupBuyGoodsList bean)
	{
		chronometer.start();
		// Setting the listener replaces any earlier one, so a recycled row's chronometer counts
		// down to the newly bound item's start.
		chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				try {
				// Time left until the start, in milliseconds, e.g. start "100" (100000 ms) at now
				// 40000 gives 60000 ms.
				Long end_timeL=ConvertUtils.stringToLong(bean.getStart_time())*1000L-Calendar.getInstance().getTimeInMillis();
					if(end_timeL>0)
					{
						// The returned array is read as hours, minutes and seconds at indices 0, 1
						// and 2.
						String[] result=DateConvertUtils.LongToDateInfo(end_timeL);
						hour.setText(result[0]);
						minute.setText(result[1]);
						second.setText(result[2]);
					}
					else
					{
						// Once the start time is reached, the fields show zeros and ticking stops;
						// the row keeps the countdown panel until it is bound again.
						hour.setText("00");
						minute.setText("00");
						second.setText("00");
						chronometer.stop();
					}
				
				} catch (Exception e) {
					// Any exception from conversion or formatting is handled the same way as
					// reaching zero.
					hour.setText("00");
					minute.setText("00");
					second.setText("00");
					chronometer.stop();

				}
			}
		});
	}
}
