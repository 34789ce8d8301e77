/*
 * Pages through the locally stored photos for one goods item, taken from
 * OrderEvaluationCommitActivity.goodsPicDataMap under the goods_id extra. Each list path becomes
 * one fragment page whose bitmap is decoded from disk. Delete asks for confirmation in a dialog,
 * then removes the current path from that list and deletes the file. It then rebuilds the adapter,
 * and removing the last photo closes the screen.
 */
package com.prisara.app.ui.mystore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.ImageButton;

import com.prisara.app.R;
import com.prisara.app.ui.custom.HackyViewPager;
import com.prisara.app.ui.widget.CustomDialog;

import java.io.File;
import java.util.List;

/*
 * 展示本次评价拍照的图片view
 */
public class ShowBigPictrue extends FragmentActivity {
	private HackyViewPager viewPager;
	// 图片路径集合
	List<String> listData;
	// 记录跳转到那张图片
	private int position = 0;

	ViewPagerAdapter adapter;
	// 关闭。删除按钮
	private ImageButton imageBack, imageDelete;
	private String goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_pictrue_a);

		// 获取传过来的值
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		goods_id = intent.getStringExtra("goods_id");
		listData = OrderEvaluationCommitActivity.goodsPicDataMap.get(goods_id);

		// A missing or empty list closes the screen before any view is looked up.
		if (listData == null || listData.size() < 1) {
			finish();
			return;
		}

		// 初始化ViewPager
		initViewPager();

		imageBack = (ImageButton) findViewById(R.id.imageBack);
		imageDelete = (ImageButton) findViewById(R.id.imageDelete);

		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goback();
			}
		});

		imageDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = viewPager.getCurrentItem();
				// Guards against a pager index outside the list, for example when the list changed
				// elsewhere.
				if (goods_id == null || index >= listData.size() || index < 0)
					return;
				
				CustomDialog.Builder builder = new CustomDialog.Builder(ShowBigPictrue.this);
				builder.setMessage("是否删除");

				builder.setPositiveButton("是",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// The index is read again when "yes" is pressed, so it is the page
								// visible at confirmation time.
								position = viewPager.getCurrentItem();
								String deleteFile = listData
										.remove(position);
								// 删除图片对应的本地图片数据
								File file = new File(deleteFile);
								if (file.exists()) {
									file.delete();
								}

								// Deleting the only remaining photo leaves size 0 and closes the
								// screen.
								if (listData.size() < 1) {
									goback();
									return;
								} else {
									// 重新初始化
									adapter = new ViewPagerAdapter(
											getSupportFragmentManager());
									viewPager.setAdapter(adapter);
									// ViewPager clamps the item to the last page: deleting index 2
									// of 3 leaves 2 entries and lands on index 1.
									viewPager.setCurrentItem(position);
									adapter.notifyDataSetChanged();

								}
							}
						});

				builder.setNegativeButton("否",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				Dialog dialog = builder.create();
				dialog.show();

			}
		});

	}

	/**
	 * Decodes at full size (inSampleSize 1); returns null when decoding fails or memory runs out,
	 * and that null is passed on to PictrueFragment.
	 */
	private Bitmap getBitmap(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(filePath, opts);
			if (bitmap == null) {
				bitmap = null;
			}
		} catch (OutOfMemoryError err) {

		}
		return bitmap;
	}

	private void goback() {
		finish();
	}

	private void initViewPager() {
		viewPager = (HackyViewPager) findViewById(R.id.viewPager_show_bigPic);
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
	}

	private class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each file is decoded only when its fragment is created, so bitmaps are made as pages
			// come into the pager's range.
			return new PictrueFragment(getBitmap(listData.get(position)));
		}

		@Override
		public int getCount() {
			return listData.size();
		}
	}

}
