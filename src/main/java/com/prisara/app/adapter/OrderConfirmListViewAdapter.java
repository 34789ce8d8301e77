/*
 * Binds one row per store on an order-confirmation list: store name, freight, store total, a
 * beizhu text field, a nested goods list, gifts, mansong rule text and voucher savings. Callers
 * set the store list through setStoreCartLists, and optionally a freight JSON string through
 * setUpdateAddressContent and a beizhu map through setBeizhu_hashMap. getView reads all of these
 * each time a row is bound. The beizhu map is shared with the caller, and each row's text watcher
 * writes into it under that row's store id.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.model.CartList;
import com.prisara.app.model.GiftArrayList;
import com.prisara.app.model.ManSongRulesInFo;
import com.prisara.app.model.StoreCartList;
import com.prisara.app.model.StoreVoucherList;
import com.prisara.app.ui.custom.MyListView;
import com.prisara.app.ui.mystore.AboradOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<StoreVoucherList> Voucherlist = new ArrayList<StoreVoucherList>();

	private ArrayList<StoreCartList> storeCartLists;
	/**
	 * A JSON object string keyed by store id with a freight value, e.g. {"12":"8"}; null, "" or
	 * "null" means no freight text is written.
	 */
	public String updateAddressContent = "";
	/**
	 * Holds the holder of whichever row getView bound last, because it is overwritten on every
	 * call.
	 */
	public ViewHolder vh;
	private Context ctx;
	private HashMap<String, String> beizhu_hashMap;

	/**
	 * Formats to two decimals, e.g. 8 becomes "8.00".
	 */
	DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Filled from the hosting AboradOrder when the store list is set, and stays null for any other
	 * context.
	 */
	private String is_abroad;

	public OrderConfirmListViewAdapter(Context ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		// The 0 resources mean no placeholder image. Resetting before loading stops a recycled
		// gift view from briefly showing an old image. Images are cached on disk only and decoded
		// as RGB_565 to use less memory per pixel.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
				.showImageOnFail(0).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The shared loader must be initialised before displayImage runs in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));

	}

	public HashMap<String, String> getBeizhu_hashMap() {
		return beizhu_hashMap;
	}

	public void setBeizhu_hashMap(HashMap<String, String> beizhu_hashMap) {
		this.beizhu_hashMap = beizhu_hashMap;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be attached before data arrives.
		return storeCartLists == null ? 0 : storeCartLists.size();
	}

	@Override
	public Object getItem(int position) {
		return storeCartLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<StoreVoucherList> getVoucherlist() {
		return Voucherlist;
	}

	public void setVoucherlist(ArrayList<StoreVoucherList> voucherlist) {
		this.Voucherlist = voucherlist;
	}

	public String getUpdateAddressContent() {
		return updateAddressContent;
	}

	public void setUpdateAddressContent(String updateAddressContent) {
		this.updateAddressContent = updateAddressContent;
	}

	public ArrayList<StoreCartList> getStoreCartLists() {
		return storeCartLists;
	}

	public void setStoreCartLists(ArrayList<StoreCartList> storeCartLists) {
		// is_abroad is read from the activity at the moment the list is set, not when rows are
		// drawn.
		if (ctx instanceof AboradOrder) {
			is_abroad = ((AboradOrder) this.ctx).getIsAborad();
		}
		this.storeCartLists = storeCartLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.order_confirm_storecart_item, null);
			this.vh = new ViewHolder();
			this.vh.mylistview = (MyListView) convertView
					.findViewById(R.id.goodsListView);
			this.vh.textStoreCartName = (TextView) convertView
					.findViewById(R.id.textStoreCartName);
			this.vh.voucherLayout = (LinearLayout) convertView
					.findViewById(R.id.voucherLayout);
			this.vh.manSongLayout = (LinearLayout) convertView
					.findViewById(R.id.manSongLayout);
			this.vh.giftLayout = (LinearLayout) convertView
					.findViewById(R.id.giftLayout);
			this.vh.manSongTitleText = (TextView) convertView
					.findViewById(R.id.manSongTitleText);
			this.vh.giftLayoutView = (LinearLayout) convertView
					.findViewById(R.id.giftLayoutView);

			// =====================、备注、运费、==================================
			vh.beizhu = (EditText) convertView.findViewById(R.id.beizhu);
			vh.textStoreCartFreight = (TextView) convertView
					.findViewById(R.id.textStoreCartFreight);
			vh.store_num = (TextView) convertView.findViewById(R.id.store_num);

			/** =============活动信息========== */
			vh.mansong_ll = (LinearLayout) convertView
					.findViewById(R.id.mansong_ll);
			vh.mansong_info = (TextView) convertView
					.findViewById(R.id.mansong_info);
			vh.voucher_ll = (LinearLayout) convertView
					.findViewById(R.id.voucher_ll);
			vh.voucher_info = (TextView) convertView
					.findViewById(R.id.voucher_info);

			convertView.setTag(this.vh);
		} else {
			this.vh = (ViewHolder) convertView.getTag();
		}

		final StoreCartList bean = storeCartLists.get(position);
		// The spinner and check image are looked up on every bind instead of being kept in the
		// holder, so the click listener below captures this row's views.
		final Spinner textVoucherList = (Spinner) convertView
				.findViewById(R.id.textVoucherSpinner);
		final ImageView voucher_check = (ImageView) convertView
				.findViewById(R.id.voucher_check);
		this.vh.textStoreCartName.setText(bean.getStore_name());
		ArrayList<CartList> goodList = CartList.newInstanceList(bean
				.getGoods_list());
		// Example: content {"12":"8"} with store id "12" gives "运费8.00元". A missing key makes
		// getString throw JSONException, which is caught, and the freight view is left unchanged.
		if (updateAddressContent != null && !updateAddressContent.equals("") && !updateAddressContent.equals("null")) {
			JSONObject obj;
			try {
				obj = new JSONObject(updateAddressContent);
				String freight_val = obj.getString(bean.getStore_id());

				this.vh.textStoreCartFreight.setText("运费"
						+ df.format(getDouble(freight_val)) + "元");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// The processed final total is shown when it holds a real value; otherwise the goods total
		// is shown.
		if (bean.getStore_final_total() != null
				&& !bean.getStore_final_total().equals("")
				&& !bean.getStore_final_total().equals("null")) {
			this.vh.store_num.setText(bean.getStore_final_total());// 显示处理后的总价
		} else {
			this.vh.store_num.setText(bean.getStore_goods_total());// 显示原总价
		}
		final String storeID = bean.getStore_id();
		// The previous watcher must be removed first; otherwise a recycled EditText would keep
		// writing edits under the store id of its earlier row as well.
		vh.beizhu.removeTextChangedListener(vh.beizhuWatcher);
		vh.beizhuWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The stored value is "storeId|text" with ASCII commas turned into full-width
				// ones, e.g. store "12" and text "a,b" give "12|a，b", so no ASCII comma appears
				// inside an entry.
				if (beizhu_hashMap != null) {// 1-->店铺id|备注,逗号要处理
					beizhu_hashMap.put(
							storeID,
							new StringBuilder(String.valueOf(storeID)).append("|")
									.append(s.toString().replaceAll(",", "，"))
									.toString());
				}
			}

		};
		vh.beizhu.addTextChangedListener(vh.beizhuWatcher);

		/** ====赠品列表====== */
		ArrayList<GiftArrayList> giftDatas = new ArrayList<GiftArrayList>();
		// Gifts are gathered from the gift list of every goods item in this store.
		for (CartList list : goodList) {
			giftDatas.addAll(GiftArrayList.newInstanceList(list.getGift_list()));
		}

		/**
		 * 未选择优惠券时展开下拉列表，否则取消选择
		 */
		voucher_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spinner position 0 means no voucher is chosen. A click then opens the dropdown;
				// otherwise the selection resets to 0 and the checkbox background is restored.
				if (textVoucherList.getSelectedItemPosition() == 0) {
					textVoucherList.performClick();
				} else {
					textVoucherList.setSelection(0);
					voucher_check
							.setBackgroundResource(R.drawable.balance_checkbox);

				}
			}

		});
		// A fresh goods adapter is built for each bind, so the nested list always shows this
		// store's goods.
		OrderConfirmGoodsItemAdapter adapter = new OrderConfirmGoodsItemAdapter(
				ctx);
		this.vh.mylistview.setAdapter(adapter);
		adapter.setGoodList(goodList);
		adapter.notifyDataSetChanged();

		/** =======满送活动================ */
		this.vh.manSongLayout.setVisibility(View.GONE);
		this.vh.mansong_ll.setVisibility(View.GONE);
		if (bean.getStore_mansong_rule_list() != null
				&& !bean.getStore_mansong_rule_list().equals("")
				&& !bean.getStore_mansong_rule_list().equals("null")) {

			ManSongRulesInFo mansongBean = ManSongRulesInFo
					.newInstanceList(bean.getStore_mansong_rule_list());
			JSONObject obj;
			try {
				// The rule's desc is itself JSON whose "desc" field holds HTML. The info row
				// becomes visible only if that parse succeeds.
				obj = new JSONObject(mansongBean.getDesc());
				this.vh.mansong_ll.setVisibility(View.VISIBLE);
				this.vh.mansong_info.setText(Html.fromHtml(obj
						.optString("desc")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 如果这条活动信息中有商品，那么将满送的商品添加到giftDatas中
			if (mansongBean.getMansong_goods_name() != null
					&& !mansongBean.getMansong_goods_name().equals("")
					&& !mansongBean.getMansong_goods_name().equals("null")) {
				// A mansong goods entry is shown as a gift with an amount fixed at "1".
				GiftArrayList gift = new GiftArrayList();
				gift.setGift_goodsid(mansongBean.getGoods_id());
				gift.setGift_goodsname(mansongBean.getMansong_goods_name());
				gift.setGift_goodsimage(mansongBean.getGoods_image_url());
				gift.setGift_amount("1");
				giftDatas.add(gift);
			}

		}

		/** ===== 满送赠送商品==== */
		vh.giftLayoutView.removeAllViews();
		vh.giftLayout.setVisibility(View.GONE);
		for (int i = 0; i < giftDatas.size(); i++) {
			this.vh.giftLayout.setVisibility(View.VISIBLE);
			GiftArrayList gifBean = giftDatas.get(i);
			View gifArrayView = inflater.inflate(R.layout.gift_array_view, null);
			ImageView giftImg = (ImageView) gifArrayView
					.findViewById(R.id.giftImg);
			TextView giftNameText = (TextView) gifArrayView
					.findViewById(R.id.giftNameText);
			TextView giftCountText = (TextView) gifArrayView
					.findViewById(R.id.giftCountText);
			imageLoader.displayImage(gifBean.getGift_goodsimageurl(), giftImg,
					options, animateFirstListener);
			giftCountText.setText("x" + gifBean.getGift_amount());
			giftNameText.setText(gifBean.getGift_goodsname());
			vh.giftLayoutView.addView(gifArrayView);
		}

		/** ===== 店铺优惠券==== */

		this.vh.voucherLayout.setVisibility(View.GONE);
		this.vh.voucher_ll.setVisibility(View.GONE);
		// The savings line appears only when the store's voucher info parses to a non-null object.
		StoreVoucherList Voucherbean = StoreVoucherList
				.newInstanceList(bean.getStore_voucher_info());
		if (Voucherbean != null) {
			this.vh.voucher_ll.setVisibility(View.VISIBLE);
			this.vh.voucher_info.setText("节省" + Voucherbean.getVoucher_price()
					+ "元");
		}

		return convertView;
	}

	/**
	 * Any parse failure, including a null string, returns 0, e.g. "abc" becomes 0 and is shown as
	 * "0.00".
	 */
	private double getDouble(String strValue) {

		try {
			double doubleValue = Double.parseDouble(strValue);
			return doubleValue;
		} catch (Exception e) {
			return 0;
		}

	}

	public class ViewHolder {
		TextView textStoreCartName;
		MyListView mylistview;
		LinearLayout voucherLayout;
		LinearLayout manSongLayout;
		LinearLayout giftLayout;
		TextView manSongTitleText;
		LinearLayout giftLayoutView;
		TextView textStoreCartFreight;
		TextView store_num;// 店铺总价

		EditText beizhu;
		/**
		 * Kept so the next bind of this row can detach it before attaching a new one.
		 */
		TextWatcher beizhuWatcher;

		/** =============活动信息========== */
		LinearLayout mansong_ll;
		TextView mansong_info;
		LinearLayout voucher_ll;
		TextView voucher_info;
	}
}
