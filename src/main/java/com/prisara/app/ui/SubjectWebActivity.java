/*
 * Shows a store special page in a WebView and links it to native screens through a JavaScript
 * bridge. onCreate reads the special id and type from the intent, fetches the title and loads the
 * page. The page's bridge calls reach itemClick, which switches on a JSON type field to open
 * activities, reload another special in place, or claim vouchers and red packets through
 * RemoteDataHandler. Bridge requests are served only while the current page's host matches the
 * shop host, which MyWebViewClient tracks. The share button fetches share text from the server
 * into fields, then shows a popup whose buttons pass those fields to JShare, and share results
 * come back as toasts through a Handler.
 */
package com.prisara.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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

public class SubjectWebActivity extends BaseActivity {
	private WebView web;
	private ImageView imageBack,imageShare;
	private TextView listTitle;
	/**
	 * data holds the current special id and is reassigned by getViewTitle, so doShare always
	 * shares whichever special was loaded last. The share_ fields stay null until a doShare
	 * response fills them.
	 */
	private String data,share_title,share_sub_title,share_img,type,share_url;
	GoodsSharePopupWindow shareWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_webview);
		// "data" is the special id used in the page URL, the title request and the share request.
		// "type" is only forwarded to the share request.
		data = getIntent().getStringExtra("data");
		type = getIntent().getStringExtra("type");
		web = (WebView) findViewById(R.id.webViewID);
		imageBack = (ImageView) findViewById(R.id.image_Back);
		listTitle = (TextView) findViewById(R.id.title);
		imageBack.setVisibility(View.VISIBLE);
		imageShare = (ImageView) findViewById(R.id.imageShare);
		imageShare.setVisibility(View.VISIBLE);
		// Starts the title request before the page loads; the title arrives asynchronously and may
		// appear before or after the page.
		getViewTitle(data);
		WebSettings webSettings = web.getSettings();

		// 支持缩放
		web.getSettings().setSupportZoom(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);//显示放大缩小controler
		web.getSettings().setDomStorageEnabled(true);//开启 DOM storage API 功能，让js有缓存
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 缓存模式
		web.getSettings().setAppCacheEnabled(false); //不使用缓存
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认缩放方式尺寸是far
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //设置布局算法
		webSettings.setTextSize(WebSettings.TextSize.NORMAL); //设置字体为正常大小
		webSettings.setJavaScriptEnabled(true);
		MyWebViewClient webViewClient = new MyWebViewClient(web);
		webViewClient.enableLogging();
		web.setWebViewClient(webViewClient);
		// The same URL form is built again in itemClick's "special" branch, so changes to the page
		// address must be made in both places.
		web.loadUrl(RemoteDataHandler.target("http://www.shop.example:80/mobile/index.php?act=index&op=special&version=2.1.0&special_id="+data+"&type=html"));
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doShare();
            }
        });
	}
	@Override
	public void finish() {
		// Loading about:blank stops the page's scripts. It also changes currentUrl to a URL with
		// no host, so isShopPage rejects any bridge call that arrives while the activity is
		// closing.
		this.web.loadUrl("about:blank");
		super.finish();
	}

	/**
	 * Tracks the URL being shown so that the bridge handlers registered here can refuse requests
	 * from pages outside the shop host.
	 */
	class MyWebViewClient extends WVJBWebViewClient {

		/**
		 * Written from the page callbacks and read inside the bridge handlers; volatile makes each
		 * read see the latest write even if the two run on different threads.
		 */
		private volatile String currentUrl;

		public MyWebViewClient(WebView webView) {
			// The handler passed to the superclass answers with a fixed string and does nothing
			// else.
			super(webView, new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					callback.callback("Response for message from ObjC!");
				}
			});
			// Register handler instance method
			this.registerHandler("mbSpecialItemClick",
					new WVJBHandler() {
						@Override
						public void request(Object data, WVJBResponseCallback callback) {
							// Page payloads are acted on only for shop pages; requests from other
							// hosts are dropped without any reply.
							if (isShopPage(currentUrl)) {
								itemClick(String.valueOf(data));
							}
						}
					});
			this.registerHandler("getMbMemberToken",
					new WVJBHandler() {
						@Override
						public void request(Object data, WVJBResponseCallback callback) {
							// The login key is a credential, so only the shop host receives it;
							// any other host gets an empty string instead.
							if (isShopPage(currentUrl)) {
								callback.callback(myApp.getLoginKey());
							} else {
								callback.callback("");
							}
						}
					});
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Set when loading starts rather than when it finishes, so scripts on a page from
			// another host are checked against that page's host from the beginning.
			currentUrl = url;
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			currentUrl = url;
			super.onPageFinished(view, url);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Compares hosts case-insensitively against the host of the shop base URL. A null URL, or one
	 * with no host such as about:blank, gives false.
	 */
	private boolean isShopPage(String url) {
		if (url == null) {
			return false;
		}
		String shopHost = Uri.parse(RemoteDataHandler.target("http://www.shop.example:80/mobile")).getHost();
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(shopHost);
	}

	/**
	 * Expects JSON such as {"type":"goods","data":"123"} and tests type against each known value
	 * in order. optString returns "" for a missing key, so a payload with no type falls through to
	 * the upgrade prompt at the end. Malformed JSON is ignored without a message.
	 */
	private void itemClick(String json) {

		try {
			JSONObject obj = new JSONObject(json);
			String type = obj.optString("type");
			String data = obj.optString("data");
			if (type.equals("keyword")) {
				// The keyword search replaces this screen rather than stacking above it, so back
				// returns to the screen before it.
				this.finish();
				Intent intent = new Intent(this,
						GoodsListActivity.class);
				intent.putExtra("keyword", data); // 内容
				intent.putExtra("title", data); // 内容
				this.startActivity(intent);
			} else if (type.equals("special")) {
				// Loads another special in this activity: getViewTitle updates the title and the
				// stored id, then the page is reloaded with the new id.
				getViewTitle(data);
				web.loadUrl(RemoteDataHandler.target("http://www.shop.example:80/mobile/index.php?act=index&op=special&version=2.1.0&special_id="+data+"&type=html"));
			} else if (type.equals("article")) {
				Intent intent = new Intent(this,
						ArticleWebActivity.class);
				intent.putExtra("type", "article"); // 内容栏目
				intent.putExtra("data", data); // 内容
				this.startActivity(intent);
			} else if (type.equals("goods") || type.equals("goods_id")) {
				Intent intent = new Intent(this,GoodsDetailsActivity.class);
				intent.putExtra("goods_id", data);
				startActivity(intent);
			} else if (type.equals("url")) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(data));
				startActivity(myIntent);
			} else if (type.equals("outerUrl")) {
				if(!data.startsWith("http://") && !data.startsWith("https://")){
					data = "http://" + data;
				}
				Intent myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(data));
				startActivity(myIntent);
			} else if (type.equals("home")) {
				this.finish();
				myApp.displayHomePage();
			} else if (type.equals("login")) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			} else if (type.equals("register")) {
				Intent intent = new Intent(this,RegisteredActivity.class);
				startActivity(intent);
			} else if (type.equals("finish")) {
				this.finish();
			}  else if (type.equals("finish")) {
				this.finish();
			}  else if (type.equals("goods_class")) {
				Intent intent = new Intent(this,GoodsListActivity.class);
				intent.putExtra("type","class");
				intent.putExtra("gc_id", data);
				intent.putExtra("title", "");
				startActivity(intent);
			}  else if (type.equals("redpacket_activity") && data != null) {

				Intent intent = new Intent(this, RedpacketListActivity.class);
				intent.putExtra("rpt_ids", data);
				startActivity(intent);
			}  else if (type.equals("groupbuy_activity")) {

				Intent intent = new Intent(this, GroupBuyGoodsListActivity.class);
				intent.putExtra("groupbuy_ids", data);
				startActivity(intent);
			} else if (type.equals("redpacket")) {
				// A login key that is null, empty or the literal text "null" counts as logged out.
				// For red packets the user only sees the prompt, while gift_voucher below also
				// opens the login screen.
				if (myApp.getLoginKey() == null ||
						myApp.getLoginKey().equals("") ||
						myApp.getLoginKey().equals("null")
						) {
					showMsg(getString(R.string.not_login_prompt));
				}else{
					hongbaoRedpchet(data);
				}
			}
			else if (type.equals("star_sales")) {
				Intent intent = new Intent(this, StarSalesHomeActivity.class);
				startActivity(intent);
			}
			else if (type.equals("star_sales_detail")) {
				Intent intent = new Intent(this, StarSalesDetailActivity.class);
				intent.putExtra("id",data);
				startActivity(intent);
			}

			else if (type.equals("gift_voucher")) {
				if (myApp.getLoginKey() == null ||
						myApp.getLoginKey().equals("") ||
						myApp.getLoginKey().equals("null")
						) {
					showMsg(getString(R.string.not_login_prompt));
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
				}else{
					giftVoucher(data);
				}

			}else if (!type.equals("placeholder_zero")) {
				showMsg("亲，请升级APP新版本使用该功能。");
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Posts the login key and voucher id to the claim endpoint. On a 200 response a non-empty
	 * "msg" from the server is shown first. Otherwise displayErrorInfo inspects the JSON, and the
	 * success text appears only when it returns false.
	 */
	private void giftVoucher(String id){
		String url = "http://www.shop.example:80/mobile"
				+ "/index.php?act=member_gift_voucher&op=gv_free";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", this.myApp.getLoginKey());
		params.put("gv_id", id);
		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							String json = data.getJson();
							try {
								JSONObject objJSON = new JSONObject(json);
								String msg = objJSON.optString("msg");
								if (msg != null && !msg.equals("")){
									showMsg(msg);
								}else if (!displayErrorInfo(json)){
									showMsg("领取成功");
								}
							} catch (JSONException e) {
							}
						} else {
							displayErrorInfo(data.getJson());
						}
					}
				});
	}


	/**
	 * Stores the id in the data field so that sharing follows the page now shown, then requests
	 * the special's details with no POST parameters. On a 200 response the title becomes
	 * "special_desc", or blank if that key is missing. Failures leave the old title in place.
	 */
	private void getViewTitle(String data){
		this.data = data;
		String url = "http://www.shop.example:80/mobile" + "/index.php?act=index&op=special&version=2.1.0&special_id=" + data;
				HashMap<String, String> params = new HashMap<String, String>();
				RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						listTitle.setText(obj.optString("special_desc"));
					} catch (JSONException e) {
					}
				}
			}
		});
	}

	/**
	 * Claims a red packet with the login key and packet id. Whatever the result, once the toast is
	 * shown the red packet list opens and this screen closes.
	 */
	private void hongbaoRedpchet(String id){
		String url = "http://www.shop.example:80/mobile"
				+ "/index.php?act=member_redpacket&op=redpacket_free";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", this.myApp.getLoginKey());
		params.put("rpt_id", id);
		RemoteDataHandler.asyncPost2(url, params,
				new RemoteDataHandler.Callback() {
					@Override
					public void dataLoaded(ResponseData data) {
						if (data.getCode() == 200) {
							showMsg("领取成功");
						} else {
							displayErrorInfo(data.getJson());
						}
						Intent intent = new Intent(SubjectWebActivity.this,
								HongbaoListActivity.class);
						startActivity(intent);
						finish();


					}
				});
	}

	/**
	 * 分享
	 */
	public void doShare(){
		// id and type are appended only when isNotEmpty accepts them, so the server receives only
		// the parameters that are present.
		String url = "http://www.shop.example:80/mobile"
				+ "/index.php?act=share";
		if (isNotEmpty(data))
			url += "&id="+data;
		if (isNotEmpty(type))
			url += "&type="+type;
		RemoteDataHandler.asyncStringGet(url,new RemoteDataHandler.Callback() {
			@Override
			public void dataLoaded(ResponseData data) {
				if (data.getCode() == 200) {
					String json = data.getJson();
					try {
						JSONObject obj = new JSONObject(json);
						// getString throws when a key is missing, so a response lacking any of the
						// four keys reaches the catch below and the popup never opens.
						share_title = obj.getString("title");
						share_sub_title = obj.getString("sub_title");
						share_img = obj.getString("img");
						share_url = obj.getString("url");
						showShareView();
					} catch (JSONException e) {
						e.printStackTrace();
						showMsg("数据加载失败，请稍后重试");
					}
				} else if (!displayErrorInfo(data.getJson())) {
					showMsg("数据加载失败，请稍后重试");
				}

			}
		});
	}

	/**
	 * The popup is created on first use and reused afterwards, and it is anchored to the bottom
	 * centre of the web view. It is only reached after doShare has filled the share fields.
	 */
	public void showShareView() {
		if (shareWindow == null) {
			shareWindow = new GoodsSharePopupWindow(SubjectWebActivity.this,itemsOnClick);
		}
		shareWindow.showAtLocation((View) findViewById(R.id.webViewID), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Dismisses the popup first, then shares the title, subtitle, link and image from the last
	 * doShare response as a web page. Each of the four button ids selects one target platform, and
	 * any other view id shares nothing.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareWindow.dismiss();
			ShareParams shareParams = new ShareParams();
			shareParams.setTitle(share_title);
			shareParams.setText(share_sub_title);
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
			shareParams.setUrl(share_url);
			shareParams.setImageUrl(share_img);
			switch (v.getId()) {
				case R.id.goods_share_weixin_friend:
					JShareInterface.share(WechatMoments.Name,shareParams,mPlatActionListener);
					break;
				case R.id.goods_share_weixin:
					JShareInterface.share(Wechat.Name,shareParams,mPlatActionListener);
					break;
				case R.id.goods_share_QQ:
					JShareInterface.share(QQ.Name,shareParams,mPlatActionListener);
					break;
				case R.id.goods_share_sina:
					JShareInterface.share(SinaWeibo.Name,shareParams,mPlatActionListener);
					break;
				default:
					break;
			}

		}
	};
	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that builds the
	 * activity. Share callbacks are routed through it so that the toasts are shown on that thread.
	 */
	private Handler shareHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String toastMsg = (String)msg.obj;
			Toast.makeText(SubjectWebActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
		}
	};
	private PlatActionListener mPlatActionListener = new PlatActionListener() {
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享成功";
				shareHandler.sendMessage(message);
			}
		}

		@Override
		public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				// The error toast adds the throwable's message after the failure text, or nothing
				// when no throwable is supplied.
				message.obj = "分享失败:"+(throwable != null ? throwable.getMessage() : "");
				shareHandler.sendMessage(message);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (shareHandler != null) {
				Message message = shareHandler.obtainMessage();
				message.obj = "分享取消";
				shareHandler.sendMessage(message);
			}
		}
	};
}
