/*
 * Second step of a refund-and-return request for one ordered item: it shows the order number and
 * date, pre-fills the refund amount and quantity from intent extras, loads refund reasons into a
 * spinner, lets the user attach up to three photos from the gallery or camera, and posts the whole
 * request to the server. Photos arrive through onActivityResult into bitmap1 to bitmap3, which the
 * commit button later encodes to Base64. The reason list arrives asynchronously into reasons,
 * which the commit button indexes by spinner position. The commit button shows the progress
 * dialog, and the submission callback dismisses it on each path it handles.
 */
package com.prisara.app.ui.mystore;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListReturnStep2nActivity extends BaseActivity{
	
	/**
	 * Request codes: 1 to 3 ask the gallery for the first, second and third photo slot, and 4 to 6
	 * ask the camera for the same slots. Each camera code is its gallery code plus 3, and
	 * onActivityResult matches these as literal values.
	 */
	private final int TUKUFIRIMAGE=1;
	private final int TUKUSECIMAGE=2;
	private final int TUKUTIRIMAGE=3;
	private final int CAMERAFIRIMAGE=4;
	private final int CAMERASECIMAGE=5;
	private final int CAMERATIRIMAGE=6;
	private CustomDialog.Builder builder;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	/**
	 * Empty by default, so a slot without a photo is still sent as an empty image parameter.
	 */
	private String image1base64="";
	private String image2base64="";
	private String image3base64="";
	private String reason;
	private EditText editNum;
	private EditText editAmount;
	ProgressDialog dialog;
	private MyApp myApp;
	
	private ListView listViewOrderOutline;
	private ImageView imageBack,homeBtn;
	private TextView textGoodsTabTitleName;
	private String ordersn,order_time;
	private TextView order_sn,ordertime;
	
	private String refund_state,goods_id,order_id;

	private ImageView btnConnectToKefu;
	
	private ArrayList<OrderGoodsListDetail> arrayList;
	
	String goods_num,goods_price,goodsPrice;
	private String returnMoney;
	private Button btnCommit;
	private Spinner spinRebackResion;
	private OrderReturnSpinnerAdapter spinnerAdapter;
	private ArrayList<RefundReason> reasons ;
	private EditText editRebackResion;
	private ImageView imageShangChuan1,imageShangChuan2,imageShangChuan3 ;
	
	private String reason_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_reback_step3);	
		
		// One dialog builder is shared by all three photo slots; each slot click replaces its
		// buttons before showing it.
		builder = new CustomDialog.Builder(this).setMessage("上传凭证...");	
		
		myApp = (MyApp) getApplicationContext();
		
		Intent intent=this.getIntent();
		goods_num = intent.getStringExtra("goods_num");
		goods_price = intent.getStringExtra("goods_price");
		order_id = intent.getStringExtra("order_id");
		goods_id = intent.getStringExtra("goods_id");
		ordersn = intent.getStringExtra("order_sn");
		order_time = intent.getStringExtra("add_time");

		
		// Extras arrive in display form; stripping the quantity marker and currency sign lets them
		// parse as numbers, e.g. "x2" becomes "2" and "¥12.50" becomes "12.50".
		goods_num = goods_num.replace("x","");
		goods_price = goods_price.replace("¥","");
		
		btnConnectToKefu = (ImageView) findViewById(R.id.btnConnectToKefu);
		spinRebackResion = (Spinner) findViewById(R.id.spinRebackResion);
		imageShangChuan1 = (ImageView) findViewById(R.id.imageShangChuan1);
		imageShangChuan2 = (ImageView) findViewById(R.id.imageShangChuan2);
		imageShangChuan3 = (ImageView) findViewById(R.id.imageShangChuan3);
		
		ordertime = (TextView) findViewById(R.id.order_time);
		order_sn = (TextView) findViewById(R.id.order_Id);
		order_sn.setText(ordersn);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// add_time is in seconds since the epoch; multiplying by 1000 gives the milliseconds the
		// formatter expects.
		ordertime.setText(simpleDateFormat.format(Long.valueOf(Long.valueOf(order_time)*1000)));
		editAmount = (EditText) findViewById(R.id.editAmount);
		editNum = (EditText) findViewById(R.id.editNum);
		dialog = new ProgressDialog(this);
		
		editRebackResion = (EditText) findViewById(R.id.editRebackResion);
		btnCommit = (Button) findViewById(R.id.btnCommit);
		
		
		imageShangChuan1.setOnClickListener(new ShangChuanTuKuOnclickListener(TUKUFIRIMAGE));
		imageShangChuan2.setOnClickListener(new ShangChuanTuKuOnclickListener(TUKUSECIMAGE));
		imageShangChuan3.setOnClickListener(new ShangChuanTuKuOnclickListener(TUKUTIRIMAGE));
		
		editRebackResion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Non-empty text is passed to removeForbiddenChars, and a warning toast appears
				// whenever it returns true.
				if (s.length()>0) {
					if (removeForbiddenChars(s)) {
						Toast.makeText(OrderListReturnStep2nActivity.this, "请不要输入非法字符!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		

		btnConnectToKefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:4000000000"));
				startActivity(intent);
			}
		});
		
		imageBack = (ImageView) findViewById(R.id.imageBack);

		textGoodsTabTitleName = (TextView) findViewById(R.id.pay_textView);
		textGoodsTabTitleName.setText("退款退货");
		listViewOrderOutline = (ListView) findViewById(R.id.listViewOrderOutline);
		
		btnCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String goodsprice = editAmount.getText().toString();
				// Upper bound for the refund amount: unit price times ordered quantity, e.g. 12.50
				// * 2 = 25.0. It uses the ordered quantity, not the quantity typed into editNum.
				String returnsellerMoney = String.valueOf(Double.valueOf(goods_price).doubleValue() * Integer.valueOf(goods_num));
				String goodsnum = editNum.getText().toString();
				// Position 0 is the prompt entry added by loadingRefundReasonData, so a real
				// reason needs position 1 or more and maps to reasons at position minus one, e.g.
				// position 3 gives reasons.get(2).
				if (spinRebackResion.getSelectedItemPosition()<=0) {
					Toast.makeText(OrderListReturnStep2nActivity.this, "请选择退款原因", 3).show();
				}else {
					reason_id = reasons.get(spinRebackResion.getSelectedItemPosition()-1).getReasonid();
					
					// Checks run in order: quantity present, quantity not above the ordered count,
					// amount present, amount not above the cap; the first failure shows a toast
					// and nothing is sent. With 2 ordered at 12.50, a quantity of 3 or an amount
					// of 30 is rejected, while 25 is accepted.
					if(goodsnum.equals("")||goodsnum==null){
						Toast.makeText(OrderListReturnStep2nActivity.this, "请输入需要退款的商品数量", 3).show();
					}else if(Integer.valueOf(goodsnum)>Integer.valueOf(goods_num)){
						Toast.makeText(OrderListReturnStep2nActivity.this, "退款商品数量超过订单数量，请重新输入", 3).show();
					}else if (goodsprice.equals("")||goodsprice==null) {
						Toast.makeText(OrderListReturnStep2nActivity.this, "退款金额不能为空", 3).show();
					}else if (Double.valueOf(returnsellerMoney)<Double.valueOf(goodsprice)) {
						Toast.makeText(OrderListReturnStep2nActivity.this, "退款金额超过订单金额，请重新输入", 3).show();
					}else {						
						reason = editRebackResion.getText().toString();
						String url = "http://shop.example:80/mobile/index.php?act=member_refund&op=request_refund";
						// Only slots holding a picked bitmap are re-encoded; the others keep their
						// current string, initially empty.
						if (bitmap1!=null) {
							image1base64 = bitmapToBase64(bitmap1);
						}
						if (bitmap2!=null) {
							image2base64 = bitmapToBase64(bitmap2);
						}
						if (bitmap3!=null) {
							image3base64 = bitmapToBase64(bitmap3);
						}
						
						// Shown before the asynchronous post and dismissed by its callback;
						// refusing outside taps keeps the dialog up while uploading.
						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						dialog.setTitle("提示");
						dialog.setMessage("正在上传...");
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						
						loadingSaveOrderData(url,order_id,goods_id,reason_id,reason,image1base64,image2base64,image3base64,goodsnum,goodsprice,ordersn);
					}
				}
			}
		});
		
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OrderListReturnStep2nActivity.this.finish();
			}
		});
		
		// The reason request runs asynchronously, while the amount and quantity fields are filled
		// at once.
		loadingRefundReasonData();
		initPriceAndNum();
		
		
	
		
	}
	
	/**
	 * Pre-fills the amount with the full line total and the quantity with the ordered count, so
	 * accepting the defaults asks for a full refund. It needs goods_price and goods_num already
	 * stripped of their markers by onCreate.
	 */
	public void initPriceAndNum() {
		
		
		editAmount.setText(String.valueOf(Double.valueOf(goods_price).doubleValue() * Integer.valueOf(goods_num)));
		editNum.setText(goods_num);
	}
	
	/**
	 * Adds the labels in list order; the caller puts the prompt first, so spinner positions stay
	 * one ahead of the reasons list.
	 */
	public void initRefundReasonSpinner(ArrayList<String> lists) {
		ArrayAdapter<String> adapter=new ArrayAdapter<String> (this,R.layout.simple_spinner_item);           
	     for (int i = 0;i< lists.size(); i++) {
	    	 adapter.add(lists.get(i));
	     }
	    
	     adapter.setDropDownViewResource(android.R.layout.select_dialog_item);      
	     spinRebackResion.setAdapter(adapter);
	}
	
	
	
	/**
	 * Click handler for one photo slot; id is that slot's gallery request code, 1 to 3.
	 */
	class ShangChuanTuKuOnclickListener implements View.OnClickListener{
		private int id;
		
		
		public ShangChuanTuKuOnclickListener(int id) {
			this.id=id;
		}


		@Override
		public void onClick(View arg0) {
			builder.setNegativeButton("图库", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// Any image type may be picked; the result returns to onActivityResult under
					// the slot's gallery code.
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, id);
					dialog.dismiss();
				}
			});
			
			builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// camera request codes follow the gallery ones (4..6)
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Camera codes are the gallery code plus 3, so slot 1 uses 4, slot 2 uses 5
					// and slot 3 uses 6.
					startActivityForResult(intent, (id+3));
					
					dialog.dismiss();
					}
			});
			builder.create().show();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cases 1 to 3 decode the picked gallery image, and cases 4 to 6 take the bitmap the
		// camera returns. Each case stores the bitmap in the field the commit button reads and
		// shows it as that slot's background. Cancelled results leave the slot unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Uri originalUri = data.getData();
				Log.e("uri", originalUri.toString());
				
				ContentResolver resolver = getContentResolver();
				
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a
					// 4000x3000 photo decodes at about 1000x750, which keeps memory and upload
					// size down.
					options.inSampleSize = 5;
					bitmap1 = decodeUri(resolver, originalUri, options);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan1);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap1));
				} catch (IOException e) {
					// A failed decode is only logged; the slot keeps whatever bitmap it had
					// before.
					Log.e("Exception",e.getMessage(), e);
				}
			}
			break;
			
		case 2:
			if (resultCode == RESULT_OK) {
				Uri originalUri = data.getData();
				Log.e("uri", originalUri.toString());
				
				ContentResolver resolver = getContentResolver();
				
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 5;
					bitmap2 = decodeUri(resolver, originalUri, options);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan2);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap2));
				} catch (IOException e) {
					Log.e("Exception",e.getMessage(), e);
				}
			}
			break;
			
		case 3:
			if (resultCode == RESULT_OK) {
				Uri originalUri = data.getData();
				Log.e("uri", originalUri.toString());
				
				ContentResolver resolver = getContentResolver();
				
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 5;
					bitmap3 = decodeUri(resolver, originalUri, options);
					ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan3);
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap3));
				} catch (IOException e) {
					Log.e("Exception",e.getMessage(), e);
				}
			}
			break;
			
		case 4:
            if (resultCode == RESULT_OK) {
                    // With no output location given, the camera app returns only a small thumbnail
                    // under the data extra.
                    Bundle extras = data.getExtras();
                    bitmap1 = (Bitmap) extras.get("data");
                    ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan1);
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap1));
            }
            break;
		case 5:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				bitmap2 = (Bitmap) extras.get("data");
				ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan2);
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap2));
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				bitmap3 = (Bitmap) extras.get("data");
				ImageView imageView = (ImageView) findViewById(R.id.imageShangChuan3);
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap3));
			}
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * Compresses the bitmap as JPEG at quality 100 into memory and Base64-encodes the bytes;
     * Base64.DEFAULT inserts a line break every 76 characters. It returns null for a null bitmap
     * or an IOException. Closing a ByteArrayOutputStream again in finally has no effect.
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
                  
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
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
  	 * Posts the login key to fetch refund reasons. On code 200 it parses them into reasons and
  	 * builds the spinner labels with the prompt at index 0, which the commit button's minus-one
  	 * offset depends on. Other codes leave the spinner and reasons unchanged.
  	 */
  	public void loadingRefundReasonData() {
  		
  		String url = "http://shop.example:80/mobile/index.php?act=refund_reason&op=list";
  		HashMap<String, String> params = new HashMap<String, String>();
  		params.put("key", myApp.getLoginKey());
  		
  		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
  			@Override
  			public void dataLoaded(ResponseData data) {
  				if (data.getCode() == 200) {
  					String json = data.getJson();
  					reasons = RefundReason.newInstanceList(json);
  					
  					
  					ArrayList<String> lists = new ArrayList<String>();
  					String tishi = new String("请选择退款原因");
  					lists.add(tishi);
  					for (RefundReason reason : reasons) {
						String spinRebackStr = reason.getReasoninfo();
						lists.add(spinRebackStr);
					}
  					initRefundReasonSpinner(lists);
  					
  				}
  			}
  		});
  	}
    
    /**
     * Sends the refund request as a form keyed by the login key, with the three image strings and
     * the entered quantity and amount. Success needs code 200, a JSON state field equal to the
     * string "true", and displayErrorInfo returning false.
     */
    public void loadingSaveOrderData(String url,String order_id,String goods_id,String reason_id,
    		String reason,String image_1,String image_2,String image_3,String goodsNum,
    		String goodsPrice,String ordersn) {
   		
   		HashMap<String, String> params = new HashMap<String, String>();
   		params.put("key", myApp.getLoginKey());
   		params.put("order_id", order_id);
   		params.put("goods_id", goods_id);
   		params.put("reason_id",reason_id);
   		params.put("reason_info", reason);
   		params.put("image_1", image_1);
   		params.put("image_2", image_2);
   		params.put("image_3", image_3);
   		params.put("refund_amount", goodsPrice);
   		params.put("goods_num", goodsNum);
   		params.put("ordersn", ordersn);

   		
   		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
   			@Override
   			public void dataLoaded(ResponseData data) {
   				if (data.getCode() == 200) {
   					String json = data.getJson();
   					try {
   						JSONObject jsonObject  = new JSONObject(json);
   	   					// On success the activity broadcasts an order-list action so its receivers
   	   					// can react, then opens OrderListTabActivity with state_type set to
   	   					// state_send and closes itself.
   	   					if (!displayErrorInfo(data.getJson()) && "true".equals(jsonObject.getString("state"))) {
   	   						dialog.dismiss();
   	   						String string = new String("申请提交成功，请等待...");
   	   						Toast.makeText(OrderListReturnStep2nActivity.this, string, Toast.LENGTH_SHORT).show();
   	   						Intent mIntent = new Intent("www.prisara.com"+"orderlist");
   	   						OrderListReturnStep2nActivity.this.sendBroadcast(mIntent);
   	   						finish();
   	   						Intent intent = new Intent(OrderListReturnStep2nActivity.this, OrderListTabActivity.class);
   							intent.putExtra("state_type", "state_send");
   							startActivity(intent);
   							finish();
   						} else {
   							dialog.dismiss();
   						}
   					} catch (JSONException e) {
   						// A reply that is not valid JSON, or lacks a state field, ends with a
   						// generic retry message.
   						dialog.dismiss();
   						showMsg("数据加载失败，请稍后重试");
   					}
   					
   				} else {
   					
   					dialog.dismiss();
   					// For other codes displayErrorInfo gets the reply first; the generic retry
   					// message appears only when it returns false.
   					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
   			}
   		});
   	}

}
