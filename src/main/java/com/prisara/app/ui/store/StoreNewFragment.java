/*
 * Shows a store's new goods from a single request with no paging. onCreateView attaches an empty
 * adapter and starts the load. The callback replaces the adapter's data and switches between the
 * list and the empty placeholder.
 */
package com.prisara.app.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisara.app.R;
import com.prisara.app.adapter.StoreNewGoodsListViewAdapter;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StoreNewGoodsList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺上新：按上架日期分组的新品
 */
public class StoreNewFragment extends BaseFragment {
	private ListView listView;
	private LinearLayout textNoNoDatas;
	private StoreNewGoodsListViewAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_new_view, null);
		listView = (ListView) view.findViewById(R.id.listView);
		textNoNoDatas = (LinearLayout) view.findViewById(R.id.textNoNoDatas);
		adapter = new StoreNewGoodsListViewAdapter(activity);
		listView.setAdapter(adapter);
		loadStoreNewGoods();
		return view;
	}

	private void loadStoreNewGoods() {
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_new_goods";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		// The store id is read from StoreHomeActivity's static field at request time.
		params.put("store_id", StoreHomeActivity.store_id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// Starts empty so any failure shows the placeholder. In that case the adapter
				// keeps whatever data it had before.
				ArrayList<StoreNewGoodsList> lists = new ArrayList<StoreNewGoodsList>();
				if (data.getCode() == 200) {
					try {
						// lists is reassigned only if parsing completes, so a JSON error leaves it
						// empty.
						lists = StoreNewGoodsList.newInstanceList(new JSONObject(data.getJson()).getString("goods_list"));
						adapter.setGoodsLists(lists);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else if (!displayErrorInfo(data.getJson())) {
					showMsg("数据加载失败，请稍后重试");
				}
				textNoNoDatas.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}
}
