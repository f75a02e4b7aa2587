// Stands in for the app's backend server (http://appserver.example:8023/api/app/), which cannot be had here:
// a small working replacement with its state in memory, seeded from stubs/server/seed.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Endpoint areas: each class named in AREAS serves, with each of its static methods {@code Object Name(Req r)},
 * the endpoint /api/app/Name/ (case-insensitive). A method returns an object for Gson, a raw JSON String,
 * or null for "[]". All requests run one at a time (under the Backend lock).
 */
public final class Backend {
	static final String[] AREAS = {"AccountApi", "ProjectApi", "ContentApi", "OrderApi"};
	static final String SEED = "stubs/server/seed.json", FILES = "stubs/server/files/";
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Map<String, Method> routes = new HashMap<>();
	static final Map<String, Session> sessions = new HashMap<>();
	static final Map<String, String> outbox = new HashMap<>();
	/** SMS codes by purpose + mobile (e.g. "reg13800000001"): code and expiry millis. */
	static final Map<String, String[]> codes = new HashMap<>();
	static final Random random = new Random();
	static JsonObject db;
	static HttpServer server;

	/** A session of an issued cookieToken; UserID -1 = anonymous (machine token). */
	public static final class Session {
		public final String CookieToken = token("c"), FormToken = token("f");
		public int UserID;
		public String MachineCode;
	}

	/** One request: decoded query, JSON body (empty object when none) and the session of its cookieToken (or null). */
	public static final class Req {
		public final Map<String, String> query = new HashMap<>();
		public JsonObject body = new JsonObject();
		public Session session;

		/** A query parameter, else a body value as text; null when absent. */
		public String str(String key) {
			if (query.containsKey(key)) return query.get(key);
			JsonElement e = body.get(key);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		public int num(String key, int dflt) {
			try { return Integer.parseInt(str(key).trim()); } catch (RuntimeException e) { return dflt; }
		}

		/** The explicit UserID parameter where given, else the session's user; -1 = anonymous. */
		public int userId() {
			return num("UserID", session == null ? -1 : session.UserID);
		}
	}

	public static synchronized void start() {
		if (server != null) return;
		try {
			for (String area : AREAS) {
				Class<?> c;
				try { c = Class.forName("backend." + area); } catch (ClassNotFoundException e) { continue; }
				for (Method m : c.getDeclaredMethods())
					if (Modifier.isStatic(m.getModifiers()) && Arrays.equals(m.getParameterTypes(), new Class<?>[]{Req.class})
							&& routes.put(m.getName().toLowerCase(), m) != null)
						throw new IllegalStateException("endpoint twice: " + m.getName());
			}
			reset();
			// bound where the app's host name resolves: 127.0.0.1 through stubs/hosts, or another loopback address through -Dhosts.file
			server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("appserver.example"), 8023), 0);
			server.createContext("/", Backend::serve);
			server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
			Thread t = new Thread(server::start); // the dispatcher thread inherits daemon
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Back to the seed: data, sessions, SMS outbox and codes. */
	public static synchronized void reset() {
		try {
			db = JsonParser.parseString(Files.readString(Path.of(SEED))).getAsJsonObject();
			// each area may keep its own sections in stubs/server/seed-<area>.json
			try (var more = Files.newDirectoryStream(Path.of(SEED).getParent(), "seed-*.json")) {
				for (Path f : more)
					JsonParser.parseString(Files.readString(f)).getAsJsonObject().entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		sessions.clear();
		outbox.clear();
		codes.clear();
	}

	/** Text of the last SMS sent to that mobile (or mail to that e-mail address), or null. */
	public static synchronized String lastSms(String mobile) {
		return outbox.get(mobile);
	}

	public static synchronized void setVersion(String version, boolean forced) {
		JsonObject v = table("version");
		v.addProperty("Version", version);
		v.addProperty("ForcedUpdate", forced);
	}

	// ---- helpers for the areas ----

	/** A top-level section of the data (live: changes stay until reset()). */
	@SuppressWarnings("unchecked")
	public static <T extends JsonElement> T table(String name) {
		return (T) db.get(name);
	}

	/** The items of a list section as objects. */
	public static List<JsonObject> rows(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : Backend.<JsonArray>table(name)) l.add(e.getAsJsonObject());
		return l;
	}

	/** First item of a list section whose key's value reads as that text, or null. */
	public static JsonObject find(String table, String key, Object value) {
		for (JsonObject o : rows(table))
			if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) return o;
		return null;
	}

	public static String error(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSuccess", false);
		o.addProperty("Msg", msg);
		o.addProperty("ErrorMsg", msg);
		return GSON.toJson(o);
	}

	public static String ok(String msg) {
		return "{\"IsSuccess\":true,\"Msg\":" + GSON.toJson(msg) + "}";
	}

	/** Sorted by the comparator, ascending when Sort=true, else descending. */
	public static <T> List<T> sort(Req r, List<T> items, Comparator<T> c) {
		items.sort("true".equalsIgnoreCase(r.str("Sort")) ? c : c.reversed());
		return items;
	}

	/** Page (1-based) of PageNum items; everything when PageNum is absent. */
	public static <T> List<T> page(Req r, List<T> items) {
		int size = r.num("PageNum", 0), from = (Math.max(r.num("Page", 1), 1) - 1) * size;
		return size <= 0 ? items : items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
	}

	/** Puts a text in the SMS outbox (the SMS gateway's stand-in) and prints it. */
	public static void sms(String mobile, String text) {
		outbox.put(mobile, text);
		System.out.println("SMS to " + mobile + ": " + text);
	}

	public static Session newSession(int userId, String machineCode) {
		Session s = new Session();
		s.UserID = userId;
		s.MachineCode = machineCode;
		sessions.put(s.CookieToken, s);
		return s;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	static String token(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "");
	}

	// ---- HTTP ----

	static void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath(), out, type = "application/json; charset=utf-8";
		byte[] bytes = null;
		if (path.startsWith("/files/") && !path.contains("..")) {
			Path f = Path.of(FILES + path.substring(7));
			bytes = Files.isRegularFile(f) ? Files.readAllBytes(f) : new byte[0];
			type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
					: path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
		} else {
			Req r = new Req();
			String q = x.getRequestURI().getRawQuery();
			if (q != null)
				for (String kv : q.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) r.query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
				}
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			try { r.body = JsonParser.parseString(body).getAsJsonObject(); } catch (RuntimeException e) { /* no JSON object: none */ }
			String name = path.toLowerCase().replaceFirst("^/api/app/", "").replaceAll("/+$", "");
			String cookie = x.getRequestHeaders().getFirst("cookieToken");
			synchronized (Backend.class) {
				r.session = cookie == null ? null : sessions.get(cookie);
				Method m = path.toLowerCase().startsWith("/api/app/") ? routes.get(name) : null;
				if (m == null) out = error("接口不存在");
				else if (cookie != null && !cookie.isEmpty() && r.session == null) out = error("无token");
				else try {
					Object o = m.invoke(null, r);
					out = o == null ? "[]" : o instanceof String ? (String) o : GSON.toJson(o);
				} catch (Exception e) {
					e.printStackTrace();
					out = error("服务端异常，请稍后再试。");
				}
			}
			bytes = out.getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = x.getResponseBody()) { os.write(bytes); }
		x.close();
	}

	static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
