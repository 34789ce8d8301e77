/*
 * Lets the user rate and review each item of one order, and optionally the store, then posts the
 * review to the mall server. onCreate fetches the order's goods and store JSON, and refaseData
 * uses it to build one review panel per item and to wire the store stars. A tap on a picture slot
 * records the item and slot in currentGoodsId and currentIndex, then opens a gallery-or-camera
 * dialog. onActivityResult shrinks the chosen image, saves it to the upload cache folder and
 * uploads it, and the returned server file name is stored as the slot view's tag. submitEvaluation
 * collects scores, comments, anonymity flags and those tags into one form post. The static maps
 * holding local paths and slot views are shared by every instance, and finishActive deletes the
 * cached files they list.
 */
package com.prisara.app.ui.mystore;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.Constants;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderGoodsList;
import com.prisara.app.model.ResponseData;
import com.prisara.app.model.StoreInFo;
import com.prisara.app.ui.widget.CustomDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

//发表评论
public class OrderEvaluationCommitActivity extends BaseActivity {
	/**
	 * onCreate calls setVisibility on this right after setContentView, so the ViewInject binding
	 * must have run by then.
	 */
	@ViewInject(id = R.id.image_Back)
	private ImageView imageBack;
	@ViewInject(id = R.id.goods_Evaluation)
	private LinearLayout goods_Evaluation;
	private MyApp myApp;
	// 参数
	private String order_id;
	/**
	 * Raw JSON text of the order's goods from loadOrderInfoData; refaseData and submitEvaluation
	 * each parse it again with OrderGoodsList.newInstanceList.
	 */
	private String extend_order_goods;
	/**
	 * Raw JSON text of the store from the same response; it is read only to decide whether the
	 * store rating block is shown.
	 */
	private String store_info;
	/**
	 * Path of the newest file made by createNewImageFile; the camera branch of onActivityResult
	 * decodes and deletes this file, and saveImage then overwrites the field with the saved copy's
	 * path.
	 */
	private String currentFileName;
	/**
	 * Item whose picture slot was tapped last; onActivityResult passes it to addPicView, so it
	 * must be set before the picker opens.
	 */
	private String currentGoodsId;
	/**
	 * Slot number from 1 to 5 for the tapped picture; uploadImage reads slot index minus one from
	 * the item's view list.
	 */
	private int currentIndex;

	/**
	 * One dialog builder is reused; imageOnClick replaces both buttons on each call before showing
	 * it.
	 */
	private CustomDialog.Builder builder;

	
	@ViewInject(id = R.id.deliverycredit_1)
	private ImageView deliverycredit_1;
	@ViewInject(id = R.id.deliverycredit_2)
	private ImageView deliverycredit_2;
	@ViewInject(id = R.id.deliverycredit_3)
	private ImageView deliverycredit_3;
	@ViewInject(id = R.id.deliverycredit_4)
	private ImageView deliverycredit_4;
	@ViewInject(id = R.id.deliverycredit_5)
	private ImageView deliverycredit_5;

	/**
	 * Holds the three store rating rows; submitEvaluation sends the store scores only while this
	 * is VISIBLE.
	 */
	@ViewInject(id = R.id.store_credit)
	private LinearLayout store_credit;
	@ViewInject(id = R.id.desccredit_1)
	private ImageView desccredit_1;
	@ViewInject(id = R.id.desccredit_2)
	private ImageView desccredit_2;
	@ViewInject(id = R.id.desccredit_3)
	private ImageView desccredit_3;
	@ViewInject(id = R.id.desccredit_4)
	private ImageView desccredit_4;
	@ViewInject(id = R.id.desccredit_5)
	private ImageView desccredit_5;
	@ViewInject(id = R.id.servicecredit_1)
	private ImageView servicecredit_1;
	@ViewInject(id = R.id.servicecredit_2)
	private ImageView servicecredit_2;
	@ViewInject(id = R.id.servicecredit_3)
	private ImageView servicecredit_3;
	@ViewInject(id = R.id.servicecredit_4)
	private ImageView servicecredit_4;
	@ViewInject(id = R.id.servicecredit_5)
	private ImageView servicecredit_5;

