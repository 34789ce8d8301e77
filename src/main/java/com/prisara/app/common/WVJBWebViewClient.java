/*
 * Messages travel from the injected script through the WVJBInterface object to send, which moves
 * them to the main thread. dispatch then parses the JSON, picks a handler and gives it a callback
 * that writes the reply back with evaluateJavascript. The constructor registers the interface, and
 * the script is injected again after each page finishes loading. Named handlers sit in a map
 * filled by registerHandler, and messages without a name go to the default handler from the
 * constructor.
 */
package com.prisara.app.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与应用之间的JS桥。页面加载完后注入 window.WebViewJavascriptBridge：
 * callHandler(name, data, cb) / send(data, cb) 把 {handlerName, data, callbackId} 交给 Java，
 * 按名称在主线程分发给注册的处理器（无名称时交给默认处理器），
 * 处理器的回应以 {responseId, responseData} 回到页面的 cb。
 */
public class WVJBWebViewClient extends WebViewClient {

	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	private static final String TAG = "WVJBWebViewClient";
	/**
	 * The early return keeps a second injection from replacing the bridge and losing pending
	 * callbacks. Each callback id combines a counter and a timestamp. _handleMessageFromJava
	 * deletes the entry before calling it, so each page callback runs at most once.
	 * registerHandler and init do nothing on the page side.
	 */
	private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var cbs={},uid=0;"
			+ "function send(name,data,cb){var m={data:data};if(name)m.handlerName=name;"
			+ "if(cb){var id='cb_'+(++uid)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}"
			+ "WVJBInterface.send(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={"
			+ "send:function(data,cb){send(null,data,cb);},"
			+ "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}send(name,data,cb);},"
			+ "registerHandler:function(){},init:function(){},"
			+ "_handleMessageFromJava:function(r){var cb=cbs[r.responseId];if(cb){delete cbs[r.responseId];cb(r.responseData);}}};})();";

	protected WebView webView;
	private final WVJBHandler messageHandler;
	private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean logging;

	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		// The name must match WVJBInterface in BRIDGE_JS, and the interface becomes visible to
		// pages loaded after this call.
		webView.addJavascriptInterface(this, "WVJBInterface");
	}

	public void enableLogging() {
		logging = true;
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	/** 页面经 WVJBInterface.send 调用（JS线程），转到主线程处理 */
	@JavascriptInterface
	public void send(final String message) {
		// Calls through the JavaScript interface arrive on a background thread. Posting them keeps
		// handler code and evaluateJavascript on the main thread, which the WebView requires.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(message);
			}
		});
	}

	private void dispatch(String message) {
		log("RCVD", message);
		try {
			JSONObject msg = new JSONObject(message);
			// A missing field gives null. No callbackId means the page expects no reply, and no
			// handlerName selects the default handler.
			final String callbackId = msg.optString("callbackId", null);
			String handlerName = msg.optString("handlerName", null);
			WVJBHandler handler = handlerName == null ? messageHandler : messageHandlers.get(handlerName);
			// An unknown name, or a missing default handler, drops the message, so the page
			// callback is never called.
			if (handler == null) {
				log("No handler for message", message);
				return;
			}
			handler.request(msg.opt("data"), new WVJBResponseCallback() {
				@Override
				public void callback(Object data) {
					if (callbackId == null) {
						return;
					}
					try {
						JSONObject response = new JSONObject();
						response.put("responseId", callbackId);
						response.put("responseData", data);
						log("SEND", response.toString());
						// The JSONObject's text is embedded as an object literal, so responseData
						// must be a value that JSONObject can hold.
						executeJs("WebViewJavascriptBridge._handleMessageFromJava(" + response + ");");
					} catch (JSONException e) {
						Log.e(TAG, "response", e);
					}
				}
			});
		} catch (JSONException e) {
			Log.e(TAG, "message", e);
		}
	}

	private void executeJs(String js) {
		webView.evaluateJavascript(js, null);
	}

	private void log(String action, String text) {
		if (logging) {
			Log.d(TAG, action + ": " + text);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Runs after every finished load, including reloads and navigations, because each new page
		// starts without the bridge.
		executeJs(BRIDGE_JS);
		super.onPageFinished(view, url);
	}
}
