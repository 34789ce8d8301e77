/*
 * Shows the logged-in user's unused red packets in a paged list, with a second tab for redeeming a
 * packet by card password and captcha. onCreate wires the adapter, scroll listener and image
 * options, then clicks the list tab, whose handler resets to page 1 and loads. The scroll listener
 * and the load callback share pageno, list_flag and loading: reaching the last row while idle asks
 * for the next page unless the server reported no more or a load is still running. The redeem tab
 * clears its inputs and fetches a captcha key whose image fills code_image; that key is sent back
 * with the redemption. showCode asks the server to log a QR request and, on a "1" reply, draws a
 * QR bitmap in a panel that slides in from the bottom.
 */
package com.prisara.app.ui.mystore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisara.app.R;
import com.prisara.app.adapter.HongbaoListViewAdapter;
import com.prisara.app.common.AnimateFirstDisplayListener;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.EncodingHandler;
import com.prisara.app.common.MyApp;
import com.prisara.app.common.PickerViewUtil;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.HongbaoList;
import com.prisara.app.model.ResponseData;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class HongbaoListActivity extends BaseActivity {
	/**
	 * The activity itself, used to reach the Application and as the Toast context.
	 */
	private Activity context;

	@ViewInject(id = R.id.listViewHongbao)
	private ListView listViewHongbao;
	private HongbaoListViewAdapter adapter;

	@ViewInject(id = R.id.textNoNoDatas)
	private LinearLayout textNoNoDatas;
	@ViewInject(id = R.id.hongbaolist_ll)
	private RelativeLayout hongbaolist_ll;

	@ViewInject(id = R.id.hongbao_rb)
	private RadioButton hongbao_rb;
	@ViewInject(id = R.id.hongbao_ll)
	private LinearLayout hongbao_ll;

	@ViewInject(id = R.id.hongbao_dui)
	private RadioButton hongbao_dui;
	@ViewInject(id = R.id.hongbao_dui_ll)
	private LinearLayout hongbao_dui_ll;
	@ViewInject(id = R.id.codekey)
	private EditText pwd_code;

	@ViewInject(id = R.id.code_image)
	private ImageView code_image;// 验证码图片
	@ViewInject(id = R.id.editCode)
	private EditText editCode;

	@ViewInject(id = R.id.buttonSend)
	private Button buttonSend;

	@ViewInject(id = R.id.image_code_ll)
	private RelativeLayout image_code_ll;

	@ViewInject(id = R.id.code_title)
	private TextView code_title;
	@ViewInject(id = R.id.image_code)
	private ImageView image_code;

	/**
	 * Index of the last visible row, written by onScroll and read by onScrollStateChanged to
	 * detect the list end.
	 */
	private int lastItem;
	private DisplayImageOptions options;
	/**
	 * Accumulates every loaded page; cleared only when a page-1 response arrives.
	 */
	ArrayList<HongbaoList> honbaoList; // 红包列表
	@ViewInject(id = R.id.image_Back)
	private ImageView image_Back;
	/**
	 * Page currently requested; incremented before a scroll load and stepped back when that load
	 * fails.
	 */
	int pageno = 1;
	/**
	 * Set once the server reports no further pages, which stops scroll paging until the next
	 * response says otherwise.
	 */
	private boolean list_flag = false;
	/**
	 * True from request to callback so a second idle scroll cannot fire an overlapping page
	 * request.
	 */
	private boolean loading = false;
	private MyApp myApp;
	/**
	 * Captcha key from the last makecodekey reply; empty until the first fetch, and posted with
	 * the redemption so the server can match the typed captcha.
	 */
	String codekey = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener =  new AnimateFirstDisplayListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_view);
		context = this;
		myApp = (MyApp) context.getApplication();
		adapter = new HongbaoListViewAdapter(this);
		pageno = 1;
		honbaoList = new ArrayList<HongbaoList>();
		listViewHongbao.setAdapter(adapter);
		listViewHongbao.setOnScrollListener(hongbaolistviewOnScrollListener); // 添加滚动事件监听器
		// Disc-only caching and resetViewBeforeLoading blank the captcha view while each new image
		// loads; resource 0 for empty or failed URIs shows nothing.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(0)
		.showImageOnFail(0)
	 .resetViewBeforeLoading(true)
	 .cacheOnDisc(true)
	 .cacheInMemory(false)
	 .imageScaleType(ImageScaleType.EXACTLY)
	 .bitmapConfig(Bitmap.Config.RGB_565)
	 .build();
		// Must run before getCode calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		addListener();
		// Runs the tab handler, which loads page 1 only if hongbao_ll is not already visible.
		hongbao_rb.performClick();

	}
	private void addListener(){
		image_code_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hideGuige();
			}
		});
		
		image_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		hongbao_rb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The visibility check keeps repeated clicks on the active tab from reloading the
				// list.
				if(hongbao_ll.getVisibility()!=View.VISIBLE){
					hongbao_ll.setVisibility(View.VISIBLE);
					hongbao_dui_ll.setVisibility(View.GONE);
					refreshData();
				}
			}
		});
		
		hongbao_dui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Entering the redeem tab wipes both fields and fetches a fresh captcha.
				if(hongbao_dui_ll.getVisibility()!=View.VISIBLE){
					hongbao_ll.setVisibility(View.GONE);
					hongbao_dui_ll.setVisibility(View.VISIBLE);
					clearCode();
				}
			}
		});
		
		code_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getCode();
			}
		});
		
		buttonSend.setOnClickListener(new View.OnClickListener() {//兑换红包
			
			@Override
			public void onClick(View arg0) {
				getexchange_hongbao();
			}
		});
		
		pwd_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The selected state only marks the button as ready; getexchange_hongbao still
				// checks both fields itself.
				if (isNotEmpty(pwd_code)&&isNotEmpty(editCode)) {
					buttonSend.setSelected(true);
				} else {
					buttonSend.setSelected(false);
				}
			}
		});
		editCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			
				if (isNotEmpty(pwd_code)&&isNotEmpty(editCode)) {
					buttonSend.setSelected(true);
				} else {
					buttonSend.setSelected(false);
				}
			}
		});
	}
	/**
	 * Needs a login key. Only a 200 reply whose body is exactly "1" opens the QR panel; any other
	 * body shows a failure message, and a non-200 reply goes through displayErrorInfo with a
	 * generic message as fallback.
	 */
	public void showCode(HongbaoList hongao) {//点击对换红包的转则数据
		showProgressDialog();
		String url = "http://www.shop.example:80/mobile/index.php?act=member_redpacket&op=redpacket_qrcode_log";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("rpt_id", hongao.getRpacket_id());
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					String json = data.getJson();
					if(json!=null&&json.equals("1")){
						showQRCode(hongao);
					}else{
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
	private void showQRCode(HongbaoList hongao){
		// Packets whose state is not "1" get no code, and nothing is shown.
		if(hongao.getRpacket_state().equals("1")){
			// Payload is six space-separated fields: packet id, template id, code, the two
			// percentages and the upper-cased login key.
			String code = hongao.getRpacket_id()+" "+hongao.getRpacket_t_id()+" "
					+hongao.getRpacket_code()+" "+hongao.getRpt_platform_percent()+" "
					+hongao.getRpt_merchant_percent()+" "+myApp.getLoginKey().toUpperCase();
			code_title.setText("编号："+hongao.getRpacket_code());
			Bitmap qrcodeBitmap;
			try {
				qrcodeBitmap = EncodingHandler.createQRCode(code, 400);
				image_code.setImageBitmap(qrcodeBitmap);
				// Reached only if encoding succeeds; on WriterException the panel stays hidden.
				showGuige();
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void showGuige(){
		PickerViewUtil.bottom_in(image_code_ll, this);
	}
	private void hideGuige(){
		PickerViewUtil.bottom_out(image_code_ll, this);
	}
	
	/**
	 * Works in two steps: fetch a JSON codekey, then load the captcha image for that key, with a
	 * random t parameter so each URL differs from the last.
	 */
	private void getCode(){
		String url = "http://www.shop.example:80/mobile/index.php?act=seccode&op=makecodekey";
		
		RemoteDataHandler.asyncGet2(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data)  {
				String json = data.getJson();
				if (data.getCode() == 200) {
					JSONObject obj2;
					try {
						obj2 = new JSONObject(json);
						codekey = obj2.getString("codekey");
						String url  = "http://www.shop.example:80/mobile/index.php?act=seccode&op=makecode&k="+codekey+"&t="+String.valueOf(Math.random());
						imageLoader.displayImage(url, code_image, options, animateFirstListener);
					} catch (JSONException e) {
						// A reply that is not the expected JSON is handed to displayErrorInfo;
						// codekey keeps its old value.
						displayErrorInfo(json);
					};
				}else{
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}
	
	private void clearCode(){
		pwd_code.setText("");
		editCode.setText("");
		getCode();
	}
	
	 //加载数据
	 public void loadingAddressListData(){
			// Requests page pageno, 10 per page, filtered to unused packets. The loading flag is
			// set first and cleared in the callback.
			loading = true;
			showProgressDialog();;
			String url = "http://www.shop.example:80/mobile/index.php?act=member_redpacket&op=redpacket_list&page=10&curpage="+pageno;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key", myApp.getLoginKey());
			params.put("rp_state_select", "unused");
			RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
				@Override
				public void dataLoaded(ResponseData data) {
					dismissProgressDialog();
					loading = false;
					if (data.getCode() == 200) {
						String json = data.getJson();
						if(!data.isHasMore()){
							list_flag = true;
						}else{
							list_flag = false;
						}
						 
						 try {
							JSONObject obj = new JSONObject(json);
							String objJson = obj.getString("redpacket_list");
							if(objJson!=""&&!objJson.equals("null")&& objJson != null ){
								// Page 1 replaces the list and later pages append; a refresh after
								// redemption therefore starts from an empty list.
								if(pageno==1){
									honbaoList.clear();
							    }
								 honbaoList.addAll(HongbaoList.newInstanceList(objJson));
								adapter.setAddressLists(honbaoList);
								adapter.notifyDataSetChanged();
							 }
						} catch (JSONException e) {
							// Rolls back the failed page so the next idle scroll retries it:
							// pageno 3 fails, becomes 2, and the next scroll asks for 3 again.
							// Page 1 never drops below 1.
							if (pageno > 1)
								pageno -= 1;
							showMsg("数据加载失败，请稍后重试");
						} 
					} else {
						if (pageno > 1)
							pageno -= 1;
						if (!displayErrorInfo(data.getJson())) {
							showMsg("数据加载失败，请稍后重试");
						}
					}
					
					// Runs after every response, failures included, so the empty-state view always
					// matches honbaoList.
					if(honbaoList==null||honbaoList.size()==0){
						textNoNoDatas.setVisibility(View.VISIBLE);
						hongbaolist_ll.setVisibility(View.GONE);
					}else{
						textNoNoDatas.setVisibility(View.GONE);
						hongbaolist_ll.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	 
	private void refreshData(){
		pageno = 1;
		loadingAddressListData();
	}
	/**
	 * Rejects empty fields first, then posts the trimmed card password and captcha with the stored
	 * codekey.
	 */
	private void getexchange_hongbao(){//兑换
		if(TextUtils.isEmpty(pwd_code.getText().toString())){
			showMsg("卡密不能为空");
			return;
		}
		if(TextUtils.isEmpty(editCode.getText().toString())){
			showMsg("验证码不能为空");
			return;
		}
		String url = "http://www.shop.example:80/mobile/index.php?act=member_redpacket&op=rp_pwex";
		showProgressDialog("正在兑换中..");;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", myApp.getLoginKey());
		params.put("pwd_code", pwd_code.getText().toString().trim());
		params.put("captcha", editCode.getText().toString().trim());
		params.put("codekey", codekey);
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				dismissProgressDialog();
				if (data.getCode() == 200) {
					 // A 200 reply counts as success only when displayErrorInfo finds no error in
					 // it.
					 if (!displayErrorInfo(data.getJson())) {
						 Toast.makeText(context, "红包兑换成功", Toast.LENGTH_SHORT).show();
						 // Because the redeem tab hid hongbao_ll, this click switches back to the
						 // list and reloads page 1.
						 hongbao_rb.performClick();
					}
				} else {
					if (!displayErrorInfo(data.getJson())) {
						showMsg("数据请求失败，请稍后重试");
					}
				}
				
			}
		});
	}
    
	 private AbsListView.OnScrollListener hongbaolistviewOnScrollListener = new AbsListView.OnScrollListener() {// 设置滚动事件监听器
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 and visibleItemCount 6 give lastItem 10.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					// With 11 rows, getCount() - 1 is 10, so the example above triggers a load
					// once scrolling stops.
					if (lastItem == listViewHongbao.getCount() - 1
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (!list_flag && !loading) {
								pageno++;
								loadingAddressListData();
						}
					}
			}
		};
	 
	 
}
