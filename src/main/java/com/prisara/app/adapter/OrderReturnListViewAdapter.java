/*
 * Binds a list of ordered goods into rows of a return screen, each showing the goods picture,
 * name, id, quantity, price and a strip of spec views parsed from the goods' spec string. The
 * caller hands the list over through setGoodsListDetails, and may set a store name, before the
 * list view asks for rows; a null list shows zero rows. getView reuses inflated rows through a
 * ViewHolder kept in the row's tag. It calls initGoodsSpecInfo on every bind so the spec strip is
 * rebuilt for the current item.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.ColorUtils;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.model.OrderGoodsListDetail;

import java.util.ArrayList;

public class OrderReturnListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list; getItem and getView index into it directly, so they rely on it being non-null
	 * whenever getCount returned more than zero.
	 */
	private ArrayList<OrderGoodsListDetail> goodsListDetails;
	/**
	 * Prefixed to every row's goods name whenever it is something other than null, "" or "null".
	 */
	private String store_name;
	private int[] checkBonxBg = { R.drawable.check_no, R.drawable.check_yes };
	private int index = 0;

	public OrderReturnListViewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return goodsListDetails == null ? 0 : goodsListDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsListDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<OrderGoodsListDetail> getGoodsListDetails() {
		return goodsListDetails;
	}

	public void setGoodsListDetails(
			ArrayList<OrderGoodsListDetail> goodsListDetails) {
		// Only the reference is stored; rows already on screen change only when the list view
		// redraws, such as after notifyDataSetChanged.
		this.goodsListDetails = goodsListDetails;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final OrderGoodsListDetail bean = goodsListDetails.get(position);
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its child views; a recycled row brings its
		// holder in its tag, so every field below must be set on every bind or it would show the
		// previous item's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_store_cart_item4,
					null);
			convertView.setBackgroundResource(R.color.white);
			holder = new ViewHolder();
			holder.imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			holder.textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			holder.textGoodsId = (TextView) convertView
					.findViewById(R.id.textGoodsId);
			holder.textGoodsNum = (TextView) convertView
					.findViewById(R.id.textGoodsNUM);
			holder.textGoodsPrice = (TextView) convertView
					.findViewById(R.id.textGoodsPrice);

			holder.specInfoScrollView = (LinearLayout) convertView
					.findViewById(R.id.specInfoScrollView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 初始化商品规格
		initGoodsSpecInfo(holder.specInfoScrollView, bean);

		// A new image task is started on every bind with the item's image URL and this row's
		// ImageView.
		MyBackAsynaTask asynaTask = new MyBackAsynaTask(bean.getGoods_image_url(),
				holder.imageGoodsPic, context);
		asynaTask.execute();
		// 有店铺名时在商品名前显示店铺名
		if (store_name != null && !store_name.equals("") && !store_name.equals("null")) {
			// The name goes through Html.fromHtml, so the prefix built by getColorString shows in
			// color; e.g. store "A" yields <font color="#dec17b">[A] </font> followed by the goods
			// name.
			holder.textGoodsName.setText(Html
					.fromHtml(getColorString("[" + store_name + "] ", "#dec17b")
							+ bean.getGoods_name()));
		} else {
			holder.textGoodsName.setText(Html
					.fromHtml(bean.getGoods_name()));

		}

		holder.textGoodsId.setText(bean.getGoods_id());
		holder.textGoodsNum.setText("x" + bean.getGoods_num());
		// The price is passed as the format argument of the text_prict string resource.
		holder.textGoodsPrice.setText(context.getString(R.string.text_prict,
				bean.getGoods_price()));
		return convertView;
	}
	
	/**
	 * Wraps text in an HTML font tag for Html.fromHtml; text and color are inserted as given,
	 * without escaping.
	 */
	protected String getColorString(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/** 初始化商品规格 **/
	private void initGoodsSpecInfo(LinearLayout specInfoScrollView,
			OrderGoodsListDetail bean) {
		// Clearing first is required because a recycled row still holds the spec views of the item
		// it showed before.
		specInfoScrollView.removeAllViews();
		String spec_info = bean.getSpec_info();
		// A null, empty, "null" or "[]" spec string leaves the strip empty.
		if (TextUtils.isEmpty(spec_info) || "null".equals(spec_info.trim())
				|| "[]".equals(spec_info.trim())) {
			return;
		}

		// Flattens a JSON-like object into key:value pairs by stripping braces and quotes; e.g.
		// {"size":"L","weight":"2kg"} becomes size:L,weight:2kg and splits into two specs.
		spec_info = spec_info.replaceAll("\\{", "").replaceAll("\\}", "")
				.replaceAll("\"", "");
		String[] specs = spec_info.split(",");

		Drawable colorNameDrawable = null;
		Drawable colorValueDrawable = null;
		String colorName = null;
		ArrayList<View> specViewList = new ArrayList<View>();
		for (String spec : specs) {
			String[] specItemKV = spec.split(":");
			String itemKey = specItemKV[0];
			// A pair with no colon keeps its key with an empty value.
			String itemValue = specItemKV.length > 1 ? specItemKV[1] : "";
			// The "颜色" and "颜色值" keys are not shown as text pairs; they feed the single color view
			// built after the loop, while every other key gets its own name/value view.
			if ("颜色".equals(itemKey)) {
				colorName = itemValue;
				colorNameDrawable = ColorUtils.getColorDrawable(context,
						itemValue);
			} else if ("颜色值".equals(itemKey)) {
				colorValueDrawable = ColorUtils.createDrawable(itemValue);
			} else {
				View specLayout = inflater.inflate(R.layout.spec_others_layout,
						null);
				TextView specNameText = (TextView) specLayout
						.findViewById(R.id.specNameText);
				TextView specValueText = (TextView) specLayout
						.findViewById(R.id.specValueText);
				specNameText.setText(itemKey + ":");
				specValueText.setText(itemValue);
				specViewList.add(specLayout);
			}
		}

		View colorLayout = inflater.inflate(R.layout.spec_color_layout, null);
		ImageView colorImg = (ImageView) colorLayout
				.findViewById(R.id.goodsColorImg);
		// One color form is chosen: the drawable from the color name wins, then the one from the
		// color value, and only when both are null is the color name shown as text with the image
		// hidden; with none of these no color view is added.
		if (colorNameDrawable != null) {
			colorImg.setBackgroundDrawable(colorNameDrawable);
			specInfoScrollView.addView(colorLayout);
		} else if (colorValueDrawable != null) {
			colorImg.setBackgroundDrawable(colorValueDrawable);
			specInfoScrollView.addView(colorLayout);
		} else if (!TextUtils.isEmpty(colorName)) {
			TextView goodsColorNameText = (TextView) colorLayout
					.findViewById(R.id.goodsColorNameText);
			goodsColorNameText.setVisibility(View.VISIBLE);
			colorImg.setVisibility(View.GONE);
			goodsColorNameText.setText(colorName);
			specInfoScrollView.addView(colorLayout);
		}

		// Other specs follow the color view, in the order they appeared in the string.
		for (View view : specViewList) {
			specInfoScrollView.addView(view);
		}
	}
	
	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsName;
		TextView textGoodsId;
		TextView textGoodsNum;
		TextView textGoodsPrice;
		LinearLayout specInfoScrollView;
	}

}
