/*
 * Lets the user pick one brand or attribute value and returns it to the caller. The "type" extra
 * decides how the "listVaule" JSON string is parsed. Parsed objects fill beans, and their display
 * names fill names at the same index, so a tapped row maps straight to its object. The chosen
 * object goes back as "bean" together with the caller's own "key".
 */
package com.prisara.app.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.model.BrandType;
import com.prisara.app.model.GoodsAttrList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表筛选：选择品牌或属性值，选中项以 "bean"（BrandType 或 GoodsAttrList）和 "key" 返回
 */
public class GoodsAttrListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_attr_list);
		Intent intent = getIntent();
		final String key = intent.getStringExtra("key");
		String title = intent.getStringExtra("title");
		String listVaule = intent.getStringExtra("listVaule");
		setViewtitle(title);

		// beans and names stay in step: row n shows names[n] and returns beans[n].
		final ArrayList<Serializable> beans = new ArrayList<Serializable>();
		ArrayList<String> names = new ArrayList<String>();
		if ("brand".equals(intent.getStringExtra("type"))) {
			for (BrandType brand : BrandType.newInstanceList(listVaule)) {
				beans.add(brand);
				names.add(brand.getBrand_name());
			}
		} else {
			// Any type other than "brand" is parsed as an attribute list, with the title passed in
			// as well.
			for (GoodsAttrList attr : GoodsAttrList.newInstanceList(listVaule, title)) {
				beans.add(attr);
				names.add(attr.getAttr_value_name());
			}
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.goods_attr_item_adapter, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("key", key);
				data.putExtra("bean", beans.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Back finishes without setResult, so the caller gets RESULT_CANCELED and no data.
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
