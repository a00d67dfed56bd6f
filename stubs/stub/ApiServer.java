/*
 * Stand-in for the app's API server (not available): a small working replacement that keeps its
 * data in memory and routes by path, whatever the host. One loopback port is both the http and the
 * https proxy of the app: plain proxy requests are passed on to the JDK HttpServer behind it, and a
 * CONNECT is answered by terminating TLS here with the certificate in stand-in.p12 (it names
 * *.example, *.rideshare.example, *.carpool.example, *.service.example and *.app-server.example),
 * which the client is told to trust.
 *
 * Every reply is {"code":"N","result_code":N,"msg":"...","info":...}: 200 on success, 1100 for a
 * missing or unknown token. The token comes from the TOKEN header. The paths of calls that came as
 * plain http, not through TLS, are kept in plainCalls.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ApiServer {

	private static final String STORE_PASSWORD = "standin";
	private static ApiServer running;

	/** Users by token; each user is a map of the fields the app reads. */
	final Map<String, Map<String, Object>> usersByToken = new ConcurrentHashMap<String, Map<String, Object>>();
	/** Start-up adverts, as advert/getAdvert/ lists them. */
	final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
	/** Sign-ins by user id, one date each. */
	final Map<Object, List<String>> signins = new ConcurrentHashMap<Object, List<String>>();
	/** Whom each user follows: user id to the followed users' ids. */
	final Map<Object, java.util.Set<Object>> follows = new ConcurrentHashMap<Object, java.util.Set<Object>>();
	/** The paths of the calls that came as plain http. */
	public final java.util.Set<String> plainCalls = ConcurrentHashMap.newKeySet();

	/** Each area's calls, asked in turn before the calls of this file. */
	final List<Area> areas = new ArrayList<Area>(List.of(new AccountApi(this), new HomeApi(this),
			new SquareApi(this), new RouteApi(this), new ChatApi(this), new PersonApi(this), new ContactsApi(this)));
	private int lastUserId = 100;

	private HttpServer http;
	private ServerSocket front;
	private SSLContext tls;

	/**
	 * Starts the stand-in once per JVM and points the app at it: the http and https proxy
	 * settings name its port. The test run's settings in pom.xml name its certificate as the
	 * trust store, as the JVM reads that at its first https call, which may come before this.
	 */
	public static synchronized ApiServer start() throws Exception {
		if (running == null) {
			running = new ApiServer();
			running.listen();
			String port = String.valueOf(running.front.getLocalPort());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", port);
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", port);
		}
		return running;
	}

	public ApiServer() {
		Map<String, Object> advert = new LinkedHashMap<String, Object>();
		advert.put("type", "1");
		advert.put("img_page_first_url", "http://img.example/advert/1.png");
		advert.put("img_page_second_url", "http://img.example/advert/1b.png");
		advert.put("url", "http://app.example/advert/1");
		adverts.add(advert);
	}

	private void listen() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, reply(500, e.toString(), "\"\""));
			}
		});
		http.start();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = ApiServer.class.getResourceAsStream("stand-in.p12")) {
			store.load(in, STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, STORE_PASSWORD.toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		front = new ServerSocket(0, 50, loopback);
		Thread acceptor = new Thread(() -> {
			while (!front.isClosed()) {
				try {
					Socket client = front.accept();
					new Thread(() -> proxy(client), "stand-in proxy").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stand-in front");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** One client connection: a plain request is passed on as it is, a CONNECT through TLS. */
	private void proxy(Socket client) {
		try (Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			String first = readLine(in);
			Socket inner = client;
			if (first.startsWith("CONNECT ")) {
				while (readLine(in).length() > 0) {
					// the proxy headers end with an empty line
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				client.getOutputStream().flush();
				SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), false);
				secure.setUseClientMode(false);
				inner = secure;
				in = secure.getInputStream();
			} else {
				server.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			final InputStream fromClient = in;
			Thread up = new Thread(() -> pump(fromClient, server), "stand-in up");
			up.start();
			pump(server.getInputStream(), inner);
			up.join();
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static void pump(InputStream in, Socket to) {
		try {
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		}
		if ("http".equals(exchange.getRequestURI().getScheme())) {
			plainCalls.add(path);
		}
		String token = exchange.getRequestHeaders().getFirst("TOKEN");
		Call call = new Call(path, params, token == null ? "" : token, body, type);
		send(exchange, 200, route(call));
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(java.net.URLDecoder.decode(key, StandardCharsets.UTF_8),
					java.net.URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A new user with the fields the app reads, known by its token from now on. */
	public Map<String, Object> addUser(String phone, String password) {
		int id;
		synchronized (this) {
			id = ++lastUserId;
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("user_id", id);
		user.put("dada_no", 100000 + id);
		user.put("phone_number", phone);
		user.put("password", password);
		user.put("token", java.util.UUID.randomUUID().toString().replace("-", ""));
		user.put("nick_name", "");
		user.put("avatar_img", "http://img.example/img/avatar/" + (100000 + id) + "/big");
		user.put("avatar_thumb_img", "http://img.example/img/avatar/" + (100000 + id) + "/thumb");
		user.put("gender", "");
		user.put("role", "");
		user.put("level", 1000);
		user.put("vip", "0");
		user.put("status", "0");
		user.put("step", 1);
		user.put("source", "android");
		user.put("is_valid", "1");
		user.put("birthday", "");
		user.put("age", "");
		user.put("constellation", "");
		user.put("signature", "");
		user.put("city", "");
		user.put("is_group", "0");
		usersByToken.put((String) user.get("token"), user);
		return user;
	}

	/** The user that a call names by its TOKEN header or, failing that, by a segment of its path. */
	Map<String, Object> user(Call call) {
		Map<String, Object> user = usersByToken.get(call.token);
		for (int i = 0; user == null && i < call.segments.length; i++) {
			user = usersByToken.get(call.segments[i]);
		}
		return user;
	}

	/** Answers one call; its path has no leading or trailing slash. */
	String route(Call call) {
		for (Area area : areas) {
			String answer = area.route(call);
			if (answer != null) {
				return answer;
			}
		}
		String path = call.path;
		if (path.equals("advert/getAdvert")) {
			return reply(200, "ok", toJson(adverts));
		}
		Map<String, Object> user = user(call);
		if (user == null) {
			return reply(1100, "请重新登陆", "\"\"");
		}
		switch (path) {
		case "user/autologin": {
			Map<String, Object> info = new LinkedHashMap<String, Object>(user);
			info.remove("password");
			return reply(200, "ok", toJson(info));
		}
		case "signin/d": {
			List<String> days = signins.computeIfAbsent(user.get("user_id"), k -> new ArrayList<String>());
			days.add(java.time.LocalDate.now().toString());
			return reply(200, "签到成功", toJson(days));
		}
		default:
			return reply(404, "no such call: " + path, "\"\"");
		}
	}

	/** One call as the areas see it. */
	static final class Call {
		final String path;
		final String[] segments;
		final Map<String, String> params;
		final String token;
		final byte[] body;
		final String contentType;

		Call(String path, Map<String, String> params, String token, byte[] body, String contentType) {
			this.path = path;
			this.segments = path.split("/");
			this.params = params;
			this.token = token;
			this.body = body;
			this.contentType = contentType;
		}
	}

	/** One area's calls. */
	interface Area {
		/** The reply to a call of this area, or null when the call is not this area's. */
		String route(Call call);
	}

	static String reply(int code, String msg, String infoJson) {
		return "{\"code\":\"" + code + "\",\"result_code\":" + code + ",\"msg\":" + quote(msg) + ",\"info\":" + infoJson + "}";
	}

	static String toJson(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(quote(String.valueOf(entry.getKey()))).append(':').append(toJson(entry.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) value) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(toJson(item));
			}
			return sb.append(']').toString();
		}
		return value instanceof Number ? value.toString() : quote(String.valueOf(value));
	}

	static String quote(String text) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
