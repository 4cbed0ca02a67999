// Stands in for the content server's read-only services: the start-up music sync (WSMusic), the
// designed home screen (WSHomeDesign), and the module lists the app pages through (about, photos,
// videos, podcasts, categories, events, news, RSS, social, links, web, webshop, funding, contacts,
// circles, loyalty, survey forms). Each answer is built from the data file and filtered by what
// the request sends: category, element code, record id, type, page number and page size.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.ContentServer.Request;

import static stubserver.ContentServer.message;
import static stubserver.ContentServer.page;
import static stubserver.ContentServer.reply;
import static stubserver.ContentServer.sameId;
import static stubserver.ContentServer.without;

class Catalog {

	/** Album groups of the music sync, in the order WSMusic stores them as types 0 to 4. */
	static final String[] ALBUM_GROUPS = {"album", "single", "ep", "live", "compilation"};

	private final ContentServer server;

	Catalog(ContentServer server) {
		this.server = server;
	}

	void register() {
		server.endpoint("music", this::music);
		server.endpoint("homescreendetail", this::homeDesign);
		server.endpoint("about", this::about);
		server.endpoint("photo", this::photos);
		server.endpoint("photoalbum", this::photoAlbum);
		server.endpoint("video", r -> paged(r, "video", "video", server.list("videos"), true));
		server.endpoint("podcast", r -> paged(r, "podcast", "podcast", server.list("podcasts"), false));
		server.endpoint("social", r -> paged(r, "social", "social", server.list("social_links"), false));
		server.endpoint("link", r -> paged(r, "link", "link", server.list("links"), false));
		server.endpoint("circle", r -> paged(r, "circle", "circle", server.list("circles"), false));
		server.endpoint("webshop", r -> paged(r, "webshop", "webshop", server.list("webshop"), true));
		server.endpoint("category", this::categories);
		server.endpoint("subcategory", this::subCategories);
		server.endpoint("event", this::events);
		server.endpoint("news", this::news);
		server.endpoint("rss", r -> whole("rss", "rss", server.list("rss")));
		server.endpoint("web", r -> whole("web", "web", server.list("web")));
		server.endpoint("loyalty", r -> whole("loyalty", "loyalty", server.list("loyalty")));
		server.endpoint("plan", this::funding);
		server.endpoint("contact", this::contact);
		server.endpoint("surveyform", this::surveys);
	}

	/**
	 * The start-up sync: settings, then the categories and albums changed since the
	 * last_call_datetime the app sends back ("" or unreadable means everything), and the geo
	 * notifications changed since then.
	 */
	private JSONObject music(Request r) {
		if (!r.str("element_code").isEmpty() && !r.str("element_code").equalsIgnoreCase("music")) {
			return reply("music", message("Unknown element code " + r.str("element_code")));
		}
		String since = r.str("last_call_datetime");
		JSONObject settings = server.settings();
		JSONObject res = new JSONObject();
		res.put("parameters", settings.optJSONObject("parameters"));
		res.put("category_detail", settings.optJSONObject("category_detail"));
		for (String key : new String[] {"twittername", "newsletter_status", "homescreen_version",
				"home_screen_album_cover_image", "header_image", "music_album_id"}) {
			res.put(key, settings.optString(key));
		}
		res.put("last_call_datetime", ContentServer.now());

		JSONArray categories = new JSONArray();
		for (JSONObject category : server.list("music", "categories")) {
			JSONObject out = without(category, "modified");
			boolean changed = newer(category, since);
			for (JSONObject album : server.list("music", "albums")) {
				if (sameId(album.opt("category_id"), category.opt("category_id")) && newer(album, since)) {
					out.append(groupOf(album), without(album, "category_id", "group", "modified"));
					changed = true;
				}
			}
			if (changed) {
				categories.put(out);
			}
		}
		res.put("category", categories);

		JSONArray geo = new JSONArray();
		for (JSONObject notification : server.list("music", "geo_notifications")) {
			if (newer(notification, since)) {
				geo.put(without(notification, "modified"));
			}
		}
		res.put("geo_notifications", geo);
		return reply("music", res);
	}

	static String groupOf(JSONObject album) {
		String group = album.optString("group", "album").toLowerCase();
		return List.of(ALBUM_GROUPS).contains(group) ? group : "album";
	}

	/** Modified after the given time; dates in DATE_FORMAT compare as text. */
	private static boolean newer(JSONObject item, String since) {
		if (!since.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
			return true;
		}
		return item.optString("modified", "9999").compareTo(since) > 0;
	}

	/** The design for the home_screen_type the request names ("android"). */
	private JSONObject homeDesign(Request r) {
		String type = r.str("home_screen_type").isEmpty() ? "android" : r.str("home_screen_type");
		JSONObject design = server.object("home_design").optJSONObject(type);
		if (design == null) {
			return reply("homescreendetail", new JSONObject().put("Message", "No home screen design for " + type));
		}
		JSONObject res = without(design);
		res.put("homescreen_version", server.settings().optString("homescreen_version"));
		return reply("homescreendetail", res);
	}

