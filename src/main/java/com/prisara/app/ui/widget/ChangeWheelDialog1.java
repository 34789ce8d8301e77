/*
 * Single-column wheel picker dialog over a list of maps, each read through its "id" and "value"
 * keys. setDate must run before the dialog is first shown, because onCreate reads the list, title
 * and default from it. The wheel's change listener keeps selectedKey and selectedVaule in step
 * with the current item and enlarges the matching text. Confirming passes that pair to the
 * OnWheelCListener1, and every click except one on the inner content area dismisses the dialog.
 */
package com.prisara.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisara.app.R;
import com.prisara.app.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.prisara.app.wheel.widget.views.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.Map;

/*
 * 单个的滚动条
 */
public class ChangeWheelDialog1 extends Dialog implements android.view.View.OnClickListener {
	private View lyChangeDialog;
	private View lyChangeDialogChild;
	private WheelView wvText;
	private WheelTextAdapter wheelAdapter;

	private TextView wvTitle;
	private TextView btnSure;
	private TextView btnCancel;

	private Context context;
	private OnWheelCListener1 onWheelCListener;

	private ArrayList<Map> arr = new ArrayList<Map>();
	private String selectedKey = "";
	private String selectedVaule = "";
	/**
	 * Fallback value that getProvinceItem restores when the current value is not found in the
	 * list.
	 */
	private String strDefalule = "";

	private String title = "";

	/**
	 * Text sizes for the selected and unselected rows, passed both to the adapter and to
	 * setTextviewSize.
	 */
	private int maxsize = 24;
	private int minsize = 14;

	public ChangeWheelDialog1(Context context) {
		super(context, R.style.wheelDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_default);
		wvText = (WheelView) findViewById(R.id.wv_text_province);

		wvTitle = (TextView) findViewById(R.id.tv_wheel_title);

		lyChangeDialog = findViewById(R.id.ly_myinfo_dialog);
		lyChangeDialogChild = findViewById(R.id.ly_myinfo_dialog_child);
		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		lyChangeDialog.setOnClickListener(this);
		lyChangeDialogChild.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		wvTitle.setText(title);
		// getProvinceItem runs before the wheel exists and also resets selectedVaule to the
		// default on a miss. The start index is therefore the default's position, or 0 when it is
		// missing.
		wheelAdapter = new WheelTextAdapter(context, arr, getProvinceItem(selectedVaule), maxsize, minsize);
		wvText.setVisibleItems(5);
		wvText.setViewAdapter(wheelAdapter);
		wvText.setCurrentItem(getProvinceItem(selectedVaule));
		// Initial key and value are taken from the start row. With values A, B, C and default "B"
		// this gives index 1, B's id and the text "B". An empty list leaves the key empty.
		if (arr.size() > 0) {
			selectedKey = (String) arr.get(getProvinceItem(selectedVaule)).get("id");
			selectedVaule = (String) wheelAdapter.getItemText(getProvinceItem(selectedVaule));
		}
		wvText.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(
					WheelView wheel,
					int oldValue,
					int newValue) {
				String currentText = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
				selectedKey = (String) arr.get(wheel.getCurrentItem()).get("id");
				selectedVaule = currentText;

				setTextviewSize(
						currentText,
						wheelAdapter);
			}
		});
	}

	/**
	 * Views whose text equals the given text get maxsize and all others minsize. Rows are matched
	 * by text, not position, so duplicate labels are all enlarged.
	 */
	public void setTextviewSize(
			String curriteItemText,
			WheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxsize);
			} else {
				textvew.setTextSize(minsize);
			}
		}
	}

	/*
	 * 设置自定义监听
	 */
	public void setWheelListener1(OnWheelCListener1 onWheelCListener) {
		this.onWheelCListener = onWheelCListener;
	}

	@Override
	public void onClick(View v) {
		// 确定
		if (v == btnSure) {
			if (onWheelCListener != null) {
				onWheelCListener.onClick(selectedKey, selectedVaule);
			}
		} else if (v == btnCancel) {
			// 取消

		} else if (v == lyChangeDialogChild) {
			// 点击对话框内容区域不关闭
			return;
		}
		dismiss();
	}

	/**
	 * A null list becomes an empty one. The default is stored both as the current value and as the
	 * fallback.
	 */
	public void setDate(
			ArrayList<Map> data,
			String title,
			String defalut) {
		arr = new ArrayList<Map>();
		if (data != null) {
			arr = data;
		}
		this.title = title;
		this.selectedVaule = defalut;
		this.strDefalule = defalut;
	}

	/*
	 * 选择监听
	 */
	public interface OnWheelCListener1 {
		public void onClick(
				String key,
				String vaule);
	}

	/*
	 * 滚动条适配器
	 */
	private class WheelTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<Map> list;

		protected WheelTextAdapter(
				Context context,
				ArrayList<Map> list,
				int currentItem,
				int maxsize,
				int minsize) {
			super(context, R.layout.dialog_wheel_item, 0, currentItem, maxsize, minsize);
			this.list = list;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(
				int index,
				View cachedView,
				ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Appending "" turns a missing "value" into the text "null" instead of failing.
			return list.get(index).get("value") + "";
		}
	}

	/*
	 * 根据名称找出在集合中的位置，找不到时返回0并恢复默认值
	 */
	public int getProvinceItem(String province) {
		int size = arr.size();
		int i = 0;
		boolean noprovince = true;
		for (i = 0; i < size; i++) {
			if (province.equals(arr.get(i).get("value"))) {
				noprovince = false;
				break;
			}
		}

		if (noprovince) {
			i = 0;
			selectedVaule = strDefalule;
		}
		return i;
	}
}
