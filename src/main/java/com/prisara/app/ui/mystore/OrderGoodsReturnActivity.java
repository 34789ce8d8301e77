/*
 * Lets a buyer file a return request for one order item. On creation it fetches the item, store
 * and refund-reason data for the order_id and goods_id extras, fills the form with the paid amount
 * and quantity as defaults, and binds the reasons to a spinner. Up to three proof images can be
 * attached: a tap records the slot in currentIndex, a dialog offers gallery or camera,
 * onActivityResult shrinks the picture, saves it as a JPEG in the upload cache and uploads it, and
 * the server's file name becomes that slot view's tag. Submitting checks the inputs against the
 * loaded limits, posts them with the tagged file names, broadcasts an order-list refresh and
 * closes.
 */
package com.prisara.app.ui.mystore;

import android.app.Activity;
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

public class OrderGoodsReturnActivity extends BaseActivity{
	
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	@ViewInject(id=R.id.tuikuannum)
	private EditText tuikuannum;
	@ViewInject(id=R.id.tuikuanmoney)
	private EditText tuikuanmoney;	
	@ViewInject(id=R.id.maxmnum)
	private TextView maxmnum;
	@ViewInject(id=R.id.maxmoney)
	private TextView maxmoney;
	@ViewInject(id=R.id.spinRebackResion)
	private Spinner spinRebackResion;
	@ViewInject(id=R.id.editRebackResion)
	private EditText editRebackResion;
	@ViewInject(id=R.id.btnCommit)
	private Button btnCommit;
	@ViewInject(id = R.id.imageShangChuan1)
	private ImageView imageShangChuan1;
	@ViewInject(id = R.id.imageShangChuan2)
	private ImageView imageShangChuan2;
	@ViewInject(id = R.id.imageShangChuan3)
	private ImageView imageShangChuan3;
	/**
	 * Null until the form data arrives; its order matches the spinner entries, so a spinner
	 * position indexes it directly.
	 */
	private ArrayList<RefundReason> reasons;//原因列表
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
	@ViewInject(id = R.id.store_name)
	private TextView store_name;
	@ViewInject(id = R.id.store_ll)
	private LinearLayout store_ll;
	
	/**
	 * Filled from the loaded order and passed to the store page; it is null if the store row is
	 * tapped before loading finishes.
	 */
	private String store_id;
	/**
	 * Largest quantity that may be returned, taken from the bought quantity in the loaded data.
	 */
	private int goods_num;
	private String order_id;
	private String goods_id;
	/**
	 * Paid price of the item, used as the upper bound for the refund amount.
	 */
	private double many;
	private CustomDialog.Builder builder;
	/**
	 * Slot (1 to 3) of the last tapped image. It is read when an upload response arrives, so the
	 * thumbnail goes to whichever slot was tapped last.
	 */
	private int currentIndex;
	
