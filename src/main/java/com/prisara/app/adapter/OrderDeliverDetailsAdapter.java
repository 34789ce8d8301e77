/*
 * Lists logistics tracking entries from a JSONArray of strings in reverse order. Each entry is
 * split into a time part and a text part, shown in two TextViews of a recycled row.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisara.app.R;

import org.json.JSONArray;

/**
 * 物流跟踪信息，每条为 "时间&nbsp;&nbsp;内容"，最新一条在数组末尾，显示在最上面
 */
public class OrderDeliverDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray jsonArray;

	public OrderDeliverDetailsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return jsonArray == null ? 0 : jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Reverses the order: with 5 entries, position 0 reads index 4 and position 4 reads index
		// 0. optString turns a missing slot into empty text and a non-string slot into its text
		// form instead of throwing.
		return jsonArray.optString(jsonArray.length() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setjsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_deliver_item, null);
			holder = new ViewHolder();
			holder.deliver_time = (TextView) convertView.findViewById(R.id.deliver_time);
			holder.deliver_info = (TextView) convertView.findViewById(R.id.deliver_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String str = (String) getItem(position);
		// For "10:00&nbsp;&nbsp;Shipped" the marker starts at 5, so the time is "10:00" and the
		// info starts at 5 + 12 = 17, giving "Shipped".
		int index = str.indexOf("&nbsp;&nbsp;");
		// A marker at position 0, or none at all (-1), means there is no time prefix. The whole
		// entry goes to the info line, and the time is cleared so a recycled row does not keep an
		// old time.
		if (index > 0) {
			holder.deliver_time.setText(Html.fromHtml(str.substring(0, index)));
			holder.deliver_info.setText(Html.fromHtml(str.substring(index + "&nbsp;&nbsp;".length())));
		} else {
			holder.deliver_time.setText("");
			holder.deliver_info.setText(Html.fromHtml(str));
		}
		return convertView;
	}

	class ViewHolder {
		TextView deliver_time;
		TextView deliver_info;
	}
}