	/**
	 * Gets its listener in addListeners, which runs only after the order data has loaded, so taps
	 * before then do nothing.
	 */
	@ViewInject(id = R.id.buttonSubmit)
	private Button buttonSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_listview_evaluation);
		imageBack.setVisibility(View.VISIBLE);
		setViewtitle("评价订单");
		 // The application object provides the login key sent as "key" with every request here.
		 myApp = (MyApp) getApplicationContext();
		 order_id = getIntent().getStringExtra("order_id");

	
		// The message set here stays on the builder for every later gallery/camera dialog.
		builder = new CustomDialog.Builder(this).setMessage("上传图片...");
		imageBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActive();
			}
		});
		// The screen stays empty until this asynchronous load calls refaseData from its callback.
		loadOrderInfoData(order_id);
	}
    
	/**
	 * Rebuilds the whole screen from extend_order_goods and store_info; loadOrderInfoData calls it
	 * only after both fields are parsed.
	 */
	private void refaseData(){
		
		addListeners();
		
		// The store block is hidden only when is_own_shop is exactly "1"; a null store or any
		// other value keeps it visible.
		StoreInFo store = StoreInFo.newInstanceList(store_info);
		
	   if(store!=null&&store.getIs_own_shop()!=null&&store.getIs_own_shop().equals("1")){
		   store_credit.setVisibility(View.GONE);
	   }
	   else{
		   store_credit.setVisibility(View.VISIBLE);
	   }
	   // Paints the stars from the current scores, which start at 5 each, so every star starts
	   // lit.
	   setStoreCredit();
		
		goodsDatas = OrderGoodsList.newInstanceList(extend_order_goods);
		//重置
		goodsPicDataMap.clear();
		goodsUpdataPicDataMap.clear();
		initGoodsEvaluation();
		
		
		

	}
	
	/**
	 * Posts the key and order id, then hands the order's "order_goods" and "store_info" strings to
	 * refaseData; on any error path the screen finishes.
	 */
	public void loadOrderInfoData(String order_id) {
		String url ="http://www.mall.example:80/mobile/index.php?act=member_evaluate&op=index&order_id="+order_id;
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id",order_id);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// A true result from displayErrorInfo on a 200 reply closes the screen without
					// parsing.
					if(displayErrorInfo(json)){
						finish();
					}
					else{
					try{
						JSONObject jsonObject=new JSONObject(json);
						// getString throws JSONException if either key is missing, which lands in
						// the catch below and closes the screen.
						extend_order_goods=jsonObject.getString("order_goods");
						store_info=jsonObject.getString("store_info");
						refaseData();
						
					}catch(JSONException jex){
						showMsg("数据加载失败，请稍后重试");
						finish();
					}
					}
				} else {
					
					// The generic failure message is shown only when displayErrorInfo returned
					// false; the screen closes either way.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
						
					}
					finish();
				}
			}
		});
	}

	/**
	 * Inflates one review panel per item and records its widgets in the per-item maps, keyed by
	 * goods id, for the slot, upload and submit code to read.
	 */
	private void initGoodsEvaluation() {
		// Clearing first keeps a repeated refaseData call from adding duplicate panels.
		goods_Evaluation.removeAllViews();
		if (goodsDatas == null || goodsDatas.size() < 1)
			return;
		for (final OrderGoodsList bean : goodsDatas) {
			// 拿到一个商品的界面
			View orderGoodsListView = getLayoutInflater().inflate(
					R.layout.order_goods_evaluation, null);
			goods_Evaluation.addView(orderGoodsListView);
			// 保存商品图片
			ImageView imageGoodsPic = (ImageView) orderGoodsListView
					.findViewById(R.id.imageGoodsPic);
			// 保存商品名称
			TextView textGoodsName = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsName);
			// 保存匿名选择按钮
			final CheckBox checkbox = (CheckBox) orderGoodsListView
					.findViewById(R.id.checkbox);
			// 保存商品评价星星
			final ImageView goodscredit_1 = (ImageView) orderGoodsListView
					.findViewById(R.id.goodscredit_1);
			final ImageView goodscredit_2 = (ImageView) orderGoodsListView
					.findViewById(R.id.goodscredit_2);
			final ImageView goodscredit_3 = (ImageView) orderGoodsListView
					.findViewById(R.id.goodscredit_3);
			final ImageView goodscredit_4 = (ImageView) orderGoodsListView
					.findViewById(R.id.goodscredit_4);
			final ImageView goodscredit_5 = (ImageView) orderGoodsListView
					.findViewById(R.id.goodscredit_5);
			// 保存商品评价文字
			final EditText editEvaluation = (EditText) orderGoodsListView
					.findViewById(R.id.editEvaluation);
			// 保存上传商品按钮
			ImageButton imageUploadBtn = (ImageButton) orderGoodsListView
					.findViewById(R.id.imageUploadBtn);
			// 获取商品评价图片父布局
			LinearLayout picLineatLayout = (LinearLayout) orderGoodsListView
					.findViewById(R.id.picLineatLayout);
			final ImageView imageShow1 = (ImageView) orderGoodsListView
					.findViewById(R.id.imageShow1);
			final ImageView imageShow2 = (ImageView) orderGoodsListView
					.findViewById(R.id.imageShow2);
			final ImageView imageShow3 = (ImageView) orderGoodsListView
					.findViewById(R.id.imageShow3);
			final ImageView imageShow4 = (ImageView) orderGoodsListView
					.findViewById(R.id.imageShow4);
			final ImageView imageShow5 = (ImageView) orderGoodsListView
					.findViewById(R.id.imageShow5);
			// All maps are keyed by this id; two order lines with the same goods id would share
			// one set of entries, the later panel replacing the earlier.
			final String goodsId = bean.getGoods_id();
			// 显示商品名称
			textGoodsName.setText(Html.fromHtml(bean.getGoods_name()));
			// Loads the item's image from its URL into the thumbnail in the background.
			MyBackAsynaTask asynaTask = new MyBackAsynaTask(bean.getGoods_image_url(), imageGoodsPic, this);
			asynaTask.execute();
			// 缓存checkbox
			goodsCheckMap.put(goodsId, checkbox);
			// 缓存评语
			goodsEvaluationMap.put(goodsId, editEvaluation);
			// 缓存上传的图片信息
			goodsPicDataMap.put(goodsId, new ArrayList<String>());
			// 缓存上传的图片显示
			List<ImageView> listImage = new ArrayList<ImageView>();
			listImage.add(imageShow1);
			listImage.add(imageShow2);
			listImage.add(imageShow3);
			listImage.add(imageShow4);
			listImage.add(imageShow5);
			goodsUpdataPicDataMap.put(goodsId, listImage);
			// 缓存父布局Layout
			goodsPicViewMap.put(goodsId, picLineatLayout);
			// 缓存商品评分
			goodsCreditMap.put(goodsId, "5");
			// Each star handler stores its score as a string and lights stars 1 through that
			// score; for example tapping star 3 stores "3" and dims stars 4 and 5.
			goodscredit_5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goodsCreditMap.put(goodsId, "5");
					goodscredit_1.setImageResource(R.drawable.star_p);
					goodscredit_2.setImageResource(R.drawable.star_p);
					goodscredit_3.setImageResource(R.drawable.star_p);
					goodscredit_4.setImageResource(R.drawable.star_p);
					goodscredit_5.setImageResource(R.drawable.star_p);
				}
			});
			goodscredit_4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goodsCreditMap.put(goodsId, "4");
					goodscredit_1.setImageResource(R.drawable.star_p);
					goodscredit_2.setImageResource(R.drawable.star_p);
					goodscredit_3.setImageResource(R.drawable.star_p);
					goodscredit_4.setImageResource(R.drawable.star_p);
					goodscredit_5.setImageResource(R.drawable.star_n);
				}
			});
			goodscredit_3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goodsCreditMap.put(goodsId, "3");
					goodscredit_1.setImageResource(R.drawable.star_p);
					goodscredit_2.setImageResource(R.drawable.star_p);
					goodscredit_3.setImageResource(R.drawable.star_p);
					goodscredit_4.setImageResource(R.drawable.star_n);
					goodscredit_5.setImageResource(R.drawable.star_n);
				}
			});
			goodscredit_2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goodsCreditMap.put(goodsId, "2");
					goodscredit_1.setImageResource(R.drawable.star_p);
					goodscredit_2.setImageResource(R.drawable.star_p);
					goodscredit_3.setImageResource(R.drawable.star_n);
					goodscredit_4.setImageResource(R.drawable.star_n);
					goodscredit_5.setImageResource(R.drawable.star_n);
				}
			});
			goodscredit_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goodsCreditMap.put(goodsId, "1");
					goodscredit_1.setImageResource(R.drawable.star_p);
					goodscredit_2.setImageResource(R.drawable.star_n);
					goodscredit_3.setImageResource(R.drawable.star_n);
					goodscredit_4.setImageResource(R.drawable.star_n);
					goodscredit_5.setImageResource(R.drawable.star_n);
				}
			});
			imageUploadBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// All five slot handlers work alike: record item and slot, refuse when five local
			// paths already exist for the item, else open the picker dialog.
			imageShow1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentGoodsId = goodsId;
					currentIndex = 1;
					List<String> listData = goodsPicDataMap
							.get(currentGoodsId);
					// The count is of uploaded files, not of filled slots, so re-picking the same
					// slot still uses up one of the five.
					if (listData.size() >= 5) {
						showMsg("最多上传5张照片！");
						return;
					}
					imageOnClick();
				}
			});
			imageShow2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentGoodsId = goodsId;
					currentIndex = 2;
					List<String> listData = goodsPicDataMap
							.get(currentGoodsId);
					if (listData.size() >= 5) {
						showMsg("最多上传5张照片！");
						return;
					}
					imageOnClick();
				}
			});
			imageShow3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentGoodsId = goodsId;
					currentIndex = 3;
					List<String> listData = goodsPicDataMap
							.get(currentGoodsId);
					if (listData.size() >= 5) {
						showMsg("最多上传5张照片！");
						return;
					}
					imageOnClick();
				}
			});
			imageShow4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentGoodsId = goodsId;
					currentIndex = 4;
					List<String> listData = goodsPicDataMap
							.get(currentGoodsId);
					if (listData.size() >= 5) {
						showMsg("最多上传5张照片！");
						return;
					}
					imageOnClick();
				}
			});
			imageShow5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentGoodsId = goodsId;
					currentIndex = 5;
					List<String> listData = goodsPicDataMap
							.get(currentGoodsId);
					if (listData.size() >= 5) {
						showMsg("最多上传5张照片！");
						return;
					}
					imageOnClick();
				}
			});
		}
	}

	/**
	 * Offers the gallery or the camera; both start a picker activity whose result comes back to
	 * onActivityResult with PHOTOIMAGE or CAMERAIMAGE.
	 */
	private void imageOnClick() {
		builder.setNegativeButton("图库",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, PHOTOIMAGE);
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("相机",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// createNewImageFile also stores the path in currentFileName, which the
						// camera branch of onActivityResult reads back.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(createNewImageFile()));
						startActivityForResult(intent, CAMERAIMAGE);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishActive so the cached pictures are deleted, the same as the back
		// arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActive();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Deletes every local file listed in the static path map and empties it before closing, so the
	 * cache folder does not keep this order's pictures.
	 */
	protected void finishActive() {
		Log.i("awen", "finishActive");
		// 删除压缩的图片临时存放文件
		Set<String> key = goodsPicDataMap.keySet();
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String s = (String) it.next();
			List<String> listData = goodsPicDataMap.get(s);
			for (String filePath : listData) {
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		goodsPicDataMap.clear();
		
		finish();
	};
     
	@Override
	protected void onDestroy() {
		// The static slot-view map would otherwise keep this screen's views after it is gone.
		goodsUpdataPicDataMap.clear();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Recycles the bitmap unless it is null or already recycled; exceptions are only logged.
	 */
	private void destoryBimap(Bitmap photo) {
		try {
			if (photo != null && !photo.isRecycled()) {
				photo.recycle();
			}
		} catch (Exception e) {
			Log.i("awen", "销毁图片文件错误");
		}
		System.gc();
	}

	/**
	 * Turns a picked or captured photo into a reduced bitmap, saves it as a new JPEG, and passes
	 * the path to addPicView, which uploads it for the current item and slot.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			if (requestCode == CAMERAIMAGE) {
				try {
					// Decoding is limited so neither side exceeds maxSize pixels; an IOException
					// leaves bitmap null and nothing is saved.
					bitmap = revitionImageSize(currentFileName, maxSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// The full-size camera file is deleted after decoding; the reduced copy is written
				// to a new file by saveImage.
				File f = new File(currentFileName);
				if (f.exists()) {
					f.delete();
					currentFileName = null;
				}
			} else if (requestCode == PHOTOIMAGE) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
					BitmapFactory.Options options = new BitmapFactory.Options();
					// 只读取图片尺寸，不分配内存
					options.inJustDecodeBounds = true;
					// 取得图片尺寸
					decodeUri(cr, uri, options);
					// Approximate size in 4096-pixel units; for a 4000 by 3000 image, 12000000 /
					// 4096 = 2929 in integer division.
					int tempSize = options.outWidth * options.outHeight / 4096;
					if (tempSize > maxSize) {
						// Continuing the example, 2929 / 1024 + 1 = 3 is requested as the sample
						// size; images at or under 1024 units decode at full size.
						options.inSampleSize = tempSize / maxSize + 1;
					} else {
						options.inSampleSize = 1;
					}
					options.inJustDecodeBounds = false;
					Bitmap temp = decodeUri(cr, uri, options);
					// compressImage may scale the decoded image again, so the intermediate bitmap
					// is recycled right after.
					bitmap = compressImage(temp, maxSize);
					destoryBimap(temp);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			// A failed decode leaves this null, and then nothing is saved or uploaded.
			if (bitmap != null) {
				try {
					String filePath = saveImage(bitmap);
					addPicView(filePath, currentGoodsId);
				} catch (Exception e) {
					Toast.makeText(this, "保存照片失败," + e.toString(),
							Toast.LENGTH_LONG).show();
					// On a save failure this return skips the super call below, but the finally
					// still recycles the bitmap.
					return;
				} finally {
					destoryBimap(bitmap);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the file decoded with a power-of-two sample size so that both sides fit within size,
	 * or null when the file does not exist.
	 */
	public Bitmap revitionImageSize(String path, int size) throws IOException {
		File f = new File(path);
		if (f.exists()) {
			InputStream temp = new FileInputStream(f);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			// Finds the smallest shift fitting both sides; for 4000 by 3000 and size 1024, the
			// shift of 2 gives 1000 by 750, so the sample size is 4.
			int scale = 0;
			while (true) {
				if ((options.outWidth >> scale <= size)
						&& (options.outHeight >> scale <= size)) {
					break;
				}
				scale += 1;
			}
			InputStream temp1 = new FileInputStream(new File(path));
			options.inSampleSize = (int) Math.pow(2.0D, scale);
			options.inJustDecodeBounds = false;
			Bitmap result = BitmapFactory.decodeStream(temp1, null, options);
			temp1.close();
			return result;
		}
		return null;
	}

	/**
	 * Re-encodes at JPEG quality 100 and, when that exceeds maxSize kilobytes, scales the image
	 * down; otherwise it returns a copy decoded from those bytes, and null for null input.
	 */
	private Bitmap compressImage(Bitmap image, int maxSize) {
		Bitmap bitmap = null;
		if (image != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] bytes = baos.toByteArray();
			// Integer division runs before the widening, so 3000000 bytes gives 2929.0.
			double mid = bytes.length / 1024;
			if (mid > maxSize) {
				float width = image.getWidth();
				float height = image.getHeight();
				Matrix matrix = new Matrix();
				// With 2929 KB and maxSize 1024 the factor is about 0.35 on each side, so both
				// width and height shrink by that factor.
				float scale = ((float) (maxSize / mid));
				matrix.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(image, 0, 0, (int) width,
						(int) height, matrix, true);
			} else {
				bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
						baos.toByteArray()), null, null);
			}
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to a fresh cache file and returns its path; write
	 * errors are rethrown to the caller after the streams are closed.
	 */
	public String saveImage(Bitmap photo) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		// This also sets currentFileName to the new path.
		File file = createNewImageFile();
		try {
			baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] b = baos.toByteArray();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(b);
		} catch (Exception e) {
			throw e;
		} finally {
			if (baos != null)
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return file.getPath();
	}

	/**
	 * Creates an empty file named after the current time in milliseconds inside the upload cache
	 * folder, creating the folder if needed, and records its path in currentFileName.
	 */
	public File createNewImageFile() {
		File dir = new File(Constants.CACHE_DIR_UPLOADING_IMG);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(Constants.CACHE_DIR_UPLOADING_IMG,
				System.currentTimeMillis() + ".jpg");
		// Removing any file of the same name first makes createNewFile start from an empty file.
		file.delete();
		if (!file.exists()) {

			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		currentFileName = file.getPath();
		return file;
	}

	/**
	 * Records the saved path for the item, so finishActive can delete it, then uploads it into the
	 * current slot.
	 */
	private void addPicView(String filePath, String currentGoodsId) {
		/* 添加上传的照片 */
		if (filePath == null || filePath.equals("")
				|| currentGoodsId == null) {
			return;
		}
		List<String> listData = goodsPicDataMap
				.get(currentGoodsId);
		// The list exists only for items built by initGoodsEvaluation; the empty-path and null-id
		// check above is the only guard here.
		listData.add(filePath);
		// 上传图片
		uploadImage(filePath,currentGoodsId,currentIndex);
	}
    /**
     * Sends the file as a multipart post with a progress dialog; on success the slot view gets the
     * server file name as its tag and shows the returned URL.
     */
    private void uploadImage(final String filePath,final String currentGoodsId,final int index){
    	String url="http://www.mall.example:80/mobile/index.php?act=sns_album&op=file_upload";
    	HashMap<String,File> fileMap=new HashMap<String,File>();
    	File file=new File(filePath);
    	fileMap.put("file",file );
    	HashMap<String,String> params=new HashMap<String,String>();
    	params.put("key", myApp.getLoginKey());
    	params.put("name","file");
    	params.put("filename",file.getName());
    	showProgressDialog("上传图片...");
    	// The callback captures item and slot as parameters, so later taps that change
    	// currentGoodsId and currentIndex do not move this result to another slot.
    	RemoteDataHandler.asyncMultipartPost(url, params, fileMap, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					String json = data.getJson();
					try{
					   JSONObject obj =new JSONObject(json);
					   String file_name =obj.optString("file_name");
					   String file_url =  obj.optString("file_url");
					   // When the slot's view list is missing or has fewer than index entries, the
					   // reply is ignored and the slot gets no tag.
					   List<ImageView> list=goodsUpdataPicDataMap.get(currentGoodsId);
					   if(list!=null&&list.size()>=index){
						   ImageView imageView =list.get(index-1);
						 
						   // submitEvaluation reads this tag as the image name to send, so a slot
						   // whose upload failed contributes nothing.
						   imageView.setTag(file_name);
						   MyBackAsynaTask asynaTask = new MyBackAsynaTask(file_url, imageView, OrderEvaluationCommitActivity.this);
						   asynaTask.execute();
					   }
					}catch(JSONException e){
						e.printStackTrace();
						// An unreadable reply removes the path from the item's list and deletes
						// the file, which also frees one of the five allowed uploads.
						List<String> paths=goodsPicDataMap.get(currentGoodsId);
						if(paths!=null&&paths.remove(filePath)){
							new File(filePath).delete();
						}
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
				
			}
		});
    	
    }

	
	/**
	 * Wires the submit button and the fifteen store stars; each star sets its score and repaints
	 * all three rows.
	 */
	private void addListeners() {
		buttonSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitEvaluation();
			}
		});

		desccredit_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				desccredit = 1;
				setStoreCredit();
			}
		});
		desccredit_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				desccredit = 2;
				setStoreCredit();
			}
		});
		desccredit_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				desccredit = 3;
				setStoreCredit();
			}
		});
		desccredit_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				desccredit = 4;
				setStoreCredit();
			}
		});
		desccredit_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				desccredit = 5;
				setStoreCredit();
			}
		});
		servicecredit_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				servicecredit = 1;
				setStoreCredit();
			}
		});
		servicecredit_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				servicecredit = 2;
				setStoreCredit();
			}
		});
		servicecredit_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				servicecredit = 3;
				setStoreCredit();
			}
		});
		servicecredit_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				servicecredit = 4;
				setStoreCredit();
			}
		});
		servicecredit_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				servicecredit = 5;
				setStoreCredit();
			}
		});
		deliverycredit_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deliverycredit = 1;
				setStoreCredit();
			}
		});
		deliverycredit_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deliverycredit = 2;
				setStoreCredit();
			}
		});
		deliverycredit_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deliverycredit = 3;
				setStoreCredit();
			}
		});
		deliverycredit_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deliverycredit = 4;
				setStoreCredit();
			}
		});
		deliverycredit_5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deliverycredit = 5;
				setStoreCredit();
			}
		});
	}

	/**
	 * Paints each store row from its score: stars 1 through the score get star_p and the rest
	 * star_n, and any value outside 1 to 5 dims the whole row.
	 */
	private void setStoreCredit() {
		
		if(1== desccredit)
		{
			desccredit_1.setImageResource(R.drawable.star_p);
			desccredit_2.setImageResource(R.drawable.star_n);
			desccredit_3.setImageResource(R.drawable.star_n);
			desccredit_4.setImageResource(R.drawable.star_n);
			desccredit_5.setImageResource(R.drawable.star_n);
		}
		else if(2== desccredit)
		{
			desccredit_1.setImageResource(R.drawable.star_p);
			desccredit_2.setImageResource(R.drawable.star_p);
			desccredit_3.setImageResource(R.drawable.star_n);
			desccredit_4.setImageResource(R.drawable.star_n);
			desccredit_5.setImageResource(R.drawable.star_n);
		}
		else if(3== desccredit)
		{
			desccredit_1.setImageResource(R.drawable.star_p);
			desccredit_2.setImageResource(R.drawable.star_p);
			desccredit_3.setImageResource(R.drawable.star_p);
			desccredit_4.setImageResource(R.drawable.star_n);
			desccredit_5.setImageResource(R.drawable.star_n);
		}
		else if(4== desccredit)
		{
			desccredit_1.setImageResource(R.drawable.star_p);
			desccredit_2.setImageResource(R.drawable.star_p);
			desccredit_3.setImageResource(R.drawable.star_p);
			desccredit_4.setImageResource(R.drawable.star_p);
			desccredit_5.setImageResource(R.drawable.star_n);
		}
		else if(5== desccredit)
		{
			desccredit_1.setImageResource(R.drawable.star_p);
			desccredit_2.setImageResource(R.drawable.star_p);
			desccredit_3.setImageResource(R.drawable.star_p);
			desccredit_4.setImageResource(R.drawable.star_p);
			desccredit_5.setImageResource(R.drawable.star_p);
		}
		else
		{
			desccredit_1.setImageResource(R.drawable.star_n);
			desccredit_2.setImageResource(R.drawable.star_n);
			desccredit_3.setImageResource(R.drawable.star_n);
			desccredit_4.setImageResource(R.drawable.star_n);
			desccredit_5.setImageResource(R.drawable.star_n);
		}
		if(1== servicecredit)
		{
			servicecredit_1.setImageResource(R.drawable.star_p);
			servicecredit_2.setImageResource(R.drawable.star_n);
			servicecredit_3.setImageResource(R.drawable.star_n);
			servicecredit_4.setImageResource(R.drawable.star_n);
			servicecredit_5.setImageResource(R.drawable.star_n);
		}
		else if(2== servicecredit)
		{
			servicecredit_1.setImageResource(R.drawable.star_p);
			servicecredit_2.setImageResource(R.drawable.star_p);
			servicecredit_3.setImageResource(R.drawable.star_n);
			servicecredit_4.setImageResource(R.drawable.star_n);
			servicecredit_5.setImageResource(R.drawable.star_n);
		}
		else if(3== servicecredit)
		{
			servicecredit_1.setImageResource(R.drawable.star_p);
			servicecredit_2.setImageResource(R.drawable.star_p);
			servicecredit_3.setImageResource(R.drawable.star_p);
			servicecredit_4.setImageResource(R.drawable.star_n);
			servicecredit_5.setImageResource(R.drawable.star_n);
		}
		else if(4== servicecredit)
		{
			servicecredit_1.setImageResource(R.drawable.star_p);
			servicecredit_2.setImageResource(R.drawable.star_p);
			servicecredit_3.setImageResource(R.drawable.star_p);
			servicecredit_4.setImageResource(R.drawable.star_p);
			servicecredit_5.setImageResource(R.drawable.star_n);
		}
		else if(5== servicecredit)
		{
			servicecredit_1.setImageResource(R.drawable.star_p);
			servicecredit_2.setImageResource(R.drawable.star_p);
			servicecredit_3.setImageResource(R.drawable.star_p);
			servicecredit_4.setImageResource(R.drawable.star_p);
			servicecredit_5.setImageResource(R.drawable.star_p);
		}
		else
		{
			servicecredit_1.setImageResource(R.drawable.star_n);
			servicecredit_2.setImageResource(R.drawable.star_n);
			servicecredit_3.setImageResource(R.drawable.star_n);
			servicecredit_4.setImageResource(R.drawable.star_n);
			servicecredit_5.setImageResource(R.drawable.star_n);
		}
		if(1== deliverycredit)
		{
			deliverycredit_1.setImageResource(R.drawable.star_p);
			deliverycredit_2.setImageResource(R.drawable.star_n);
			deliverycredit_3.setImageResource(R.drawable.star_n);
			deliverycredit_4.setImageResource(R.drawable.star_n);
			deliverycredit_5.setImageResource(R.drawable.star_n);
		}
		else if(2== deliverycredit)
		{
			deliverycredit_1.setImageResource(R.drawable.star_p);
			deliverycredit_2.setImageResource(R.drawable.star_p);
			deliverycredit_3.setImageResource(R.drawable.star_n);
			deliverycredit_4.setImageResource(R.drawable.star_n);
			deliverycredit_5.setImageResource(R.drawable.star_n);
		}
		else if(3== deliverycredit)
		{
			deliverycredit_1.setImageResource(R.drawable.star_p);
			deliverycredit_2.setImageResource(R.drawable.star_p);
			deliverycredit_3.setImageResource(R.drawable.star_p);
			deliverycredit_4.setImageResource(R.drawable.star_n);
			deliverycredit_5.setImageResource(R.drawable.star_n);
		}
		else if(4== deliverycredit)
		{
			deliverycredit_1.setImageResource(R.drawable.star_p);
			deliverycredit_2.setImageResource(R.drawable.star_p);
			deliverycredit_3.setImageResource(R.drawable.star_p);
			deliverycredit_4.setImageResource(R.drawable.star_p);
			deliverycredit_5.setImageResource(R.drawable.star_n);
		}
		else if(5== deliverycredit)
		{
			deliverycredit_1.setImageResource(R.drawable.star_p);
			deliverycredit_2.setImageResource(R.drawable.star_p);
			deliverycredit_3.setImageResource(R.drawable.star_p);
			deliverycredit_4.setImageResource(R.drawable.star_p);
			deliverycredit_5.setImageResource(R.drawable.star_p);
		}
		else
		{
			deliverycredit_1.setImageResource(R.drawable.star_n);
			deliverycredit_2.setImageResource(R.drawable.star_n);
			deliverycredit_3.setImageResource(R.drawable.star_n);
			deliverycredit_4.setImageResource(R.drawable.star_n);
			deliverycredit_5.setImageResource(R.drawable.star_n);
		}
	}
	/**
	 * Builds the save request from the current widgets and stops, without sending, at the first
	 * item whose comment is empty.
	 */
	private void submitEvaluation() {
		String url="http://www.mall.example:80/mobile/index.php?act=member_evaluate&op=save";
		
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		// Store scores are sent only when the store block is shown, which refaseData decides from
		// is_own_shop.
		if(store_credit.getVisibility()==View.VISIBLE){
			params.put("store_desccredit", String.valueOf(desccredit));
			params.put("store_servicecredit", String.valueOf(servicecredit));
			params.put("store_deliverycredit", String.valueOf(deliverycredit));
		}	
		// Re-parsed from the stored JSON, so it lists the same items, in the same order, as the
		// panels built earlier.
		ArrayList<OrderGoodsList> goodsDatas = OrderGoodsList.newInstanceList(extend_order_goods);
		for (final OrderGoodsList bean : goodsDatas) {
			String goods_score=goodsCreditMap.get(bean.getGoods_id());
			String goods_comment=goodsEvaluationMap.get(bean.getGoods_id()).getText().toString();
			boolean anony=goodsCheckMap.get(bean.getGoods_id()).isChecked();
			List<ImageView> list=goodsUpdataPicDataMap.get(bean.getGoods_id());
			// Checked per item in order, so items before the first empty comment have already been
			// added to params when the return happens, but nothing is sent.
			if(isEmpty(goods_comment)){
				showMsg("请输入评价内容！");
				return;
			}
			
			// Keys use the order line's rec_id, while the widget maps are looked up by goods id;
			// for rec_id 7 the keys are goods[7][score], goods[7][anony] and goods[7][comment].
			params.put("goods["+bean.getRec_id()+"][score]",goods_score);
			params.put("goods["+bean.getRec_id()+"][anony]",anony?"1":"0");
			params.put("goods["+bean.getRec_id()+"][comment]",goods_comment);
			// i counts every slot, filled or not, so pictures in slots 1 and 3 are sent as
			// evaluate_image[0] and evaluate_image[2].
			int i=0;
			for(ImageView image:list){
				String fileName=(String)image.getTag();
				if(fileName!=null&&!fileName.equals("")){
				    params.put("goods["+bean.getRec_id()+"][evaluate_image]["+i+"]",fileName);
				}
				i++;
			}
		}
		loadingSaveEvaluationData(url,params);
	}
	/**
	 * Posts the review; the screen counts it as saved only when the body is exactly "1", and any
	 * other body goes to displayErrorInfo with the screen left open.
	 */
	public void loadingSaveEvaluationData(String url,HashMap<String,String> params){
		showProgressDialog("提交评论...");
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					String json = data.getJson();
					if(json.equals("1")){
						Toast.makeText(OrderEvaluationCommitActivity.this,getString(R.string.make_success_prompt), Toast.LENGTH_SHORT).show();
						// A broadcast with this action tells listeners elsewhere in the app that
						// the order list changed, before finishActive deletes the cached pictures
						// and closes.
						Intent mIntent = new Intent("www.prisara.comorderlist");
						sendBroadcast(mIntent);
						finishActive();
					}
					else{
					  displayErrorInfo(json);
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}
	/** 每个商品的评分存放 */
	private Map<String,String> goodsCreditMap=new HashMap<String,String>();
	/**
	 * The comment box of each item, read when the review is submitted.
	 */
	private Map<String,EditText> goodsEvaluationMap=new HashMap<String,EditText>();
	/** 每个商品的匿名选择按钮 */
	private Map<String,CheckBox> goodsCheckMap=new HashMap<String,CheckBox>();
	/** 每个商品对应的本地图片路径 */
	public static Map<String,List<String>> goodsPicDataMap=new HashMap<String,List<String>>();
	/** 每个商品对应的父布局 View */
	private Map<String,LinearLayout> goodsPicViewMap=new HashMap<String,LinearLayout>();
	/** 每个商品对应的图片显示控件 */
	public static Map<String,List<ImageView>> goodsUpdataPicDataMap=new HashMap<String,List<ImageView>>();
	
	/**
	 * Store scores from 1 to 5, all starting at 5; setStoreCredit paints the stars from them and
	 * submitEvaluation sends them.
	 */
	private int desccredit = 5;
	private int servicecredit = 5;
	private int deliverycredit = 5;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	private final int PHOTOIMAGE = 1;// 图片选择器
	private final int CAMERAIMAGE = 2;// 相机
	/**
	 * Limit used both as pixels per side in revitionImageSize and as kilobytes in compressImage,
	 * and it sets the threshold in the gallery sampling formula.
	 */
	private int maxSize = 1024;

	/**
	 * Items parsed by refaseData for building the panels; submitEvaluation parses its own list
	 * instead.
	 */
	ArrayList<OrderGoodsList> goodsDatas;
}
