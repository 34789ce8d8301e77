/*
 * Sends HTTP requests to the shop server on a three-thread daemon pool and delivers each
 * ResponseData to a Callback on the main thread. Each public async method wraps its body-building
 * work in a Request, and run executes that Request's send on the pool and posts the result through
 * a main-looper Handler. request makes the actual connection: target swaps in the shop.server
 * base, encode escapes unsafe characters, and a null body means GET. Any Exception thrown while
 * building or sending becomes ResponseData(-1).
 */
package com.prisara.app.handler;

import android.os.Handler;
import android.os.Looper;

import com.prisara.app.model.ResponseData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步访问商城接口：请求在后台线程发出，结果在主线程交给 Callback，每个请求恰好一次（网络失败时 code 不是 200，json 为 ""）。
 * 设置了系统属性 shop.server（如 http://127.0.0.1:18080）时，所有请求发往该地址，保留原 URL 的路径和参数。
 */
public class RemoteDataHandler {

	public interface Callback {
		void dataLoaded(ResponseData data);
	}

	private static final String UTF8 = "UTF-8";

	/**
	 * Daemon threads do not keep the JVM alive at exit; at most three requests run at once and
	 * later ones queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "RemoteDataHandler");
			t.setDaemon(true);
			return t;
		}
	});

	/** 表单 POST（UTF-8），保留 URL 中的参数 */
	public static void asyncPost2(final String url, final HashMap<String, String> params, Callback cb) {
		run(cb, new Request() {
			@Override
			ResponseData send() throws Exception {
				StringBuilder sb = new StringBuilder();
				// A null params map still produces an empty, non-null body, so request sends a
				// POST rather than a GET.
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						if (sb.length() > 0) {
							sb.append('&');
						}
						// Keys and values are URL-encoded and a null value becomes empty, so {q:
						// "a b", n: null} gives q=a+b&n=, with pairs in HashMap iteration order.
						sb.append(URLEncoder.encode(e.getKey(), UTF8)).append('=')
								.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), UTF8));
					}
				}
				return request(url, sb.toString().getBytes(UTF8), "application/x-www-form-urlencoded; charset=UTF-8");
			}
		});
	}

	public static void asyncGet2(final String url, Callback cb) {
		run(cb, new Request() {
			@Override
			ResponseData send() throws Exception {
				return request(url, null, null);
			}
		});
	}

	public static void asyncStringGet(String url, Callback cb) {
		asyncGet2(url, cb);
	}

	/** multipart/form-data：普通字段加文件 */
	public static void asyncMultipartPost(final String url, final HashMap<String, String> params,
			final HashMap<String, File> files, Callback cb) {
		run(cb, new Request() {
			@Override
			ResponseData send() throws Exception {
				// The boundary changes with the current time in milliseconds and separates every
				// part written below.
				String boundary = "----prisara" + System.currentTimeMillis();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes(UTF8));
					}
				}
				if (files != null) {
					for (Map.Entry<String, File> e : files.entrySet()) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"; filename=\"" + e.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
						// read closes the FileInputStream in its finally block, so each file is
						// loaded whole into memory and closed before the next part.
						body.write(read(new FileInputStream(e.getValue())));
						body.write("\r\n".getBytes(UTF8));
					}
				}
				// The closing delimiter ends the body; with no params and no files the body is
				// only this line.
				body.write(("--" + boundary + "--\r\n").getBytes(UTF8));
				return request(url, body.toByteArray(), "multipart/form-data; boundary=" + boundary);
			}
		});
	}

	private static abstract class Request {
		abstract ResponseData send() throws Exception;
	}

	private static void run(final Callback cb, final Request request) {
		// Bound to the main looper rather than the caller's thread, so run may be called from any
		// thread and the callback still runs on the main thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ResponseData data;
				try {
					data = request.send();
				} catch (Exception e) {
					// Connection, timeout, encoding and file errors all arrive here as code -1,
					// kept apart from the HTTP status codes that request returns itself.
					data = new ResponseData(-1);
				}
				final ResponseData result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.dataLoaded(result);
					}
				});
			}
		});
	}

	/** body 为 null 时 GET，否则 POST */
	private static ResponseData request(String url, byte[] body, String contentType) throws Exception {
		// The URL is redirected first and then escaped, so the shop.server base also goes through
		// encode.
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(target(url))).openConnection();
		try {
			// 15 s to connect and 30 s between reads; a timeout throws, and run turns it into -1.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, yields ResponseData(code)
			// without reading the response body.
			if (code != HttpURLConnection.HTTP_OK) {
				return new ResponseData(code);
			}
			// Only a 200 body is read, and it is decoded as UTF-8 whatever charset the server
			// declares.
			return new ResponseData(new String(read(conn.getInputStream()), UTF8));
		} finally {
			// Runs after the body is read or on any exception, so the connection is released on
			// both the success and the failure path.
			conn.disconnect();
		}
	}

	/** shop.server 设置时换成该地址，保留路径和参数 */
	public static String target(String url) {
		String base = System.getProperty("shop.server");
		// With the property unset or empty the URL is returned unchanged.
		if (base == null || base.length() == 0) {
			return url;
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		int host = url.indexOf("://");
		// Without "://" the search starts at index 0; a URL with no slash after the host keeps
		// nothing but the base.
		int path = url.indexOf('/', host < 0 ? 0 : host + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	/** 拼好的 URL 中未编码的字符（空格、中文等）按 UTF-8 编码，已编码的 %xx 不变 */
	private static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII outside this set passes through, '%' included, so an escape already
			// present such as %20 is left as it is.
			if (c > ' ' && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				// A high surrogate takes its low partner, so the pair encodes as one code point: a
				// space becomes %20, é becomes %C3%A9, and U+1F600 becomes %F0%9F%98%80.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes(UTF8)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				// Moves past the consumed low surrogate; the loop's own i++ then steps to the next
				// character.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads in 8 KB chunks until the stream reports its end; the finally closes the stream
			// even when a read throws.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
