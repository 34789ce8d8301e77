/*
 * Lets the user pick a three-level region one level at a time, then broadcasts the chosen names
 * and ids. Each level has a tab (container, label, underline) and a list. queryCity switches tabs
 * and loads a level through getAddressList, whose callback fills that level's list and refreshes
 * its adapter. Choosing a row in list 1 or 2 stores its name and id in that tab's label and tag,
 * then clicks the next tab. Choosing a row in list 3 sends the broadcast and closes the screen.
 * The tab tags hold the selected parent ids, with an empty string meaning none.
 */
package com.prisara.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.CityList;
import com.prisara.app.model.ResponseData;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省市区三级联动
 */
public class CityActivity extends BaseActivity {

	@ViewInject(id = R.id.image_Back)
	private ImageView back;
	
	@ViewInject(id = R.id.city1_ll)
	private LinearLayout city1_ll;
	
	@ViewInject(id = R.id.city1_text)
	private TextView city1_text;
	
	@ViewInject(id = R.id.city1_line)
	private View city1_line;
	
	@ViewInject(id = R.id.city2_ll)
	private LinearLayout city2_ll;
	
	@ViewInject(id = R.id.city2_text)
	private TextView city2_text;
	
	@ViewInject(id = R.id.city2_line)
	private View city2_line;
	
	@ViewInject(id = R.id.city3_ll)
	private LinearLayout city3_ll;
	
	@ViewInject(id = R.id.city3_text)
	private TextView city3_text;
	
	@ViewInject(id = R.id.city3_line)
	private View city3_line;
	
	@ViewInject(id = R.id.city1_list)
	private ListView city1_list;
	
	@ViewInject(id = R.id.city2_list)
	private ListView city2_list;
	
	@ViewInject(id = R.id.city3_list)
	private ListView city3_list;
	
	private SampleAdapter adapter1, adapter2, adapter3;
	/**
	 * Each list is shared by reference with its adapter, so clearing or refilling it and calling
	 * notifyDataSetChanged is how a level's rows change.
	 */
	private ArrayList<CityList> addressList1 = new ArrayList<CityList>();
	private ArrayList<CityList> addressList2 = new ArrayList<CityList>();
	private ArrayList<CityList> addressList3 = new ArrayList<CityList>();
	