	/** Info and biography from the data; the discography is made from the music albums and singles. */
	private JSONObject about(Request r) {
		JSONObject about = server.data.optJSONObject("about");
		if (about == null) {
			return reply("about", new JSONObject().put("Message", "No information available"));
		}
		JSONObject res = new JSONObject();
		res.put("info", about.optString("info"));
		res.put("biography", about.optString("biography"));
		if (about.optString("discography").equalsIgnoreCase("off")) {
			res.put("discography", "off");
		} else {
			JSONObject discography = new JSONObject();
			discography.put("Albums", releases("album"));
			discography.put("Singles", releases("single"));
			discography.put("DVDs", new JSONArray(server.list("about", "dvds")));
			res.put("discography", discography);
		}
		return reply("about", res);
	}

	private JSONArray releases(String group) {
		List<JSONObject> albums = new ArrayList<>();
		for (JSONObject album : server.list("music", "albums")) {
			if (groupOf(album).equals(group)) {
				albums.add(album);
			}
		}
		albums.sort(Comparator.comparing((JSONObject a) -> a.optString("release_date")).reversed());
		JSONArray out = new JSONArray();
		for (JSONObject album : albums) {
			String date = album.optString("release_date");
			out.put(new JSONObject().put("name", album.optString("title"))
					.put("releaseyear", date.length() >= 4 ? date.substring(0, 4) : date)
					.put("music_id", album.optString("id")));
		}
		return out;
	}

	/** Photo albums, a page at a time, without their pictures. */
	private JSONObject photos(Request r) {
		List<JSONObject> albums = new ArrayList<>();
		for (JSONObject album : server.list("photos")) {
			albums.add(without(album, "images"));
		}
		return pagedReply("photo", "photo", albums, r.page(), r.pageSize(6));
	}

	/** The pictures of the album the request names by photo_id. */
	private JSONObject photoAlbum(Request r) {
		for (JSONObject album : server.list("photos")) {
			if (sameId(album.opt("photoalbumid"), r.str("photo_id"))) {
				return pagedReply("Photoalbum", "photoalbum", ContentServer.list(album.optJSONArray("images")),
						r.page(), r.pageSize(20));
			}
		}
		return reply("Photoalbum", message("No photos found"));
	}

	/** A list filtered by category (when the module has categories and one is sent), one page at a time. */
	private JSONObject paged(Request r, String service, String key, List<JSONObject> items, boolean byCategory) {
		return pagedReply(service, key, byCategory ? inCategory(items, r.category()) : items, r.page(), r.pageSize(10));
	}

