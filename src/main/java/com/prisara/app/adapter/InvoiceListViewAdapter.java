/*
 * Lists InvoiceList entries with a check box that is ticked only on the row whose inv_id equals
 * the adapter's invoice_id. Rows with inv_id "-1" hide the delete icon and its separator. A tap on
 * the text or the check box calls the activity's selectItem, and a tap on the delete icon calls
 * deleteData. The adapter never changes invoice_id itself; check marks change only after
 * setInvoice_id and a rebind.
 */
package com.prisara.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.model.InvoiceList;
import com.prisara.app.ui.type.InvoiceListActivity;

import java.util.ArrayList;

public class InvoiceListViewAdapter extends BaseAdapter {
	private InvoiceListActivity context;
	private LayoutInflater inflater = null;
	private ArrayList<InvoiceList> datas;
	/**
	 * Id of the selected invoice; when it is null, no row is checked.
	 */
	private String invoice_id;

	public InvoiceListViewAdapter(InvoiceListActivity context,String invoice_id) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.invoice_id = invoice_id;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setDatas.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	

	public ArrayList<InvoiceList> getDatas() {
		return datas;
	}

	/**
	 * Replaces the reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setDatas(ArrayList<InvoiceList> datas) {
		this.datas = datas;
	}

	

	public String getInvoice_id() {
		return invoice_id;
	}

	public void setInvoice_id(String invoice_id) {
		this.invoice_id = invoice_id;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listivew_invoice_item, null);
			holder = new ViewHolder();
			holder.textContext = (TextView) convertView.findViewById(R.id.textContext);
			holder.deleteID = (ImageView) convertView.findViewById(R.id.deleteID);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.xian = convertView.findViewById(R.id.xian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InvoiceList invoiceList = datas.get(position);
		// The content is added after a tab only when it is non-null, non-empty and not the literal
		// text "null". Otherwise the row shows the title alone.
		if (invoiceList.getInv_content() != null && !invoiceList.getInv_content().equals("")&& !invoiceList.getInv_content().equals("null")) {
			holder.textContext.setText(invoiceList.getInv_title() + "\t" + invoiceList.getInv_content());
		} else {
			holder.textContext.setText(invoiceList.getInv_title());
		}

		// The entry with inv_id "-1" gets neither the separator nor the delete icon, so it cannot
		// be deleted from this list.
		if (invoiceList.getInv_id().equals("-1")) {
			holder.xian.setVisibility(View.GONE);
			holder.deleteID.setVisibility(View.GONE);
		} else {// 可删除
			holder.xian.setVisibility(View.VISIBLE);
			holder.deleteID.setVisibility(View.VISIBLE);
		}

		// The check state is set on every bind so that a recycled row does not keep a stale tick.
		if (invoice_id != null && invoiceList.getInv_id().equals(invoice_id)) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// Listeners are rebound each time and capture this row's item, so taps on reused views go
		// to the right entry.
		holder.deleteID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.deleteData(invoiceList);
			}
		});

		holder.textContext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.selectItem(invoiceList);
			}
		});
		
		// A click toggles the check box by itself, but the next bind resets it from invoice_id.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.selectItem(invoiceList);
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView textContext;
		ImageView deleteID;
		CheckBox checkBox;
		View xian;
	}
	public InvoiceList bean;
}