	/**
	 * Label colour of the active tab; the other tabs use defaultColor.
	 */
	private String selectColor = "#ed5564";
	private String defaultColor = "#6D6D6D";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_view);
		setViewtitle("选择地区");
		back.setVisibility(View.VISIBLE);
		
		adapter1 = new SampleAdapter(this);
		adapter1.setDataList(addressList1);
		city1_list.setAdapter(adapter1);
		
		adapter2 = new SampleAdapter(this);
		adapter2.setDataList(addressList2);
		city2_list.setAdapter(adapter2);
		
		adapter3 = new SampleAdapter(this);
		adapter3.setDataList(addressList3);
		city3_list.setAdapter(adapter3);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goback();
			}
		});
		
		city1_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				queryCity(1);
			}
		});
		
		city2_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				queryCity(2);
			}
		});
		
		city3_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				queryCity(3);
			}
		});
		
		city1_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CityList bean = addressList1.get(arg2);
				if(bean != null) {
					city1_text.setText(bean.getArea_name());
					// The id is kept as the label's tag; queryCity(2) reads it as the parent id
					// for level two.
					city1_text.setTag(bean.getArea_id());
					// Moving on to level two here is what triggers loading the children of the row
					// just chosen.
					city2_ll.performClick();
				}
			}
		});
		
		city2_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CityList bean = addressList2.get(arg2);
				if(bean != null) {
					city2_text.setText(bean.getArea_name());
					city2_text.setTag(bean.getArea_id());
					city3_ll.performClick();
				}
			}
		});
		
		city3_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CityList bean = addressList3.get(arg2);
				// Receivers must listen for this action string; setPackage delivers the broadcast
				// only to receivers in this app's package.
				Intent mIntent = new Intent("com_prisara_android_select_city");
				mIntent.setPackage(getPackageName());
				// Levels one and two come from the tab labels and tags set when their rows were
				// chosen; level three comes straight from the chosen row.
				mIntent.putExtra("areaName1", city1_text.getText().toString());
				mIntent.putExtra("areaId1", (String) city1_text.getTag());
				mIntent.putExtra("areaName2", city2_text.getText().toString());
				mIntent.putExtra("areaId2", (String) city2_text.getTag());
				mIntent.putExtra("areaId3", bean.getArea_id());
				mIntent.putExtra("areaName3", bean.getArea_name());
				sendBroadcast(mIntent);
				finish();
			}
		});
		
		// Opening on level one also fetches the top-level regions, since list 1 starts empty.
		city1_ll.performClick();
	}
	
	private void queryCity(int type) {
		if(type == 1) { // 点击一级地区
			// Top-level regions are fetched only while list 1 is empty, so after a successful load
			// later taps reuse them.
			if(addressList1.size() == 0) {
				getAddressList("", type);
			}
			// Going back to level one discards the lower levels, so lists 2 and 3 are refetched
			// for the next choice.
			addressList2.clear();
			addressList3.clear();
			adapter2.notifyDataSetChanged();
			adapter3.notifyDataSetChanged();
			
			// The level-one choice is reset as well, which leaves tab 2 inert until a row in list
			// 1 is picked again.
			city1_text.setTag("");
			city1_text.setText("一级地区");
			city1_text.setTextColor(Color.parseColor(selectColor));
			city1_line.setVisibility(View.VISIBLE);
			city2_text.setText("二级地区");
			city2_text.setTextColor(Color.parseColor(defaultColor));
			city2_line.setVisibility(View.GONE);
			city3_text.setText("三级地区");
			city3_text.setTextColor(Color.parseColor(defaultColor));
			city3_line.setVisibility(View.GONE);
			
			city1_list.setVisibility(View.VISIBLE);
			city2_list.setVisibility(View.GONE);
			city3_list.setVisibility(View.GONE);
		} else if(type == 2) { // 点击二级地区
			String c1 = (String) city1_text.getTag();
			// Without a chosen level-one id the tab does nothing.
			if(c1 != null && !c1.equals("")) {
				// List 2 is empty after any return to level one, so a newly chosen parent always
				// triggers a fetch; coming back here from level three reuses the rows already
				// loaded.
				if(addressList2.size() == 0) {
					getAddressList(c1, type);
				}
				addressList3.clear();
				adapter3.notifyDataSetChanged();
				
				city1_text.setTextColor(Color.parseColor(defaultColor));
				city1_line.setVisibility(View.GONE);
				city2_text.setTag("");
				city2_text.setText("二级地区");
				city2_text.setTextColor(Color.parseColor(selectColor));
				city2_line.setVisibility(View.VISIBLE);
				city3_text.setText("三级地区");
				city3_text.setTextColor(Color.parseColor(defaultColor));
				city3_line.setVisibility(View.GONE);
				
				city1_list.setVisibility(View.GONE);
				city2_list.setVisibility(View.VISIBLE);
				city3_list.setVisibility(View.GONE);
			}
		} else if(type == 3) { // 点击三级地区
			String c2 = (String) city2_text.getTag();
			// Requires a level-two choice; the level-one and level-two paths of queryCity clear
			// list 3, so it is refetched for the current parent.
			if(c2 != null && !c2.equals("")) {
				if(addressList3.size() == 0) {
					getAddressList(c2, type);
				}
				
				city1_text.setTextColor(Color.parseColor(defaultColor));
				city1_line.setVisibility(View.GONE);
				city2_text.setTextColor(Color.parseColor(defaultColor));
				city2_line.setVisibility(View.GONE);
				city3_text.setText("三级地区");
				city3_text.setTextColor(Color.parseColor(selectColor));
				city3_line.setVisibility(View.VISIBLE);
				
				city1_list.setVisibility(View.GONE);
				city2_list.setVisibility(View.GONE);
				city3_list.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 获取地区接口，传空串获取一级地区数据，其余按照ID获取下级数据
	 * @param city 上级地区ID
	 * @param type 地区级别
	 */
    public void getAddressList(final String city, final int type) {
        showProgressDialog();
        // The parent id goes in the query; an empty id asks for the top level.
        String url = "http://www.shop.example:80/mobile/index.php?act=area&op=area_list&area_id=" + city;
        // queryCity switches tabs before this response arrives, so the visible list fills in
        // afterwards.
        RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {

                dismissProgressDialog();

                if (data.getCode() == 200) {
                    String json = data.getJson();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String area_list = jsonObject.getString("area_list");
                        ArrayList<CityList> CList = new ArrayList<CityList>();
                        // An empty array leaves CList empty, which still clears the level's list
                        // below.
                        if (!area_list.equals("[]")) {
                            CList = CityList.newInstanceList(area_list);
                        }
                        // type picks which level's list and adapter receive the rows; that level's
                        // previous rows are replaced, not appended.
                        if(type == 1) {
                        	addressList1.clear();
                        	addressList1.addAll(CList);
                        	adapter1.notifyDataSetChanged();
                        } else if(type == 2) {
                        	addressList2.clear();
                        	addressList2.addAll(CList);
                        	adapter2.notifyDataSetChanged();
                        } else if(type == 3) {
                        	addressList3.clear();
                        	addressList3.addAll(CList);
                        	adapter3.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    if (!displayErrorInfo(data.getJson()))
                        showMsg("数据加载失败，请稍后重试");
                }
            }
        });
    }

	/**
	 * Reads rows from a list handed in through setDataList rather than from ArrayAdapter's own
	 * storage, which is why getCount, getItem and getItemId are overridden.
	 */
	public class SampleAdapter extends ArrayAdapter<CityList> {

		private ArrayList<CityList> datas;

		public SampleAdapter(Context context) {
			// Resource id 0 is never used because getView inflates its own row layout.
			super(context, 0);
		}

		@Override
		public int getCount() {
			// A list that was never set counts as zero rows.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public CityList getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public ArrayList<CityList> getDataist() {
			return datas;
		}

		public void setDataList(ArrayList<CityList> datas) {
			this.datas = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// With no rows, the passed convertView is returned unchanged.
			if (getCount() > 0) {
				CityList address = datas.get(position);
				// A fresh row is inflated and its TextView cached in a ViewHolder on the row's
				// tag; recycled rows reuse that holder.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(getContext()).inflate(
							R.layout.listview_city_item, null);
					holder.name = (TextView) convertView
							.findViewById(R.id.name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.name.setText(address.getArea_name());
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}
	
	public void goback() {
		finish();
	}

}