	static List<JSONObject> inCategory(List<JSONObject> items, String category) {
		if (category.isEmpty()) {
			return items;
		}
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject item : items) {
			if (sameId(item.opt("category_id"), category)) {
				out.add(item);
			}
		}
		return out;
	}

	/** key: the page, total: the count of all matching items (as text); a message when none match. */
	static JSONObject pagedReply(String service, String key, List<JSONObject> items, int page, int size) {
		if (items.isEmpty()) {
			return reply(service, message("No records found"));
		}
		JSONObject res = new JSONObject();
		res.put(key, page(items, page, size));
		res.put("total", String.valueOf(items.size()));
		return reply(service, res);
	}

	private static JSONObject whole(String service, String key, List<JSONObject> items) {
		if (items.isEmpty()) {
			return reply(service, message("No records found"));
		}
		return reply(service, new JSONObject().put(key, new JSONArray(items)));
	}

	/**
	 * Categories of the module named by element_code (news, event, video, webshop, coupon). Coupon
	 * categories are the top level ones, each with its sub-category count, plus the coupon settings.
	 */
	private JSONObject categories(Request r) {
		String module = r.str("element_code").toLowerCase();
		List<JSONObject> all = server.list("categories", module);
		if (!module.equals("coupon")) {
			return pagedReply("category", "category", all, r.page(), r.pageSize(10));
		}
		List<JSONObject> top = new ArrayList<>();
		for (JSONObject category : all) {
			if (isTopLevel(category)) {
				int count = 0;
				for (JSONObject sub : all) {
					count += sameId(sub.opt("parent_id"), category.opt("category_id")) ? 1 : 0;
				}
				top.add(without(category, "parent_id").put("subcategory_count", String.valueOf(count)));
			}
		}
		JSONObject reply = pagedReply("category", "category", top, r.page(), r.pageSize(10));
		JSONObject res = reply.getJSONObject("webservice_services_category").getJSONObject("index").getJSONObject("response");
		if (!res.has("message")) {
			res.put("coupon_settings", server.object("coupons").optJSONObject("coupon_settings"));
		}
		return reply;
	}

	static boolean isTopLevel(JSONObject category) {
		String parent = category.optString("parent_id").trim();
		return parent.isEmpty() || parent.equals("0");
	}

	/** Sub-categories of the category_id sent ("" means every sub-category of the module). */
	private JSONObject subCategories(Request r) {
		String parent = r.category();
		List<JSONObject> subs = new ArrayList<>();
		for (JSONObject category : server.list("categories", r.str("element_code").toLowerCase())) {
			if (!isTopLevel(category) && (parent.isEmpty() || sameId(category.opt("parent_id"), parent))) {
				subs.add(category);
			}
		}
		return pagedReply("subcategory", "category", subs, r.page(), r.pageSize(10));
	}

	/**
	 * Events of the category sent, split by their end date into upcoming (cevent, soonest first) and
	 * past (pevent, latest first). With an eventtype, one page of that kind under "event"; without,
	 * the first page of both with their totals.
	 */
	private JSONObject events(Request r) {
		String now = ContentServer.now();
		List<JSONObject> upcoming = new ArrayList<>();
		List<JSONObject> past = new ArrayList<>();
		for (JSONObject event : inCategory(server.list("events"), r.category())) {
			String end = event.optString("eventenddate", event.optString("eventstartdate"));
			(end.compareTo(now) >= 0 ? upcoming : past).add(event);
		}
		upcoming.sort(Comparator.comparing((JSONObject e) -> e.optString("eventstartdate")));
		past.sort(Comparator.comparing((JSONObject e) -> e.optString("eventstartdate")).reversed());
		if (upcoming.isEmpty() && past.isEmpty()) {
			return reply("event", message("No events found"));
		}
		int page = r.page();
		int size = r.pageSize(10);
		String type = r.str("eventtype");
		JSONObject res = new JSONObject();
		if (type.equalsIgnoreCase("cevent")) {
			res.put("event", page(upcoming, page, size));
		} else if (type.equalsIgnoreCase("pevent")) {
			res.put("event", page(past, page, size));
		} else {
			res.put("cevent", page(upcoming, page, size));
			res.put("pevent", page(past, page, size));
			res.put("map", server.settings().optString("event_map", "on"));
			res.put("totalcurrent", String.valueOf(upcoming.size()));
			res.put("totalprv", String.valueOf(past.size()));
		}
		return reply("event", res);
	}

	private JSONObject news(Request r) {
		JSONObject reply = pagedReply("news", "news", inCategory(server.list("news"), r.category()), r.page(), r.pageSize(10));
		JSONObject res = reply.getJSONObject("webservice_services_news").getJSONObject("index").getJSONObject("response");
		if (!res.has("message")) {
			res.put("twittername", server.settings().optString("twittername"));
		}
		return reply;
	}

	/**
	 * Funding plans (with how much of the goal is raised, in percent) and credits, newest first.
	 * With type "plan" or "credit" one page of that list; without, a page of both and their totals.
	 */
	private JSONObject funding(Request r) {
		List<JSONObject> plans = new ArrayList<>();
		for (JSONObject plan : server.list("funding", "plans")) {
			plans.add(withArchive(plan));
		}
		List<JSONObject> credits = new ArrayList<>(server.list("funding", "credits"));
		credits.sort(Comparator.comparing((JSONObject c) -> c.optString("createdate")).reversed());
		String type = r.str("type");
		JSONObject res = new JSONObject();
		if (type.equalsIgnoreCase("plan")) {
			res.put("plan", page(plans, r.page(), r.pageSize(10)));
		} else if (type.equalsIgnoreCase("credit")) {
			res.put("credit", page(credits, r.page(), r.pageSize(10)));
		} else {
			res.put("plan", page(plans, r.page(), r.pageSize(10)));
			res.put("credit", page(credits, 1, Math.max(1, r.num("credit_page_size", 20))));
			res.put("plan_total", String.valueOf(plans.size()));
			res.put("credit_total", String.valueOf(credits.size()));
		}
		return reply("plan", res);
	}

	static JSONObject withArchive(JSONObject plan) {
		double goal = number(plan.optString("goal"));
		double raised = number(plan.optString("raised"));
		long percent = goal > 0 ? Math.round(raised * 100 / goal) : 0;
		return without(plan).put("archive", String.valueOf(percent));
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Info text and the three tabs; a tab is either "off" or its title and address. */
	private JSONObject contact(Request r) {
		JSONObject contact = server.data.optJSONObject("contact");
		if (contact == null) {
			return reply("contact", message("No contact information available"));
		}
		JSONObject res = new JSONObject().put("info", contact.optString("info"));
		for (String tab : new String[] {"tab1", "tab2", "tab3"}) {
			Object value = contact.opt(tab);
			res.put(tab, value instanceof JSONObject ? value : "off");
		}
		return reply("contact", res);
	}

	/** Every survey with its forms, questions and answer options, and the terms to accept. */
	private JSONObject surveys(Request r) {
		List<JSONObject> surveys = server.list("surveys", "items");
		if (surveys.isEmpty()) {
			return reply("surveyform", message("No surveys available"));
		}
		JSONObject res = new JSONObject();
		res.put("terms_and_conditions", server.object("surveys").optString("terms_and_conditions"));
		res.put("survey", new JSONArray(surveys));
		return reply("surveyform", res);
	}
}
