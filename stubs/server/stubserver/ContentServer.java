// Stands in for the artist's content server: the JSON web services that the app's
// webservice/WS*.java classes post to at core_url and newurl, plus the images and RSS feed that
// its data names, and the walking route of the coupon geo map (directions_url). Answers come from
// a JSON data file, read afresh on every start; what the app posts (devices, guestbook entries,
// subscribers, coupon favourites, contact mails, survey records) is kept in that in-memory copy,
// so later answers show it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentServer {

	/** Date format of the data file and of every date the server writes ("2031-05-01 20:00:00"). */
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	final JSONObject data;
	private final File baseDir;
	private final HttpServer http;
	private final Map<String, Function<Request, JSONObject>> endpoints = new HashMap<>();

	/** args[0]: data file, args[1]: port (default 8765). */
	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("usage: java stubserver.ContentServer <data.json> [port]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		start(port, args[0]);
		System.out.println("Content server on http://127.0.0.1:" + port + "/ with " + args[0]);
	}

	/** Starts on the port with a fresh copy of the data file; images and the feed are served from its folder. */
	public static ContentServer start(int port, String dataFile) throws IOException {
		File file = new File(dataFile).getAbsoluteFile();
		JSONObject data = new JSONObject(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		return new ContentServer(port, data, file.getParentFile());
	}

	/** Starts with a copy of the given data; files are served from baseDir. */
	public static ContentServer start(int port, JSONObject data, File baseDir) throws IOException {
		return new ContentServer(port, new JSONObject(data.toString()), baseDir);
	}

	private ContentServer(int port, JSONObject data, File baseDir) throws IOException {
		this.data = data;
		this.baseDir = baseDir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		new Catalog(this).register();
		new Lookup(this).register();
		new Coupons(this).register();
		new Visitors(this).register();
		http.createContext("/", this::handle);
		SocialApi.register(http, data.optJSONObject("social"));
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live data, including what the app has posted since the start. */
	public JSONObject data() {
		return data;
	}

	void endpoint(String name, Function<Request, JSONObject> handler) {
		endpoints.put(name, handler);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/images/")) {
				sendFile(exchange, new File(new File(baseDir, "images"), fileName(path)), "image/png");
			} else if (path.equals("/maps/api/directions/json")) {
				send(exchange, 200, "application/json; charset=utf-8",
						Coupons.route(exchange.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/rss/feed.xml")) {
				sendFile(exchange, new File(baseDir, "feed.xml"), "application/rss+xml; charset=utf-8");
			} else {
				String name = path.replaceAll("^/+|/+$", "");
				Function<Request, JSONObject> handler = endpoints.get(name);
				if (handler == null) {
					send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
					return;
				}
				byte[] body = exchange.getRequestBody().readAllBytes();
				Request request = Request.parse(new String(body, StandardCharsets.UTF_8));
				JSONObject reply;
				synchronized (data) {
					reply = handler.apply(request);
				}
				send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String fileName(String path) {
		return new File(URLDecoder.decode(path, StandardCharsets.UTF_8)).getName();
	}

	private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, type, Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head) {
				out.write(body);
			}
		}
	}

	// ---- helpers shared by the endpoint classes ----

	/** The envelope every WS class unwraps: webservice_services_X -> index -> response; index.status is 1 when the response carries data, 0 when only a message. */
	static JSONObject reply(String service, JSONObject response) {
		JSONObject index = new JSONObject();
		index.put("status", response.has("message") || response.has("Message") ? "0" : "1");
		index.put("response", response);
		return new JSONObject().put("webservice_services_" + service, new JSONObject().put("index", index));
	}

	/** A response holding only an error or no-data text. */
	static JSONObject message(String text) {
		return new JSONObject().put("message", text);
	}

	/** The array at data.key (or data.key1.key2), as a list of objects; empty when absent. */
	List<JSONObject> list(String... path) {
		JSONObject node = data;
		for (int i = 0; i < path.length - 1 && node != null; i++) {
			node = node.optJSONObject(path[i]);
		}
		JSONArray array = node == null ? null : node.optJSONArray(path[path.length - 1]);
		return list(array);
	}

	static List<JSONObject> list(JSONArray array) {
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	/** The object at data.key, created empty when absent (for what the app posts). */
	JSONObject object(String key) {
		if (!data.has(key)) {
			data.put(key, new JSONObject());
		}
		return data.getJSONObject(key);
	}

	/** The array at data.key, created empty when absent (for what the app posts). */
	JSONArray array(String key) {
		if (!data.has(key)) {
			data.put(key, new JSONArray());
		}
		return data.getJSONArray(key);
	}

	JSONObject settings() {
		return object("settings");
	}

	/** One page of items (pages count from 1). */
	static JSONArray page(List<JSONObject> items, int page, int size) {
		JSONArray out = new JSONArray();
		int from = Math.max(0, (page - 1) * size);
		for (int i = from; i < items.size() && i < from + size; i++) {
			out.put(items.get(i));
		}
		return out;
	}

	/** Ids compare as text, so 7, "7" and " 7 " are the same record. */
	static boolean sameId(Object value, Object id) {
		return value != null && id != null && String.valueOf(value).trim().equals(String.valueOf(id).trim());
	}

	/** Whether any of the fields contains the keyword, ignoring case; "tracks.track_title" looks into each track. */
	static boolean contains(JSONObject item, String keyword, String... fields) {
		String needle = keyword.toLowerCase();
		for (String field : fields) {
			int dot = field.indexOf('.');
			if (dot < 0 && item.optString(field).toLowerCase().contains(needle)) {
				return true;
			}
			for (JSONObject part : dot < 0 ? List.<JSONObject>of() : list(item.optJSONArray(field.substring(0, dot)))) {
				if (contains(part, keyword, field.substring(dot + 1))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A shallow copy without the named keys. */
	static JSONObject without(JSONObject item, String... keys) {
		JSONObject copy = new JSONObject(item.toString());
		for (String key : keys) {
			copy.remove(key);
		}
		return copy;
	}

	static String now() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}

	/** Request: the JSON in the form field "data" (an object, or an array for survey records). */
	static final class Request {
		final JSONObject json;
		final JSONArray array;

		private Request(JSONObject json, JSONArray array) {
			this.json = json;
			this.array = array;
		}

		static Request parse(String form) {
			String text = "";
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("data")) {
					text = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
				}
			}
			if (text.startsWith("[")) {
				return new Request(new JSONObject(), new JSONArray(text));
			}
			return new Request(text.startsWith("{") ? new JSONObject(text) : new JSONObject(), new JSONArray());
		}

		String str(String key) {
			return json.optString(key, "").trim();
		}

		/** A whole number sent as a number or as text; fallback when absent or not a number. */
		int num(String key, int fallback) {
			try {
				return Integer.parseInt(str(key));
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		int page() {
			return Math.max(1, num("pagenumber", 1));
		}

		int pageSize(int fallback) {
			int size = num("pagesize", fallback);
			return size > 0 ? size : fallback;
		}

		/** The category filter; "" when none was sent (absent, empty or 0). */
		String category() {
			String id = str("category_id");
			return id.equals("0") ? "" : id;
		}
	}
}
