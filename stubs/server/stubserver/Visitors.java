// Stands in for the content server's services that take what the app's users send: device
// registration for push (WSAddDevice) and its coupon reminder setting (WSUpdateDeviceSettings),
// the guestbook, read and signed (WSGuestBookMessage, WSSignGuestBook), newsletter subscribe and
// unsubscribe (WSSubscribe, WSUnsubscribe), contact mails (WSContactMail) and survey records
// (WSAddSurvey). Everything sent is kept in the data (devices, guestbook, subscribers,
// contact_mails, survey_records), so later answers show it.
package stubserver;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.ContentServer.Request;

import static stubserver.ContentServer.message;
import static stubserver.ContentServer.reply;
import static stubserver.ContentServer.sameId;

class Visitors {

	private final ContentServer server;

	Visitors(ContentServer server) {
		this.server = server;
	}

	void register() {
		server.endpoint("appdevice", this::addDevice);
		server.endpoint("updatedevicesetting", this::deviceSetting);
		server.endpoint("guestbook", this::guestbook);
		server.endpoint("addsubscriber", this::subscribe);
		server.endpoint("deletesubscriber", this::unsubscribe);
		server.endpoint("contactmail", this::contactMail);
		server.endpoint("add_survey_record", this::surveyRecords);
	}

	/** Keeps the device's push token and location; the wording of the two answers is what the app checks. */
	private JSONObject addDevice(Request r) {
		String token = r.str("token_id");
		if (token.isEmpty()) {
			return reply("appdevice", message("The token id is missing"));
		}
		String id = r.str("device_id").isEmpty() ? token : r.str("device_id");
		JSONObject device = Coupons.device(server, id);
		boolean known = device.has("token_id");
		for (String key : new String[] {"token_id", "platform", "appid", "appversion", "device_type", "lat", "longi", "country", "city"}) {
			device.put(key, r.str(key));
		}
		device.put("registered", ContentServer.now());
		return reply("appdevice", message(known ? "Data Updated sucessfully" : "Data Added sucessfully"));
	}

	/** Which coupons the device wants reminders for: None, Favourite or All. */
	private JSONObject deviceSetting(Request r) {
		String reminder = r.str("reminder_for");
		if (!List.of("None", "Favourite", "All").contains(reminder)) {
			return reply("updatedevicesetting", message("Unknown reminder setting " + reminder));
		}
		Coupons.device(server, r.str("device_id")).put("reminder_for", reminder);
		return reply("updatedevicesetting", message("Your settings have been saved."));
	}

	/** tab_name "signguestbook" adds an entry (newest first); any other tab reads a page of entries. */
	private JSONObject guestbook(Request r) {
		JSONArray entries = server.array("guestbook");
		if (r.str("tab_name").equalsIgnoreCase("signguestbook")) {
			String name = r.str("username");
			String text = r.str("message");
			if (name.isEmpty() || text.isEmpty()) {
				return reply("guestbook", message("Please enter your name and a message."));
			}
			JSONObject entry = new JSONObject().put("username", name).put("message", text).put("date", ContentServer.now());
			for (int i = entries.length(); i > 0; i--) {
				entries.put(i, entries.get(i - 1));
			}
			entries.put(0, entry);
			return reply("guestbook", message("Thank you for signing the guestbook."));
		}
		return Catalog.pagedReply("guestbook", "guestbook_message", ContentServer.list(entries), r.page(), r.pageSize(10));
	}

	private static boolean isEmail(String text) {
		return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/**
	 * A new address gets the next subscriber id; a known one keeps its id. Unsubscribing marks the
	 * subscriber, so ids are never given twice.
	 */
	private JSONObject subscribe(Request r) {
		String name = r.str("subscriber_name");
		String email = r.str("subscriber_email");
		if (name.isEmpty() || !isEmail(email)) {
			return reply("addsubscriber", message("Please enter your name and a valid e-mail address."));
		}
		JSONArray subscribers = server.array("subscribers");
		JSONObject subscriber = subscriber(email);
		if (subscriber != null && !subscriber.has("unsubscribed")) {
			return reply("addsubscriber", new JSONObject().put("subscriber_id", subscriber.optString("subscriber_id"))
					.put("message", "You are already subscribed to the newsletter."));
		}
		if (subscriber == null) {
			subscriber = new JSONObject().put("subscriber_id", String.valueOf(subscribers.length() + 1));
			subscribers.put(subscriber);
		}
		subscriber.remove("unsubscribed");
		subscriber.put("subscriber_name", name).put("subscriber_email", email).put("musiciansid", r.str("musiciansid"))
				.put("date", ContentServer.now());
		return reply("addsubscriber", new JSONObject().put("subscriber_id", subscriber.optString("subscriber_id"))
				.put("message", "Thank you for subscribing to the newsletter."));
	}

	private JSONObject unsubscribe(Request r) {
		JSONObject subscriber = subscriber(r.str("subscriber_email"));
		if (subscriber == null || subscriber.has("unsubscribed")) {
			return reply("deletesubscriber", message("This e-mail address was not subscribed."));
		}
		subscriber.put("unsubscribed", ContentServer.now());
		return reply("deletesubscriber", message("You have been unsubscribed from the newsletter."));
	}

	private JSONObject subscriber(String email) {
		for (JSONObject subscriber : ContentServer.list(server.array("subscribers"))) {
			if (subscriber.optString("subscriber_email").equalsIgnoreCase(email)) {
				return subscriber;
			}
		}
		return null;
	}

	/** Keeps the mail; "mail" answers a sent mail and "message" a refused one. */
	private JSONObject contactMail(Request r) {
		if (r.str("name").isEmpty() || r.str("msg").isEmpty()) {
			return reply("contactmail", message("Please enter your name and a message."));
		}
		if (!isEmail(r.str("fromMail")) || !isEmail(r.str("toMail"))) {
			return reply("contactmail", message("Please enter a valid e-mail address."));
		}
		JSONObject mail = new JSONObject();
		for (String key : new String[] {"name", "msg", "fromMail", "toMail", "ccMail", "subject"}) {
			mail.put(key, r.str(key));
		}
		server.array("contact_mails").put(mail.put("date", ContentServer.now()));
		return reply("contactmail", new JSONObject().put("mail", "Thank you, your message has been sent."));
	}

	/** One or more records, each for a known survey; a record sent twice (same unique_guid) is kept once. */
	private JSONObject surveyRecords(Request r) {
		List<JSONObject> records = ContentServer.list(r.array);
		if (records.isEmpty() && r.json.has("survey_id")) {
			records = List.of(r.json);
		}
		if (records.isEmpty()) {
			return reply("addsurveyrecord", message("No survey answers were sent."));
		}
		for (JSONObject record : records) {
			boolean known = false;
			for (JSONObject survey : server.list("surveys", "items")) {
				known |= sameId(survey.opt("survey_id"), record.opt("survey_id"));
			}
			if (!known) {
				return reply("addsurveyrecord", message("Survey " + record.opt("survey_id") + " does not exist."));
			}
		}
		JSONArray kept = server.array("survey_records");
		for (JSONObject record : records) {
			boolean seen = false;
			for (JSONObject old : ContentServer.list(kept)) {
				seen |= !record.optString("unique_guid").isEmpty() && sameId(old.opt("unique_guid"), record.opt("unique_guid"));
			}
			if (!seen) {
				kept.put(record.put("received", ContentServer.now()));
			}
		}
		return reply("addsurveyrecord", new JSONObject().put("insert", "Thank you for taking part in the survey."));
	}
}
