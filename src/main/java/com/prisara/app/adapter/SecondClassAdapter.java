/*
 * Shows a two-level category list built from the list handed to the constructor. Each row has a
 * second-level category name, a colored circle icon, and its third-level children laid out three
 * to a line. Tapping the row's name area or any child name opens GoodsListActivity filtered by
 * that category's gc_id, unless the id is null or empty.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.GoodsClass;
import com.prisara.app.model.GoodsClassSimple;
import com.prisara.app.ui.GoodsListActivity;

import java.util.ArrayList;
import java.util.List;

public class SecondClassAdapter extends BaseAdapter {

	/**
	 * Eight colour strings used for the circle icons; getView picks one by position modulo 8, so
	 * positions 0 and 8 share a colour.
	 */
	private String[] clors = { "#ed5564", "#ac92ed", "#4fc0e8", "#a0d468",
			"#48cfae", "#ec87bf", "#ffce55", "#5d9cec" };

	private List<GoodsClass> list;
	private Context context;
	private LayoutInflater listContainer; 

	public SecondClassAdapter(Context context, List<GoodsClass> list) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Fresh rows are inflated and their views cached in the holder; recycled rows read the
		// holder back from the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(
					R.layout.item_second_class_, null);
			viewHolder = new ViewHolder();
			viewHolder.class_ll = (LinearLayout) convertView
					.findViewById(R.id.class_ll);
			viewHolder.item_class_name = (TextView) convertView
					.findViewById(R.id.item_class_name);
			viewHolder.name_ll = (LinearLayout) convertView
					.findViewById(R.id.name_ll);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsClass bean = list.get(position);
		viewHolder.item_class_name.setText(Html.fromHtml(bean.gc_name));
		setListener(viewHolder.name_ll, bean.gc_name, bean.gc_id);
		// createDrawable returns null when the string fails to parse, and passing null clears the
		// ImageView.
		viewHolder.image.setImageDrawable(createDrawable(clors[position % 8]));
		// Must run before addList, because class_ll is recycled and would otherwise keep the
		// previous row's child lines.
		viewHolder.class_ll.removeAllViews();
		addList(viewHolder.class_ll, bean.child);
		return convertView;
	}

	/**
	 * Packs children three to a line. When i % 3 == 0 a new line is inflated and slot 1 is filled;
	 * the next two indices fill slots 2 and 3 of that same line. With 5 children, two lines are
	 * added and the second line's third slot keeps its layout default.
	 */
	private void addList(LinearLayout linearLayout,
			ArrayList<GoodsClassSimple> child) {
		// A null or empty child list adds no lines.
		if (child == null || child.size() == 0) {
			return;
		}
		View childView = null;
		TextView name1, name2, name3;
		for (int i = 0; i < child.size(); i++) {
			if (i % 3 == 0) {
				childView = listContainer.inflate(
						R.layout.item_third_class, null);
				linearLayout.addView(childView);
				name1 = (TextView) childView.findViewById(R.id.item_class_name1);
				name1.setText(child.get(i).gc_name);
				setListener(name1, child.get(i).gc_name, child.get(i).gc_id);
			} else if (i % 3 == 1) {
				// Index 0 always inflates a line first, so childView is set whenever this branch
				// is reached.
				if (childView != null){
					name2 = (TextView) childView.findViewById(R.id.item_class_name2);
					name2.setText(child.get(i).gc_name);
					setListener(name2, child.get(i).gc_name, child.get(i).gc_id);
				}
			} else if (i % 3 == 2) {
				if (childView != null){
					name3 = (TextView) childView.findViewById(R.id.item_class_name3);
					name3.setText(child.get(i).gc_name);
					setListener(name3, child.get(i).gc_name, child.get(i).gc_id);
				}
			}
		}
	}

	class ViewHolder {
		public LinearLayout class_ll, name_ll;
		public TextView item_class_name;
		public ImageView image;
	}

	/**
	 * Click handler shared by category and child names; when id is null or empty the tap does
	 * nothing.
	 */
	private void setListener(View view, final String name, final String id) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(id!=null&&!id.equals("")){
					Intent intent = new Intent(context, GoodsListActivity.class);
					// The "type" extra is fixed to "gc", with the id and the raw name passed
					// alongside.
					intent.putExtra("type", "gc");
					intent.putExtra("gc_id", id);
					intent.putExtra("title", name);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Builds an oval GradientDrawable filled with the given colour. Color.parseColor throws on a
	 * string it cannot parse; the catch turns that into a null return.
	 */
	public Drawable createDrawable(String color) {
		GradientDrawable drawable = null;
		try {
			int parseInt = Color.parseColor(color);
			drawable = new GradientDrawable();
			drawable.setColor(parseInt);
			drawable.setShape(GradientDrawable.OVAL);
		} catch (Exception e) {
			drawable = null;
		}
		return drawable;
	}
}
