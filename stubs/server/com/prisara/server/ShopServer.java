// The shop server replacement, for the tests and the start (not app code): a small HTTP server on
// 127.0.0.1 that answers the app's /mobile/index.php?act=..&op=.. calls from the seed data file
// stubs/server/seed.json and the in-memory state, and serves one placeholder PNG for every image.
package com.prisara.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending: each area puts its calls in its own class com.prisara.server.XxxCalls with
 * {@code static void install(ShopServer s)}; the server finds every *Calls class beside it and installs it
 * (StartCalls is the model). Register with s.on("act/op", r -> datas) ("act" alone: the app sends no op);
 * answer a JSONObject/JSONArray, 1 for a plain success, r.page(list) for paged lists; refuse with
 * throw new Refusal("..."); answer a byte[] for a PNG image; s.member(r) checks "key". State: s.db (the seed, mutated in memory), list(),
 * find(), where(), nextId(), url()/urls() for image paths, log() for SMS/captcha codes.
 */
public class ShopServer {

	public interface Call {
		Object answer(Req r) throws Exception;
	}

	/** A refused request: {"code":code,"datas":{"error":...}} (plus "login":"0" for a missing/unknown key). */
	public static class Refusal extends RuntimeException {
		final int code;
		final boolean logout;

		public Refusal(String error) {
			this(200, error, false);
		}

		public Refusal(int code, String error, boolean logout) {
			super(error);
			this.code = code;
			this.logout = logout;
		}
	}

	/** An answer sent as an HTML page (for WebViews) instead of the JSON envelope. */
	public static class Page {
		final String html;

		public Page(String html) {
			this.html = html;
		}
	}

	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** One request: query and form fields together (form wins), uploaded files by field name. */
	public static class Req {
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, Upload> files = new HashMap<>();
		boolean paged, hasmore;
		int pageTotal;

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** Page "curpage" (from 1) of size "page" (or "pagesize", default 10); sets hasmore and page_total. */
		public JSONArray page(JSONArray all) {
			int size = Math.max(1, i("page", i("pagesize", 10)));
			int cur = Math.max(1, i("curpage", 1));
			JSONArray out = new JSONArray();
			for (int k = (cur - 1) * size; k < Math.min(all.length(), cur * size); k++) {
				out.put(all.opt(k));
			}
			paged = true;
			pageTotal = (all.length() + size - 1) / size;
			hasmore = cur < pageTotal;
			return out;
		}
	}

	public final JSONObject db;
	private final Map<String, Call> calls = new HashMap<>();
	private final Map<String, String> keys = new HashMap<>();
	private final HttpServer http;
	final byte[] placeholder;

	public ShopServer(int port) throws Exception {
		db = new JSONObject(new String(file("seed.json"), StandardCharsets.UTF_8));
		placeholder = file("placeholder.png");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		File dir = new File(ShopServer.class.getResource("ShopServer.class").toURI()).getParentFile();
		for (String f : dir.list()) {
			if (f.endsWith("Calls.class")) {
				Class.forName("com.prisara.server." + f.replace(".class", ""))
						.getDeclaredMethod("install", ShopServer.class).invoke(null, this);
			}
		}
	}

	/** The file beside the server: stubs/server/NAME from the working directory, else from the class path. */
	private static byte[] file(String name) throws IOException {
		File f = new File("stubs/server/" + name);
		if (f.exists()) {
			return Files.readAllBytes(f.toPath());
		}
		try (InputStream in = ShopServer.class.getResourceAsStream("/" + name)) {
			if (in == null) {
				throw new IOException("stubs/server/" + name + " not found");
			}
			return in.readAllBytes();
		}
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void on(String actOp, Call call) {
		if (calls.put(actOp, call) != null) {
			throw new IllegalStateException("two calls for " + actOp);
		}
	}

	public void log(String line) {
		System.out.println("[shop server] " + line);
	}

	// ---- state helpers ----

	/** The collection NAME of the state (created empty when the seed has none). */
	public JSONArray list(String name) throws JSONException {
		JSONArray a = db.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			db.put(name, a);
		}
		return a;
	}

	public JSONObject find(String list, String field, String value) throws JSONException {
		JSONArray a = list(list);
		for (int k = 0; k < a.length(); k++) {
			if (value.equals(a.getJSONObject(k).optString(field))) {
				return a.getJSONObject(k);
			}
		}
		return null;
	}

