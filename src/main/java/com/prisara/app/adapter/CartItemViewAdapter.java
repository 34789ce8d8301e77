/*
 * Binds cart entries to list rows, picking a shown price and stock state for each entry and
 * sending every tap to one listener that the caller supplies. The caller stores the list with
 * setCartLists and refreshes the view. getView inflates a row once, keeps its child views in a
 * ViewHolder stored as the row's tag, and rebinds that holder each time the row is recycled. Row
 * controls are tagged with the cart id or the goods id, so the shared listener tells entries apart
 * by reading the clicked view's tag. Binding also writes back to the entries, clearing the
 * selected flag of those that cannot be bought.
 */
package com.prisara.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.model.CartGood;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CartItemViewAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it holds the holder of the most recently bound row, not
	 * of any particular position.
	 */
	public ViewHolder holder;
	/**
	 * Shared with the caller by reference; getCount treats null as an empty cart, while getItem
	 * and getView expect a non-null list.
	 */
	public ArrayList<CartGood> cartLists;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives clicks from the delete, minus, plus, checkbox, name and picture views of every row.
	 */
	private OnClickListener listerner;
	private MyApp myApp;

	public CartItemViewAdapter(Context context, OnClickListener listerner) {
		this.context = context;
		this.listerner = listerner;
		inflater = LayoutInflater.from(context);
		myApp = (MyApp) context.getApplicationContext();
	}

	@Override
	public int getCount() {
		return (cartLists == null) ? 0 : cartLists.size();
	}

	@Override
	public Object getItem(int position) {
		return cartLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<CartGood> getCartLists() {
		return cartLists;
	}

	public void setCartLists(ArrayList<CartGood> cartLists) {
		this.cartLists = cartLists;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Fresh rows look up their children once; recycled rows reuse the holder from their tag,
		// so every view state set below must be reset for each entry.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_cart_item_new,
					null);
			holder = new ViewHolder();
			holder.textCartGoodsName = (TextView) convertView
					.findViewById(R.id.textCartGoodsName);
			holder.textCartGoodsPrice = (TextView) convertView
					.findViewById(R.id.textCartGoodsPrice);
			holder.textCartNumber = (TextView) convertView
					.findViewById(R.id.textCartNumber);
			holder.imageCartPic = (ImageView) convertView
					.findViewById(R.id.imageCartPic);
			holder.imageCartDetele = (ImageView) convertView
					.findViewById(R.id.imageCartDetele);
			holder.checkBoxCart = (CheckBox) convertView
					.findViewById(R.id.checkBoxCart);
			holder.image_btu_jian = (ImageView) convertView
					.findViewById(R.id.image_btu_jian);
			holder.image_btu_jia = (ImageView) convertView
					.findViewById(R.id.image_btu_jia);
			holder.cart_num_ll = (LinearLayout) convertView
					.findViewById(R.id.cart_num_ll);
			holder.noNUM = (LinearLayout) convertView.findViewById(R.id.noNUM);
			holder.cuoxiao = (TextView) convertView.findViewById(R.id.cuoxiao);
			holder.cuoxiao_shouji = (TextView) convertView
					.findViewById(R.id.cuoxiao_shouji);
			holder.textGoodsSpace = (TextView) convertView
					.findViewById(R.id.textGoodsSpace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CartGood bean = cartLists.get(position);

		// Both promotion labels are hidden first because a recycled row may still show the label
		// of its previous entry.
		holder.cuoxiao.setVisibility(View.GONE);
		holder.cuoxiao_shouji.setVisibility(View.GONE);
		String price = bean.getGoods_price();

		holder.textCartGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
		{
			// Only one promotion applies, checked in this order: mobile-only, then flash sale,
			// then time-limited discount. A match swaps in the price from that promotion's JSON
			// info, and a parse failure keeps the base goods price. The flags match "true" in any
			// letter case.
			if (bean.ifsole != null && bean.ifsole.toLowerCase().equals("true")) {
				holder.cuoxiao_shouji.setVisibility(View.VISIBLE);
				holder.cuoxiao_shouji.setText("手机专享");
				try {
					JSONObject json = new JSONObject(bean.getSole_info());
					price = json.optString("sole_price");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (bean.ifgroupbuy != null
					&& bean.ifgroupbuy.toLowerCase().equals("true")) {
				holder.cuoxiao.setVisibility(View.VISIBLE);
				holder.cuoxiao.setText("抢购");
				try {
					JSONObject json = new JSONObject(bean.getGroupbuy_info());
					price = json.optString("groupbuy_price");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (bean.ifxianshi != null
					&& bean.ifxianshi.toLowerCase().equals("true")) {
				holder.cuoxiao.setVisibility(View.VISIBLE);
				holder.cuoxiao.setText("限时折扣");
				try {
					JSONObject json = new JSONObject(bean.getXianshi_info());
					price = json.optString("xianshi_price");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (bean.goods_spec != null && !bean.goods_spec.equals("")) {
			holder.textGoodsSpace.setVisibility(View.VISIBLE);
			holder.textGoodsSpace.setText(bean.goods_spec);
		} else {
			holder.textGoodsSpace.setVisibility(View.GONE);
		}
		holder.textCartGoodsPrice.setText("¥ " + price);

		// 是否选中加入购物车
		boolean selected = bean.isSelected();
		// Out of stock ("0"): the entry can't be selected, its count reads 0 and the quantity
		// buttons are replaced by the noNUM panel.
		if (bean.getGoods_storage() != null
				&& bean.getGoods_storage().equals("0")) {
			holder.checkBoxCart.setEnabled(false);
			holder.checkBoxCart.setChecked(false);
			bean.setSelected(false);
			holder.textCartNumber.setText("0");
			holder.cart_num_ll.setVisibility(View.GONE);
			holder.noNUM.setVisibility(View.VISIBLE);
		} else {
			// A state of "false" disables selection and hides the quantity controls in the same
			// way, and also clears the entry's selected flag.
			if (bean.getState() != null && bean.getState().equals("false")) {
				holder.checkBoxCart.setEnabled(false);
				holder.checkBoxCart.setChecked(selected);
				holder.cart_num_ll.setVisibility(View.GONE);
				holder.noNUM.setVisibility(View.VISIBLE);
				bean.setSelected(false);
			} else {
				// Any other state, null included, re-enables the checkbox and shows the quantity
				// buttons, undoing settings a recycled row may carry.
				holder.checkBoxCart.setEnabled(true);
				holder.cart_num_ll.setVisibility(View.VISIBLE);
				holder.noNUM.setVisibility(View.GONE);
			}

			holder.textCartNumber.setText(bean.getGoods_num());
			holder.checkBoxCart.setChecked(selected);
			Integer.parseInt(bean.getGoods_num());

			boolean flag = true;
			if (flag) {
				if (bean.getGoods_storage() != null
						&& !bean.getGoods_storage().equals("")
						&& !bean.getGoods_storage().equals("null")) {
					try {
						Integer.valueOf(bean.getGoods_storage());
					} catch (Exception e) {
					}
				}
			}
		}
		// Each bind starts a MyBackAsynaTask with this entry's image URL and the row's picture
		// view.
		MyBackAsynaTask myAsynaTask = new MyBackAsynaTask(
				bean.getGoods_image_url(), holder.imageCartPic, context);
		myAsynaTask.execute();
		// Delete, minus, plus and the checkbox carry the cart id, while the name and picture carry
		// the goods id, so the listener must check which view was clicked before reading the tag.
		holder.imageCartDetele.setTag(bean.getCart_id());
		holder.imageCartDetele.setOnClickListener(listerner);
		holder.image_btu_jian.setTag(bean.getCart_id());
		holder.image_btu_jian.setOnClickListener(listerner);
		holder.image_btu_jia.setTag(bean.getCart_id());
		holder.image_btu_jia.setOnClickListener(listerner);

		holder.textCartGoodsName.setTag(bean.getGoods_id());
		holder.textCartGoodsName.setOnClickListener(listerner);

		holder.checkBoxCart.setTag(bean.getCart_id());
		holder.checkBoxCart.setOnClickListener(listerner);

		holder.imageCartPic.setTag(bean.getGoods_id());
		holder.imageCartPic.setOnClickListener(listerner);

		return convertView;
	}

	/**
	 * Child views of one row, looked up once per inflated row and reused while the row is
	 * recycled.
	 */
	public class ViewHolder {
		TextView textCartGoodsName;
		TextView textCartGoodsPrice;
		TextView textCartNumber;
		ImageView imageCartPic;
		ImageView imageCartDetele;
		ImageView image_btu_jian;
		ImageView image_btu_jia;
		CheckBox checkBoxCart;
		LinearLayout cart_num_ll;
		LinearLayout noNUM;
		TextView cuoxiao;
		TextView cuoxiao_shouji;
		TextView textGoodsSpace;
	}

	protected String getColorString(String str, String color) {
		StringBuffer sbf = new StringBuffer();
		sbf.append("<font color=\"").append(color).append("\">").append(str)
				.append("</font>");
		return sbf.toString();
	}

}
