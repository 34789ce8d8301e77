/*
 * Renders the group-buy date tabs, each showing a start date and a status label. Both texts are
 * passed through Html.fromHtml inside a font tag, with one pair of colours for the selected tab
 * and another for the rest. The status comes from the is_now and is_soon string flags. Rows are
 * recycled with a ViewHolder stored as the view's tag, and getCount reports zero until
 * setGoodsLists supplies data.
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
import com.prisara.app.model.GroupBuyTab;

import java.util.ArrayList;

/**
 * 团购tab列表
 */
public class GroupBuyTabViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GroupBuyTab> lists;

	public GroupBuyTabViewAdapter(Context context) {
		this.context = context;

		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<GroupBuyTab> getGoodsLists() {
		return lists;
	}

	/**
	 * Keeps the caller's list reference; the caller must refresh the list after changing it.
	 */
	public void setGoodsLists(ArrayList<GroupBuyTab> lists) {
		this.lists = lists;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final GroupBuyTab bean = lists.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.groupby_listivew_tab_item, null);
			holder = new ViewHolder();
			holder.textdata = (TextView) convertView
					.findViewById(R.id.textdata);
			holder.texttip = (TextView) convertView
					.findViewById(R.id.texttip);

			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Selection only changes the colours; the same date and status logic runs in both
		// branches.
		if (bean.isSelect()) {

			holder.textdata.setText(Html.fromHtml(getColorString(
					bean.getStart_md(), "#EE2434")));
			
			// is_now equal to "1" takes precedence over is_soon; if neither flag is "1", including
			// when either is null, the ended label is shown.
			if(bean.getIs_now()!=null&& bean.getIs_now().equals("1"))
			{
				 holder.texttip.setText(Html.fromHtml(getColorString("抢购中", "#EE2434")));
			}
			else if(bean.getIs_soon()!=null&& bean.getIs_soon().equals("1"))
			{
				 holder.texttip.setText(Html.fromHtml(getColorString("即将开始", "#EE2434")));
			}
			else
			{
				 holder.texttip.setText(Html.fromHtml(getColorString("已结束", "#EE2434")));
			}
		} else {

			holder.textdata.setText(Html.fromHtml(getColorString(
					bean.getStart_md(), "#131418")));
			
			if(bean.getIs_now()!=null&& bean.getIs_now().equals("1"))
			{
				 holder.texttip.setText(Html.fromHtml(getColorString("抢购中", "#4B4A53")));
			}
			else if(bean.getIs_soon()!=null&& bean.getIs_soon().equals("1"))
			{
				 holder.texttip.setText(Html.fromHtml(getColorString("即将开始", "#4B4A53")));
			}
			else
			{
				 holder.texttip.setText(Html.fromHtml(getColorString("已结束", "#4B4A53")));
			}
		}

		return convertView;
	}

	/**
	 * Builds a font tag around the text, e.g. ("x", "#131418") gives <font
	 * color="#131418">x</font>, for Html.fromHtml.
	 */
	protected String getColorString(String str, String color) {
		return "<font color=\"" + color + "\">" + str + "</font>";
	}

	class ViewHolder {

		TextView textdata;
		TextView texttip;
	}
}