	public JSONArray where(String list, String field, String value) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray a = list(list);
		for (int k = 0; k < a.length(); k++) {
			if (value.equals(a.getJSONObject(k).optString(field))) {
				out.put(a.getJSONObject(k));
			}
		}
		return out;
	}

	public String nextId(String list, String field) throws JSONException {
		long max = 0;
		JSONArray a = list(list);
		for (int k = 0; k < a.length(); k++) {
			try {
				max = Math.max(max, Long.parseLong(a.getJSONObject(k).optString(field)));
			} catch (NumberFormatException e) {
				// not numeric
			}
		}
		return String.valueOf(max + 1);
	}

	/** Removes o itself (not an equal copy) from the collection LIST. */
	public void remove(String list, JSONObject o) throws JSONException {
		JSONArray all = list(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.get(i) == o) {
				all.remove(i);
				break;
			}
		}
	}

	/** An image path of the seed ("/data/upload/x.png") as a URL on this server. */
	public String url(String path) {
		return path.startsWith("/") ? baseUrl() + path : path;
	}

	/** A copy of JSON with every "/data/upload/..." string turned into a URL on this server. */
	public Object urls(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject o = (JSONObject) json, out = new JSONObject();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				out.put(k, urls(o.get(k)));
			}
			return out;
		}
		if (json instanceof JSONArray) {
			JSONArray a = (JSONArray) json, out = new JSONArray();
			for (int k = 0; k < a.length(); k++) {
				out.put(urls(a.get(k)));
			}
			return out;
		}
		return json instanceof String && ((String) json).startsWith("/data/upload/") ? url((String) json) : json;
	}

	// ---- helpers shared by the Calls classes ----

	/** Now, in Unix seconds as the seed's times. */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A refusal with code 400 (the callers that read only the code). */
	static Refusal no(String error) {
		return new Refusal(400, error, false);
	}

	static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (int k = 0; k < a.length(); k++) {
			out.add(a.optJSONObject(k));
		}
		return out;
	}

	/** The number in text, NaN when it is none. */
	static double num(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static boolean has(JSONArray a, String value) {
		for (int k = 0; k < a.length(); k++) {
			if (a.optString(k).equals(value)) {
				return true;
			}
		}
		return false;
	}

	// ---- members ----

	/** A new login key for the member of that name (login calls, and tests). */
	public String loginKeyFor(String memberName) throws JSONException {
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, find("members", "member_name", memberName).getString("member_id"));
		return key;
	}

	public void logout(String key) {
		keys.remove(key);
	}

	/** The member whose login key the request carries, or a refusal with "login":"0". */
	public JSONObject member(Req r) throws JSONException {
		String id = keys.get(r.p("key"));
		if (id == null) {
			throw new Refusal(200, "请登录", true);
		}
		return find("members", "member_id", id);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/mobile/index.php")) {
				api(ex);
			} else if (path.startsWith("/data/upload/") || path.matches("(?i).*\\.(png|jpe?g|gif)")) {
				send(ex, "image/png", placeholder);
			} else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws Exception {
		Req r = new Req();
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		String actOp = r.p("act") + (r.p("op").isEmpty() ? "" : "/" + r.p("op"));
		JSONObject env = new JSONObject();
		try {
			Call call = calls.get(actOp);
			if (call == null) {
				throw new Refusal(404, "未知的请求 " + actOp, false);
			}
			Object datas = call.answer(r);
			if (datas instanceof byte[]) {
				send(ex, "image/png", (byte[]) datas);
				return;
			}
			if (datas instanceof Page) {
				send(ex, "text/html; charset=utf-8", ((Page) datas).html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			env.put("code", 200).put("datas", datas);
			if (r.paged) {
				env.put("hasmore", r.hasmore).put("page_total", r.pageTotal);
			}
		} catch (Refusal e) {
			env.put("code", e.code).put("datas", new JSONObject().put("error", e.getMessage()));
			if (e.logout) {
				env.put("login", "0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			env.put("code", 500).put("datas", new JSONObject().put("error", String.valueOf(e)));
		}
		send(ex, "application/json; charset=utf-8", env.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void form(String text, Req r) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** multipart/form-data: text fields into params, files (with their file names) into files. */
	private static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (fileName != null) {
				r.files.put(name, new Upload(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
						content.getBytes(StandardCharsets.ISO_8859_1)));
			} else if (name != null) {
				r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
