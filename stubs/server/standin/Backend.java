package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own backend, which can't be had: a small JDK-only server (com.sun.net.httpserver)
 * serving the app's paths over http on 127.0.0.1:80 and https on 127.0.0.1:443 (the code's placeholder hosts are
 * mapped to this machine by the hosts file the build writes). It does the real work on in-memory state that it
 * generates at start: sample channels, news and companies; users, tokens and subscriptions as the app uses them.
 * Each group of paths lives in its own class that registers its paths here (see {@link #start}).
 * Run by itself: see the README.
 */
public class Backend {
	/** Company channels carry this channeltypeno (the app's EnumStateUtils.ChannelEnum.COMPANY_CHANNEL). */
	public static final int COMPANY_CHANNEL = 2;
	public static final int NEWS_CHANNEL = 1;
	/** Base of the URLs the stand-in hands out for pages and pictures (a host the hosts file maps here). */
	public static final String BASE = "http://app.api.example";
	static final long TOKEN_SECONDS = 86400;

	private static Backend running;

	final Gson gson = new Gson();
	private final Map<String, Handler> paths = new ConcurrentHashMap<String, Handler>();
	private final Map<String, Long> tokens = new ConcurrentHashMap<String, Long>();
	/** Paths a test has told to fail (HTTP 500), to walk the app's error paths. */
	public final java.util.Set<String> failing = ConcurrentHashMap.newKeySet();

	// ---- state (all access is under synchronized (this), the handlers run one at a time) ----
	/** userid → user (anonymous ones included). */
	final Map<String, User> users = new LinkedHashMap<String, User>();
	/** The channel catalogue, in its order. */
	final List<Channel> channels = new ArrayList<Channel>();
	/** userid → the ids of the user's channels, in order. */
	final Map<String, List<String>> subscriptions = new LinkedHashMap<String, List<String>>();
	/** All news, newest first. */
	final List<News> news = new ArrayList<News>();
	/** Companies and their articles (articles newest first). */
	final List<Corp> corps = new ArrayList<Corp>();
	final List<Article> articles = new ArrayList<Article>();
	/** Device runs, as apprun reports them. */
	final List<Map<String, String>> runs = new ArrayList<Map<String, String>>();

	public interface Handler {
		/** Answers one request; the reply is sent as JSON. */
		Object handle(Request request) throws Exception;
	}

	/** One request: its path, query, body (JSON or form), and its user. */
	public static class Request {
		public String path;
		public Map<String, String> query = new LinkedHashMap<String, String>();
		public JsonObject body = new JsonObject();
		/** The body as sent (a multipart upload is read from it; it fills neither body nor query). */
		public byte[] bytes = new byte[0];

		public String get(String key) {
			JsonElement e = body.get(key);
			if (e != null && !e.isJsonNull()) {
				return e.isJsonPrimitive() ? e.getAsString() : e.toString();
			}
			return query.get(key);
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (RuntimeException e) {
				return def;
			}
		}

		public String userid() {
			String id = get("userid");
			return id == null || id.isEmpty() || "null".equals(id) ? null : id;
		}
	}

	public static class User {
		public String userid;
		public String username = "";
		public String usernick = "";
		public String userphone = "";
		public String userportrait = "";
		public String usergenderid = "";
		public String usergendername = "";
		public String userdescribe = "";
	}

	public static class Channel {
		public String channelid;
		public String channelname;
		public String channeldescribe;
		public int channeltypeno;
		public int channellevelno = 1;
		public int channelorderno;
	}

	public static class News {
		public String newsid;
		public String timedt;
		public String newstitle;
		public String newsorigin;
		public String imageurl = "";
		public String coverurl = "";
		public String commentcount = "0";
		transient String channelid;
		transient String content;
	}

	public static class Corp {
		public String corppid;
		public String corpname;
		public String corplogo;
		public String corpdesc;
		transient String channelid;
	}

	public static class Article {
		public String corppid;
		public String corpname;
		public String corplogo;
		public String articleid;
		public String articletitle;
		public String articleauthor;
		public String articleorigin;
		public String imageurl = "";
		public String coverurl = "";
		public String timedt;
		public String commentcount = "0";
		transient String content;
	}

	// ---- start ----

	/** Starts the stand-in once for this JVM on the ports of the system properties standin.http.port/https.port (80/443). */
	public static synchronized Backend startOnce() throws Exception {
		if (running == null) {
			Backend backend = new Backend();
			backend.start(Integer.getInteger("standin.http.port", 80), Integer.getInteger("standin.https.port", 443));
			running = backend;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		startOnce();
		System.out.println("stand-in backend on http://127.0.0.1:" + Integer.getInteger("standin.http.port", 80)
				+ " and https://127.0.0.1:" + Integer.getInteger("standin.https.port", 443) + "; Ctrl-C stops it");
		Thread.currentThread().join();
	}

	void start(int httpPort, int httpsPort) throws Exception {
		generate();
		path("/token", this::token);
		StartPaths.register(this);
		SearchPaths.register(this);
		VersionPaths.register(this);
		MinePaths.register(this);
		SharePaths.register(this);
		NewsPaths.register(this);
		CorpPaths.register(this);
		ListPaths.register(this);
		UserPaths.register(this);
		HttpHandler handler = this::serve;
		HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), httpPort), 50);
		http.createContext("/", handler);
		http.setExecutor(Executors.newFixedThreadPool(4, daemon()));
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", handler);
		https.setExecutor(Executors.newFixedThreadPool(4, daemon()));
		https.start();
	}

	private static java.util.concurrent.ThreadFactory daemon() {
		return r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		};
	}

	/** The self-signed certificate the build writes (system property standin.keystore, PKCS12, password changeit). */
	private static SSLContext tls() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/** Adds a path; the groups of paths call this from their register(Backend). */
	public void path(String path, Handler handler) {
		paths.put(path.toLowerCase(), handler);
	}

	// ---- serving ----

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Request request = new Request();
			request.path = exchange.getRequestURI().getPath();
			parseForm(exchange.getRequestURI().getRawQuery(), request.query);
			request.bytes = readAll(exchange.getRequestBody());
			if (!String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
				parseBody(request);
			}
			String lower = request.path.toLowerCase();
			Handler handler = paths.get(lower);
			if (failing.contains(lower)) {
				send(exchange, 500, "text/plain", "stand-in told to fail".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (handler == null && lower.startsWith("/files/")) {
				Files.serve(exchange, request.path);
				return;
			}
			if (handler == null) {
				send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if ((lower.startsWith("/api/app/") || lower.startsWith("/api/corp/")) && !authorized(exchange)) {
				send(exchange, 401, "application/json; charset=utf-8", "{\"message\":\"Authorization has been denied\"}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			synchronized (this) {
				reply = handler.handle(request);
			}
			if (reply instanceof Reply) {
				Reply r = (Reply) reply;
				send(exchange, r.status, "application/json; charset=utf-8", gson.toJson(r.body).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** JSON bodies are read whatever the content type says; a form body fills the query map. */
	private static void parseBody(Request request) {
		String text = new String(request.bytes, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			try {
				request.body = JsonParser.parseString(text).getAsJsonObject();
				return;
			} catch (RuntimeException notJson) {
				// falls through to the form
			}
		}
		parseForm(text, request.query);
	}

	private boolean authorized(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Bearer ")) {
			return false;
		}
		Long expires = tokens.get(header.substring(7).trim());
		return expires != null && expires > System.currentTimeMillis();
	}

	/** A reply with another HTTP status than 200. */
	static class Reply {
		final int status;
		final Object body;

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	// ---- the token endpoint (server-api.md section 2) ----

	private Object token(Request request) {
		String grant = request.get("grant_type");
		if (!"client_credentials".equals(grant) && !"password".equals(grant)) {
			return new Reply(400, Collections.singletonMap("error", "unsupported_grant_type"));
		}
		String token = UUID.randomUUID().toString();
		long now = System.currentTimeMillis();
		tokens.put(token, now + TOKEN_SECONDS * 1000);
		SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", java.util.Locale.US);
		rfc1123.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("access_token", token);
		reply.put("token_type", "bearer");
		reply.put("expires_in", TOKEN_SECONDS);
		reply.put(".issued", rfc1123.format(new Date(now)));
		reply.put(".expires", rfc1123.format(new Date(now + TOKEN_SECONDS * 1000)));
		return reply;
	}

	// ---- replies ----

	/** The success envelope plus the given keys. */
	static Map<String, Object> ok(Object... keysAndValues) {
		return envelope(true, "成功", keysAndValues);
	}

	/** The failure envelope (its message holds neither 成功 nor true) plus the given keys, lists as []. */
	static Map<String, Object> fail(String message, Object... keysAndValues) {
		return envelope(false, message, keysAndValues);
	}

	private static Map<String, Object> envelope(boolean success, String message, Object... keysAndValues) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("retsuccess", success);
		reply.put("retmessage", message);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			reply.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return reply;
	}

	/** One page (pageindex from 1) of a list, newest first as given. */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
	}

	/** The user of a request; an unknown or missing userid is a new anonymous user. */
	User user(String userid) {
		User user = userid == null ? null : users.get(userid);
		if (user == null) {
			user = new User();
			user.userid = userid != null ? userid : id();
			users.put(user.userid, user);
		}
		return user;
	}

	/** The user's channels in order; a user with none yet gets the default ones. */
	List<String> subscribed(String userid) {
		String key = userid == null ? "" : userid;
		List<String> ids = subscriptions.get(key);
		if (ids == null) {
			ids = new ArrayList<String>();
			for (Channel c : channels) {
				if (c.channellevelno == 1) {
					ids.add(c.channelid);
				}
			}
			subscriptions.put(key, ids);
		}
		return ids;
	}

	Channel channel(String channelid) {
		return find(channels, c -> c.channelid, channelid);
	}

	/** The first of the items whose id (as given by id) equals the value, or null. */
	static <T> T find(List<T> items, java.util.function.Function<T, String> id, String value) {
		for (T each : items) {
			if (id.apply(each).equals(value)) {
				return each;
			}
		}
		return null;
	}

	// ---- sample data, generated at start ----

	private void generate() {
		String[][] catalogue = { { "推荐", "1" }, { "科技", "1" }, { "财经", "1" }, { "企业号", "2" }, { "体育", "1" },
				{ "娱乐", "0" }, { "汽车", "0" }, { "健康", "0" }, { "精选", "0" } };
		long now = System.currentTimeMillis();
		for (int i = 0; i < catalogue.length; i++) {
			Channel c = new Channel();
			c.channelid = id();
			c.channelname = catalogue[i][0];
			c.channeldescribe = catalogue[i][0] + "频道";
			c.channeltypeno = "2".equals(catalogue[i][1]) ? COMPANY_CHANNEL : NEWS_CHANNEL;
			// level 1: in the default subscription of a new user
			c.channellevelno = "0".equals(catalogue[i][1]) ? 2 : 1;
			c.channelorderno = i;
			channels.add(c);
			if (c.channeltypeno == COMPANY_CHANNEL) {
				generateCorps(c, now);
				continue;
			}
			for (int n = 0; n < 45; n++) {
				News item = new News();
				item.newsid = id();
				item.channelid = c.channelid;
				item.newstitle = c.channelname + "新闻：第" + (n + 1) + "条消息";
				item.newsorigin = c.channelname + "日报";
				item.timedt = time(now - (n * 37L + i) * 60000L);
				item.content = item.newstitle + "。这是" + c.channelname + "频道的示例正文。";
				if (n % 3 != 2) {
					item.coverurl = BASE + "/files/img/" + item.newsid + ".png";
					item.imageurl = item.coverurl;
				}
				news.add(item);
			}
		}
		Collections.sort(news, (a, b) -> b.timedt.compareTo(a.timedt));
	}

	private void generateCorps(Channel channel, long now) {
		String[] names = { "星辰科技", "远山食品", "海蓝物流", "青木教育" };
		for (int i = 0; i < names.length; i++) {
			Corp corp = new Corp();
			corp.corppid = id();
			corp.corpname = names[i];
			corp.corplogo = BASE + "/files/img/" + corp.corppid + ".png";
			corp.corpdesc = names[i] + "的企业号：发布公司动态。";
			corp.channelid = channel.channelid;
			corps.add(corp);
			for (int n = 0; n < 25; n++) {
				Article a = new Article();
				a.corppid = corp.corppid;
				a.corpname = corp.corpname;
				a.corplogo = corp.corplogo;
				a.articleid = id();
				a.articletitle = corp.corpname + "动态：第" + (n + 1) + "篇";
				a.articleauthor = corp.corpname;
				a.articleorigin = corp.corpname;
				a.timedt = time(now - (n * 53L + i * 11) * 60000L);
				a.content = a.articletitle + "。这是企业号的示例文章。";
				a.coverurl = BASE + "/files/img/" + a.articleid + ".png";
				a.imageurl = n % 4 == 0 ? a.coverurl + "," + a.coverurl + "," + a.coverurl : a.coverurl;
				articles.add(a);
			}
		}
		Collections.sort(articles, (a, b) -> b.timedt.compareTo(a.timedt));
	}
}
