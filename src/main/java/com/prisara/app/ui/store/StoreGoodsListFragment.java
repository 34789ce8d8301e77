/*
 * Lists a store's goods in pages, fetching the next page when the user stops scrolling at the last
 * row. The scroll listener and the request callback share pageno, loading and list_flag. The
 * listener bumps pageno only when no request is running and more data exists. The callback rolls
 * pageno back on failure, so the same page is requested next time. Results are added to lists,
 * which the adapter shows directly.
 */
package com.prisara.app.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prisara.app.R;
import com.prisara.app.adapter.StoreGoodsListViewAdapter;
import com.prisara.app.common.BaseFragment;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.GoodsList;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺全部商品，分页加载
 */
public class StoreGoodsListFragment extends BaseFragment {
	private ListView listView;
	private LinearLayout textNoNoDatas;
	private StoreGoodsListViewAdapter adapter;
	private ArrayList<GoodsList> lists = new ArrayList<GoodsList>();
	private String store_id = "";
	private int pageno = 1;
	private boolean list_flag = false;// 没有更多数据时为true
	/**
	 * Index of the last visible row, kept current by onScroll so the idle check can compare it
	 * with the row count.
	 */
	private int lastItem;
	private boolean loading = false;// 正在加载时为true

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_goods_list_view, null);
		// The store id is read from a static field on StoreHomeActivity each time the view is
		// created.
		store_id = StoreHomeActivity.store_id;
		listView = (ListView) view.findViewById(R.id.listView);
		textNoNoDatas = (LinearLayout) view.findViewById(R.id.textNoNoDatas);
		adapter = new StoreGoodsListViewAdapter(activity);
		adapter.setGoodsLists(lists);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with 10 rows, first visible 4 and 6 rows visible, lastItem is 9, which
				// equals getCount() - 1, so page 2 is requested once scrolling comes to rest.
				if (lastItem == listView.getCount() - 1 && scrollState == SCROLL_STATE_IDLE && !list_flag && !loading) {
					pageno++;
					loadGoodsList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// Recreating the view starts again at page 1, and that result replaces the retained list
		// instead of being appended to it.
		pageno = 1;
		loadGoodsList();
		return view;
	}

	private void loadGoodsList() {
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_goods&curpage=" + pageno + "&page=10";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);
		// Set before the request so the scroll listener can't start a second request for the same
		// page.
		loading = true;
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				loading = false;
				if (data.getCode() == 200) {
					// Taken from the response before parsing, so even a page that fails to parse
					// updates the no-more-data flag.
					list_flag = !data.isHasMore();
					try {
						String goods_list = new JSONObject(data.getJson()).getString("goods_list");
						if (pageno == 1) {
							lists.clear();
						}
						lists.addAll(GoodsList.newInstanceList(goods_list));
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// Undoes the scroll listener's increment so the failed page is asked for
						// again.
						if (pageno > 1) {
							pageno--;
						}
						showMsg("数据加载失败，请稍后重试");
					}
				} else if (!displayErrorInfo(data.getJson())) {
					showMsg("数据加载失败，请稍后重试");
				}
				// Non-200 responses roll back here. A JSON failure above has already rolled back
				// with code 200, so it isn't undone twice.
				if (data.getCode() != 200 && pageno > 1) {
					pageno--;
				}
				// The empty placeholder and the list swap visibility on every response, failures
				// included.
				textNoNoDatas.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
	}
}
