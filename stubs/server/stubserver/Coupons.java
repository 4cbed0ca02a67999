// Stands in for the content server's coupon services: coupon lists, normal (paged) and geo (all,
// with locations) (WSCoupon), a device's favourite coupons (WSCoupon.executeFavService,
// WSGetFavouriteCoupons) and coupon operations (WSCouponOperation: View, Redeem, Remove,
// Favourite). What a device does to a coupon is kept under data.devices[device_id], so later
// lists show it: removed coupons are gone, redeemed and favourite ones are marked. Also the route
// that the coupon geo map asks for (CouponGeoActivity, util/JsonParser): a straight line.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.ContentServer.Request;

import static stubserver.ContentServer.page;
import static stubserver.ContentServer.reply;
import static stubserver.ContentServer.sameId;
import static stubserver.ContentServer.without;

class Coupons {

	private final ContentServer server;

	Coupons(ContentServer server) {
		this.server = server;
	}

	void register() {
		server.endpoint("coupon", this::coupons);
		server.endpoint("getfavouritecoupons", this::favourites);
		server.endpoint("couponoperations", this::operation);
	}

	/**
	 * The reply to a directions request ("origin=lat,lng&destination=lat,lng&..."): one route of
	 * one leg whose one step goes straight from origin to destination, its polyline in the encoded
	 * polyline format. Without both ends, no route.
	 */
	static JSONObject route(String query) {
		List<double[]> ends = new ArrayList<>();
		for (String name : new String[] {"origin", "destination"}) {
			for (String pair : String.valueOf(query).split("&")) {
				if (pair.startsWith(name + "=")) {
					String[] latLng = URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8).split(",");
					ends.add(new double[] {Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())});
				}
			}
		}
		JSONArray routes = new JSONArray();
		if (ends.size() == 2) {
			StringBuilder points = new StringBuilder();
			long lat = 0, lng = 0;
			for (double[] end : ends) {
				long nextLat = Math.round(end[0] * 1e5), nextLng = Math.round(end[1] * 1e5);
				encode(nextLat - lat, points);
				encode(nextLng - lng, points);
				lat = nextLat;
				lng = nextLng;
			}
			JSONObject step = new JSONObject().put("polyline", new JSONObject().put("points", points.toString()));
			JSONObject leg = new JSONObject().put("steps", new JSONArray().put(step));
			routes.put(new JSONObject().put("legs", new JSONArray().put(leg)));
		}
		return new JSONObject().put("status", routes.length() > 0 ? "OK" : "INVALID_REQUEST").put("routes", routes);
	}

	/** One signed difference in 1e-5 degrees: 5-bit chunks, least significant first, 0x20 where another follows, each offset by 63. */
	private static void encode(long value, StringBuilder out) {
		long bits = value < 0 ? ~(value << 1) : value << 1;
		while (bits >= 0x20) {
			out.append((char) ((0x20 | (bits & 0x1f)) + 63));
			bits >>= 5;
		}
		out.append((char) (bits + 63));
	}

	/** What one device has done to coupons: lists of coupon ids under favourites, redeemed, removed, viewed. */
	static JSONObject device(ContentServer server, String deviceId) {
		JSONObject devices = server.object("devices");
		if (!devices.has(deviceId)) {
			devices.put(deviceId, new JSONObject());
		}
		return devices.getJSONObject(deviceId);
	}

	private static boolean marked(JSONObject device, String list, Object couponId) {
		JSONArray ids = device.optJSONArray(list);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (sameId(ids.get(i), couponId)) {
				return true;
			}
		}
		return false;
	}

	private static void mark(JSONObject device, String list, Object couponId, boolean on) {
		if (!device.has(list)) {
			device.put(list, new JSONArray());
		}
		JSONArray ids = device.getJSONArray(list);
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (sameId(ids.get(i), couponId)) {
				ids.remove(i);
			}
		}
		if (on) {
			ids.put(String.valueOf(couponId).trim());
		}
	}

	static boolean expired(JSONObject coupon) {
		return coupon.optString("end_date", "9999").compareTo(ContentServer.now()) < 0;
	}

	/** Coupons running now that the device has not removed. */
	static List<JSONObject> visible(ContentServer server, String deviceId) {
		JSONObject device = device(server, deviceId);
		String now = ContentServer.now();
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject coupon : server.list("coupons", "items")) {
			if (coupon.optString("start_date").compareTo(now) <= 0 && !expired(coupon)
					&& !marked(device, "removed", coupon.opt("coupon_id"))) {
				out.add(coupon);
			}
		}
		return out;
	}

	/** Coupon with its category and sub-category names ("0" and "" when it has no sub-category). */
	static JSONObject summary(ContentServer server, JSONObject coupon) {
		JSONObject out = new JSONObject();
		out.put("coupon_id", coupon.optString("coupon_id"));
		out.put("coupon_title", coupon.optString("coupon_title"));
		out.put("coupon_image", coupon.optString("coupon_image"));
		out.put("coupon_type", coupon.optString("coupon_type"));
		out.put("category_id", coupon.optString("category_id", "0"));
		out.put("category_title", "");
		String sub = coupon.optString("subcategory_id").trim();
		out.put("subcategory_id", sub.isEmpty() ? "0" : sub);
		out.put("subcategory_title", "");
		for (JSONObject category : server.list("categories", "coupon")) {
			if (sameId(category.opt("category_id"), coupon.opt("category_id"))) {
				out.put("category_title", category.optString("category_title"));
			}
			if (sameId(category.opt("category_id"), sub)) {
				out.put("subcategory_title", category.optString("category_title"));
			}
		}
		return out;
	}

	/** A coupon as the lists show it to this device: redeemed and favourite flags, time left, server time. */
	private JSONObject forDevice(JSONObject coupon, JSONObject device) {
		JSONObject out = without(coupon, "category_id", "subcategory_id");
		out.put("isFavourited", marked(device, "favourites", coupon.opt("coupon_id")) ? "Yes" : "No");
		out.put("isRedeemed", marked(device, "redeemed", coupon.opt("coupon_id")) ? "Yes" : "No");
		out.put("time_left", timeLeft(coupon.optString("end_date")));
		out.put("current_time", ContentServer.now());
		return out;
	}

	private static String timeLeft(String end) {
		try {
			long millis = new SimpleDateFormat(ContentServer.DATE_FORMAT).parse(end).getTime() - System.currentTimeMillis();
			long hours = Math.max(0, millis / 3_600_000);
			if (hours >= 48) {
				return (hours / 24) + " days left";
			}
			return hours == 1 ? "1 hour left" : hours + " hours left";
		} catch (ParseException e) {
			return "";
		}
	}

	/** The list reply: total, the coupons, and the redeem and coupon settings. */
	private JSONObject listReply(List<JSONObject> coupons, JSONArray shown) {
		JSONObject res = new JSONObject();
		res.put("total", String.valueOf(coupons.size()));
		res.put("coupons", shown);
		res.put("settings", server.object("coupons").optJSONObject("settings"));
		res.put("coupon_settings", server.object("coupons").optJSONObject("coupon_settings"));
		return res;
	}

	/** Coupons of the coupon_type sent (Normal or Geo), in the category or sub-category sent. Geo ones are not paged. */
	private JSONObject coupons(Request r) {
		JSONObject device = device(server, r.str("device_id"));
		String type = r.str("coupon_type").isEmpty() ? "Normal" : r.str("coupon_type");
		String category = r.category();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject coupon : visible(server, r.str("device_id"))) {
			boolean inCategory = category.isEmpty() || sameId(coupon.opt("category_id"), category)
					|| sameId(coupon.opt("subcategory_id"), category);
			if (coupon.optString("coupon_type").equalsIgnoreCase(type) && inCategory) {
				found.add(forDevice(coupon, device));
			}
		}
		JSONArray shown = type.equalsIgnoreCase("Geo") ? new JSONArray(found) : page(found, r.page(), r.pageSize(10));
		return reply("coupon", listReply(found, shown));
	}

	/** The device's favourite coupons that still run. Answered under both envelopes its two readers use. */
	private JSONObject favourites(Request r) {
		JSONObject device = device(server, r.str("device_id"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject coupon : visible(server, r.str("device_id"))) {
			if (marked(device, "favourites", coupon.opt("coupon_id"))) {
				found.add(forDevice(coupon, device));
			}
		}
		JSONObject res = listReply(found, page(found, r.page(), r.pageSize(10)));
		JSONObject reply = reply("getfavouritecoupons", res);
		reply.put("webservice_services_couponoperations", reply.get("webservice_services_getfavouritecoupons"));
		return reply;
	}

	/** View (details and settings for a notified coupon), Redeem, Remove, Favourite (is_favourite Yes or No). */
	private JSONObject operation(Request r) {
		String op = r.str("operation_type");
		JSONObject device = device(server, r.str("device_id"));
		JSONObject coupon = null;
		for (JSONObject item : server.list("coupons", "items")) {
			if (sameId(item.opt("coupon_id"), r.str("coupon_id"))) {
				coupon = item;
			}
		}
		if (op.equalsIgnoreCase("View")) {
			if (coupon == null || expired(coupon) || marked(device, "removed", coupon.opt("coupon_id"))) {
				return reply("couponoperations", new JSONObject().put("coupon_detail_message", "This coupon is no longer available."));
			}
			mark(device, "viewed", coupon.opt("coupon_id"), true);
			JSONObject summary = summary(server, coupon);
			JSONObject details = new JSONObject().put("coupon_id", summary.get("coupon_id"))
					.put("coupon_title", summary.get("coupon_title"))
					.put("master_category", summary.get("category_title"))
					.put("sub_category", summary.get("subcategory_title"))
					.put("category_id", summary.get("category_id"))
					.put("subcategory_id", summary.get("subcategory_id"))
					.put("coupon_type", summary.get("coupon_type"));
			JSONObject res = new JSONObject().put("message", coupon.optString("coupon_title"));
			res.put("settings", server.object("coupons").optJSONObject("settings"));
			res.put("coupon_settings", server.object("coupons").optJSONObject("coupon_settings"));
			res.put("coupon_details", details);
			return reply("couponoperations", res);
		}

		JSONObject res = new JSONObject().put("operation_status", "1").put("is_expire", "false");
		if (coupon == null) {
			return reply("couponoperations", res.put("operation_status", "0").put("message", "Coupon not found."));
		}
		Object id = coupon.opt("coupon_id");
		if (expired(coupon)) {
			return reply("couponoperations", res.put("is_expire", "true").put("message", "This coupon has expired."));
		}
		if (op.equalsIgnoreCase("Redeem")) {
			boolean again = marked(device, "redeemed", id);
			mark(device, "redeemed", id, true);
			res.put("message", again ? "You have already redeemed this coupon." : "Coupon redeemed. Show this screen at the counter.");
		} else if (op.equalsIgnoreCase("Remove")) {
			mark(device, "removed", id, true);
			mark(device, "favourites", id, false);
			res.put("message", "The coupon has been removed.");
		} else if (op.equalsIgnoreCase("Favourite")) {
			boolean on = r.str("is_favourite").equalsIgnoreCase("Yes");
			mark(device, "favourites", id, on);
			res.put("message", on ? "The coupon has been added to your favourites." : "The coupon has been removed from your favourites.");
		} else {
			res.put("operation_status", "0").put("message", "Unknown operation " + op);
		}
		return reply("couponoperations", res);
	}
}
