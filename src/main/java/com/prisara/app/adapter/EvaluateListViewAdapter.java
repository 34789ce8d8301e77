/*
 * Renders review entries as list rows. Each row shows the reviewer's avatar, name and date, a
 * one-to-five star rating, the review text, a strip of thumbnails and an explanation, followed by
 * an optional follow-up review with its own date, text, images and explanation. The caller sets
 * the list with setEvaluateLists, and getView inflates a new row for every position and fills it
 * from the entry. Images load through the shared ImageLoader singleton with options built in the
 * constructor, and tapping a thumbnail opens PicShowActivity with that image's URL. Fields holding
 * null, an empty string or the text "null" count as absent and hide their section.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.model.EvaluateList;
import com.prisara.app.ui.mystore.PicShowActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class EvaluateListViewAdapter extends BaseAdapter {

	private ArrayList<EvaluateList> evaluateLists;
	private LayoutInflater inflater;
	/**
	 * Process-wide singleton, so its configuration and caches are shared with the other adapters
	 * that call getInstance.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context context;
	/**
	 * Formats only the day; review times are multiplied by 1000 before formatting, so they are
	 * read as epoch seconds.
	 */
	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");

	class ViewHolder {
		ImageView avatar;
		TextView userName;
		TextView time;
		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		TextView content;
		LinearLayout picLineatLayout;
		ImageView imageShow1;
		ImageView imageShow2;
		ImageView imageShow3;
		ImageView imageShow4;
		ImageView imageShow5;
		LinearLayout geval_again_ll;
		TextView again_time;
		TextView again_content;
		LinearLayout again_picLineatLayout;
		ImageView again_imageShow1;
		ImageView again_imageShow2;
		ImageView again_imageShow3;
		ImageView again_imageShow4;
		ImageView again_imageShow5;
		TextView geval_explain;
		TextView again_geval_explain;
	}

	public EvaluateListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Missing or failed images show nothing (resource 0). The view is cleared before each load
		// so a stale picture doesn't linger, files are cached on disc but not in memory, and
		// bitmaps are decoded at exact size in RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Initialises the singleton with its default configuration each time an adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return evaluateLists == null ? 0 : evaluateLists.size();
	}

	@Override
	public Object getItem(int position) {
		return evaluateLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<EvaluateList> getEvaluateLists() {
		return evaluateLists;
	}

	public void setEvaluateLists(ArrayList<EvaluateList> evaluateLists) {
		this.evaluateLists = evaluateLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated on every call, so nothing from a previously shown entry carries
		// over and each view starts from the layout's own visibility.
		convertView = inflater.inflate(R.layout.list_evaluate_item, null);
		holder = new ViewHolder();
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.userName = (TextView) convertView.findViewById(R.id.userName);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
		holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
		holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
		holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
		holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
		holder.content = (TextView) convertView.findViewById(R.id.content);
		holder.picLineatLayout = (LinearLayout) convertView
				.findViewById(R.id.picLineatLayout);
		holder.imageShow1 = (ImageView) convertView
				.findViewById(R.id.imageShow1);
		holder.imageShow2 = (ImageView) convertView
				.findViewById(R.id.imageShow2);
		holder.imageShow3 = (ImageView) convertView
				.findViewById(R.id.imageShow3);
		holder.imageShow4 = (ImageView) convertView
				.findViewById(R.id.imageShow4);
		holder.imageShow5 = (ImageView) convertView
				.findViewById(R.id.imageShow5);
		holder.geval_again_ll = (LinearLayout) convertView
				.findViewById(R.id.geval_again_ll);
		holder.again_time = (TextView) convertView
				.findViewById(R.id.again_time);
		holder.again_content = (TextView) convertView
				.findViewById(R.id.again_content);
		holder.again_picLineatLayout = (LinearLayout) convertView
				.findViewById(R.id.again_picLineatLayout);
		holder.again_imageShow1 = (ImageView) convertView
				.findViewById(R.id.again_imageShow1);
		holder.again_imageShow2 = (ImageView) convertView
				.findViewById(R.id.again_imageShow2);
		holder.again_imageShow3 = (ImageView) convertView
				.findViewById(R.id.again_imageShow3);
		holder.again_imageShow4 = (ImageView) convertView
				.findViewById(R.id.again_imageShow4);
		holder.again_imageShow5 = (ImageView) convertView
				.findViewById(R.id.again_imageShow5);
		holder.geval_explain = (TextView) convertView.findViewById(R.id.geval_explain);
		holder.again_geval_explain = (TextView) convertView.findViewById(R.id.again_geval_explain);

		convertView.setTag(holder);

		// getCount alone treats a null list as empty; getView expects a non-null list.
		EvaluateList bean = evaluateLists.get(position);

		imageLoader.displayImage(bean.getMember_avatar(), holder.avatar,
				options, animateFirstListener);
		holder.userName.setText(Html.fromHtml(bean.getGeval_frommembername()));
		// For example, an add time of "1500000000" becomes 1500000000000 ms before formatting; a
		// non-numeric value throws NumberFormatException and the row is not bound.
		holder.time.setText(format.format(Long.parseLong(bean.getGeval_addtime())*1000));

		// Scores "1" to "5" show that many stars from the left and hide the rest; any other value
		// leaves the stars as the layout defines them.
		if (bean.getGeval_scores().equals("1")) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.GONE);
			holder.star3.setVisibility(View.GONE);
			holder.star4.setVisibility(View.GONE);
			holder.star5.setVisibility(View.GONE);
		} else if (bean.getGeval_scores().equals("2")) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.GONE);
			holder.star4.setVisibility(View.GONE);
			holder.star5.setVisibility(View.GONE);
		} else if (bean.getGeval_scores().equals("3")) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.GONE);
			holder.star5.setVisibility(View.GONE);
		} else if (bean.getGeval_scores().equals("4")) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.VISIBLE);
			holder.star5.setVisibility(View.GONE);
		} else if (bean.getGeval_scores().equals("5")) {
			holder.star1.setVisibility(View.VISIBLE);
			holder.star2.setVisibility(View.VISIBLE);
			holder.star3.setVisibility(View.VISIBLE);
			holder.star4.setVisibility(View.VISIBLE);
			holder.star5.setVisibility(View.VISIBLE);
		}

		holder.content.setText(Html.fromHtml(bean.getGeval_content()));
		// All five thumbnails start INVISIBLE, so slots with no URL keep their space but show
		// nothing.
		holder.imageShow1.setVisibility(View.INVISIBLE);
		holder.imageShow2.setVisibility(View.INVISIBLE);
		holder.imageShow3.setVisibility(View.INVISIBLE);
		holder.imageShow4.setVisibility(View.INVISIBLE);
		holder.imageShow5.setVisibility(View.INVISIBLE);

		// The image field holds a JSON array of URLs. The i-th URL goes to the i-th child of the
		// strip, so the array needs no more entries than the strip has image children. With two
		// URLs, slots 0 and 1 become visible and slots 2 to 4 stay invisible.
		if (isNotEmpty(bean.getGeval_image_240())) {
			holder.picLineatLayout.setVisibility(View.VISIBLE);
			try {
				JSONArray arr = new JSONArray(bean.getGeval_image_240());
				int size;
				if (arr == null) {
					size = 0;
				} else {
					size = arr.length();
				}
				for (int i = 0; i < size; i++) {
					ImageView view = (ImageView) holder.picLineatLayout
							.getChildAt(i);
					view.setVisibility(View.VISIBLE);
					String imageUrl = arr.getString(i);
					imageLoader.displayImage(imageUrl, view, options,
							animateFirstListener);

					// imageUrl is declared inside the loop, so each thumbnail's listener opens its
					// own image.
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									PicShowActivity.class);
							intent.putExtra("imageUrl", imageUrl);
							context.startActivity(intent);
						}
					});
				}

			} catch (JSONException e) {
				// If the JSON can't be parsed, the whole strip is hidden, including any thumbnails
				// made visible before the failure.
				e.printStackTrace();
				holder.picLineatLayout.setVisibility(View.GONE);
			}
		} else {
			holder.picLineatLayout.setVisibility(View.GONE);
		}
		
		if (isNotEmpty(bean.getGeval_explain())) {
			holder.geval_explain.setVisibility(View.VISIBLE);
			// Prefixed with a label meaning "explanation:" and rendered as HTML.
			holder.geval_explain.setText(Html.fromHtml("解释:" + bean.getGeval_explain()));
		}else{
			holder.geval_explain.setVisibility(View.GONE);	
		}

		// The follow-up block appears only when follow-up text exists. Its time, images and
		// explanation are read only inside this branch, so follow-up images without text are never
		// shown.
		if (isNotEmpty(bean.getGeval_content_again())) {
			holder.geval_again_ll.setVisibility(View.VISIBLE);
			// Uses the same seconds-to-milliseconds conversion and adds a suffix marking the time
			// as a follow-up review.
			holder.again_time.setText(format.format(Long.parseLong(bean.getGeval_addtime_again())*1000)+" 追加评论");
			
			holder.again_content.setText(Html.fromHtml(bean.getGeval_content_again()));
			holder.again_imageShow1.setVisibility(View.INVISIBLE);
			holder.again_imageShow2.setVisibility(View.INVISIBLE);
			holder.again_imageShow3.setVisibility(View.INVISIBLE);
			holder.again_imageShow4.setVisibility(View.INVISIBLE);
			holder.again_imageShow5.setVisibility(View.INVISIBLE);

			// Same URL-to-slot binding as the first strip, applied to the follow-up strip's
			// children.
			if (isNotEmpty(bean.getGeval_image_again_240())) {
				holder.again_picLineatLayout.setVisibility(View.VISIBLE);
				try {
					JSONArray arr = new JSONArray(bean.getGeval_image_again_240());
					int size;
					if (arr == null) {
						size = 0;
					} else {
						size = arr.length();
					}
					for (int i = 0; i < size; i++) {
						ImageView view = (ImageView) holder.again_picLineatLayout
								.getChildAt(i);
						view.setVisibility(View.VISIBLE);
						String imageUrl = arr.getString(i);
						imageLoader.displayImage(imageUrl, view, options,
								animateFirstListener);

						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										PicShowActivity.class);
								intent.putExtra("imageUrl", imageUrl);
								context.startActivity(intent);
							}
						});
					}

				} catch (JSONException e) {
					// A parse failure hides the whole follow-up strip.
					e.printStackTrace();
					holder.again_picLineatLayout.setVisibility(View.GONE);
				}
			} else {
				holder.again_picLineatLayout.setVisibility(View.GONE);
			}
			
			if (isNotEmpty(bean.getGeval_explain_again())) {
				holder.again_geval_explain.setVisibility(View.VISIBLE);
				holder.again_geval_explain.setText(Html.fromHtml("解释:" + bean.getGeval_explain_again()));
			}else{
				holder.again_geval_explain.setVisibility(View.GONE);	
			}
			
		} else {
			holder.geval_again_ll.setVisibility(View.GONE);
		}

		return convertView;
	}

	protected String getColorString(String str, String color) {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<font color=\"").append(color).append("\">").append(str)
				.append("</font>");
		return sbf.toString();
	}

	/**
	 * Treats null, "" and the literal text "null" as empty.
	 */
	private boolean isNotEmpty(String srt) {
		if (srt == null || srt.equals("") || srt.equals("null")) {
			return false;
		} else {
			return true;
		}
	}

}
