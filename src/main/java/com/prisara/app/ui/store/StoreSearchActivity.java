/*
 * Lists a store's goods classes and launches the goods list for the whole store, for a typed
 * keyword, or for a tapped class. onCreate takes store_id from the launching intent, attaches the
 * adapter and starts loadData, whose callback refills the shared list and refreshes the adapter.
 * The adapter reads that outer list directly instead of ArrayAdapter's own items. Each launch
 * carries store_id along with the chosen filter.
 */
package com.prisara.app.ui.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.AddressList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StoreGoodsClassList;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreSearchActivity extends BaseActivity {

	private ArrayList<StoreGoodsClassList> list = new ArrayList<StoreGoodsClassList>();
	private SampleAdapter adapter;
	private String store_id = "";

	@ViewInject(id = R.id.image_Back)
	private ImageView back_Button;

	@ViewInject(id = R.id.all_ll)
	private LinearLayout all_ll;

	@ViewInject(id = R.id.search_button)
	private Button textSearchButton;

	@ViewInject(id = R.id.list)
	private ListView listView;

	@ViewInject(id = R.id.search_editText)
	private EditText editSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_search_view);

		Intent intent = getIntent();
		// getStringExtra returns null when the caller sent no store_id, and that null is then
		// posted and forwarded as is.
		store_id = intent.getStringExtra("store_id");

		// The adapter must exist before loadData, because the callback calls notifyDataSetChanged
		// on it.
		adapter = new SampleAdapter(this);
		listView.setAdapter(adapter);

		// 加载数据
		loadData();

		back_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goback();
			}
		});

		// Opens the goods list with no keyword or class filter.
		all_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreSearchActivity.this,
						StoreGoodsListActivity.class);
				intent.putExtra("store_id", store_id);
				startActivity(intent);
			}
		});

		textSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blank input shows a prompt and launches nothing.
				if (isEmpty(editSearch)) {
					showMsg("请输入你要搜索的关键字");
				} else {
					Intent intent = new Intent(StoreSearchActivity.this,
							StoreGoodsListActivity.class);
					intent.putExtra("keyword", editSearch.getText().toString());
					intent.putExtra("store_id", store_id);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * 加载店铺商品分类
	 * 
	 * */
	public void loadData() {
		String url = "http://www.shop.example:80/mobile/index.php?act=store&op=store_goods_class";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("store_id", store_id);

		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {

				// Cleared before checking the result, so a failed or unparsable response leaves an
				// empty list rather than stale entries.
				list.clear();

				if (data.getCode() == 200) {

					String json = data.getJson();

					try {
						final JSONObject obj = new JSONObject(json);
						// getString throws when store_goods_class is missing, which lands in the
						// catch with the generic message.
						String objJson = obj.getString("store_goods_class");
						list.addAll(StoreGoodsClassList.newInstanceList(objJson));
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}

				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}

				// Called on every outcome so the ListView always matches the list's current
				// contents.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 返回
	 * 
	 */
	public void goback() {
		// Hides the keyboard before finishing so it does not stay up over the previous screen.
		hideSoftInputFromWindow();
		finish();
	}

	/**
	 * Declared over AddressList, yet its own item store stays empty; getCount and getView are
	 * overridden to read the activity's StoreGoodsClassList list instead.
	 */
	public class SampleAdapter extends ArrayAdapter<AddressList> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (getCount() > 0) {
				ViewHolder holder;
				final StoreGoodsClassList item = list.get(position);
				// New rows are inflated once and cache their name view in a ViewHolder tag;
				// recycled rows reuse that holder.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.listview_store_goods_class_item, null);
					holder = new ViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Set on every bind so a recycled row opens the class it currently shows, passing
				// its id as stc_id.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(StoreSearchActivity.this,
								StoreGoodsListActivity.class);
						intent.putExtra("stc_id", item.getId());
						intent.putExtra("store_id", store_id);
						startActivity(intent);
					}
				});

				holder.name.setText(item.getName());
			}
			return convertView;
		}

		class ViewHolder {

			TextView name;
		}
	}
}
