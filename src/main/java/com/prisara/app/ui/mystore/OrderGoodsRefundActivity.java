/*
 * Shows one ordered item's refund form and submits a money-only refund request with up to three
 * uploaded evidence photos. On creation it reads order_id and goods_id from the intent and loads
 * the form, which fills in the store, goods details, refundable amount and reason list. Tapping a
 * photo slot records the slot in currentIndex and offers gallery or camera. The result is shrunk,
 * written to a cache JPEG and uploaded, and the server file name is kept as that ImageView's tag.
 * On commit the input is checked, and the reason id, amount, note and tagged file names are
 * posted; on success the activity broadcasts a refresh and closes.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.Constants;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.MyBackAsynaTask;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.RefundReason;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.store.StoreHomeActivity;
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

/**
 * 商品退款
 * 
 */
public class OrderGoodsRefundActivity extends BaseActivity {

	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id = R.id.btnCommit)
	private Button btnCommit;
	@ViewInject(id = R.id.spinRebackResion)
	private Spinner spinRebackResion;
	@ViewInject(id = R.id.imageShangChuan1)
	private ImageView imageShangChuan1;
	@ViewInject(id = R.id.imageShangChuan2)
	private ImageView imageShangChuan2;
	@ViewInject(id = R.id.imageShangChuan3)
	private ImageView imageShangChuan3;
	@ViewInject(id = R.id.store_ll)
	private LinearLayout store_ll;
	@ViewInject(id = R.id.store_name)
	private TextView store_name;
	@ViewInject(id = R.id.imageGoodsPic)
	private ImageView imageGoodsPic;
	@ViewInject(id = R.id.textGoodsName)
	private TextView textGoodsName;
	@ViewInject(id = R.id.textGoodsPrice)
	private TextView textGoodsPrice;
	@ViewInject(id = R.id.textGoodsNUM)
	private TextView textGoodsNUM;
	@ViewInject(id = R.id.textGoodsSpace)
	private TextView textGoodsSpace;
	@ViewInject(id = R.id.maxmoney)
	private TextView maxmoney;
	/**
	 * Prefilled with goods_pay_price once the form loads, so by default the full refundable amount
	 * is requested.
	 */
	@ViewInject(id = R.id.tuikuanmoney)
	private EditText tuikuanmoney;
	@ViewInject(id = R.id.editRebackResion)
	private EditText editRebackResion;

	/**
	 * Filled from reason_list in the same order as the spinner adapter, so a spinner position is
	 * also an index into this list.
	 */
	private ArrayList<RefundReason> reasons;

	private CustomDialog.Builder builder;
	private String order_id;
	private String goods_id;
	private String store_id;
	private MyApp myApp;
	/**
	 * Photo slot (1 to 3) last tapped. It is read when an upload response arrives, to pick which
	 * ImageView gets the returned file name and preview.
	 */
	private int currentIndex;

	/**
	 * Largest refundable amount, parsed from goods_pay_price. Typed amounts above it are rejected
	 * before posting.
	 */
	private double many;

	/**
	 * Quantity from the loaded form, sent back unchanged as goods_num when the refund is posted.
	 */
	private int goods_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_goods_refund_view);

		// One builder is kept for the whole activity; imageOnClick sets its two buttons again on
		// each tap before showing it.
		builder = new CustomDialog.Builder(this).setMessage("上传凭证...");
		myApp = (MyApp) getApplicationContext();

		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		goods_id = intent.getStringExtra("goods_id");
		setViewtitle("商品退款");
		image_Back.setVisibility(View.VISIBLE);// 显示返回的图标
		addListener();
		refreshOrderInfoData();
	}

	/**
	 * 添加监听事件
	 */
	private void addListener() {
		editRebackResion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				int len = s.length();
				if (len > 0) {
					// removeForbiddenChars edits the Editable in place, and a true result is taken
					// to mean characters were removed, so a warning toast is shown. Empty text is
					// skipped.
					if (removeForbiddenChars(s)) {
						Toast
								.makeText(OrderGoodsRefundActivity.this,
										"请不要输入非法字符!", Toast.LENGTH_SHORT).show();

					}
				}
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only checks for empty fields here; loadingSaveOrderData repeats these checks and
				// also validates the reason and the amount's format and limit.
				if (isEmpty(tuikuanmoney))
					showMsg("退款金额不能为空！");
				else if (isEmpty(editRebackResion))
					showMsg("退款说明不能为空！");
				else {
					loadingSaveOrderData();
				}
			}
		});

		image_Back.setOnClickListener(new View.OnClickListener() {// 退回事件

					@Override
					public void onClick(View arg0) {

						finish();
					}
				});
		// 商店点击事件
		store_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderGoodsRefundActivity.this,
						StoreHomeActivity.class);
				// store_id stays null until the form response has been parsed, so a tap before
				// that passes a null extra.
				intent.putExtra("store_id", store_id);
				intent.putExtra("store_name", store_name.getText().toString());
				startActivity(intent);
			}
		});

		imageShangChuan1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentIndex = 1;
				imageOnClick();
			}
		});

		imageShangChuan2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				currentIndex = 2;
				imageOnClick();
			}
		});

		imageShangChuan3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentIndex = 3;
				imageOnClick();
			}
		});

	}

	/**
	 * 刷新订单信息
	 */
	public void refreshOrderInfoData() {
		// url
		String url = "http://www.shop.example:80/mobile/index.php?act=member_refund&op=refund_form&key="
				+ myApp.getLoginKey()
				+ "&order_id="
				+ order_id
				+ "&order_goods_id=" + goods_id;
		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		// All request values travel in the URL query, so the POST body map is left empty.
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {

			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					// 请求成功
					String json = data.getJson();
					// 解析json数据
					if (!displayErrorInfo(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getJSONObject and getString throw when goods, order or reason_list
							// is missing. That lands in the catch below, which closes the screen
							// rather than showing a partial form.
							JSONObject goods = jsonObject
									.getJSONObject("goods");
							JSONObject order = jsonObject
									.getJSONObject("order");
							String reason_list = jsonObject
									.getString("reason_list");

							// 显示店铺信息
							store_name.setText(order.optString("store_name"));
							store_id = order.optString("store_id");

							// 商品图片
							String url = goods.optString("goods_img_360");
							MyBackAsynaTask asynaTask = new MyBackAsynaTask(url,
									imageGoodsPic, OrderGoodsRefundActivity.this);
							asynaTask.execute();

							// 商品名称
							textGoodsName.setText(Html.fromHtml(goods
									.optString("goods_name")));
							// 商品价格
							textGoodsPrice.setText("¥"
									+ goods.optString("goods_price"));
							// 商品数量
							textGoodsNUM.setText("x"
									+ goods.optString("goods_num"));
							// 订单最大退款
							maxmoney.setText("¥"
									+ goods.optString("goods_pay_price"));
							// 默认退款金额
							tuikuanmoney.setText(goods
									.optString("goods_pay_price"));
							// optDouble yields NaN when the field is absent or not numeric, and
							// any comparison with NaN is false, so the later over-limit check
							// would then let every amount pass.
							many = goods.optDouble("goods_pay_price");
							// 商品数量
							goods_num = goods.optInt("goods_num");
							// 商品规格
							textGoodsSpace.setText(Html.fromHtml(goods
									.optString("goods_spec")));
							reasons = RefundReason.newInstanceList(reason_list);
							initRefundReasonSpinner();
						} catch (JSONException e) {
							showMsg("数据加载失败，请稍后重试");
							finish();
						}

					}
				} else {
					// 请求失败时提示错误信息
					if (!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
					finish();
				}
			}
		});
	}

	/**
	 * 初始化退款原因
	 */
	public void initRefundReasonSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item);
		// Labels are added in list order so spinner positions line up with reasons.
		for (int i = 0; i < reasons.size(); i++) {
			adapter.add(reasons.get(i).getReasoninfo());
		}
		adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		spinRebackResion.setAdapter(adapter);

	}

	/**
	 * 载入保存订单数据
	 */
	public void loadingSaveOrderData() {
		String reason_id = null;
		// reasons is null until the form has loaded, and empty if the server sent no reasons;
		// either way nothing can be selected.
		if (reasons == null || reasons.size() == 0) {
			showMsg("请选择退款原因");
			return;
		} else {
			// 从数据中取出对应的id
			// 退款原因
			reason_id = reasons.get(spinRebackResion
					.getSelectedItemPosition()).getReasonid();
		}

		// 退款金额
		if (isEmpty(tuikuanmoney)) {
			showMsg("退款金额不能为空");
			return;
		} else {
			Double temp;
			try {
				// For example "12.5abc" throws NumberFormatException and stops here, while "120.5"
				// parses and goes on to the limit check.
				temp = Double.valueOf(tuikuanmoney.getText().toString());
			} catch (NumberFormatException e) {
				showMsg("退款金额格式不正确，请重新输入");
				return;
			}
			// With many at 100.0, an entry of 120.5 is refused here. 100.0 exactly is allowed
			// because the test is strictly greater.
			if (temp > Double.valueOf(many)) {
				showMsg("退款金额超过订单金额，请重新输入");
				return;
			}
		}
		// 退款说明
		if (isEmpty(editRebackResion)) {
			showMsg("请填写退款说明！");
			return;
		}
		// url
		String url = "http://www.shop.example:80/mobile/index.php?act=member_refund&op=refund_post";
		// 请求参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);
		params.put("order_goods_id", goods_id);
		params.put("refund_type", "1");
		params.put("refund_amount", tuikuanmoney.getText().toString());// 退款金额
		params.put("goods_num", String.valueOf(goods_num));// 商品数量
		params.put("reason_id", reason_id);
		params.put("buyer_message", editRebackResion.getText().toString());// 退款说明

		// Only slots whose tag holds an uploaded file name are sent, and they are renumbered from
		// zero. If slots 1 and 3 are filled, they go as refund_pic[0] and refund_pic[1].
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
					// 通知刷新订单列表
					Intent mIntent = new Intent("www.prisara.com"
							+ "orderlist");
					// The action is the two literals joined with no separator, so a receiver must
					// register exactly that joined string to hear it.
					sendBroadcast(mIntent);
					finish();
				} else {
					// 请求失败时提示错误信息
					if (!displayErrorInfo(data.getJson()))
						showMsg("数据加载失败，请稍后重试");
				}
			}
		});

	}

	/**
	 * 上传图片点击事件
	 */

	private void imageOnClick() {
		// Opens a chooser for any image type; the picked Uri comes back to onActivityResult under
		// PHOTOIMAGE.
		builder.setNegativeButton("图库", new android.content.DialogInterface.OnClickListener() {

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
						// The camera writes its full-size photo into the file made here.
						// createNewImageFile also stores that path in currentFileName, which the
						// CAMERAIMAGE branch of onActivityResult reads.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(createNewImageFile()));
						startActivityForResult(intent, CAMERAIMAGE);
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private final int PHOTOIMAGE = 1;

	private final int CAMERAIMAGE = 2;

	/**
	 * Path of the last file made by createNewImageFile. The camera result decodes from it and then
	 * deletes the file.
	 */
	private String currentFileName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks produce no bitmap and fall straight through to the superclass.
		if (resultCode == RESULT_OK) {
			Bitmap bm = null;
			if (requestCode == CAMERAIMAGE) {
				try {
					// The capture is shrunk by a power of two until neither side exceeds maxSize
					// pixels. The original file is then deleted, so only the re-saved copy is
					// kept.
					bm = revitionImageSize(currentFileName, maxSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
				File f = new File(currentFileName);
				if (f.exists()) {
					f.delete();
					currentFileName = null;
				}
			} else if (requestCode == PHOTOIMAGE) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					// 解决图片过大oom
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first decodeUri pass runs with inJustDecodeBounds set, so only outWidth
					// and outHeight are read into options.
					options.inJustDecodeBounds = true;
					decodeUri(cr, uri, options);
					int bmpWidth = options.outWidth;
					int bmpHeight = options.outHeight;
					// Measures the image in 64x64-pixel blocks. A 4000x3000 picture gives
					// 12,000,000 / 4096 = 2929 blocks, which is over 1024, so inSampleSize becomes
					// 2929 / 1024 + 1 = 3.
					int size = bmpWidth * bmpHeight / (64 * 64);
					if (size > maxSize) {
						options.inSampleSize = size / maxSize + 1;
					} else {
						options.inSampleSize = 1;
					}
					options.inJustDecodeBounds = false;
					bm = decodeUri(cr, uri, options);
					// 再次压缩，防止图片过大
					Bitmap temp = bm;
					// compressImage returns a new bitmap in both of its branches, so the sampled
					// one is recycled right after.
					bm = compressImage(temp, maxSize);
					destoryBimap(temp);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}

			// 图片存储
			if (bm != null) {
				try {
					// The shrunk bitmap is written to a fresh cache JPEG, and that file is
					// uploaded. The finally recycles the bitmap whether or not this succeeds.
					String filePath = saveImage(bm);
					uploadImage(filePath);
				} catch (Exception ex) {
					Toast.makeText(this, "保存照片失败," + ex.toString(),
							Toast.LENGTH_LONG).show();
					return;
				} finally {
					destoryBimap(bm);
				}
			}
		}
		// The return in the catch above skips this call when saving or uploading fails.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadImage(String filePath) {
		// url
		String url = "http://www.shop.example:80/mobile/index.php?act=member_refund&op=upload_pic";
		// 请求参数
		HashMap<String, File> fileMap = new HashMap<String, File>();
		File file = new File(filePath);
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
						// The progress dialog is closed first so it goes away on success and on
						// failure alike.
						dismissProgressDialog();
						if (data.getCode() == 200) {
							// 请求成功
							String json = data.getJson();
							try {
								JSONObject obj = new JSONObject(json);
								String file_name = obj.optString("file_name");
								String file_url = obj.optString("pic");

								// Uses the slot tapped most recently at the moment the response
								// arrives. The tag holds the server file_name that the refund post
								// sends, and the pic URL is only used for the preview.
								if (currentIndex == 1) {
									imageShangChuan1.setTag(file_name);
									MyBackAsynaTask asynaTask = new MyBackAsynaTask(
											file_url,
											imageShangChuan1,
											OrderGoodsRefundActivity.this);
									asynaTask.execute();
								} else if (currentIndex == 2) {
									imageShangChuan2.setTag(file_name);
									MyBackAsynaTask asynaTask = new MyBackAsynaTask(
											file_url,
											imageShangChuan2,
											OrderGoodsRefundActivity.this);
									asynaTask.execute();
								} else if (currentIndex == 3) {
									imageShangChuan3.setTag(file_name);
									MyBackAsynaTask asynaTask = new MyBackAsynaTask(
											file_url,
											imageShangChuan3,
											OrderGoodsRefundActivity.this);
									asynaTask.execute();
								}
							} catch (JSONException e) {
								// A malformed upload response is only logged, so the slot keeps
								// its old tag and picture.
								e.printStackTrace();
							}
						} else {
							// 请求失败时提示错误信息
							if (!displayErrorInfo(data.getJson()))
								showMsg("数据加载失败，请稍后重试");
						}
					}
				});
	}

	// 资源回收
	private void destoryBimap(Bitmap photo) {
		try {
			// Skips null or already-recycled bitmaps, so calling this twice on the same bitmap is
			// harmless.
			if (photo != null && !photo.isRecycled()) {// 回收
				photo.recycle();
			}
		} catch (Exception e) {
			Log.i("bitmap", "销毁图片文件错误");
		}
		// 调用gc进行垃圾处理
		System.gc();
	}

	// 计算出缩小到size左右时候的缩放比。
	public Bitmap revitionImageSize(String path, int size) throws IOException {
		Bitmap bm = null;
		File f = new File(path);
		if (f.exists()) {
			InputStream temp = new FileInputStream(f);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(temp, null, options);
			temp.close();
			int i;
			// Finds the smallest shift i that brings both sides to at most size. For 4000x3000
			// with size 1024: i=0 gives 4000, i=1 gives 2000, i=2 gives 1000 and 750, so the loop
			// stops and inSampleSize is 2^2 = 4.
			for (i = 0; (options.outWidth >> i > size)
					|| (options.outHeight >> i > size); i++)
				;
			// The first stream was used up by the bounds pass, so the file is opened again for the
			// real decode.
			temp = new FileInputStream(new File(path));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			try {
				bm = BitmapFactory.decodeStream(temp, null, options);
			} finally {
				temp.close();
			}

		}
		return bm;
	}

	/**
	 * Used as a pixel limit per side for camera photos, a 64x64-block limit for gallery sampling
	 * and a kilobyte limit in compressImage.
	 */
	private int maxSize = 1024;

	private Bitmap compressImage(Bitmap image, int maxSize) {

		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes at full quality only to measure the JPEG size in kilobytes.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩

		byte[] b = baos.toByteArray();
		// Integer division happens before the widening to double, so 3,000,000 bytes gives mid =
		// 2929.
		double mid = b.length / 1024;
		if (mid > maxSize) { // 缩放处理图片大小, 1M = 1024K
			float width = image.getWidth();
			float height = image.getHeight();
			Matrix matrix = new Matrix();
			// For mid 2929 and maxSize 1024 the scale is about 0.35, applied to both width and
			// height.
			float scale = (float) (maxSize / mid);
			matrix.postScale(scale, scale); // 长和宽放大缩小的比例
			image = Bitmap.createBitmap(image, 0, 0, (int) width, (int) height,
					matrix, true);
		} else {
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos
					.toByteArray());
			// Below the limit, the encoded bytes are decoded back into a new bitmap rather than
			// returning the input.
			image = BitmapFactory.decodeStream(isBm, null, null);
		}
		return image;
	}

	public String saveImage(Bitmap photo) throws Exception {
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		// createNewImageFile also overwrites currentFileName with this new path.
		File file = createNewImageFile();
		try {
			baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] byteArray = baos.toByteArray();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(byteArray);
		} catch (Exception e) {
			// Any failure is passed on to onActivityResult, which shows it in a toast. The streams
			// are still closed in the finally.
			throw e;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return file.getPath();
	}

	public File createNewImageFile() {
		File dir = new File(Constants.CACHE_DIR_UPLOADING_IMG);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The name comes from the current time in milliseconds, so two files made in the same
		// millisecond share a path.
		File file = new File(Constants.CACHE_DIR_UPLOADING_IMG, System
				.currentTimeMillis()
				+ ".jpg");
		// Deleting first means createNewImageFile leaves an empty file at this path even if one
		// with the same name was already there.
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
}
