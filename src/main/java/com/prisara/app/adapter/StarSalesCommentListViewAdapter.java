/*
 * Binds customer comments to list rows, showing the commenter's name, the comment text and a star
 * rating parsed from the comment's score string. Rows are recycled with a ViewHolder held in the
 * view tag, and data arrives through setLists.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.StarSalesCommentList;

import java.util.ArrayList;

/**
 * 星级导购顾客评论列表
 */
public class StarSalesCommentListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Null until setLists runs; getCount then reports no rows.
	 */
	private ArrayList<StarSalesCommentList> lists;

	public StarSalesCommentListViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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

	public void setLists(ArrayList<StarSalesCommentList> lists) {
		this.lists = lists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.star_sales_comment_listview_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StarSalesCommentList bean = lists.get(position);
		holder.userName.setText(bean.getMember_name());
		holder.content.setText(bean.getContent());
		// Starts at 0, so a score that is not a number, such as "abc", shows no stars instead of
		// failing the row. "4.5" shows four and a half stars, subject to the bar's step size.
		float score = 0;
		try {
			score = Float.parseFloat(bean.getCis_score());
		} catch (NumberFormatException e) {
		}
		// Always set, even to 0, so a recycled row never keeps the previous comment's stars.
		holder.ratingBar.setRating(score);
		return convertView;
	}

	class ViewHolder {
		TextView userName;
		TextView content;
		RatingBar ratingBar;
	}
}
