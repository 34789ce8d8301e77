/*
 * Binds each goods line of an order outline: quantity, price, an HTML-coloured name with an
 * optional store prefix, an overseas marker, spec rows parsed from a JSON-like string, and an
 * image loaded by a background task. The caller supplies the list through setGoodsListDetails and
 * may set store_name, which prefixes every row. is_abroad is fixed at construction and applies to
 * all rows alike. getView delegates spec layout to initGoodsSpecInfo, which rebuilds the spec
 * container on every bind.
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

public class OrderOutlineListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<OrderGoodsListDetail> goodsListDetails;
	private String is_abroad;
	/**
	 * When null, "" or "null", no store prefix is added to names.
	 */
	private String store_name;// 为空时不显示

	public OrderOutlineListViewAdapter(Context context, String is_abroad) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.is_abroad = is_abroad;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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
		this.goodsListDetails = goodsListDetails;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		OrderGoodsListDetail bean = goodsListDetails.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_store_cart_item3,
					null);
			// The background is applied once at inflation and stays with the recycled view.
			convertView.setBackgroundResource(R.color.pay_activity_color);
			vh = new ViewHolder();
			vh.imageGoodsPic = (ImageView) convertView
					.findViewById(R.id.imageGoodsPic);
			vh.textGoodsNum = (TextView) convertView
					.findViewById(R.id.textGoodsNUM);
			vh.textGoodsName = (TextView) convertView
					.findViewById(R.id.textGoodsName);
			vh.textGoodsPrice = (TextView) convertView
					.findViewById(R.id.textGoodsPrice);

			vh.specInfoScrollView = (LinearLayout) convertView
					.findViewById(R.id.specInfoScrollView);
			vh.goods_abroad = (ImageView) convertView
					.findViewById(R.id.goods_abroad);
			vh.specInfoScrollView.removeAllViews();
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.textGoodsNum.setText("x" + bean.getGoods_num());
		vh.textGoodsPrice.setText(context.getString(R.string.text_prict,
				bean.getGoods_price()));
		// Example: name "Tea" and price "9.90" give Tea<font color="#ffffff"> ¥ 9.90</font>; store
		// "Shop" then prepends a #dec17b "[Shop] " span.
		String temp = bean.getGoods_name()
				+ getColorString(" ¥ " + bean.getGoods_price(), "#ffffff");

		if (store_name != null && !store_name.equals("")
				&& !store_name.equals("null")) {
			// 添加商铺信息
			temp = getColorString("[" + store_name + "] ", "#dec17b") + temp;
		}
		// Only the string "1" shows the goods_abroad marker. The leading non-breaking spaces
		// indent the name next to it, as the inline comment notes.
		if (is_abroad != null && is_abroad.equals("1")) {
			// 以下代码修改商品名称位置，增加-代表海外商品-提示信息
			vh.goods_abroad.setVisibility(View.VISIBLE);
			vh.textGoodsName
					.setText(Html
							.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
									+ temp));
		} else {
			vh.goods_abroad.setVisibility(View.GONE);
			vh.textGoodsName.setText(Html.fromHtml(temp));
		}

		initGoodsSpecInfo(vh.specInfoScrollView, bean);

		// A new background task is started on every bind to load this row's image into the
		// holder's ImageView.
		MyBackAsynaTask asynaTask = new MyBackAsynaTask(
				bean.getGoods_image_url(), vh.imageGoodsPic, context);
		asynaTask.execute();
		return convertView;
	}

	class ViewHolder {
		ImageView imageGoodsPic;
		TextView textGoodsNum;
		TextView textGoodsName;
		TextView textGoodsPrice;
		LinearLayout specInfoScrollView;
		ImageView goods_abroad;
	}

	/**
	 * Wraps text in an HTML font tag for Html.fromHtml, e.g. ("a", "#fff") gives <font
	 * color="#fff">a</font>.
	 */
	protected String getColorString(String text, String color) {
		return "<font color=\"" + color + "\">" + text + "</font>";
	}

	/**
	 * 显示商品规格信息
	 */
	private void initGoodsSpecInfo(LinearLayout specInfoScrollView,
			OrderGoodsListDetail bean) {

		// Clearing first keeps rebinding a recycled row from stacking spec views.
		specInfoScrollView.removeAllViews();

		String spec_info = bean.getSpec_info();
		// Null, empty, "null" and "[]" all produce no spec views.
		if ((TextUtils.isEmpty(spec_info)) || ("null".equals(spec_info.trim()))) {
			return;
		}

		if ("[]".equals(spec_info.trim())) {
			return;
		}

		// Braces and quotes are stripped, then the string is split on commas and each part on
		// colons. For example, {"颜色":"红","尺码":"L"} becomes the pairs 颜色/红 and 尺码/L.
		spec_info = spec_info.replaceAll("\\{", "");
		spec_info = spec_info.replaceAll("\\}", "");
		spec_info = spec_info.replaceAll("\"", "");

		String[] specs = spec_info.split(",");

		String colorName = null;
		Drawable colorNameDrawable = null;
		Drawable colorValueDrawable = null;

		View specLayout;
		ArrayList<View> specViewList = new ArrayList<View>();
		for (String spec : specs) {
			String[] specItemKV = spec.split(":");
			String itemKey = specItemKV[0];
			// A part with no colon gets an empty value.
			String itemValue = specItemKV.length > 1 ? specItemKV[1] : "";

			// Colour keys are held back for the single colour row. Every other key gets its own
			// name/value row, added after the colour.
			if ("颜色".equals(itemKey)) {
				colorName = itemValue;
				colorNameDrawable = ColorUtils.getColorDrawable(context,
						itemValue);
			} else if ("颜色值".equals(itemKey)) {
				colorValueDrawable = ColorUtils.createDrawable(itemValue);
			} else {
				specLayout = inflater.inflate(R.layout.spec_others_layout, null);
				TextView specNameText = (TextView) specLayout
						.findViewById(R.id.specNameText);
				TextView specValueText = (TextView) specLayout
						.findViewById(R.id.specValueText);
				specNameText.setText(itemKey + ":");
				specValueText.setText(itemValue);

				specViewList.add(specLayout);
			}
		}

		// At most one colour row is added. A drawable from the colour name is used first, then one
		// from the colour value, then the plain name as text. If none of these exists, no colour
		// row is added.
		View colorLayout = inflater.inflate(R.layout.spec_color_layout, null);

		// 要判断是颜色还是颜色值
		ImageView colorImg = (ImageView) colorLayout
				.findViewById(R.id.goodsColorImg);
		if (colorNameDrawable != null) {
			// 是颜色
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

		// 其他规格
		for (View view : specViewList) {
			specInfoScrollView.addView(view);
		}
	}

}
