// Stand-in for the shop's backend (the .do endpoints on both hosts that the app's Task classes
// name; one backend) and for WeChat's OAuth endpoints (/sns/oauth2/access_token, /sns/userinfo).
// A plain JDK HTTP server keeping its data in memory, seeded from seed.json; for tests and for
// trying the app by hand.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
	/** Keys whose relative values are picture names (served at /pic/NAME), and keys whose relative values are paths on this server. */
	static final Set<String> PICS = Set.of("productPic", "typePic", "picUrl", "coverPic", "headPic", "smallNewsPic", "headimgurl", "picList", "smallPicList", "fileUrl");
	static final Set<String> LINKS = Set.of("url", "shareUrl", "notifyUrl", "appUrl");

	final Shop shop;
	final HttpServer http;
	final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ShopServer"); t.setDaemon(true); return t; });
	final byte[] placeholder;
	final Set<String> failing = ConcurrentHashMap.newKeySet();

	ShopServer(int port) throws IOException {
		shop = new Shop(new String(resource("seed.json"), StandardCharsets.UTF_8));
		placeholder = resource("placeholder.png");
		// Listens only on the loopback address over plain HTTP, so only a client on the same
		// machine can reach it, unlike WeChat's OAuth endpoints, which are public and served over
		// HTTPS.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on the port (0: a free one). */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() { return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** The last code sms.do/bindSms.do made for this mobile and login has not used yet, or null. */
	public String smsCode(String mobile) { synchronized (shop) { return shop.sms.get(mobile); } }

	/** A copy of one table of the data it holds (users, address, product, bid, deposit, order, collect, news, comment, zan, money, ...). */
	public List<Map<String, Object>> rows(String table) {
		synchronized (shop) {
			List<Map<String, Object>> l = Shop.GSON.fromJson(Shop.GSON.toJson(shop.t(table)), new TypeToken<List<Map<String, Object>>>() {}.getType());
			return Collections.unmodifiableList(l);
		}
	}

	/** Makes the next call of the endpoint (its name without .do) fail with HTTP 500: for tests of the app's error paths. */
	public void failNext(String endpoint) { failing.add(endpoint); }

	/** Adds a row to a table, a copy of the row with id likeId with the given keys set, and gives its new id: more rows than the seed holds, for paging. */
	public long add(String table, String likeId, Object... kv) {
		synchronized (shop) {
			Map<String, Object> like = shop.find(table, table, likeId), row = shop.insert(table, kv);
			like.forEach(row::putIfAbsent);
			return Shop.n(row.get("id"));
		}
	}

	public static void main(String[] args) {
		ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080));
		System.out.println("ShopServer at " + s.url());
	}

	static byte[] resource(String name) throws IOException {
		try (InputStream in = ShopServer.class.getResourceAsStream("/stubserver/" + name)) {
			return in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/stubserver", name));
		}
	}

	void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath(), host = x.getRequestHeaders().getFirst("Host");
			String base = host != null ? "http://" + host : url();
			if (path.startsWith("/pic/")) {
				String name = path.substring(5);
				byte[] b;
				synchronized (shop) { b = shop.uploads.get(name); }
				String type = b == null ? null : URLConnection.guessContentTypeFromName(name);
				send(x, 200, b == null ? "image/png" : type == null ? "application/octet-stream" : type, b == null ? placeholder : b);
				return;
			}
			if (path.startsWith("/page/")) {
				String[] a = path.split("/");
				String html = a.length == 4 ? shop.page(a[2], a[3]) : null;
				send(x, html == null ? 404 : 200, "text/html; charset=utf-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.endsWith(".do") && failing.remove(path.substring(path.lastIndexOf('/') + 1, path.length() - 3))) {
				send(x, 500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Shop.Req q = new Shop.Req();
			form(x.getRequestURI().getRawQuery(), q);
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct, q);
			else form(new String(body, StandardCharsets.UTF_8), q);
			q.userHeader = x.getRequestHeaders().getFirst("userId");
			String json;
			synchronized (shop) { // answers hold live rows: written out before another request changes them
				Map<String, Object> answer = path.startsWith("/sns/") ? shop.wechat(path, q)
						: path.endsWith(".do") ? shop.call(path.substring(path.lastIndexOf('/') + 1, path.length() - 3), q) : null;
				json = answer == null ? null : Shop.GSON.toJson(absolute(Shop.GSON.toJsonTree(answer), null, base));
			}
			int status = json == null ? 404 : 200;
			if (json == null) json = Shop.GSON.toJson(Shop.m("code", 404, "msg", "no such endpoint: " + path));
			send(x, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) { o.write(b); }
	}

	/** Relative picture names and server paths in an answer, made absolute URLs on this server. */
	static JsonElement absolute(JsonElement e, String key, String base) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) f.setValue(absolute(f.getValue(), f.getKey(), base));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i), key, base));
		} else if (key != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String v = e.getAsString();
			if (!v.isEmpty() && !v.startsWith("http")) {
				if (PICS.contains(key)) return new JsonPrimitive(base + "/pic/" + v);
				if (LINKS.contains(key)) return new JsonPrimitive(base + "/" + v);
			}
		}
		return e;
	}

	static void form(String s, Shop.Req q) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) q.p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	/** multipart/form-data: text parts become parameters, file parts files (by part name). */
	static void multipart(byte[] b, String ct, Shop.Req q) {
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(b, delim, 0); i >= 0; ) {
			int start = i + delim.length, head = indexOf(b, gap, start), next = head < 0 ? -1 : indexOf(b, delim, head);
			if (next < 0) break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
			Matcher n = NAME.matcher(h), f = FILE.matcher(h);
			if (n.find()) {
				if (f.find()) { q.files.put(n.group(1), data); q.fileNames.put(n.group(1), f.group(1)); }
				else q.p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
			}
			i = next;
		}
	}

	static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}
}
