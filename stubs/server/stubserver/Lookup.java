// Stands in for the content server's services that reach across modules: keyword search over all
// modules (WSSearch), the record behind a home screen slider image or hit area (WSElementDetails)
// and the record or page behind a push notification (WSNotificationDetail). Each module answers
// under its own section key with the record fields the app's search and detail parsers read.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.ContentServer.Request;

import static stubserver.ContentServer.message;
import static stubserver.ContentServer.reply;
import static stubserver.ContentServer.sameId;
import static stubserver.ContentServer.without;

class Lookup {

	/**
	 * A module as search and detail see it: section key, title shown above its search results,
	 * element code (null when a home screen element cannot name it), id field, the fields a
	 * keyword is looked for in (none: not searched), and its records in the shape the app reads.
	 */
	private record Module(String key, String title, String elementCode, String idField, String[] fields,
			Supplier<List<JSONObject>> records) {
	}

	private final ContentServer server;

	Lookup(ContentServer server) {
		this.server = server;
	}

	void register() {
		server.endpoint("searchengine", this::search);
		server.endpoint("elementdetail", this::elementDetail);
		server.endpoint("notification_detail", this::notificationDetail);
	}

	private List<Module> modules(String device) {
		String[] none = {};
		String[] titleAndText = {"name", "description"};
		String[] category = {"category_title", "description"};
		return List.of(
				new Module("circle", "Circles", "circle", "circleid", titleAndText, () -> server.list("circles")),
				new Module("category_coupon", "Coupon categories", null, "category_id", category, this::couponCategories),
				new Module("coupon", "Coupons", "coupon", "coupon_id", new String[] {"coupon_title", "coupon_description"},
						() -> couponSummaries(device)),
				new Module("crowd", "Crowdfunding", "crowd", "planid", titleAndText, this::plans),
				new Module("category_event", "Event categories", null, "category_id", category,
						() -> server.list("categories", "event")),
				new Module("event", "Events", "event", "eventsid",
						new String[] {"name", "description", "eventlocationtitle", "eventcity"}, this::events),
				new Module("guestbook", "Guestbook", "guestbook", null, new String[] {"username", "message"},
						() -> server.list("guestbook")),
				new Module("link", "Links", "link", "linkid", titleAndText, () -> server.list("links")),
				new Module("category_music", "Music categories", null, "category_id", category, this::musicCategories),
				new Module("music", "Music", "music", "ID", new String[] {"title", "tracks.track_title"}, this::albums),
				new Module("category_news", "News categories", null, "category_id", category,
						() -> server.list("categories", "news")),
				new Module("news", "News", "news", "newsid", new String[] {"name", "description", "sortdescription"},
						() -> server.list("news")),
				new Module("photo", "Photos", "photo", "photoalbumid", titleAndText, this::photoAlbums),
				new Module("podcast", "Podcasts", "podcast", "ID", new String[] {"title", "tracks.podcast_track_title"},
						this::podcasts),
				new Module("social", "Social media", "social", "socialid", new String[] {"name"},
						() -> server.list("social_links")),
				new Module("category_video", "Video categories", null, "category_id", category,
						() -> server.list("categories", "video")),
				new Module("video", "Videos", "video", "videoid", titleAndText, () -> server.list("videos")),
				new Module("category_webshop", "Webshop categories", null, "category_id", category,
						() -> server.list("categories", "webshop")),
				new Module("webshop", "Webshop", "webshop", "webshopid", titleAndText, this::webshop),
				new Module("about", "About", "about", null, none, this::about));
	}

	/** Every module whose records contain the keyword, each as {display_name, data: [...]}. */
	private JSONObject search(Request r) {
		String keyword = r.str("keyword");
		if (keyword.isEmpty()) {
			return reply("searchengine", message("Please enter a word to search for"));
		}
		JSONObject res = new JSONObject();
		for (Module module : modules(r.str("device_id"))) {
			JSONArray found = new JSONArray();
			for (JSONObject record : module.fields().length == 0 ? List.<JSONObject>of() : module.records().get()) {
				if (ContentServer.contains(record, keyword, module.fields())) {
					found.put(record);
				}
			}
			if (found.length() > 0) {
				res.put(module.key(), new JSONObject().put("display_name", module.title()).put("data", found));
			}
		}
		if (res.isEmpty()) {
			return reply("searchengine", message("No results found for \"" + keyword + "\""));
		}
		return reply("searchengine", res);
	}

	/** The record a home screen element names: by record_id, or the newest (first) of its category. */
	private JSONObject elementDetail(Request r) {
		boolean newest = r.str("is_newest").equalsIgnoreCase("Yes");
		JSONObject section = detail(r.str("element_code"), newest ? "" : r.str("record_id"), r.category(), r.str("device_id"));
		return reply("elementdetail", section != null ? section : message("No record found"));
	}

