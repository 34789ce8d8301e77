/*
 * Lets a buyer request a refund for a whole order. onCreate loads the order's store, refundable
 * amount and goods from the server and builds one row per item. The user writes an explanation and
 * may attach up to three proof images. Tapping an image slot records it in currentIndex and offers
 * gallery or camera; onActivityResult shrinks the picture, saves it as a JPEG in the upload cache
 * directory and uploads it, and the server's file name becomes that ImageView's tag. Submitting
 * posts the text plus those tags, then broadcasts and finishes. currentIndex and currentFileName
 * are shared across these asynchronous steps.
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
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.prisara.app.ui.store.StoreHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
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
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAllRefundActivity extends BaseActivity {
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;// 返回
	@ViewInject(id = R.id.editRebackResion)
	private EditText editRebackResion;// 退款说明
	@ViewInject(id = R.id.btnCommit)
	private Button btnCommit;// 提交
	@ViewInject(id = R.id.goods_ll)
	private LinearLayout goods_ll;// 商品列表
	@ViewInject(id = R.id.store_ll)
	private LinearLayout store_ll;// 商家
	@ViewInject(id = R.id.store_name)
	private TextView store_name;// 商家名称
	@ViewInject(id = R.id.tuikuanmoney)
	private TextView tuikuanmoney;// 退款金额
	@ViewInject(id = R.id.imageShangChuan1)
	private ImageView imageShangChuan1;// 上传凭证
	@ViewInject(id = R.id.imageShangChuan2)
	private ImageView imageShangChuan2;// 上传凭证
	@ViewInject(id = R.id.imageShangChuan3)
	private ImageView imageShangChuan3;// 上传凭证

	/**
	 * Order id from the launching intent, sent with both the form load and the submit request.
	 */
	private String order_id;
	private CustomDialog.Builder builder;
	/**
	 * Path of the file most recently made by createNewImageFile; the camera branch of
	 * onActivityResult reads it to find the captured photo.
	 */
	private String currentFileName;
	private final int PHOTOIMAGE = 1;// 相册选图
	private final int CAMERAIMAGE = 2;// 相机拍摄
	/**
	 * Used as a pixel bound in revitionImageSize, as a kilobyte bound in compressImage, and as the
	 * divisor in the gallery sample-size formula.
	 */
	private int maxSize = 1024;
	private MyApp myApp;
	/**
	 * Filled only when refreshOrderInfoData succeeds; until then the store row passes a null
	 * store_id.
	 */
	private String store_id;
	/**
	 * Slot number 1 to 3, set by the slot's click listener and read when the upload response
	 * arrives to decide which ImageView gets the result.
	 */
	private int currentIndex;// 当前编辑的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_all_refund_view);
		// Built once here; imageOnClick replaces both button listeners on every tap before showing
		// a new dialog.
		builder = new CustomDialog.Builder(OrderAllRefundActivity.this)
				.setMessage("上传凭证...");
		myApp = (MyApp) getApplicationContext();
		order_id = getIntent().getStringExtra("order_id");
		setViewtitle("订单退款");
		image_Back.setVisibility(View.VISIBLE);
		addListener();
		refreshOrderInfoData();
	}

	private void addListener() {
		editRebackResion.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// The toast appears only when the BaseActivity helper returns true for this
					// text.
					if (removeForbiddenChars(s)) {
						Toast.makeText(OrderAllRefundActivity.this,
								"请不要输入非法字符!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty explanation blocks submission before any request is built.
				if (isEmpty(editRebackResion)) {
					showMsg("退款说明不能为空！");
					return;
				}
				loadingSaveOrderData();
			}
		});
		image_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		store_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 转到商家
				Intent intent = new Intent(OrderAllRefundActivity.this,
						StoreHomeActivity.class);
				intent.putExtra("store_id", store_id);
				intent.putExtra("store_name", store_name.getText().toString());
				startActivity(intent);
			}
		});
		// 上传图片
		imageShangChuan1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex = 1;
				imageOnClick();
			}
		});
		// 上传图片
		imageShangChuan2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex = 2;
				imageOnClick();
			}
		});
		// 上传图片
		imageShangChuan3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentIndex = 3;
				imageOnClick();
			}
		});
	}

	/**
	 * Fetches the refund form for order_id with the login key in the query string; the params map
	 * stays empty.
	 */
	public void refreshOrderInfoData() {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_refund&op=refund_all_form&key="
				+ myApp.getLoginKey() + "&order_id=" + order_id;
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					// When displayErrorInfo returns true for the body, nothing is filled in and
					// the screen stays open.
					if (displayErrorInfo(json)) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject order = jsonObject.getJSONObject("order");

						store_name.setText(order.optString("store_name"));
						store_id = order.optString("store_id");
						tuikuanmoney.setText(order
								.optString("allow_refund_amount"));
						// goods_list is passed on as a raw JSON string and parsed by
						// OrderGoodsList.newInstanceList.
						addGoodsView(jsonObject.optString("goods_list"));
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
					finish();
				}
			}
		});
	}

	/**
	 * 添加商品
	 */
	private void addGoodsView(String goods_list) {
		// Builds one inflated row per goods entry; clearing goods_ll first keeps a second load
		// from duplicating rows.
		ArrayList<OrderGoodsList> goodsDatas = OrderGoodsList
				.newInstanceList(goods_list);
		int goodsSize = goodsDatas.size();

		goods_ll.removeAllViews();
		for (int j = 0; j < goodsSize; j++) {
			final OrderGoodsList ordergoodsList = goodsDatas.get(j);
			View orderGoodsListView = LayoutInflater.from(
					OrderAllRefundActivity.this).inflate(
					R.layout.listivew_store_cart_item3, null);
			goods_ll.addView(orderGoodsListView);

			ImageView imageGoodsPic = (ImageView) orderGoodsListView
					.findViewById(R.id.imageGoodsPic);
			TextView textGoodsName = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsName);
			TextView textGoodsPrice = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsPrice);
			TextView textGoodsNUM = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsNUM);
			TextView text_tuikuan = (TextView) orderGoodsListView
					.findViewById(R.id.text_tuikuan);
			TextView text_tuihuo = (TextView) orderGoodsListView
					.findViewById(R.id.text_tuihuo);
			final TextView textGoodsSpace = (TextView) orderGoodsListView
					.findViewById(R.id.textGoodsSpace);

			// Only the last row hides its divider; with three items, rows 0 and 1 show it and row
			// 2 does not.
			if (j == goodsDatas.size() - 1) {
				// 分割线
				orderGoodsListView.findViewById(R.id.goods_divider)
						.setVisibility(View.GONE);
			} else {
				orderGoodsListView.findViewById(R.id.goods_divider)
						.setVisibility(View.VISIBLE);
			}

			LinearLayout specInfoScrollView = (LinearLayout) orderGoodsListView
					.findViewById(R.id.specInfoScrollView);
			specInfoScrollView.removeAllViews();

			// The spec line is hidden both for an empty value and for the literal text null.
			if (TextUtils.isEmpty(ordergoodsList.getGoods_spec())
					|| ordergoodsList.getGoods_spec().equals("null")) {
				textGoodsSpace.setVisibility(View.GONE);
			} else {
				textGoodsSpace.setVisibility(View.VISIBLE);
				textGoodsSpace.setText(Html.fromHtml(ordergoodsList
						.getGoods_spec()));
			}
			textGoodsName.setText(Html.fromHtml(ordergoodsList.getGoods_name()));
			textGoodsPrice.setText("¥" + ordergoodsList.getGoods_price());
			textGoodsNUM.setText("x" + ordergoodsList.getGoods_num());

			// Each row starts its own task to load the goods image into imageGoodsPic.
			MyBackAsynaTask asynaTask = new MyBackAsynaTask(
					ordergoodsList.getGoods_img_360(), imageGoodsPic,
					OrderAllRefundActivity.this);
			asynaTask.execute();
			imageGoodsPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(OrderAllRefundActivity.this,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", ordergoodsList.getGoods_id());
					startActivity(intent);
				}
			});
			textGoodsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(OrderAllRefundActivity.this,
							GoodsDetailsActivity.class);
					intent.putExtra("goods_id", ordergoodsList.getGoods_id());
					startActivity(intent);
				}
			});
			// The per-item refund and return labels from the shared row layout are hidden, since
			// this screen refunds the whole order.
			text_tuikuan.setVisibility(View.GONE);
			text_tuihuo.setVisibility(View.GONE);
		}
	}

	public void loadingSaveOrderData() {
		// Repeats the empty check so this public method refuses empty text even when called
		// without the button.
		if (isEmpty(editRebackResion)) {
			showMsg("请填写退款说明！");
			return;
		}
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_refund&op=refund_all_post";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		params.put("buyer_message", editRebackResion.getText().toString());

		// refund_pic
		List<String> listPic = new ArrayList<String>();
		String image_1 = (String) imageShangChuan1.getTag();
		if (isNotEmpty(image_1)) {
			listPic.add(image_1);
		}
		String image_2 = (String) imageShangChuan2.getTag();
		if (isNotEmpty(image_2)) {
			listPic.add(image_2);
		}
		String image_3 = (String) imageShangChuan3.getTag();
		if (isNotEmpty(image_3)) {
			listPic.add(image_3);
		}
		// Indices are packed: if only slots 1 and 3 hold images, they are sent as refund_pic[0]
		// and refund_pic[1].
		int i = 0;
		for (String image : listPic) {
			params.put("refund_pic[" + i + "]", image);
			i++;
		}

		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					if (displayErrorInfo(data.getJson()))
						return;
					// On success an order-list broadcast is sent before finishing, so receivers
					// can refresh.
					Intent mIntent = new Intent("www.prisara.comorderlist");
					sendBroadcast(mIntent);
					finish();
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * 图片设置监听器
	 */
	private void imageOnClick() {
		// Gallery results come back with PHOTOIMAGE and camera results with CAMERAIMAGE, which
		// selects the branch in onActivityResult.
		builder.setNegativeButton("图库", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, PHOTOIMAGE);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				/* 创建新文件作为拍照输出 */
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(createNewImageFile()));
				startActivityForResult(intent, CAMERAIMAGE);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks skip all processing, so the slot keeps its earlier image and tag.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			if (requestCode == CAMERAIMAGE) {
				// 将保存在本地的图片取出并缩小后显示在界面上
				try {
					// Decodes the saved photo at a power-of-two reduction so both sides fit within
					// maxSize pixels.
					bitmap = revitionImageSize(currentFileName, maxSize);
				} catch (IOException e) {
					e.printStackTrace();
					showMsg("读取照片失败");
				}
				// 根据路径删除临时图片
				File f = new File(currentFileName);
				if (f.exists()) {
					f.delete();
					currentFileName = null;
				}
			} else if (requestCode == PHOTOIMAGE) {
				// 用户从图库选择图片后会返回所选图片的Uri
				Uri uri;
				// 获取到用户所选图片的Uri
				uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					decodeUri(cr, uri, options);
					// 计算缩放比
					int scale = (options.outWidth * options.outHeight) / 4096;
					if (scale > maxSize) {
						options.inSampleSize = scale / maxSize + 1;
					} else {
						options.inSampleSize = 1;
					}
					// 根据options参数，减少所需要的内存
					options.inJustDecodeBounds = false;
					Bitmap temp = decodeUri(cr, uri, options);
					// compressImage returns a separate bitmap, so the decoded temp is recycled
					// right after.
					bitmap = compressImage(temp, maxSize);
					destoryBimap(temp);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			// bitmap stays null when decoding failed or the camera file was missing, and then
			// nothing is saved or uploaded.
			if (bitmap != null) {
				try {
					// saveImage calls createNewImageFile, so currentFileName now points at the
					// upload copy.
					String filePath = saveImage(bitmap);
					uploadImage(filePath);
				} catch (Exception ex) {
					Toast.makeText(this, "保存照片失败," + ex.toString(),
							Toast.LENGTH_LONG).show();
					return;
				} finally {
					// The finally block recycles the bitmap even when the catch returns early.
					destoryBimap(bitmap);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传凭证
	 */
	private void uploadImage(String filePath) {
		String url = "http://www.shop.example:80"
				+ "/mobile/index.php?act=member_refund&op=upload_pic";

		HashMap<String, File> fileMap = new HashMap<String, File>();
		File file = new File(filePath);
		// The file goes in the multipart field refund_pic, with the login key and file name as
		// text parts.
		fileMap.put("refund_pic", file);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("name", "file");
		params.put("filename", file.getName());
		showProgressDialog("上传图片...");
		RemoteDataHandler.asyncMultipartPost(url, params, fileMap,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						dismissProgressDialog();
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								JSONObject obj = new JSONObject(json);
								String file_name = obj.optString("file_name");
								String file_url = obj.optString("pic");
								// currentIndex is read when the response arrives, so the server
								// file name goes into whichever slot was last tapped.
								if (currentIndex == 1) {
									imageShangChuan1.setTag(file_name);
									MyBackAsynaTask asynaTask = new MyBackAsynaTask(
											file_url, imageShangChuan1,
											OrderAllRefundActivity.this);
									asynaTask.execute();
								} else if (currentIndex == 2) {
									imageShangChuan2.setTag(file_name);
									MyBackAsynaTask asynaTask = new MyBackAsynaTask(
											file_url, imageShangChuan2,
											OrderAllRefundActivity.this);
									asynaTask.execute();
								} else if (currentIndex == 3) {
									imageShangChuan3.setTag(file_name);
									MyBackAsynaTask asynaTask = new MyBackAsynaTask(
											file_url, imageShangChuan3,
											OrderAllRefundActivity.this);
									asynaTask.execute();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMsg("上传图片失败");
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
	 * Recycles only a non-null, not yet recycled bitmap, then asks the VM to run garbage
	 * collection.
	 */
	private void destoryBimap(Bitmap photo) {
		try {
			if (photo != null && !photo.isRecycled()) { // 回收
				photo.recycle();
			}
		} catch (Exception e) {
			Log.i("awen", "销毁图片文件错误");
		}
		System.gc(); // 通知系统回收
	}

	/**
	 * @param path
	 *            图片路径
	 * @param size
	 *            图片尺寸大小
	 * @return 等比缩小后的图片
	 * @throws IOException
	 */
	public Bitmap revitionImageSize(String path, int size) throws IOException {
		File f = new File(path);
		if (f.exists()) {
			InputStream temp = new FileInputStream(f);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			int i = 0;
			while (true) {
				// Shifting right halves both sides each round until both are within size, which
				// ends the loop.
				if (options.outWidth >> i <= size
						&& options.outHeight >> i <= size) {
					temp = new FileInputStream(new File(path));
					options.inSampleSize = (int) Math.pow(2.0D, i);
					options.inJustDecodeBounds = false;
					Bitmap bmp = BitmapFactory.decodeStream(temp, null, options);
					temp.close();
					return bmp;
				}
				i += 1;
			}
		} else {
			return null;
		}
	}

	/**
	 * @method 处理照片为指定的大小
	 * 
	 * @param maxSize
	 *            以K为单位压缩图片的大小,独张不超过1M
	 */
	private Bitmap compressImage(Bitmap image, int maxSize) {
		Bitmap bitmap = null;
		if (image == null) {
			return bitmap;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		byte[] b = baos.toByteArray();
		// The byte count is divided as integers before becoming a double, so 1,500 bytes gives 1.
		double mid = b.length / 1024;
		if (mid > maxSize) {

			float width = image.getWidth();
			float height = image.getHeight();
			Matrix matrix = new Matrix();
			// The scale factor applies to each side, not to the area.
			float scale = (float) (maxSize / mid);
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(image, 0, 0, (int) width, (int) height,
					matrix, true);

		} else {
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
			bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG to a fresh cache file and returns its path; a write
	 * failure is rethrown after all streams are closed.
	 */
	public String saveImage(Bitmap photo) throws Exception {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		byte[] byteArray;
		File file = createNewImageFile();
		try {
			baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byteArray = baos.toByteArray();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(byteArray);
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
		}
		return file.getPath();
	}

	/**
	 * Names the file by the current time in milliseconds inside Constants.CACHE_DIR_UPLOADING_IMG,
	 * creating that directory with mkdir when it is absent.
	 */
	public File createNewImageFile() {
		File dir = new File(Constants.CACHE_DIR_UPLOADING_IMG);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(Constants.CACHE_DIR_UPLOADING_IMG, System
				.currentTimeMillis() + ".jpg");
		// Deleting first means createNewFile always starts from an empty file, even if the same
		// name already exists.
		file.delete();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Every call overwrites currentFileName, which the camera flow and saveImage both rely on.
		currentFileName = file.getPath();
		return file;
	}
}
