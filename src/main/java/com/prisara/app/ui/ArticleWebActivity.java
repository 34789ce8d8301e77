/*
 * Shows one shop article in a WebView and lets the page's script drive app navigation, voucher
 * claims and sharing. loadData posts the article id, sets both titles from the JSON reply and
 * renders the returned HTML with no base URL. MyWebViewClient registers two bridge handlers. Both
 * act only while isShopPage accepts the current URL. itemClick turns the page's {type, data} JSON
 * into an activity launch, an in-place reload or a claim request. The share button runs doShare,
 * which fetches share metadata into the share_* fields before the popup opens; the chosen
 * platform's result is reported as a toast through shareHandler.
 */
package com.prisara.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.common.WVJBWebViewClient;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;
import com.prisara.app.ui.mystore.HongbaoListActivity;
import com.prisara.app.ui.starsales.StarSalesDetailActivity;
import com.prisara.app.ui.starsales.StarSalesHomeActivity;
import com.prisara.app.ui.type.GoodsDetailsActivity;
import com.prisara.app.ui.widget.GoodsSharePopupWindow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文列表详情
 *
 */

public class ArticleWebActivity extends BaseActivity {
	
	/**
	 * Also the anchor view for the share popup, and the view finish blanks before closing.
	 */
	private WebView web;
	private ImageView imageBack,imageShare;
	private TextView listTitle;
	GoodsSharePopupWindow shareWindow;
	/**
	 * Filled only by a successful doShare reply and read by itemsOnClick, so they are set before
	 * the popup can be shown.
	 */
	private String share_title,share_sub_title,share_url,share_img;
	/**
	 * data is the current article id and is replaced whenever loadData runs; type comes only from
	 * the launch intent; doShare sends both.
	 */
	private String data,type;
	private TextView biaoti;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_artivle_webview);
		
		data = getIntent().getStringExtra("data");
		type = getIntent().getStringExtra("type");
		
		web = (WebView) findViewById(R.id.webViewID);
		imageBack = (ImageView) findViewById(R.id.image_Back);
		listTitle = (TextView) findViewById(R.id.title);
		
		biaoti = (TextView) findViewById(R.id.biaoti);
		
		imageBack.setVisibility(View.VISIBLE);
		imageShare = (ImageView) this.findViewById(R.id.imageShare);
		imageShare.setVisibility(View.VISIBLE);
		WebView webView  = web;
		
		// The request is asynchronous, and the HTML reaches the WebView only in its callback.
		loadData(data);
	
		
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDomStorageEnabled(true);
		// With no cache, every article load fetches the content again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setAppCacheEnabled(false);
		
		WebSettings set = web.getSettings();
        set.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        set.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        set.setTextSize(WebSettings.TextSize.NORMAL);
		// The bridge handlers registered in MyWebViewClient are called from page script, so
		// JavaScript must be on.
		set.setJavaScriptEnabled(true);
		
		// The bridge only receives page messages once this client is installed on the WebView.
		MyWebViewClient wvc = new MyWebViewClient(webView);
		wvc.enableLogging();
		webView.setWebViewClient(wvc);
		
		imageBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imageShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doShare();
			}
		});
		
	
	}
	@Override
	public void finish() {
		// Replacing the article page before closing stops its content and scripts from running on.
		web.loadUrl("about:blank");
		super.finish();
	}
	/**
	 * Bridge client that records the URL of the page being shown, so its handlers can tell the
	 * article and shop pages apart from outside pages opened in the same view.
	 */
	class MyWebViewClient extends WVJBWebViewClient {

		/**
		 * Written by the page callbacks and read inside bridge handlers; volatile makes the latest
		 * write visible to whichever thread reads it.
		 */
		private volatile String currentUrl;

        public MyWebViewClient(final WebView webView) {
        	// Default handler: any message without a registered name gets this fixed reply string.
        	super(webView, new WVJBWebViewClient.WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!") ;
				}
			});
        	// The page's payload is turned into a string and sent to itemClick; on any other page
        	// the message is dropped and no callback is made.
        	registerHandler("mbSpecialItemClick", new WVJBWebViewClient.WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					if (isShopPage(currentUrl)) {
						itemClick(String.valueOf(data));
					}
				}
			});
        	// Outside pages always receive an empty string instead of the member login key.
        	registerHandler("getMbMemberToken", new WVJBWebViewClient.WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
					callback.callback(isShopPage(currentUrl) ? myApp.getLoginKey() : "");
				}
			});
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Recording the URL at start means a new page's host is checked even before it
            // finishes loading.
            currentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            currentUrl = url;
            super.onPageFinished(view, url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	return super.shouldOverrideUrlLoading(view, url);
        }
    }
	
	/** 文章本身以数据载入，没有主机；点开的外部网页不是商城的页面 */
	private boolean isShopPage(String url) {
		// A null URL (before any page has started) or a URL with no host, such as the article
		// rendered from data, counts as a shop page. A page on any other host returns false.
		String host = url == null ? null : Uri.parse(url).getHost();
		// The shop host is derived from the base URL after RemoteDataHandler.target is applied,
		// and the comparison ignores case.
		String shopHost = Uri.parse(RemoteDataHandler.target("http://www.mallsite.example:80/mobile")).getHost();
		return host == null || host.equalsIgnoreCase(shopHost);
	}

	/**
	 * optString yields an empty string for a missing key, so type.equals cannot hit null. Types
	 * that match no branch show the upgrade prompt. Malformed JSON is ignored silently.
	 */
	private void itemClick(String jsonStr){
		try {
			JSONObject obj = new JSONObject(jsonStr);
			String type = obj.optString("type");
			String data = obj.optString("data");
			
			// This activity closes before the keyword list opens; the keyword doubles as the list
			// title.
			if(type.equals("keyword")){
				this.finish();
				Intent intent = new Intent(ArticleWebActivity.this,GoodsListActivity.class);
				intent.putExtra("keyword", data);
				intent.putExtra("title",data);
				startActivity(intent);
			}else if(type.equals("special")){
				// Replaces this screen with the subject page and passes the id through.
				Intent intent = new Intent(ArticleWebActivity.this,SubjectWebActivity.class);
				intent.putExtra("type", "special");
				intent.putExtra("data", data);
				startActivity(intent);
				finish();
			}else if(type.equals("article")){
				// Reloads in place; loadData also updates data, so a later share refers to the new
				// article.
				loadData(data);
			}else if(type.equals("goods")||type.equals("goods_id")){
				Intent intent = new Intent(ArticleWebActivity.this,GoodsDetailsActivity.class);
				intent.putExtra("goods_id", data);
				startActivity(intent);
			}else if(type.equals("url")){
				// The value is passed to the system viewer as given, with no scheme check.
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(data));
    			startActivity(myIntent);
			}else if(type.equals("outerUrl")){
				if(!data.startsWith("http://") && !data.startsWith("https://")){
					data = "http://" + data;
				}
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(data));
    			startActivity(myIntent);
			}else if(type.equals("home")){
				// Closes this screen and hands control to the app-level home page.
				this.finish();
				myApp.displayHomePage();
			}else if(type.equals("login")){
				Intent intent = new Intent(ArticleWebActivity.this,LoginActivity.class);
				startActivity(intent);
			}else if(type.equals("register")){
				Intent intent = new Intent(ArticleWebActivity.this,RegisteredActivity.class);
				startActivity(intent);
			}else if(type.equals("finish")){
				ArticleWebActivity.this.finish();
			}else if(type.equals("finish")){
				ArticleWebActivity.this.finish();
			}else if(type.equals("goods_class")){
				Intent intent = new Intent(ArticleWebActivity.this,GoodsListActivity.class);
				intent.putExtra("type", "class");
				intent.putExtra("gc_id", data);
				intent.putExtra("title", "");
				startActivity(intent);
			}else if(type.equals("redpacket_activity") && data!=null){//红包活动
				Intent intent = new Intent(ArticleWebActivity.this,RedpacketListActivity.class);
				intent.putExtra("rpt_ids", data);
				startActivity(intent);
			}else if(type.equals("groupbuy_activity")){//拼购活动
				Intent intent = new Intent(ArticleWebActivity.this,GroupBuyGoodsListActivity.class);
				intent.putExtra("groupbuy_ids", data);
				startActivity(intent);
			}else if(type.equals("redpacket")){//红包领取
				// The login key counts as absent when it is null, empty or the literal text
				// "null".
				if(myApp.getLoginKey()==null||myApp.getLoginKey().equals("")||myApp.getLoginKey().equals("null")){
					showMsg(getString(R.string.not_login_prompt));
				}else {
					hongbaoRedpchet(data);
				}
			}else if(type.equals("star_sales")){
				Intent intent = new Intent(ArticleWebActivity.this,StarSalesHomeActivity.class);
				startActivity(intent);
			}else if(type.equals("star_sales_detail")){
				Intent intent = new Intent(ArticleWebActivity.this,StarSalesDetailActivity.class);
				intent.putExtra("id", data);
				startActivity(intent);
			}else if(type.equals("gift_voucher")){
				// Unlike the red packet branch, a missing login also opens the login screen.
				if(myApp.getLoginKey()==null||myApp.getLoginKey().equals("")||myApp.getLoginKey().equals("null")){
					showMsg(getString(R.string.not_login_prompt));
					Intent intent = new Intent(ArticleWebActivity.this,LoginActivity.class);
					startActivity(intent);
					
				}else {
					giftVoucher(data);
				}
			}else if(type.equals("placeholder_zero")){
				
			}else{
				// Fallback for any type this build does not handle.
				showMsg("亲，请升级APP新版本使用该功能。");
			}
		} catch (JSONException e) {}
	}
	
	/**
	 * Stores the id first so sharing uses it. The id travels in the query string and the POST
	 * parameters stay empty. A non-200 reply changes nothing. On success, ac_name goes to the
	 * header title and article_title to the inner title.
	 */
	private void loadData(String data) {
		this.data = data;
		String url = "http://www.mallsite.example:80/mobile/index.php?act=article&op=article_show&article_id=" + data ;
		HashMap<String,String> params = new HashMap<String, String>();
		
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode()==200){
					String json = data.getJson();
					JSONObject objJSON;
					try {
						objJSON = new JSONObject(json);
						listTitle.setText(objJSON.optString("ac_name"));
						biaoti.setText(objJSON.optString("article_title"));
						String body = objJSON.optString("article_content");
						
						// A null base URL leaves the page with no host, which isShopPage accepts;
						// the empty history URL is what the WebView records for this load.
						web.loadDataWithBaseURL(null, body, "text/html", "utf-8","");
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
	}

	/**
	 * Posts the login key and voucher id. On a 200 reply, a non-empty server msg is shown;
	 * otherwise success is shown only when displayErrorInfo returns false. An unparsable body
	 * shows the generic failure message.
	 */
	private void giftVoucher(String id)
	{ 	
       	String url = "http://www.mallsite.example:80/mobile/index.php?act=member_gift_voucher&op=gv_free";
    	HashMap<String,String> params = new HashMap<String, String>();
    	params.put("key", myApp.getLoginKey());
    	params.put("gv_id", id);
		
    	RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode()==200){
					try {
						JSONObject obj = new JSONObject(data.getJson());
						String msg = obj.optString("msg");
						if(msg!=null&&!msg.equals("")){
							showMsg(msg);
						}else if(!displayErrorInfo(data.getJson())){
							showMsg("领取成功");
						}
					} catch (JSONException e) {
						showMsg("数据加载失败，请稍后重试");
					}
				}else{
					// Non-200 replies are left entirely to displayErrorInfo.
					displayErrorInfo(data.getJson());
				}
			}
		});
	}
	//红包领取
	private void hongbaoRedpchet(String rpt_id){
		// Claims a red packet with the login key; itemClick only calls this after checking the
		// key.
		String url = "http://www.mallsite.example:80/mobile/index.php?act=member_redpacket&op=redpacket_free" ;
		HashMap<String,String> params = new HashMap<String, String>();
		
		params.put("key", myApp.getLoginKey());
		params.put("rpt_id", rpt_id);
		
		RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode()==200){
					showMsg("领取成功");
				}else{
					displayErrorInfo(data.getJson());
				}
				// Runs whatever the outcome: after any reply, the red packet list opens and this
				// screen closes.
				Intent intent = new Intent(ArticleWebActivity.this,HongbaoListActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Only non-empty values are appended; for example, data "12" with a null type adds just
	 * "&id=12". getString throws if any of the four keys is missing, and then the popup is not
	 * shown and only a stack trace is printed.
	 */
	public void doShare() {
    	String url = "http://www.mallsite.example:80/mobile/index.php?act=share";
		if(isNotEmpty(data)){
			url += "&id="+data;
		}
		if(isNotEmpty(type)){
			url += "&type="+type;
		}
		RemoteDataHandler.asyncStringGet(url, new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if(data.getCode()==200){
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						
						share_title = obj.getString("title");
						share_sub_title = obj.getString("sub_title");
						share_img = obj.getString("img");
						share_url = obj.getString("url");
						
						// Reached only after all four share fields have parsed.
						showShareView();
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					if(!displayErrorInfo(data.getJson())){
						showMsg("数据加载失败，请稍后重试");
					}
				}
			}
		});
    	
    }
    
    /**
     * Creates the popup on first use and reuses it afterwards; it is shown at the bottom center
     * over the WebView.
     */
    public void showShareView(){
    	if(shareWindow==null){
    		shareWindow = new GoodsSharePopupWindow(ArticleWebActivity.this, itemsOnClick);
    	}
    	shareWindow.showAtLocation((View) findViewById(R.id.webViewID), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
    }

	
    /**
     * Dismisses the popup before sharing. Every button shares the same webpage parameters; the
     * clicked id picks the platform, and an unknown id does nothing once the popup is dismissed.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			shareWindow.dismiss();
			ShareParams sp = new ShareParams();
			sp.setTitle(share_title);
			sp.setText(share_sub_title);
			// 网页分享
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(share_url);
			sp.setImageUrl(share_img);
            
            switch (v.getId()) {
            case R.id.goods_share_weixin_friend:
            	JShareInterface.share(WechatMoments.Name, sp, mPlatActionListener);
                break;
            case R.id.goods_share_weixin:
            	JShareInterface.share(Wechat.Name, sp, mPlatActionListener);
            	break;
            case R.id.goods_share_QQ:
            	JShareInterface.share(QQ.Name, sp, mPlatActionListener);
            	break;
            case R.id.goods_share_sina:
            	JShareInterface.share(SinaWeibo.Name, sp, mPlatActionListener);
            	break;
            	
            default:
                break;
            }
		}
	};
	
	/**
	 * Results are passed through this handler's looper, so the toast is shown on the thread that
	 * created the handler rather than on whichever thread the share SDK calls back on.
	 */
	private Handler shareHandler = new Handler() { 
		public void handleMessage(Message msg) {
			String sMsg = (String)msg.obj;
			Toast.makeText(ArticleWebActivity.this, sMsg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Each of the three outcomes posts one message. An error message combines the error code with
	 * the throwable's message when there is one; for example, code 2 with a null error gives
	 * "分享失败:2".
	 */
	private PlatActionListener mPlatActionListener = new PlatActionListener() {
        
        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
        	if(shareHandler!=null){
        		Message msg = shareHandler.obtainMessage();
    			msg.obj = "分享失败:"+errorCode + (error!=null?error.getMessage():"");
    			shareHandler.sendMessage(msg);
        	}
        }
        
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        	if(shareHandler!=null){
        		Message msg = shareHandler.obtainMessage();
    			msg.obj = "分享成功";
    			shareHandler.sendMessage(msg);
        	}
        }
        
        @Override
        public void onCancel(Platform platform, int action) {
        	if(shareHandler!=null){
        		Message msg = shareHandler.obtainMessage();
    			msg.obj = "分享取消";
    			shareHandler.sendMessage(msg);
        	}
        }
    };
}
