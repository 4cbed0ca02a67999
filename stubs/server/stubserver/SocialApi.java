/*
 * Stands in for the outside services the app signs in to and shares on, and for the loyalty
 * card service:
 *   /facebook/  the Facebook sign-in, Graph and REST (FQL) endpoints that the app's Facebook SDK
 *               stand-in (stubs/java/com/facebook/android) calls;
 *   /twitter/   Twitter's OAuth and REST 1.1 endpoints as twitter4j 3.0.6 calls them (its URLs
 *               come from src/main/resources/twitter4j.properties), and the tweet search at the
 *               string resource twitter_search_url;
 *   /linkedin/  LinkedIn's OAuth and profile/status endpoints as linkedin-j 1.0.416 calls them
 *               (URLs from src/main/resources/com/google/code/linkedinapi/client/constant/
 *               LinkedInApiUrls.properties);
 *   /loyalty/   the loyalty card XML service (card check, registration) and the balance page.
 * Everything is answered from the "social" object of the sample data; what the app posts
 * (RSVPs, posts, tweets, status updates, registered cards) is kept in memory so later answers
 * show it. Signatures are not checked, but every token must have been issued here (or be listed
 * in the data's "access_tokens").
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class SocialApi {

	private SocialApi() {
	}

	/** Adds the /facebook/, /twitter/, /linkedin/ and /loyalty/ contexts, fed by data. */
	public static void register(HttpServer server, JSONObject data) {
		if (data == null) {
			data = new JSONObject();
		}
		server.createContext("/facebook/", guard(new Facebook(section(data, "facebook"))));
		server.createContext("/twitter/", guard(new Twitter(section(data, "twitter"))));
		server.createContext("/linkedin/", guard(new LinkedIn(section(data, "linkedin"))));
		server.createContext("/loyalty/", guard(new Loyalty(section(data, "loyalty"))));
	}

	// ---------------------------------------------------------------------------------------
	// Facebook
	// ---------------------------------------------------------------------------------------

	/**
	 * Data: {"user": {"id", "name", ...}, "events": [{"eid", "name", "attending": [uid...],
	 * "unsure": [...], "declined": [...]}], "access_tokens": ["..."]}.
	 */
	static final class Facebook implements HttpHandler {
		private final JSONObject user;
		private final List<String> tokens = new ArrayList<String>();
		private final Map<String, String> eventNames = new LinkedHashMap<String, String>();
		/** event id -> (user id -> rsvp_status: attending, unsure or declined) */
		private final Map<String, Map<String, String>> members = new LinkedHashMap<String, Map<String, String>>();
		private final List<JSONObject> feed = new ArrayList<JSONObject>();
		private int counter = 0;

		Facebook(JSONObject data) {
			user = data.optJSONObject("user") != null ? data.optJSONObject("user") : new JSONObject();
			JSONArray issued = data.optJSONArray("access_tokens");
			for (int i = 0; issued != null && i < issued.length(); i++) {
				tokens.add(issued.optString(i));
			}
			JSONArray events = data.optJSONArray("events");
			for (int i = 0; events != null && i < events.length(); i++) {
				JSONObject event = events.optJSONObject(i);
				String eid = event.optString("eid");
				eventNames.put(eid, event.optString("name"));
				Map<String, String> rsvps = new LinkedHashMap<String, String>();
				for (String status : new String[] { "attending", "unsure", "declined" }) {
					JSONArray uids = event.optJSONArray(status);
					for (int j = 0; uids != null && j < uids.length(); j++) {
						rsvps.put(uids.optString(j), status);
					}
				}
				members.put(eid, rsvps);
			}
		}

		public synchronized void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath().substring("/facebook/".length());
			Map<String, String> params = params(ex);
			String token = params.get("access_token");
			// Only the presence of client_id is checked, and any such request gets a fresh token;
			// Facebook's token endpoint also requires the app secret and a valid code or grant,
			// and refuses the request otherwise.
			if (path.equals("oauth/access_token") && !params.containsKey("client_id")) {
				graphError(ex, 400, 101, "Missing client_id parameter.");
			} else if (path.equals("oauth/access_token")) {
				String issued = "fb" + System.currentTimeMillis() + "x" + (++counter);
				tokens.add(issued);
				send(ex, 200, "application/json",
						new JSONObject().put("access_token", issued).put("expires_in", "0").toString());
			} else if (path.startsWith("method/")) {
				rest(ex, path.substring("method/".length()), params, token);
			} else if (!tokens.contains(token)) {
				graphError(ex, 400, 190, "Invalid OAuth access token.");
			} else {
				graph(ex, path, params);
			}
		}

		private void graph(HttpExchange ex, String path, Map<String, String> params) throws IOException {
			String uid = user.optString("id");
			String[] parts = path.split("/");
			boolean post = "POST".equals(ex.getRequestMethod());
			if (parts[0].equals("me")) {
				parts[0] = uid;
			}
			// The whole user object from the data comes back whatever the fields parameter asks
			// for, unlike the Graph API, which answers with the requested fields only.
			if (parts.length == 1 && parts[0].equals(uid) && !post) {
				send(ex, 200, "application/json", user.toString());
			} else if (parts.length == 2 && parts[0].equals(uid) && parts[1].equals("feed")) {
				if (post) {
					JSONObject entry = new JSONObject().put("id", uid + "_" + (++counter))
							.put("from", new JSONObject().put("id", uid).put("name", user.optString("name")))
							.put("created_time", format("yyyy-MM-dd'T'HH:mm:ssZ", new Date()));
					for (String key : new String[] { "message", "link", "name", "caption", "description", "picture" }) {
						if (params.containsKey(key)) {
							entry.put(key, params.get(key));
						}
					}
					feed.add(0, entry);
					send(ex, 200, "application/json", new JSONObject().put("id", entry.getString("id")).toString());
				} else {
					// Only posts made through this handler since it started are listed, all in one
					// answer and without the paging object that the Graph API adds to feed
					// results.
					send(ex, 200, "application/json", new JSONObject().put("data", new JSONArray(feed)).toString());
				}
			} else if (parts.length == 2 && post && members.containsKey(parts[0])
					&& parts[1].matches("attending|maybe|declined")) {
				members.get(parts[0]).put(uid, parts[1].equals("maybe") ? "unsure" : parts[1]);
				send(ex, 200, "text/javascript", "true");
			} else if (parts.length == 2 && parts[1].matches("attending|maybe|declined")) {
				graphError(ex, 400, 100, "(#100) Invalid event id " + parts[0]);
			} else {
				graphError(ex, 404, 2500, "Unknown path components: /" + path);
			}
		}

		private void graphError(HttpExchange ex, int status, int code, String message) throws IOException {
			send(ex, status, "application/json", new JSONObject().put("error",
					new JSONObject().put("message", message).put("type", "OAuthException").put("code", code)).toString());
		}

		private void rest(HttpExchange ex, String method, Map<String, String> params, String token) throws IOException {
			if (!tokens.contains(token)) {
				restError(ex, 190, "Invalid OAuth 2.0 Access Token");
			} else if (method.equals("auth.expireSession")) {
				tokens.remove(token);
				send(ex, 200, "text/javascript", "true");
			} else if (method.equals("fql.multiquery")) {
				JSONObject queries;
				try {
					queries = new JSONObject(params.get("queries"));
				} catch (RuntimeException e) {
					restError(ex, 601, "Parser error: queries is not a JSON object");
					return;
				}
				// answered in the order of the query names (query1, query2, ...)
				JSONArray answer = new JSONArray();
				// Each query runs on its own. A reference to an earlier query's result, such as
				// #query1, which FQL multiquery resolves, does not fit the patterns here, so the
				// whole request is refused as a parser error.
				for (String name : new TreeMap<String, Object>(queries.toMap()).keySet()) {
					JSONArray rows = fql(queries.getString(name));
					if (rows == null) {
						restError(ex, 601, "Parser error: unexpected query " + queries.getString(name));
						return;
					}
					answer.put(new JSONObject().put("name", name).put("fql_result_set", rows));
				}
				send(ex, 200, "text/javascript", answer.toString());
			} else {
				restError(ex, 3, "Unknown method");
			}
		}

		private void restError(HttpExchange ex, int code, String message) throws IOException {
			send(ex, 200, "text/javascript",
					new JSONObject().put("error_code", code).put("error_msg", message).toString());
		}

		/**
		 * Only a single table, with column = value tests joined by and, is understood. FQL's IN,
		 * OR, subqueries, ORDER BY and LIMIT are not: such a query either fails these patterns and
		 * is answered as a parser error, or its extra text is compared literally and matches no
		 * row.
		 */
		private static final Pattern SELECT = Pattern.compile(
				"(?i)\\s*select\\s+(.+?)\\s+from\\s+(\\w+)(?:\\s+where\\s+(.*?))?\\s*");
		private static final Pattern CONDITION = Pattern.compile("\\s*(\\w+)\\s*=\\s*'?([^']*?)'?\\s*");

		/**
		 * Runs "select f1, f2 from event|event_member [where c = v and ...]" over the kept
		 * attendance; null when the query is not of that form.
		 */
		private JSONArray fql(String query) {
			Matcher m = SELECT.matcher(query);
			if (!m.matches()) {
				return null;
			}
			List<JSONObject> table = new ArrayList<JSONObject>();
			String from = m.group(2).toLowerCase(Locale.US);
			for (Map.Entry<String, Map<String, String>> event : members.entrySet()) {
				Map<String, String> rsvps = event.getValue();
				if (from.equals("event")) {
					table.add(new JSONObject().put("eid", event.getKey()).put("name", eventNames.get(event.getKey()))
							.put("attending_count", count(rsvps, "attending"))
							.put("unsure_count", count(rsvps, "unsure"))
							.put("declined_count", count(rsvps, "declined")));
				} else if (from.equals("event_member")) {
					for (Map.Entry<String, String> rsvp : rsvps.entrySet()) {
						table.add(new JSONObject().put("eid", event.getKey()).put("uid", rsvp.getKey())
								.put("rsvp_status", rsvp.getValue()));
					}
				} else {
					return null;
				}
			}
			JSONArray result = new JSONArray();
			rows: for (JSONObject row : table) {
				if (m.group(3) != null) {
					for (String condition : m.group(3).split("(?i)\\s+and\\s+")) {
						Matcher c = CONDITION.matcher(condition);
						if (!c.matches() || !row.has(c.group(1))) {
							return null;
						}
						// A function such as me() is compared as literal text, so uid = me()
						// matches no row, where FQL would put in the signed-in user's id.
						if (!row.get(c.group(1)).toString().equals(c.group(2))) {
							continue rows;
						}
					}
				}
				JSONObject selected = new JSONObject();
				for (String field : m.group(1).split("\\s*,\\s*")) {
					if (!row.has(field)) {
						return null;
					}
					selected.put(field, row.get(field));
				}
				result.put(selected);
			}
			return result;
		}

		private static int count(Map<String, String> rsvps, String status) {
			int n = 0;
			for (String value : rsvps.values()) {
				if (value.equals(status)) {
					n++;
				}
			}
			return n;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Twitter
	// ---------------------------------------------------------------------------------------

	/**
	 * Data: {"account": screen name of the user who signs in, "users": [{"id", "screen_name",
	 * "name", "description", "url", "location", "profile_image_url", "created_at"}],
	 * "tweets": [{"id", "screen_name", "text", "created_at": "yyyy-MM-dd'T'HH:mm:ss'Z'"}],
	 * "access_tokens": [{"oauth_token", "oauth_token_secret", "screen_name"}]}.
	 */
	static final class Twitter implements HttpHandler {
		private static final String TWEET_DATE = "EEE MMM dd HH:mm:ss Z yyyy";
		private final String account;
		private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
		private final List<JSONObject> tweets = new ArrayList<JSONObject>();
		/** request token -> {secret, callback, verifier} */
		private final Map<String, Map<String, String>> requestTokens = new LinkedHashMap<String, Map<String, String>>();
		/** access token -> screen name */
		private final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
		private int counter = 0;

		Twitter(JSONObject data) {
			account = data.optString("account");
			JSONArray list = data.optJSONArray("users");
			for (int i = 0; list != null && i < list.length(); i++) {
				users.put(list.getJSONObject(i).optString("screen_name").toLowerCase(Locale.US), list.getJSONObject(i));
			}
			list = data.optJSONArray("tweets");
			for (int i = 0; list != null && i < list.length(); i++) {
				tweets.add(list.getJSONObject(i));
			}
			list = data.optJSONArray("access_tokens");
			for (int i = 0; list != null && i < list.length(); i++) {
				accessTokens.put(list.getJSONObject(i).optString("oauth_token"),
						list.getJSONObject(i).optString("screen_name"));
			}
		}

		public synchronized void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath().substring("/twitter/".length());
			Map<String, String> params = params(ex);
			params.putAll(oauthHeader(ex));
			if (path.equals("search")) {
				search(ex, params);
			} else if (path.equals("oauth/request_token")) {
				String token = "rt" + (++counter) + "x" + System.currentTimeMillis();
				Map<String, String> pending = new LinkedHashMap<String, String>();
				pending.put("secret", "rs" + counter);
				pending.put("callback", params.containsKey("oauth_callback") ? params.get("oauth_callback") : "oob");
				requestTokens.put(token, pending);
				send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + pending.get("secret")
						+ "&oauth_callback_confirmed=true");
			} else if (path.equals("oauth/authenticate") || path.equals("oauth/authorize")) {
				// the account of the data approves at once and goes back to the app's callback
				authorize(ex, requestTokens.get(params.get("oauth_token")), params.get("oauth_token"));
			} else if (path.equals("oauth/access_token")) {
				Map<String, String> pending = requestTokens.get(params.get("oauth_token"));
				if (pending == null || pending.get("verifier") == null
						|| !pending.get("verifier").equals(params.get("oauth_verifier"))) {
					send(ex, 401, "text/plain", "Invalid request token.");
					return;
				}
				requestTokens.remove(params.get("oauth_token"));
				JSONObject user = users.get(account.toLowerCase(Locale.US));
				String token = (user == null ? "0" : user.optString("id")) + "-at" + (++counter) + "x"
						+ System.currentTimeMillis();
				accessTokens.put(token, account);
				send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=as" + counter
						+ "&user_id=" + (user == null ? "" : user.optString("id")) + "&screen_name=" + encode(account));
			} else if (!path.startsWith("1.1/")) {
				error(ex, 404, 34, "Sorry, that page does not exist");
			} else if (!accessTokens.containsKey(params.get("oauth_token"))) {
				error(ex, 401, 89, "Invalid or expired token");
			} else {
				api(ex, path.substring("1.1/".length()), params, accessTokens.get(params.get("oauth_token")));
			}
		}

		private void authorize(HttpExchange ex, Map<String, String> pending, String token) throws IOException {
			if (pending == null) {
				send(ex, 401, "text/html; charset=UTF-8", "<html><body><p>This request token is not valid.</p></body></html>");
				return;
			}
			pending.put("verifier", "v" + (++counter));
			if (pending.get("callback").equals("oob")) {
				send(ex, 200, "text/html; charset=UTF-8", "<html><body><p>PIN: " + pending.get("verifier") + "</p></body></html>");
			} else {
				String callback = pending.get("callback");
				redirect(ex, callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + encode(token)
						+ "&oauth_verifier=" + pending.get("verifier"));
			}
		}

		private void api(HttpExchange ex, String path, Map<String, String> params, String me) throws IOException {
			if (path.equals("account/verify_credentials.json")) {
				JSONObject user = users.get(me.toLowerCase(Locale.US));
				if (user == null) {
					error(ex, 401, 89, "Invalid or expired token");
				} else {
					send(ex, 200, "application/json", userJson(user).toString());
				}
			} else if (path.equals("account/settings.json")) {
				send(ex, 200, "application/json", new JSONObject().put("screen_name", me)
						.put("sleep_time", new JSONObject().put("enabled", false).put("start_time", JSONObject.NULL)
								.put("end_time", JSONObject.NULL))
						.put("trend_location", JSONObject.NULL).put("time_zone", JSONObject.NULL)
						.put("geo_enabled", false).put("language", "en").put("always_use_https", false)
						.put("discoverable_by_email", false).toString());
			} else if (path.equals("users/show.json")) {
				JSONObject user = findUser(params);
				if (user == null) {
					error(ex, 404, 34, "Sorry, that page does not exist");
				} else {
					send(ex, 200, "application/json", userJson(user).toString());
				}
			} else if (path.equals("statuses/user_timeline.json")) {
				JSONObject user = params.containsKey("screen_name") || params.containsKey("user_id")
						? findUser(params) : users.get(me.toLowerCase(Locale.US));
				if (user == null) {
					error(ex, 404, 34, "Sorry, that page does not exist");
					return;
				}
				int count = Math.max(1, Math.min(200, intParam(params, "count", 20)));
				int page = Math.max(1, intParam(params, "page", 1));
				long sinceId = longParam(params, "since_id", 0);
				long maxId = longParam(params, "max_id", Long.MAX_VALUE);
				JSONArray answer = new JSONArray();
				int skip = (page - 1) * count;
				for (JSONObject tweet : newestFirst()) {
					long id = tweet.optLong("id");
					if (tweet.optString("screen_name").equalsIgnoreCase(user.optString("screen_name"))
							&& id > sinceId && id <= maxId && skip-- <= 0 && answer.length() < count) {
						answer.put(statusJson(tweet));
					}
				}
				send(ex, 200, "application/json", answer.toString());
			} else if ((path.equals("statuses/update.json") || path.equals("statuses/update_with_media.json"))
					&& "POST".equals(ex.getRequestMethod())) {
				// No length limit or duplicate check is applied here, while Twitter refuses a
				// status that is too long or repeats one the user posted recently.
				// update_with_media is answered like update; since params skips file parts, the
				// media is dropped and the status carries no media.
				String text = params.get("status");
				if (text == null || text.trim().length() == 0) {
					error(ex, 403, 170, "Missing required parameter: status");
					return;
				}
				long id = 1;
				for (JSONObject tweet : tweets) {
					id = Math.max(id, tweet.optLong("id") + 1);
				}
				JSONObject tweet = new JSONObject().put("id", id).put("screen_name", me).put("text", text)
						.put("created_at", format("yyyy-MM-dd'T'HH:mm:ss'Z'", new Date()));
				tweets.add(tweet);
				send(ex, 200, "application/json", statusJson(tweet).toString());
			} else {
				error(ex, 404, 34, "Sorry, that page does not exist");
			}
		}

		/** The search at twitter_search_url: q (words, #tags, from:name), rpp, page. */
		private void search(HttpExchange ex, Map<String, String> params) throws IOException {
			String query = params.containsKey("q") ? params.get("q") : "";
			int rpp = Math.max(1, Math.min(100, intParam(params, "rpp", 15)));
			int page = Math.max(1, intParam(params, "page", 1));
			JSONArray results = new JSONArray();
			int skip = (page - 1) * rpp;
			for (JSONObject tweet : newestFirst()) {
				if (matches(tweet, query) && skip-- <= 0 && results.length() < rpp) {
					JSONObject user = user(tweet);
					results.put(new JSONObject().put("id", tweet.optLong("id")).put("id_str", tweet.optString("id"))
							.put("text", tweet.optString("text"))
							.put("created_at", format("EEE, dd MMM yyyy HH:mm:ss Z", date(tweet)))
							.put("from_user", user.optString("screen_name")).put("from_user_name", user.optString("name"))
							.put("from_user_id", user.optLong("id")).put("from_user_id_str", user.optString("id"))
							.put("location", user.optString("location"))
							.put("profile_image_url", user.optString("profile_image_url"))
							.put("source", "web").put("iso_language_code", "en"));
				}
			}
			send(ex, 200, "application/json", new JSONObject().put("query", query).put("page", page)
					.put("results_per_page", rpp).put("results", results).toString());
		}

		/**
		 * Only plain words and from:name are understood, and each word must occur in the text,
		 * ignoring case. Other Twitter search operators, such as OR, a leading minus or quoted
		 * phrases, are taken as words to look for, so a query with OR needs the word "or" in the
		 * text.
		 */
		private boolean matches(JSONObject tweet, String query) {
			for (String word : query.trim().toLowerCase(Locale.US).split("\\s+")) {
				if (word.startsWith("from:")) {
					if (!tweet.optString("screen_name").equalsIgnoreCase(word.substring(5))) {
						return false;
					}
				} else if (!tweet.optString("text").toLowerCase(Locale.US).contains(word)) {
					return false;
				}
			}
			return true;
		}

		private List<JSONObject> newestFirst() {
			List<JSONObject> sorted = new ArrayList<JSONObject>(tweets);
			sorted.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
			return sorted;
		}

		private JSONObject findUser(Map<String, String> params) {
			if (params.containsKey("screen_name")) {
				return users.get(params.get("screen_name").toLowerCase(Locale.US));
			}
			for (JSONObject user : users.values()) {
				if (user.optString("id").equals(params.get("user_id"))) {
					return user;
				}
			}
			return null;
		}

		private JSONObject user(JSONObject tweet) {
			JSONObject user = users.get(tweet.optString("screen_name").toLowerCase(Locale.US));
			return user != null ? user : new JSONObject().put("screen_name", tweet.optString("screen_name"))
					.put("name", tweet.optString("screen_name"));
		}

		/** A user in the shape twitter4j's UserJSONImpl reads. */
		private JSONObject userJson(JSONObject user) {
			int statuses = 0;
			for (JSONObject tweet : tweets) {
				if (tweet.optString("screen_name").equalsIgnoreCase(user.optString("screen_name"))) {
					statuses++;
				}
			}
			String image = user.optString("profile_image_url");
			return new JSONObject().put("id", user.optLong("id")).put("id_str", user.optString("id"))
					.put("screen_name", user.optString("screen_name")).put("name", user.optString("name"))
					.put("description", user.optString("description")).put("location", user.optString("location"))
					.put("url", user.has("url") ? user.get("url") : JSONObject.NULL)
					.put("profile_image_url", image).put("profile_image_url_https", image.replaceFirst("^http:", "https:"))
					.put("followers_count", user.optInt("followers_count")).put("friends_count", user.optInt("friends_count"))
					.put("statuses_count", statuses).put("lang", "en").put("protected", false).put("verified", false)
					.put("created_at", user.has("created_at")
							? format(TWEET_DATE, parse(user.optString("created_at"))) : JSONObject.NULL);
		}

		/** A status in the shape twitter4j's StatusJSONImpl reads. */
		private JSONObject statusJson(JSONObject tweet) {
			// Entities are always empty lists and the retweet and favourite counts stay 0, where
			// Twitter fills hashtags, URLs and mentions from the text.
			return new JSONObject().put("id", tweet.optLong("id")).put("id_str", tweet.optString("id"))
					.put("text", tweet.optString("text")).put("created_at", format(TWEET_DATE, date(tweet)))
					.put("source", "web").put("truncated", false).put("favorited", false).put("retweeted", false)
					.put("retweet_count", 0).put("favorite_count", 0).put("lang", "en")
					.put("entities", new JSONObject().put("hashtags", new JSONArray()).put("urls", new JSONArray())
							.put("user_mentions", new JSONArray()).put("symbols", new JSONArray()))
					.put("user", userJson(user(tweet)));
		}

		private static Date date(JSONObject tweet) {
			return parse(tweet.optString("created_at"));
		}

		private void error(HttpExchange ex, int status, int code, String message) throws IOException {
			send(ex, status, "application/json", new JSONObject().put("errors",
					new JSONArray().put(new JSONObject().put("message", message).put("code", code))).toString());
		}
	}

	// ---------------------------------------------------------------------------------------
	// LinkedIn
	// ---------------------------------------------------------------------------------------

	/**
	 * Data: {"person": {"id", "first-name", "last-name", "headline", "url"}, "current-status",
	 * "access_tokens": [{"oauth_token", "oauth_token_secret"}]}.
	 */
	static final class LinkedIn implements HttpHandler {
		private final JSONObject person;
		private String status;
		private long statusTime = System.currentTimeMillis();
		private final Map<String, Map<String, String>> requestTokens = new LinkedHashMap<String, Map<String, String>>();
		private final List<String> accessTokens = new ArrayList<String>();
		private int counter = 0;

		LinkedIn(JSONObject data) {
			person = data.optJSONObject("person") != null ? data.optJSONObject("person") : new JSONObject();
			status = data.optString("current-status");
			JSONArray issued = data.optJSONArray("access_tokens");
			for (int i = 0; issued != null && i < issued.length(); i++) {
				accessTokens.add(issued.getJSONObject(i).optString("oauth_token"));
			}
		}

		public synchronized void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath().substring("/linkedin/".length());
			String method = ex.getRequestMethod();
			byte[] body = readBody(ex);
			Map<String, String> params = query(ex);
			if (isForm(ex)) {
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			params.putAll(oauthHeader(ex));
			if (path.equals("uas/oauth/requestToken")) {
				String token = "lrt" + (++counter) + "x" + System.currentTimeMillis();
				Map<String, String> pending = new LinkedHashMap<String, String>();
				pending.put("callback", params.containsKey("oauth_callback") ? params.get("oauth_callback") : "oob");
				requestTokens.put(token, pending);
				send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=lrs" + counter
						+ "&oauth_callback_confirmed=true&oauth_expires_in=599");
			} else if (path.equals("uas/oauth/authorize")) {
				Map<String, String> pending = requestTokens.get(params.get("oauth_token"));
				if (pending == null) {
					send(ex, 401, "text/html; charset=UTF-8", "<html><body><p>This request token is not valid.</p></body></html>");
					return;
				}
				pending.put("verifier", String.valueOf(10000 + (++counter)));
				String callback = pending.get("callback");
				if (callback.equals("oob")) {
					send(ex, 200, "text/html; charset=UTF-8", "<html><body><p>PIN: " + pending.get("verifier") + "</p></body></html>");
				} else {
					redirect(ex, callback + (callback.contains("?") ? "&" : "?") + "oauth_token="
							+ encode(params.get("oauth_token")) + "&oauth_verifier=" + pending.get("verifier"));
				}
			} else if (path.equals("uas/oauth/accessToken")) {
				Map<String, String> pending = requestTokens.get(params.get("oauth_token"));
				if (pending == null || pending.get("verifier") == null
						|| !pending.get("verifier").equals(params.get("oauth_verifier"))) {
					send(ex, 401, "text/plain", "oauth_problem=token_rejected");
					return;
				}
				requestTokens.remove(params.get("oauth_token"));
				String token = "lat" + (++counter) + "x" + System.currentTimeMillis();
				accessTokens.add(token);
				send(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=las" + counter
						+ "&oauth_expires_in=5184000&oauth_authorization_expires_in=5184000");
			} else if (path.equals("uas/oauth/invalidateToken")) {
				accessTokens.remove(params.get("oauth_token"));
				send(ex, 200, "text/plain", "");
			} else if (!accessTokens.contains(params.get("oauth_token"))) {
				error(ex, 401, "[unauthorized]. The token used in the OAuth request is not valid.");
			} else if (path.matches("v1/people/~(:\\(.*\\))?") && method.equals("GET")) {
				send(ex, 200, "text/xml; charset=UTF-8", personXml());
			} else if (path.equals("v1/people/~/current-status") && method.equals("PUT")) {
				String text = elementText(body, "current-status");
				if (text == null) {
					error(ex, 400, "Couldn't parse current-status document");
					return;
				}
				status = text;
				statusTime = System.currentTimeMillis();
				send(ex, 204, null, null);
			} else if (path.equals("v1/people/~/current-status") && method.equals("DELETE")) {
				status = "";
				send(ex, 204, null, null);
			} else {
				error(ex, 404, "Unknown resource " + path);
			}
		}

		/** The current user as linkedin-j reads a Person. */
		private String personXml() {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<person>\n");
			for (String field : new String[] { "id", "first-name", "last-name", "headline" }) {
				if (person.has(field)) {
					xml.append("  <").append(field).append('>').append(xml(person.optString(field)))
							.append("</").append(field).append(">\n");
				}
			}
			if (status.length() > 0) {
				xml.append("  <current-status>").append(xml(status)).append("</current-status>\n")
						.append("  <current-status-timestamp>").append(statusTime).append("</current-status-timestamp>\n");
			}
			if (person.has("url")) {
				xml.append("  <site-standard-profile-request>\n    <url>").append(xml(person.optString("url")))
						.append("</url>\n  </site-standard-profile-request>\n");
			}
			return xml.append("</person>\n").toString();
		}

		private void error(HttpExchange ex, int status, String message) throws IOException {
			send(ex, status, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
					+ "<error><status>" + status + "</status><timestamp>" + System.currentTimeMillis()
					+ "</timestamp><request-id>R" + (++counter) + "</request-id><error-code>0</error-code><message>"
					+ xml(message) + "</message></error>");
		}
	}

	// ---------------------------------------------------------------------------------------
	// Loyalty cards
	// ---------------------------------------------------------------------------------------

	/**
	 * Data: {"currency", "accounts": [{"username", "code", "password"}] (optional: when given,
	 * requests must name one of them), "cards": [{"cardnumber", "customerid" (empty while the card
	 * is not registered), "firstname", "lastname", "email", "balance", "points"}]}.
	 * Error codes: 101 unreadable request, 102 unknown source, project code or password,
	 * 103 wrong checksum, 104 missing registration field, 105 unknown card, 106 card already
	 * registered.
	 */
	static final class Loyalty implements HttpHandler {
		private final String currency;
		private final JSONArray accounts;
		private final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();

		Loyalty(JSONObject data) {
			currency = data.optString("currency", "EUR");
			accounts = data.optJSONArray("accounts");
			JSONArray list = data.optJSONArray("cards");
			for (int i = 0; list != null && i < list.length(); i++) {
				cards.put(list.getJSONObject(i).optString("cardnumber"), list.getJSONObject(i));
			}
		}

		public synchronized void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath().substring("/loyalty/".length());
			if (path.equals("saldo")) {
				saldo(ex, query(ex).get("barcode"));
			} else if ((path.equals("customer") || path.equals("barcode")) && "POST".equals(ex.getRequestMethod())) {
				send(ex, 200, "text/xml; charset=UTF-8",
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><LGRESPONSE>" + answer(readBody(ex)) + "</LGRESPONSE>");
			} else {
				send(ex, 404, "text/plain", "Not found");
			}
		}

		/** The elements inside LGRESPONSE for an LGRequest. */
		private String answer(byte[] body) {
			Map<String, String> request = new LinkedHashMap<String, String>();
			try {
				Document doc = parseXml(body);
				for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n.getNodeType() == Node.ELEMENT_NODE) {
						request.put(n.getNodeName(), n.getTextContent().trim());
					}
				}
			} catch (Exception e) {
				return "<Error>101</Error>";
			}
			String type = value(request, "_RequestType");
			if (!type.equals("1") && !type.equals("2")) {
				return "<Error>101</Error>";
			}
			if (!knownAccount(request)) {
				return "<Error>102</Error>";
			}
			String sumInput = value(request, "_RequestSource") + type + value(request, "_Projectcode")
					+ value(request, "_Password") + value(request, "_Date").replace("-", "")
					+ value(request, "_Time").replace(":", "");
			if (!checkNumber(sumInput).equals(value(request, "_CheckSum"))) {
				return "<Error>103</Error>";
			}
			String number = value(request, "CardNbr");
			JSONObject card = cards.get(number);
			if (type.equals("1")) {
				return card == null ? "<Error>105</Error>" : cardElements(card);
			}
			// registration: a listed card that has no customer yet, or a new card when none is named
			if (value(request, "Name").length() == 0 || value(request, "EmailAddress").length() == 0) {
				return "<Error>104</Error>";
			}
			if (number.length() == 0) {
				long next = 40000000000001L;
				for (String known : cards.keySet()) {
					next = Math.max(next, Long.parseLong(known.replaceAll("\\D", "0")) + 1);
				}
				card = new JSONObject().put("cardnumber", String.valueOf(next)).put("balance", "0.00").put("points", 0);
				cards.put(card.getString("cardnumber"), card);
			} else if (card == null) {
				return "<Error>105</Error>";
			} else if (card.optString("customerid").length() > 0) {
				return "<Error>106</Error>";
			}
			long customer = 500001;
			for (JSONObject known : cards.values()) {
				if (known.optString("customerid").matches("\\d+")) {
					customer = Math.max(customer, Long.parseLong(known.optString("customerid")) + 1);
				}
			}
			card.put("customerid", String.valueOf(customer)).put("firstname", value(request, "FirstName"))
					.put("lastname", value(request, "Name")).put("email", value(request, "EmailAddress"))
					.put("gender", value(request, "Id__Gender")).put("birthdate", value(request, "Date_Birth"));
			return cardElements(card);
		}

		private boolean knownAccount(Map<String, String> request) {
			for (int i = 0; accounts != null && i < accounts.length(); i++) {
				JSONObject account = accounts.getJSONObject(i);
				if (account.optString("username").equals(value(request, "_RequestSource"))
						&& account.optString("code").equals(value(request, "_Projectcode"))
						&& account.optString("password").equals(value(request, "_Password"))) {
					return true;
				}
			}
			return accounts == null || accounts.length() == 0;
		}

		private static String cardElements(JSONObject card) {
			return "<CARDNBR>" + xml(card.optString("cardnumber")) + "</CARDNBR><CUSTOMERID>"
					+ xml(card.optString("customerid")) + "</CUSTOMERID>";
		}

		/** The balance page of one card. */
		private void saldo(HttpExchange ex, String number) throws IOException {
			JSONObject card = number == null ? null : cards.get(number.trim());
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width\"><title>Balance</title></head><body>");
			if (card == null) {
				html.append("<p>Card ").append(xml(String.valueOf(number))).append(" is not known.</p></body></html>");
				send(ex, 404, "text/html; charset=UTF-8", html.toString());
				return;
			}
			String name = (card.optString("firstname") + " " + card.optString("lastname")).trim();
			html.append("<h3>").append(xml(name.length() > 0 ? name : "Loyalty card")).append("</h3>")
					.append("<p>Card: ").append(xml(card.optString("cardnumber"))).append("</p>")
					.append("<p>Balance: ").append(xml(currency)).append(' ')
					.append(xml(card.optString("balance", "0.00"))).append("</p>")
					.append("<p>Points: ").append(card.optInt("points")).append("</p></body></html>");
			send(ex, 200, "text/html; charset=UTF-8", html.toString());
		}

		private static String value(Map<String, String> request, String name) {
			return request.containsKey(name) ? request.get(name) : "";
		}

		/** XOR of the characters as a decimal number, at least three digits (as the app makes it). */
		private static String checkNumber(String input) {
			if (input.length() == 0) {
				return "";
			}
			int lrc = input.charAt(0);
			for (int i = 0; i < input.length(); i++) {
				lrc ^= input.charAt(i);
			}
			String result = String.valueOf(lrc);
			while (result.length() < 3) {
				result = "0" + result;
			}
			return result;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Shared helpers
	// ---------------------------------------------------------------------------------------

	private static JSONObject section(JSONObject data, String name) {
		return data.optJSONObject(name) != null ? data.optJSONObject(name) : new JSONObject();
	}

	/** Answers 500 with the message instead of dropping the exchange when a handler fails. */
	private static HttpHandler guard(final HttpHandler handler) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					handler.handle(ex);
				} catch (Exception e) {
					e.printStackTrace();
					send(ex, 500, "text/plain", String.valueOf(e));
				} finally {
					ex.close();
				}
			}
		};
	}

	/** Query string parameters, plus the form body of a form-encoded or multipart request. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = query(ex);
		byte[] body = readBody(ex);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			params.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "")));
		} else if (isForm(ex) || (type == null && body.length > 0)) {
			params.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		return params;
	}

	private static boolean isForm(HttpExchange ex) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		return type != null && type.startsWith("application/x-www-form-urlencoded");
	}

	private static Map<String, String> query(HttpExchange ex) {
		return form(ex.getRequestURI().getRawQuery());
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.length() == 0) {
			return map;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (pair.length() > 0) {
				map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	/** The text fields of a multipart/form-data body (file parts are skipped). */
	private static Map<String, String> multipart(byte[] body, String boundary) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// ISO-8859-1 keeps every byte, so binary parts do not disturb the split
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
			if (name.find() && !part.substring(0, split).contains("filename=")) {
				String value = part.substring(split + 4).replaceAll("\r\n$", "");
				map.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** The parameters of an "Authorization: OAuth k="v", ..." header. */
	private static Map<String, String> oauthHeader(HttpExchange ex) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = Pattern.compile("([\\w]+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				map.put(m.group(1), decode(m.group(2)));
			}
		}
		return map;
	}

	private static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		send(ex, 302, "text/html; charset=UTF-8", "<html><body><a href=\"" + xml(location) + "\">Continue</a></body></html>");
	}

	/** The text of the first element of that name in an XML body, or null. */
	private static String elementText(byte[] body, String name) {
		try {
			Node node = parseXml(body).getElementsByTagName(name).item(0);
			return node == null ? null : node.getTextContent();
		} catch (Exception e) {
			return null;
		}
	}

	/** Parses an XML body; errors are thrown, not printed. */
	private static Document parseXml(byte[] body) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		return builder.parse(new ByteArrayInputStream(body));
	}

	private static int intParam(Map<String, String> params, String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static long longParam(Map<String, String> params, String name, long fallback) {
		try {
			return Long.parseLong(params.get(name));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String format(String pattern, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/** Reads "yyyy-MM-dd'T'HH:mm:ss'Z'" (UTC); anything else counts as now. */
	private static Date parse(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return new Date();
		}
	}

	private static String encode(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
