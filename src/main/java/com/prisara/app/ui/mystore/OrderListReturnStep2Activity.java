/*
 * Collects a refund request for one order or one item and posts it to a remote endpoint. onCreate
 * reads the order fields from the launching Intent, shows the order number, amount and date, and
 * wires the three picture slots, the reason box, the dial button and the commit button. Tapping a
 * slot opens a dialog: gallery picks use the slot's request code 1–3 and camera shots use that
 * code plus 3. onActivityResult maps both back to bitmap1..bitmap3. On commit those bitmaps are
 * base64-encoded and passed to loadingSaveOrderData, whose callback reports the result and, on
 * success, opens the order list.
 */
package com.prisara.app.ui.mystore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.OrderReturnSpinnerAdapter;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.MyApp;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.OrderGoodsListDetail;
import com.prisara.app.model.RefundReason;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.widget.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:申请退款页面
 */
public class OrderListReturnStep2Activity extends BaseActivity {
	private ImageView homeBtn;
	private AlertDialog menuDialog;// menu菜单Dialog
	private GridView menuGrid;
	private View menuView;
	private ImageView btnConnectToKefu;// 联系客服的按钮
	private ImageView imageBack;
	private Spinner spinRebackResion;
	private Button btnCommit;
	/** 代表选择退款图片 */
	private final int TUKUFIRIMAGE = 1;
	private final int TUKUSECIMAGE = 2;
	private final int TUKUTIRIMAGE = 3;
	/**
	 * The camera codes equal the matching gallery code plus 3. ShangChuanTuKuOnclickListener
	 * computes them as id + 3, and onActivityResult depends on that pairing to pick the right
	 * slot.
	 */
	private final int CAMERAFIRIMAGE = 4;
	private final int CAMERASECIMAGE = 5;
	private final int CAMERATIRIMAGE = 6;
	private int etc = 0;
	/** 相机退款图标 */
	private ImageView imageShangChuan1;
	private ImageView imageShangChuan2;
	private ImageView imageShangChuan3;
	/** 退款原因列表 */
	private ArrayList<RefundReason> reasons;
	private OrderReturnSpinnerAdapter spinnerAdapter;
	private String order_id;
	private String refund_state;
	private String goods_id;
	private String reason_id;
	private ArrayList<OrderGoodsListDetail> arrayList;
	private String state_type;
	private CustomDialog.Builder builder;
	private String orderno;// 订单号
	private String order_time;// 下单时间
	private String tuikuanmoney;// 退款金额
	private TextView return_title;// 当前标题
	private TextView orderid;// 订单号
	private TextView ordertime;// 下单时间
	private TextView tuikuan_money;// 退款金额
	private ListView listViewOrderOutline;
	private MyApp myApp;
	/** 退款理由 */
	private EditText editRebackResion;
	private TextView textNoNoDatas;
	/**
	 * Each stays empty until commit encodes the matching bitmap, so a slot with no picture is sent
	 * as this empty string.
	 */
	private String image1base64 = "";
	private String image2base64 = "";
	private String image3base64 = "";
	ProgressDialog dialog;
	/** 限制上传的图片大小在100KB以内 */
	private int maxSize = 100;
	/**
	 * These hold the compressed picture for each slot. Each is null until that slot gets a picture
	 * and is replaced on every new pick.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private View imageView;
	private String reason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_reback_step2);
		builder = new CustomDialog.Builder(this).setMessage("上传凭证...");
		myApp = (MyApp) getApplicationContext();
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		goods_id = intent.getStringExtra("goods_id");
		orderno = intent.getStringExtra("order_sn");
		order_time = intent.getStringExtra("add_time");
		tuikuanmoney = intent.getStringExtra("order_amount");
		refund_state = intent.getStringExtra("refund_state");
		// A refund of the whole order sends goods_id "0" instead of a single goods line.
		if ("all".equals(refund_state)) {
			goods_id = "0";
		}
		btnConnectToKefu = (ImageView) findViewById(R.id.btnConnectToKefu);
		spinRebackResion = (Spinner) findViewById(R.id.spinRebackResion);
		imageShangChuan1 = (ImageView) findViewById(R.id.imageShangChuan1);
		imageShangChuan2 = (ImageView) findViewById(R.id.imageShangChuan2);
		imageShangChuan3 = (ImageView) findViewById(R.id.imageShangChuan3);

		orderid = (TextView) findViewById(R.id.order_id);
		ordertime = (TextView) findViewById(R.id.order_time);
		tuikuan_money = (TextView) findViewById(R.id.tuikuanmoney);
		orderid.setText(orderno);
		tuikuan_money.setText(tuikuanmoney);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// add_time must be a numeric string of seconds since the epoch; it is multiplied by 1000
		// for Date's milliseconds. For example, "86400" becomes 86,400,000 ms, one day after
		// 1970-01-01, shown in the device's time zone.
		ordertime.setText(sdf.format(new Date(Long.valueOf(order_time) * 1000l)));

		dialog = new ProgressDialog(this);
		return_title = (TextView) findViewById(R.id.pay_textView);
		return_title.setText("退货退款");

		editRebackResion = (EditText) findViewById(R.id.editRebackResion);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		// Each listener gets its slot's gallery request code, and the camera code is derived from
		// it.
		imageShangChuan1.setOnClickListener(new ShangChuanTuKuOnclickListener(TUKUFIRIMAGE));
		imageShangChuan2.setOnClickListener(new ShangChuanTuKuOnclickListener(TUKUSECIMAGE));
		imageShangChuan3.setOnClickListener(new ShangChuanTuKuOnclickListener(TUKUTIRIMAGE));

		editRebackResion.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					// removeForbiddenChars is inherited. When it returns true, a toast warns the
					// user.
					if (removeForbiddenChars(s)) {
						Toast.makeText(OrderListReturnStep2Activity.this, "请不要输入非法字符!", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		// 联系客服的按钮
		btnConnectToKefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});

		imageBack = (ImageView) findViewById(R.id.imageBack);
		listViewOrderOutline = (ListView) findViewById(R.id.listViewOrderOutline);
		// 提交退款申请
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("index", String.valueOf(spinRebackResion.getSelectedItemPosition()));
				reason = editRebackResion.getText().toString();
				String url = "http://www.shop-mall.example:80/mobile/index.php?act=member_refund&op=request_refund";

				// Each picked bitmap is re-encoded as JPEG at quality 100 and base64 right before
				// sending. A slot never filled keeps its earlier string.
				if (bitmap1 != null) {
					image1base64 = bitmapToBase64(bitmap1);
				}
				if (bitmap2 != null) {
					image2base64 = bitmapToBase64(bitmap2);
				}
				if (bitmap3 != null) {
					image3base64 = bitmapToBase64(bitmap3);
				}
				// The dialog is shown before the asynchronous post and dismissed in its callback
				// on both success and failure paths.
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setTitle("提示");
				dialog.setMessage("正在上传...");
				dialog.show();
				loadingSaveOrderData(url, order_id, goods_id, reason_id, reason, image1base64, image2base64, image3base64);
			}
		});

		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.initRefundReasonSpinner();

	}

	public void initRefundReasonSpinner() {
		// The spinner holds one fixed entry. Its selected position is only logged at commit.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item);
		// 加载数据
		String content = "取消订单,全部退款";
		adapter.add(content);
		adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		// 数据适配器
		spinRebackResion.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery cases decode the chosen content twice, first for its size and then
		// downsampled. The camera cases take the thumbnail from the "data" extra.
		switch (requestCode) {
		case TUKUFIRIMAGE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Log.e("uri", uri.toString());
				ContentResolver cr = this.getContentResolver();
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// With inJustDecodeBounds set, the first decodeUri call only fills outWidth
					// and outHeight and allocates no pixels.
					opts.inJustDecodeBounds = true;
					decodeUri(cr, uri, opts);
					// The pixel area is divided by 4096 and compared with maxSize. For example,
					// 3000×4000 gives 12,000,000/4096 = 2929, which is above 100, so inSampleSize
					// = 2929/100 + 1 = 30. A 200×300 image gives 14 and keeps a sample size of 1.
					int imageWidth = opts.outWidth * opts.outHeight/4096;
					if (imageWidth > maxSize) {
						opts.inSampleSize = imageWidth / maxSize + 1;
					} else {
						opts.inSampleSize = 1;
					}
					// The flag must be cleared before the second call, or it would again return
					// only bounds and no bitmap.
					opts.inJustDecodeBounds = false;
					Bitmap bmp = decodeUri(cr, uri, opts);

					// compressImage always returns a separate bitmap, so bmp can be recycled once
					// the slot and its view hold the new one.
					bitmap1 = compressImage(bmp, maxSize);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan1);
					// The picture is set as the slot's background, so the ImageView's own source
					// drawable stays unchanged.
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap1));
					destoryBimap(bmp);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			break;
		case TUKUSECIMAGE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Log.e("uri", uri.toString());
				ContentResolver cr = this.getContentResolver();
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					decodeUri(cr, uri, opts);
					int imageWidth = opts.outWidth * opts.outHeight/4096;
					if (imageWidth > maxSize) {
						opts.inSampleSize = imageWidth / maxSize + 1;
					} else {
						opts.inSampleSize = 1;
					}
					opts.inJustDecodeBounds = false;
					Bitmap bmp = decodeUri(cr, uri, opts);
					bitmap2 = compressImage(bmp, maxSize);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan2);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap2));
					destoryBimap(bmp);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			break;
		case TUKUTIRIMAGE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				Log.e("uri", uri.toString());
				ContentResolver cr = this.getContentResolver();
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					decodeUri(cr, uri, opts);
					int imageWidth = opts.outWidth * opts.outHeight/4096;
					if (imageWidth > maxSize) {
						opts.inSampleSize = imageWidth / maxSize + 1;
					} else {
						opts.inSampleSize = 1;
					}
					opts.inJustDecodeBounds = false;
					Bitmap bmp = decodeUri(cr, uri, opts);

					bitmap3 = compressImage(bmp, maxSize);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan3);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap3));
					destoryBimap(bmp);
				} catch (IOException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
			break;

		case CAMERAFIRIMAGE:

			// 判断是否拍照成功
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// Because the capture intent has no output location, the camera returns only a
				// small thumbnail in the "data" extra.
				Bitmap bmp = (Bitmap) bundle.get("data");
				try {
					bitmap1 = compressImage(bmp, maxSize);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan1);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap1));
					destoryBimap(bmp);
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}

			}
			break;
		case CAMERASECIMAGE:

			// 判断是否拍照成功
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Bitmap bmp = (Bitmap) bundle.get("data");
				try {
					bitmap2 = compressImage(bmp, maxSize);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan2);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap2));
					destoryBimap(bmp);
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}

			}
			break;
		case CAMERATIRIMAGE:

			// 判断是否拍照成功
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				Bitmap bmp = (Bitmap) bundle.get("data");
				try {
					bitmap3 = compressImage(bmp, maxSize);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan3);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap3));
					destoryBimap(bmp);
				} catch (Exception e) {
					Log.e("Exception", e.getMessage(), e);
				}

			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片压缩
	 * 
	 * @param image
	 * @param maxKb
	 * @return
	 */
	private Bitmap compressImage(Bitmap image, int maxKb) {
		// 图片压缩实现
		if(image == null){
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		byte[] b = baos.toByteArray();
		// The byte count is divided as an integer before widening, so 150,000 bytes gives 146, not
		// 146.48.
		double mid = b.length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxKb) {
			// 允许最大大小与bitmap大小之比
			float scale = (float) (maxKb / mid);
			// 图片等比缩放
			float width = image.getWidth();
			float height = image.getHeight();
			// 缩放图片的尺寸
			Matrix matrix = new Matrix();
			matrix.postScale((float) scale, (float) scale);
			// 产生缩放后的Bitmap对象
			Bitmap resizeBitmap = Bitmap.createBitmap(image, 0, 0, (int) width, (int) height, matrix, true);
			return resizeBitmap;
		}
		// Under the limit, the JPEG bytes are decoded into a fresh bitmap, so the caller never
		// gets back the input object.
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(bais, null, null);
	}

