/*
 * Binds red-packet entries to list rows whose visible section depends on each entry's status
 * string, and reports the row's button taps back to the owning RedpacketListActivity. getView
 * first resets a recycled row by stopping its Chronometer, removing its tick listener and hiding
 * every status section. It then fills title, description, price and limit text and shows the
 * section matching the status. For "is_remind" rows, sartEndTime uses the Chronometer as a
 * per-tick timer counting down to the entry's start time and asks the activity to refresh when
 * that time is reached. The list is set through setLists; a null list shows zero rows.
 */
package com.prisara.app.adapter;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.ConvertUtils;
import com.prisara.app.common.DateConvertUtils;
import com.prisara.app.model.RedpacketList;
import com.prisara.app.ui.RedpacketListActivity;
import com.prisara.app.ui.widget.ColorArcProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 红包列表Adapter
 */
public class RedpacketListViewAdapter extends BaseAdapter {
	/**
	 * Kept as the concrete activity rather than a plain Context because rows call its doRemind,
	 * doRedpacket and refreshDataList.
	 */
	private RedpacketListActivity context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private ArrayList<RedpacketList> goodsLists;

	public RedpacketListViewAdapter(RedpacketListActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Built once per adapter; resetViewBeforeLoading clears a recycled row's old picture
		// before the new one arrives.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(0)// 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();// 构建完成

		// Initializes the shared ImageLoader singleton so the displayImage call in getView can
		// run.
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

	public ArrayList<RedpacketList> getLists() {
		return goodsLists;
	}

	public void setLists(ArrayList<RedpacketList> goodsLists) {
		this.goodsLists = goodsLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RedpacketList bean = goodsLists.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its many child views; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.redpacket_listivew_item,
					null);
			holder = new ViewHolder();
			holder.imageRedpacketPic = (ImageView) convertView
					.findViewById(R.id.imageRedpacketPic);
			holder.rpt_t_title = (TextView) convertView
					.findViewById(R.id.rpt_t_title);

			holder.rpt_t_sub_title = (TextView) convertView
					.findViewById(R.id.rpt_t_sub_title);
			holder.rpt_t_price = (TextView) convertView
					.findViewById(R.id.rpt_t_price);
			holder.rpt_t_limit_txt = (TextView) convertView
					.findViewById(R.id.rpt_t_limit_txt);
			holder.finash_ll = (LinearLayout) convertView
					.findViewById(R.id.finash_ll);
			holder.redpacket_ll = (LinearLayout) convertView
					.findViewById(R.id.redpacket_ll);
			holder.percent_txt = (TextView) convertView
					.findViewById(R.id.percent_txt_2);
			holder.rptButton = (TextView) convertView
					.findViewById(R.id.rptButton);

			holder.redpacket_finsh_ll = (LinearLayout) convertView
					.findViewById(R.id.redpacket_finsh_ll);
			holder.remind_ll = (LinearLayout) convertView
					.findViewById(R.id.remind_ll);
			holder.hour = (TextView) convertView.findViewById(R.id.hour);
			holder.minute = (TextView) convertView.findViewById(R.id.minute);
			holder.second = (TextView) convertView.findViewById(R.id.second);
			holder.remind_txt = (TextView) convertView
					.findViewById(R.id.remind_txt);
			holder.remindButton = (TextView) convertView
					.findViewById(R.id.remindButton);

			holder.time_ll = (LinearLayout) convertView
					.findViewById(R.id.time_ll);
			holder.bar = (ColorArcProgressBar) convertView
					.findViewById(R.id.bar);
			holder.chronometer = (Chronometer) convertView
					.findViewById(R.id.chronometer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These resets are needed because rows are recycled: without them a reused row could keep
		// ticking for a previous entry, keep its tick listener, or show a previous status section
		// beside the new one.
		holder.chronometer.stop();
		holder.chronometer.setOnChronometerTickListener(null);
		holder.remind_ll.setVisibility(View.GONE);
		holder.redpacket_ll.setVisibility(View.GONE);
		holder.finash_ll.setVisibility(View.GONE);
		holder.time_ll.setVisibility(View.GONE);
		holder.redpacket_finsh_ll.setVisibility(View.GONE);
		imageLoader.displayImage(bean.getRpt_t_img(),
				holder.imageRedpacketPic, options, animateFirstListener);

		// All four texts go through Html.fromHtml, so their values may carry markup.
		holder.rpt_t_title.setText(Html.fromHtml(bean.getRpt_t_title()));
		holder.rpt_t_sub_title.setText(Html.fromHtml(bean.getRpt_t_desc()));
		holder.rpt_t_price.setText(Html.fromHtml(bean.getRpt_t_price()));
		holder.rpt_t_limit_txt.setText(Html.fromHtml(bean.getRpt_t_limit_txt()));

		// Dates arrive in seconds and are turned into milliseconds by multiplying by 1000, e.g. 60
		// becomes 60000.
		final long startMillis = ConvertUtils.stringToLong(bean
				.getRpt_t_start_date()) * 1000;
		final long endMillis = ConvertUtils.stringToLong(bean
				.getRpt_t_end_date()) * 1000;
		Calendar c = Calendar.getInstance();
		final long currentTime = c.getTimeInMillis();

		// Replaces any listener left on a recycled row's button with one that does nothing; only
		// the "is_get" branch installs a working one.
		holder.rptButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// At most one section becomes visible for a known status; a null or unknown status leaves
		// all sections hidden.
		if (bean.getRpt_t_status() != null
				&& bean.getRpt_t_status().equals("is_remind")) {
			holder.remind_ll.setVisibility(View.VISIBLE);
			// The counter shows zeros until the first tick fills it in.
			holder.hour.setText("00");
			holder.minute.setText("00");
			holder.second.setText("00");
			sartEndTime(holder.time_ll, holder.chronometer, holder.hour,
					holder.minute, holder.second, bean);
			// Appends the reminder count to a fixed caption.
			holder.remind_txt.setText(bean.getRpt_t_remind_count() + "人已提醒");
			holder.remindButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The activity receives only the entry id.
					context.doRemind(bean.getRpt_t_id());
				}
			});
		} else if (bean.getRpt_t_status() != null
				&& bean.getRpt_t_status().equals("is_get")) {
			holder.redpacket_ll.setVisibility(View.VISIBLE);
			holder.percent_txt.setText(bean.getRpt_t_exchanged_percent() + "%");
			holder.rptButton.setText("立即领取");
			// The percent string must parse as a float, or Float.parseFloat throws out of getView;
			// for "35" the text reads "35%" and the arc is set to 35.
			holder.bar.setCurrentValues(Float.parseFloat(bean
					.getRpt_t_exchanged_percent()));
			holder.rptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The activity receives only the entry id.
					context.doRedpacket(bean.getRpt_t_id());
				}
			});
		} else if (bean.getRpt_t_status() != null
				&& bean.getRpt_t_status().equals("is_today_over")) {
			holder.redpacket_finsh_ll.setVisibility(View.VISIBLE);
		} else if (bean.getRpt_t_status() != null
				&& bean.getRpt_t_status().equals("is_over")) {
			holder.finash_ll.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	protected String getColorString(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/**
	 * The Chronometer serves only as a tick source: its own elapsed time is never read, and each
	 * tick recomputes the remaining time from the entry's start date and the current clock.
	 */
	private void sartEndTime(final LinearLayout time_ll,
			final Chronometer chronometer, final TextView hour,
			final TextView minute, final TextView second,
			final RedpacketList bean) {
		chronometer.start();
		chronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

					@Override
					public void onChronometerTick(Chronometer chronometer) {
						try {
							// Remaining milliseconds until the start date; e.g. a start 90 seconds
							// away gives 90000, which LongToDateInfo splits into the strings read
							// at indices 0, 1 and 2 for hour, minute and second.
							Long end_timeL = ConvertUtils.stringToLong(bean
									.getRpt_t_start_date()) * 1000
									- Calendar.getInstance().getTimeInMillis();
							if (end_timeL > 0) {
								String[] result = DateConvertUtils
										.LongToDateInfo(end_timeL);
								hour.setText(result[0]);
								minute.setText(result[1]);
								second.setText(result[2]);
								// time_ll becomes visible only once a positive remaining time has
								// been computed.
								time_ll.setVisibility(View.VISIBLE);
							} else {
								hour.setText("00");
								minute.setText("00");
								second.setText("00");
								// At or after the start time the countdown stops and the activity
								// is asked to reload its list.
								chronometer.stop();
								context.refreshDataList();
							}
						} catch (Exception e) {
							hour.setText("00");
							minute.setText("00");
							second.setText("00");
							chronometer.stop();
						}

					}
				});
	}

	/**
	 * Holds every section of a row; getView shows at most one of the five status sections for a
	 * given entry.
	 */
	class ViewHolder {
		ImageView imageRedpacketPic;
		TextView rpt_t_title;
		TextView rpt_t_sub_title;
		TextView rpt_t_price;
		TextView rpt_t_limit_txt;
		LinearLayout finash_ll;

		LinearLayout redpacket_ll;
		TextView rptButton;
		TextView percent_txt;

		LinearLayout redpacket_finsh_ll;

		LinearLayout remind_ll;
		TextView remindButton;
		TextView remind_txt;

		TextView hour;
		TextView minute;
		TextView second;
		LinearLayout time_ll;

		ColorArcProgressBar bar;
		Chronometer chronometer;
	}

}