	/** A notification of type E names a module record; type C carries a custom page. */
	private JSONObject notificationDetail(Request r) {
		for (JSONObject notification : server.list("notifications")) {
			if (!sameId(notification.opt("n_id"), r.str("notification_id"))) {
				continue;
			}
			if (notification.optString("n_type").equalsIgnoreCase("C")) {
				return reply("getnotificationdetail", new JSONObject().put("custom_content",
						new JSONObject().put("custom_page_content", notification.optString("custom_page_content"))));
			}
			JSONObject section = detail(notification.optString("element_code"), notification.optString("record_id"),
					notification.optString("category_id"), "");
			if (section != null) {
				return reply("getnotificationdetail", section);
			}
		}
		return reply("getnotificationdetail", message("This notification is no longer available"));
	}

	/** {section key: {data: record}}, or null when the element code or record is unknown. */
	private JSONObject detail(String elementCode, String recordId, String category, String device) {
		for (Module module : modules(device)) {
			if (module.elementCode() == null || !module.elementCode().equalsIgnoreCase(elementCode)) {
				continue;
			}
			List<JSONObject> records = module.records().get();
			boolean byId = module.idField() != null && !recordId.isEmpty() && !recordId.equals("0");
			if (!byId && !category.isEmpty() && !category.equals("0")) {
				records = Catalog.inCategory(records, category);
			}
			for (JSONObject record : records) {
				if (!byId || sameId(record.opt(module.idField()), recordId)) {
					return new JSONObject().put(module.key(), new JSONObject().put("data", record));
				}
			}
		}
		return null;
	}

	// ---- records in the shape search and detail read ----

	private List<JSONObject> couponCategories() {
		List<JSONObject> all = server.list("categories", "coupon");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject category : all) {
			JSONObject record = without(category).put("parent_id", "0").put("parent_category_title", "");
			if (!Catalog.isTopLevel(category)) {
				for (JSONObject parent : all) {
					if (sameId(parent.opt("category_id"), category.opt("parent_id"))) {
						record.put("parent_id", category.optString("parent_id"))
								.put("parent_category_title", parent.optString("category_title"));
					}
				}
			}
			out.add(record);
		}
		return out;
	}

	private List<JSONObject> couponSummaries(String device) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject coupon : Coupons.visible(server, device)) {
			JSONObject summary = Coupons.summary(server, coupon);
			summary.put("coupon_description", coupon.optString("coupon_description"));
			out.add(summary);
		}
		return out;
	}

	private List<JSONObject> plans() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject plan : server.list("funding", "plans")) {
			out.add(Catalog.withArchive(plan));
		}
		return out;
	}

	private List<JSONObject> events() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject event : server.list("events")) {
			out.add(without(event).put("map", server.settings().optString("event_map", "on")));
		}
		return out;
	}

	private List<JSONObject> musicCategories() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject category : server.list("music", "categories")) {
			out.add(new JSONObject().put("category_id", category.opt("category_id"))
					.put("category_title", category.optString("category_title"))
					.put("description", category.optString("category_description"))
					.put("category_image", category.optString("category_image")));
		}
		return out;
	}

	private List<JSONObject> albums() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject album : server.list("music", "albums")) {
			out.add(new JSONObject().put("ID", album.optString("id"))
					.put("title", album.optString("title"))
					.put("category_id", album.opt("category_id"))
					.put("thumb_image", album.optString("thumb_image"))
					.put("digital_purchase_link", album.optString("digital_purchase_link"))
					.put("physical_purchase_link", album.optString("physical_purchase_link"))
					.put("copyright", album.optString("copyright"))
					.put("release date", album.optString("release_date"))
					.put("minutes", album.optString("minutes"))
					.put("tracks", album.optJSONArray("tracks") != null ? album.getJSONArray("tracks") : new JSONArray()));
		}
		return out;
	}

	private List<JSONObject> photoAlbums() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject album : server.list("photos")) {
			out.add(without(album, "images"));
		}
		return out;
	}

	private List<JSONObject> podcasts() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject podcast : server.list("podcasts")) {
			out.add(new JSONObject().put("ID", podcast.optString("id"))
					.put("title", podcast.optString("title"))
					.put("updated_date", podcast.optString("podcast_updated_date"))
					.put("thumb_image", podcast.optString("thumb_image"))
					.put("minutes", podcast.optString("minutes"))
					.put("tracks", podcast.optJSONArray("tracks") != null ? podcast.getJSONArray("tracks") : new JSONArray()));
		}
		return out;
	}

	private List<JSONObject> webshop() {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject item : server.list("webshop")) {
			out.add(without(item).put("webshopimageurl", item.optString("photo")));
		}
		return out;
	}

	private List<JSONObject> about() {
		JSONObject about = server.data.optJSONObject("about");
		return about == null ? List.of() : List.of(new JSONObject().put("info", about.optString("info"))
				.put("biography", about.optString("biography")));
	}
}