	private final int PHOTOIMAGE = 1;
	private final int CAMERAIMAGE = 2;
	/**
	 * Serves as a pixel edge limit for camera photos, a count of 64x64 blocks for gallery images,
	 * and a size limit in KB in compressImage.
	 */
	private int maxSize = 1024;//限制图片大小
	/**
	 * Path of the file most recently made by createNewImageFile; the camera result reads it to
	 * find the photo.
	 */
	private String currentFileName;
	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_goods_return_view);
		// One builder is kept and its buttons are reassigned on each image tap, so every dialog it
		// creates uses the current handlers.
		builder = new CustomDialog.Builder(this).setMessage("上传凭证...");
		myApp = (MyApp) getApplicationContext();
		Intent intent=getIntent();
		order_id=intent.getStringExtra("order_id");
		goods_id=intent.getStringExtra("goods_id");
		setViewtitle("商品退货");
		image_Back.setVisibility(View.VISIBLE);
		addListener();
		refreshOrderInfoData();
	}

	private void addListener() {
		//过滤非法字符 # ^ | $
		editRebackResion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0)
				{
					// When the helper reports that it removed characters from the text, a toast
					// tells the user why.
					if(removeForbiddenChars(s))
					{
						Toast.makeText(OrderGoodsReturnActivity.this, "请不要输入非法字符!", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only these two fields are checked here; loadingSaveOrderData repeats the full
				// set of checks before posting.
				if(isEmpty(tuikuanmoney))
				{
					showMsg("退款金额不能为空！");	
				}
				else if(isEmpty(editRebackResion))
				{
					showMsg("退款说明不能为空！");
				}
				else
				{
					loadingSaveOrderData();	
				}
			}
		});
		image_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//店铺超链接
		store_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderGoodsReturnActivity.this, StoreHomeActivity.class);
				intent.putExtra("store_id", store_id);
				intent.putExtra("store_name", store_name.getText().toString());
				startActivity(intent);
			}
		});
		//上传图片
		imageShangChuan1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The slot is stored before the dialog opens, because the chosen source returns
				// through onActivityResult and the upload callback, which have no other way to
				// know the slot.
				currentIndex = 1;
				imageOnClick();
			}
		});
		imageShangChuan2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 2;
				imageOnClick();
			}
		});
		imageShangChuan3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				currentIndex = 3;
				imageOnClick();
			}
		});
	}
	/**
	 *刷新订单商品信息
	 */
	public void refreshOrderInfoData() {
		// Everything is sent in the query string, so the parameter map stays empty.
		String url="http://shop.example:80/mobile/index.php?act=member_refund&op=refund_form&key="+myApp.getLoginKey()+"&order_id="+order_id+"&order_goods_id="+goods_id;
		HashMap<String, String> params = new HashMap<String, String>();
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				// On a 200 reply carrying an error, the message is shown and the screen stays
				// open. Malformed JSON or a non-200 reply closes it.
				if(data.getCode() == 200) {
					String json = data.getJson();
					if (!displayErrorInfo(json)) {
						try {
							final JSONObject jsonObject = new JSONObject(json);
							final JSONObject goods = jsonObject.getJSONObject("goods");
							final JSONObject order = jsonObject.getJSONObject("order");
							// The reasons are kept as a raw string and parsed by
							// RefundReason.newInstanceList below.
							final String reason_list = jsonObject.getString("reason_list");
							store_name.setText(order.optString("store_name"));
							store_id = order.optString("store_id");
							String url = goods.optString("goods_img_360");
							MyBackAsynaTask asynaTask = new MyBackAsynaTask(url, imageGoodsPic, OrderGoodsReturnActivity.this);
							asynaTask.execute();
							textGoodsName.setText(Html.fromHtml(goods.optString("goods_name")));
							textGoodsPrice.setText("¥"+ goods.optString("goods_price"));
							textGoodsNUM.setText("x" + goods.optString("goods_num"));
							// The refund amount starts at the full paid price, which is also
							// stored as the ceiling for the check on submit.
							maxmoney.setText("¥"+ goods.optString("goods_pay_price"));
							tuikuanmoney.setText(goods.optString("goods_pay_price"));
							many=goods.optDouble("goods_pay_price");
							//购买数量和实际支付总金额
							goods_num=goods.optInt("goods_num");
							tuikuannum.setText(String.valueOf(goods_num));
							maxmnum.setText("最多" + goods_num+ "件");
							textGoodsSpace.setText(Html.fromHtml(goods.optString("goods_spec")));
							
							reasons=RefundReason.newInstanceList(reason_list);
							initRefundReasonSpinner();
						} catch (JSONException e) {
							showMsg("数据加载失败，请稍后重试");
							finish();
	
						}
						
					}
				}else {
					if(!displayErrorInfo(data.getJson()))
					{
						showMsg("数据加载失败，请稍后重试");
					}
					finish();
				}
			}
		});
		
	}
	/**
	 * 初始化退款原因下拉框
	 */
	public void initRefundReasonSpinner(){
		// Reasons are added in list order, which keeps spinner positions equal to indexes in
		// reasons.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item);
		for (int i = 0; i < reasons.size(); i++) {
			adapter.add(reasons.get(i).getReasoninfo());
		}
		adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		spinRebackResion.setAdapter(adapter);
	}
	/**
	 * 保存提交的数据
	 */
	public void loadingSaveOrderData()
	{
		// Guards against submitting before the reasons have loaded or when the server sent none.
		if(reasons == null || reasons.size() == 0) {
			showMsg("请选择退款原因");
			return;
		}
		String reason_id = reasons.get(spinRebackResion.getSelectedItemPosition()).getReasonid();
		if (isEmpty(tuikuanmoney)){
			showMsg("退款金额不能为空");
			return;
		}
		double temp;
		try {
			// Text such as "abc" or "1.2.3" throws NumberFormatException and is reported as a bad
			// format.
			temp = Double.valueOf(tuikuanmoney.getText().toString()).doubleValue();
		} catch (NumberFormatException e) {
			showMsg("退款金额格式不正确，请重新输入");
			return;
		}
		// The comparison is strict: with a paid price of 99.5, an entry of 99.5 passes and 100 is
		// rejected.
		if(temp > Double.valueOf(many).doubleValue()) {
			showMsg("退款金额超过订单金额，请重新输入");
			return;
		}
		if(isEmpty(editRebackResion)) {
			showMsg("请填写退款说明！");
			return;
		}
		if(isEmpty(tuikuannum)) {
			showMsg("退货数量不能为空");
			return;
		}
		// For example, with goods_num 3, an entry of 4 is rejected with a message naming 3 as the
		// maximum.
		if(Integer.valueOf(tuikuannum.getText().toString()).intValue() > goods_num) {
			showMsg("最多可退" + goods_num + "件");
			return;
		}
		String url = "http://shop.example:80/mobile/index.php?act=member_refund&op=refund_post";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("order_id", order_id);//订单ID
		params.put("order_goods_id", goods_id);//商品ID
		params.put("refund_type", "2");//退款类型固定传2
		params.put("refund_amount", tuikuanmoney.getText().toString());//退款金额
		params.put("goods_num", tuikuannum.getText().toString());//退货商品数量
		params.put("reason_id", reason_id);//退货理由
		params.put("buyer_message", editRebackResion.getText().toString());//退货说明
		
		// Only filled slots are collected and then numbered from zero, so images in slots 1 and 3
		// are sent as refund_pic[0] and refund_pic[1].
		List<String> listPic = new ArrayList<String>();
		String image_1 = (String) imageShangChuan1.getTag();
		if(isNotEmpty(image_1)) {
			listPic.add(image_1);
		}
		String image_2 = (String) imageShangChuan2.getTag();
		if(isNotEmpty(image_2)) {
			listPic.add(image_2);
		}
		String image_3 = (String) imageShangChuan3.getTag();
		if(isNotEmpty(image_3)) {
			listPic.add(image_3);
		}
		int i = 0;
		for(String image:listPic) {
			params.put("refund_pic[" + i + "]", image);//已上传图片的文件名
			i++;
		}
		
		
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode() == 200) {
					if(displayErrorInfo(data.getJson()))
						return;
					// Receivers registered for this action can reload the order list before this
					// screen closes.
					Intent mIntent = new Intent("www.prisara.com" + "orderlist");
					sendBroadcast(mIntent);
					finish();
				} else {
					if(!displayErrorInfo(data.getJson()))
					{
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
		
	}
	
	/**
	 * 选择图片来源（图库或相机）
	 */
	private void imageOnClick(){
		builder.setNegativeButton("图库", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();  
				intent.setType("image/*");  
				intent.setAction(Intent.ACTION_GET_CONTENT);  
				startActivityForResult(intent, PHOTOIMAGE);  
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/**开启系统照相机 */
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// createNewImageFile sets currentFileName as a side effect; the camera writes to
				// that file, and the result handler reads the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createNewImageFile()));
				startActivityForResult(intent, CAMERAIMAGE);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks skip all processing but still reach the superclass call.
		if(resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = null;
			if(requestCode == CAMERAIMAGE){//相机照相
				try {
					// Camera photos are decoded at a power-of-two reduction until both edges fit
					// within maxSize pixels.
					bitmap = revitionImageSize(currentFileName, maxSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
				/**删除拍照的原始文件 */
				File f = new File(currentFileName);
				if(f.exists()){
					f.delete();
					currentFileName = null;
				}
			}else if(requestCode == PHOTOIMAGE){//图库取得相片
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();           
                try {  
                	 /**读取图片的像素信息 */
                   BitmapFactory.Options options = new BitmapFactory.Options();
                   // The first decode with inJustDecodeBounds fills only outWidth and outHeight,
                   // so the sample size can be chosen without loading the pixels.
                   options.inJustDecodeBounds = true;
                   decodeUri(cr, uri, options);
                   // Measures the image in 64x64 blocks. For 4000x3000, 12,000,000 / 4096 = 2929
                   // blocks, which exceeds 1024, so inSampleSize = 2929 / 1024 + 1 = 3.
                   int size = options.outWidth * options.outHeight / (64 * 64);
                   if(size > maxSize){
                	   options.inSampleSize = size / maxSize + 1;
                   }else{
                	   options.inSampleSize = 1;
                   }
                   options.inJustDecodeBounds = false;
                   /**加载这张图片 */
                   Bitmap temp = decodeUri(cr, uri, options);
                   /**压缩一下图片 */
                   bitmap = compressImage(temp, maxSize);
                   /**销毁原始的图片 */
                   destoryBimap(temp);
                } catch (IOException e) {
                    Log.e("Exception", e.getMessage(),e);
                }
			}
			// The bitmap stays null if decoding failed or the camera file was missing, and then
			// nothing is saved or uploaded.
			if(bitmap != null){
				try {
					/**将这张图片保存起来 */
					String filePath = saveImage(bitmap);
					/**上传到服务器 */
					uploadImage(filePath);
				} catch (Exception ex) {
					// The return inside catch still runs the finally block, so the bitmap is
					// recycled on both paths.
					Toast.makeText(OrderGoodsReturnActivity.this, "保存照片失败," + ex.toString(), Toast.LENGTH_LONG).show();
					return;
				}finally{
					destoryBimap(bitmap);
				}
			}
        }
        // Runs after the image handling for every request code and result.
        super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 上传图片至服务器
	 * @param filePath 本地图片路径
	 */
	private void uploadImage(final String filePath) {
		String url= "http://shop.example:80/mobile/index.php?act=member_refund&op=upload_pic";
		//等待上传数据
		HashMap<String, File> fileMap = new HashMap<String, File>();
		File file = new File(filePath);
		// The image is sent as the multipart part named refund_pic; the extra name and filename
		// fields describe it to the server.
		fileMap.put("refund_pic", file);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("name", "file");
		params.put("filename", file.getName());
		
		showProgressDialog("上传图片...");
		RemoteDataHandler.asyncMultipartPost(url, params, fileMap, new RemoteDataHandler.Callback() {
			
			@Override
			public void dataLoaded(ResponseData data) {
				// The progress dialog opened before the request is closed first, whatever the
				// outcome.
				dismissProgressDialog();
				if(data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						// file_name is what the submit step sends back, kept as the view tag; pic
						// is a URL used only to show the uploaded image in the slot.
						String file_name = obj.optString("file_name");
						String file_url = obj.optString("pic");
						
						if(currentIndex == 1){
							imageShangChuan1.setTag(file_name);
							MyBackAsynaTask asynaTask = new MyBackAsynaTask(file_url, imageShangChuan1, OrderGoodsReturnActivity.this);
							asynaTask.execute();
						}
						else if(currentIndex == 2){
							imageShangChuan2.setTag(file_name);
							MyBackAsynaTask asynaTask = new MyBackAsynaTask(file_url, imageShangChuan2, OrderGoodsReturnActivity.this);
							asynaTask.execute();
						}
						else if(currentIndex == 3){
							imageShangChuan3.setTag(file_name);
							MyBackAsynaTask asynaTask = new MyBackAsynaTask(file_url, imageShangChuan3, OrderGoodsReturnActivity.this);
							asynaTask.execute();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					if(!displayErrorInfo(data.getJson()))
					{
						showMsg("数据加载失败，请稍后重试");
					}
				}
				
			}
		});
		
	}
	/**
	 * 销毁位图
	 * @param photo 要回收的位图
	 */
	private void destoryBimap(Bitmap photo){
		try {
			// Skips null and already recycled bitmaps, so calling this twice on the same bitmap is
			// harmless.
			if (photo != null && !photo.isRecycled()) {  
				photo.recycle();  
			}  
		}catch(Exception e){
			Log.i("devlog", "销毁图片文件错误");
		}
		// Only asks the VM to collect; it does not force immediate reclamation.
		System.gc();  
	}
	/**
	 * 按最大边长缩小读取位图
	 * @param path 图片路径
	 * @param size 最大边长
	 * @return 缩小后的位图，文件不存在时返回null
	 * @throws IOException
	 */
	public Bitmap revitionImageSize(String path, int size) throws IOException { 
        File f = new File(path);
        if(f.exists()){
            InputStream temp = new FileInputStream(f);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode consumes the stream, so it is closed here and the file is
            // reopened for the real decode.
            BitmapFactory.decodeStream(temp,null,options);
            temp.close();
            int i = 0; 
            while (true) { 
                // Finds the smallest shift that brings both edges within size. For 3000x2000 and
                // size 1024, i=0 gives 3000, i=1 gives 1500, and i=2 gives 750x500, so
                // inSampleSize becomes 4.
                if ((options.outWidth >> i <= size) && (options.outHeight >> i <= size)) {
                    break;
                } 
                i += 1; 
            } 
            InputStream temp1 = new FileInputStream(new File(path));
            options.inSampleSize = (int) Math.pow(2.0, i);
            options.inJustDecodeBounds = false;
            try {
                return BitmapFactory.decodeStream(temp1, null, options);
            } finally {
                // The second stream is closed even when decoding throws.
                temp1.close();
            }
        }
        return null;
    } 
	/**
	 * 压缩图片
	 * @param image 原始位图
	 * @param size 大小上限（KB）
	 * @return 压缩后的位图
	 */
	private Bitmap compressImage(Bitmap image, int size) {  
		Bitmap bitmap = null;
		if(image == null){
			return null;
		}else{
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	        // The image is encoded at full quality only to measure its byte size against the
	        // limit.
	        image.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
	        byte[] b = baos.toByteArray();
	        // The division is done on integers before the value becomes a double, so 1500 bytes
	        // count as 1 KB.
	        double mid = b.length / 1024;
	        if(mid > size){
	            float width = image.getWidth();  
	            float height = image.getHeight();  
	            Matrix matrix = new Matrix();  
	            // Both axes are scaled by limit / size. For 2000 KB against 1024, each axis
	            // becomes 0.512 of its length, about a quarter of the pixels.
	            float scale = (float) (size / mid);  
	            matrix.postScale(scale, scale);
	            bitmap = Bitmap.createBitmap(image, 0, 0, (int)width, (int)height, matrix, true);
	        }else {
	        	// Under the limit, the JPEG bytes are decoded into a new bitmap, so the caller can
	        	// recycle the original without affecting the result.
	        	bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
			}
	        
			return bitmap;
		}
    } 
	/**
	 * 将图片以JPEG格式保存到缓存目录
	 * @param photo 要保存的位图
	 * @return 保存后的文件路径
	 * @throws Exception
	 */
	public String saveImage(Bitmap photo) throws Exception{
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		ByteArrayOutputStream baos = null;
		/**新建一个图片文件 */
		File file = createNewImageFile();
		try {
			baos = new ByteArrayOutputStream();  
	        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        byte[] byteArray = baos.toByteArray();
	        fos = new FileOutputStream(file);
	        bos = new BufferedOutputStream(fos);
	        bos.write(byteArray);
		}catch (Exception e) {  
            // The exception goes back to onActivityResult, which shows it in a toast after the
            // streams are closed below.
            throw e;  
        }finally{
    		if(baos != null){
    			try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
        	// Closing the buffered stream flushes its bytes into fos before fos itself is closed
        	// next.
        	if(bos != null){
    			try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
        	if(fos != null){
    			try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
        }
		return file.getPath();
	}
	/**
	 * 创建一个新的文件对象
	 * @return 新建的图片文件
	 */
	public File createNewImageFile(){
		// mkdir creates only the last directory level, so the parent path must already exist.
		File dir = new File(Constants.CACHE_DIR_UPLOADING_IMG);
		if(!dir.exists()){
			dir.mkdir();
		}
		// Names the file by the current time in milliseconds; any file already there with that
		// name is deleted and replaced by an empty one.
		File file = new File(Constants.CACHE_DIR_UPLOADING_IMG, System.currentTimeMillis() + ".jpg");
		file.delete();
		if(!file.exists()){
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