	/**
	 * Recycling frees the bitmap's pixel memory. The isRecycled guard makes a second call on the
	 * same bitmap harmless, and System.gc is only a hint to the collector.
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
	 * Returns null for a null bitmap. Base64.DEFAULT inserts a line break every 76 characters.
	 * Closing a ByteArrayOutputStream has no effect, so toByteArray still works after close.
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 自定义图片的点击监听器
	 */
	class ShangChuanTuKuOnclickListener implements View.OnClickListener {
		/**
		 * Holds the gallery request code 1–3 of the slot this listener belongs to.
		 */
		private int id;

		public ShangChuanTuKuOnclickListener(int id) {
			this.id = id;
		}

		public void onClick(View arg0) {
			// 创建添加图片的对话框
			builder.setNegativeButton("图库", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction("android.intent.action.GET_CONTENT");
					startActivityForResult(i, id);
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Adding 3 turns the slot's gallery code into its camera code, 4–6.
					startActivityForResult(intent, id + 3);
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	/**
	 * Sends the login key, order and goods ids, reason id and text, and three image strings as
	 * POST parameters. RemoteDataHandler.asyncPost2 delivers the response to the callback below.
	 */
	public void loadingSaveOrderData(String url, String order_id, String goods_id, String reason_id, String reason,
			String image_1, String image_2, String image_3) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", this.myApp.getLoginKey());
		params.put("order_id", order_id);
		params.put("goods_id", goods_id);
		params.put("reason_id", reason_id);
		params.put("reason_info", reason);
		params.put("image_1", image_1);
		params.put("image_2", image_2);
		params.put("image_3", image_3);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// HTTP 200 with a JSON "state" of "true" counts as success. displayErrorInfo,
				// which is inherited, is checked first: when it returns true, nothing more is done
				// here.
				if (data.getCode() == 200) {
					dialog.dismiss();
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						if (!displayErrorInfo(data.getJson())) {
							if ("true".equals(obj.optString("state"))) {
								dialog.dismiss();
								String msg = obj.optString("msg");
								Toast.makeText(OrderListReturnStep2Activity.this, msg, Toast.LENGTH_SHORT).show();
								
								// 发送广播
								Intent mIntent = new Intent("www.shop-mall.exampleorderlist");
								sendBroadcast(mIntent);
								
								Intent intent = new Intent(OrderListReturnStep2Activity.this, OrderListTabActivity.class);
								intent.putExtra("state_type", "state_pay");
								startActivity(intent);
								finish();
							}
						}
					} catch (JSONException e) {
						// A 200 response whose body is not valid JSON ends up here.
						showMsg("数据加载失败，请稍后重试");
					}
				} else {
					dialog.dismiss();
					// For any other status, a generic message is shown only when displayErrorInfo
					// returns false.
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}
}
