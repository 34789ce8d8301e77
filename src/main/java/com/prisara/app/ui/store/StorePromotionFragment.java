/*
 * Shows a store's current xianshi and mansong promotions and opens that store's goods list when
 * either is tapped. onCreateView takes the store id from StoreHomeActivity's static field, binds
 * the views, wires the clicks and starts a single remote load. The load's callback parses the
 * response and passes each promotion object to setXianshi or setMansong, which fill and reveal
 * their blocks. The callback then shows the no-data panel unless at least one block became
 * visible.
 */
package com.prisara.app.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ManSongRules;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StorePromotionFragment extends BaseFragment {
	private Activity context;
	private View view;
	private MyApp myApp;

	private String store_id = "";

	private TextView xianshi_tile, xianshitime, xianshi, xianshi_info;
	private LinearLayout xianshi_ll;

	private TextView mansong_tile, mansong_time, mansong_info;
	private LinearLayout mansong_ll, mansong;

	private LinearLayout textNoNoDatas;
	private LinearLayout info_ll;

	private LayoutInflater inflater;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		view = inflater.inflate(R.layout.fragment_store_promotion_view, null);
		context = getActivity();
		this.inflater = inflater;
		// Read once at creation, so StoreHomeActivity.store_id must already hold the store before
		// this fragment is inflated; later changes are not picked up.
		store_id = StoreHomeActivity.store_id;
		// init must run first: the listeners and the load dereference the views and myApp that it
		// assigns.
		init(view);
		addListeners();
		loadStorePromotion();
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            页面根布局
	 **/
	private void init(View view) {
		// Kept for its login key, which loadStorePromotion sends with the request.
		myApp = (MyApp) context.getApplicationContext();

		textNoNoDatas = (LinearLayout) view.findViewById(R.id.textNoNoDatas);
		info_ll = (LinearLayout) view.findViewById(R.id.info_ll);

		mansong_ll = (LinearLayout) view.findViewById(R.id.mansong_ll);
		mansong_tile = (TextView) view.findViewById(R.id.mansong_tile);
		mansong_time = (TextView) view.findViewById(R.id.mansong_time);
		mansong = (LinearLayout) view.findViewById(R.id.mansong);
		mansong_info = (TextView) view.findViewById(R.id.mansong_info);

		xianshi_ll = (LinearLayout) view.findViewById(R.id.xianshi_ll);
		xianshi_tile = (TextView) view.findViewById(R.id.xianshi_tile);
		xianshitime = (TextView) view.findViewById(R.id.xianshitime);
		xianshi = (TextView) view.findViewById(R.id.xianshi);
		xianshi_info = (TextView) view.findViewById(R.id.xianshi_info);
	}

	/**
	 * 实现监听事件
	 **/
	private void addListeners() {

		// Both blocks lead to the same unfiltered goods list, carrying only store_id.
		mansong_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoreGoodsListActivity.class);
				intent.putExtra("store_id", store_id);
				context.startActivity(intent);
			}
		});

		xianshi_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,StoreGoodsListActivity.class);
				intent.putExtra("store_id", store_id);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * 显示限时折扣活动
	 * 
	 *
	 **/
	private void setXianshi(JSONObject bean) {
		// A null bean leaves the block's visibility untouched, so the final check in
		// loadStorePromotion treats it as absent; optString yields an empty string for missing
		// keys.
		if (bean != null) {
			xianshi_ll.setVisibility(View.VISIBLE);
			xianshi_tile.setText(bean.optString("xianshi_name"));
			xianshitime.setText("活动时间：" + bean.optString("start_time_text")
					+ "至" + bean.optString("end_time_text"));
			xianshi.setText("单件活动商品满" + bean.optString("lower_limit")
					+ "件即可享受折扣价。");
			xianshi_info.setText("活动说明：" + bean.optString("xianshi_explain"));
		}

	}

	/**
	 * 
	 * 显示满送优惠活动
	 * 
	 **/
	private void setMansong(JSONObject bean) {
		if (bean != null) {
			mansong_ll.setVisibility(View.VISIBLE);
			mansong_tile.setText(bean.optString("mansong_name"));
			mansong_time.setText("活动时间：" + bean.optString("start_time_text")
					+ "至" + bean.optString("end_time_text"));
			mansong_info.setText("活动说明：" + bean.optString("remark"));
			// Clearing first keeps rule rows from piling up if this runs again on the same view.
			mansong.removeAllViews();
			if (isNotEmpty(bean.optString("rules"))) {
				ArrayList<ManSongRules> mRules = ManSongRules
						.newInstanceList(bean.optString("rules"));
				for (int i = 0; i < mRules.size(); i++) {

					final ManSongRules rule = mRules.get(i);
					View view = inflater.inflate(
							R.layout.man_song_goods_imge_info_view, null);
					TextView manSongID = (TextView) view.findViewById(R.id.info);
					ImageView image = (ImageView) view.findViewById(R.id.image);
					// For a rule with price 100 and discount 10 the row reads the 100 threshold
					// followed by a 10 cash reduction; an empty discount drops that clause.
					String info = "单笔订单消费满" + rule.getPrice() + "元";
					if (isNotEmpty(rule.getDiscount())) {
						info = info + "，立减现金" + rule.getDiscount() + "元";
					}
					// A goods_id of "0" means no gift, so only other ids add the gift text and
					// load the gift image in the background into this row's ImageView.
					if (!rule.getGoods_id().equals("0")) {
						info = info + "， 还可获赠品";
						image.setVisibility(View.VISIBLE);
						MyBackAsynaTask asynaTask = new MyBackAsynaTask(rule.getGoods_image_url(), image, context);
						asynaTask.execute();
					}
					manSongID.setText(Html.fromHtml(info));
					mansong.addView(view);
				}
			}
		}

	}

	/**
	 * 加载数据
	 * 
	 **/
	public void loadStorePromotion() {
		// Posts the login key and store id; the response is handled in the callback, not before
		// this method returns.
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_promotion";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);

		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					try {
						String jsonStr = data.getJson();
						JSONObject obj = new JSONObject(jsonStr);

						String promotionStr = obj.optString("promotion");

						// An empty promotion list comes back as "[]", which is skipped here;
						// optJSONObject also returns null for an array, so both guards lead to the
						// no-data state.
						if (isNotEmpty(promotionStr)
								&& !promotionStr.equals("[]")) {
							JSONObject promotion = obj
									.optJSONObject("promotion");
							if (promotion != null) {
								setXianshi(promotion.optJSONObject("xianshi"));
								setMansong(promotion.optJSONObject("mansong"));
							}
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					// displayErrorInfo returns false when it showed nothing itself, and only then
					// is the generic message shown.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}

				// Runs on success, parse failure and error alike, so the screen always ends in
				// either the info panel or the no-data panel.
				if (xianshi_ll.getVisibility() != View.VISIBLE
						&& mansong_ll.getVisibility() != View.VISIBLE) {
					textNoNoDatas.setVisibility(View.VISIBLE);
					info_ll.setVisibility(View.GONE);
				} else {
					textNoNoDatas.setVisibility(View.GONE);
					info_ll.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
