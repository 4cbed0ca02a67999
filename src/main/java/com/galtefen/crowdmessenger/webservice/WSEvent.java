/*
 * Loads pages of events from the app's web service and, for each event that carries a Facebook
 * link, adds the event's attending and unsure counts and the stored user's RSVP status from
 * Facebook. The constructor reads the stored Facebook user id once. The executeService overloads
 * post a paging request and parse a response holding current and past lists into an EventModel.
 * The executeEventDetailService overloads ask for one event type and parse a single list. While
 * parsing, getRSVPData runs once per linked event when a Facebook login exists, and it hands back
 * its results through instance fields, so calls on one instance must not overlap.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.EventModel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSEvent {
	/**
	 * Tag for the debug log line that prints each outgoing request body.
	 */
	private final String TAG = getClass().getSimpleName();
	/**
	 * Created once in the constructor and only ever appended to by parseJSONResponseForEvent,
	 * which returns this same list, so each detail call on an instance returns earlier results
	 * followed by the new ones.
	 */
	private ArrayList<EventDetailModel> eventList;
	/**
	 * Holds the server's message text when a response carries one instead of events, or the
	 * session text from getRSVPData; no method here resets it to empty, so it keeps the last value
	 * set.
	 */
	private String message = "";
	private Context context;
	private FacebookLogin login;
	/**
	 * Stored Facebook user id, or an empty string when none was saved; getRSVPData appends it to
	 * the RSVP status query.
	 */
	private String id;
	/**
	 * Output of getRSVPData together with unsure and status; each is reset at the start of every
	 * getRSVPData call, so it describes only the last event queried.
	 */
	private int attenders = 0;
	private int unsure = 0;
	private String status = "";
	private SharedPreferences preferences;
	/**
	 * Set to true only by getRSVPData on error code 190 and never set back to false here;
	 * parseJSONResponse checks it to stop its loops.
	 */
	private boolean isError = false;

	public WSEvent(Context context) {
		super();
		this.context = context;
		this.eventList = new ArrayList<EventDetailModel>();
		this.login = new FacebookLogin(context);
		// The preferences file is named by the app_name string, so the Facebook user id must be
		// saved under that same file and key elsewhere for id to be non-empty.
		this.preferences = context.getSharedPreferences(
				context.getString(R.string.app_name), Context.MODE_PRIVATE);
		this.id = preferences
				.getString(
						context.getString(R.string.shared_plubmeinmusic_facebook_user_id),
						"");
	}

	/**
	 * Read after a service call to tell a server message apart from an empty result; an empty
	 * string means no message has been set on this instance.
	 */
	public String getMessage() {
		return message;
	}

	
	/**
	 * Builds the body with WebService.generateRequestJson, not this class's private builders,
	 * passing the page size from resources and the category id. The model comes back with its
	 * fields unset when the server sent a message or any expected key was missing, so callers
	 * should check getMessage.
	 */
	public EventModel executeService(int pageNo, int categoryId) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_event);
		String response = WebService.postData(url,
				WebService.generateRequestJson(context, String.valueOf(pageNo),
						context.getString(R.string.pagesize), categoryId));

		// Stays null only if parseJSONResponse throws the InterruptedException it declares;
		// otherwise the parsed model is returned.
		EventModel eventModel = null;

		try {
			eventModel = parseJSONResponse(response);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return eventModel;
	}
	
	/**
	 * Same flow as the category overload, but the request body carries no category id.
	 */
	public EventModel executeService(int pageNo) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_event);
		String response = WebService.postData(url,
				WebService.generateRequestJson(context, String.valueOf(pageNo),
						context.getString(R.string.pagesize)));

		EventModel eventModel = null;

		try {
			eventModel = parseJSONResponse(response);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return eventModel;
	}
	/**
	 * Uses this class's generateRequestJson so the request also carries the event type. The result
	 * is the shared eventList field, so it includes events parsed by earlier calls on this
	 * instance.
	 */
	public ArrayList<EventDetailModel> executeEventDetailService(int pageNo,
			String eventType) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_event);
		String response = WebService.postData(
				url,
				generateRequestJson(context, String.valueOf(pageNo),
						context.getString(R.string.pagesize), eventType));

		// Remains null only if parseJSONResponseForEvent throws one of the IO exceptions it
		// declares.
		ArrayList<EventDetailModel> arrayList = null;
		try {
			arrayList = parseJSONResponseForEvent(response);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Same as the three-argument overload, plus a category id in the request body.
	 */
	public ArrayList<EventDetailModel> executeEventDetailService(int pageNo,
			String eventType, int categoryId) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_event);
		String response = WebService.postData(url, generateRequestJson(context,
				String.valueOf(pageNo), context.getString(R.string.pagesize),
				eventType, categoryId));

		ArrayList<EventDetailModel> arrayList = null;
		try {
			arrayList = parseJSONResponseForEvent(response);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * Generate WebService request JSON object
	 */
	private String generateRequestJson(Context context, String pageNo,
			String pageSize, String eventType) {
		JSONObject json = new JSONObject();

		// The cast needs the application object to be a PlugMeInMusic instance; any other
		// application class makes this throw ClassCastException before any JSON is built.
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
				.getApplicationContext();
		try {
			// Every wire key name is read from string resources, so renaming a resource value
			// changes the request the server receives.
			json.put(context.getString(R.string.ws_appid),
					plugMeInMusic.getAppId());
			json.put(context.getString(R.string.ws_musiciansid),
					plugMeInMusic.getMusiciansId());
			json.put(context.getString(R.string.ws_languageid),
					plugMeInMusic.getLanguageId());
			json.put(context.getString(R.string.ws_appversion),
					plugMeInMusic.getAppVersion());
			json.put(context.getString(R.string.ws_platform),
					plugMeInMusic.getPlatform());
			json.put(context.getString(R.string.ws_device_type),
					plugMeInMusic.getDeviceType());
			// Page number and page size go out as strings, just as the callers pass them.
			json.put(context.getString(R.string.ws_pagenumber), pageNo);
			json.put(context.getString(R.string.ws_pagesize), pageSize);
			json.put(context.getString(R.string.ws_eventtype), eventType);

			Log.d(TAG, " >>> Request : " + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a put fails, the error is printed and the fields added before it are still sent.
		return json.toString();
	}

	/**
	 * Generate WebService request JSON object, filtered by category
	 */
	private String generateRequestJson(Context context, String pageNo,
			String pageSize, String eventType, int categoryId) {
		JSONObject json = new JSONObject();

		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
				.getApplicationContext();
		try {
			json.put(context.getString(R.string.ws_appid),
					plugMeInMusic.getAppId());
			json.put(context.getString(R.string.ws_musiciansid),
					plugMeInMusic.getMusiciansId());
			json.put(context.getString(R.string.ws_languageid),
					plugMeInMusic.getLanguageId());
			json.put(context.getString(R.string.ws_appversion),
					plugMeInMusic.getAppVersion());
			json.put(context.getString(R.string.ws_platform),
					plugMeInMusic.getPlatform());
			json.put(context.getString(R.string.ws_device_type),
					plugMeInMusic.getDeviceType());
			json.put(context.getString(R.string.ws_pagenumber), pageNo);
			json.put(context.getString(R.string.ws_pagesize), pageSize);
			json.put(context.getString(R.string.ws_eventtype), eventType);
			// The category id is written as a JSON number, unlike the page values, which are
			// strings.
			json.put(context.getString(R.string.ws_category_id), categoryId);

			Log.d(TAG, " >>> Request : " + json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Parse the WebService response JSON
	 */
	private EventModel parseJSONResponse(String res) throws InterruptedException {
		// Starts as an empty model and is filled only at the end of the no-message branch, so a
		// JSONException at any point returns a model with nothing set.
		EventModel eventModel = new EventModel();
		try {
			EventDetailModel eventDetailModel = null;
			ArrayList<EventDetailModel> currentList = new ArrayList<EventDetailModel>();
			ArrayList<EventDetailModel> pastList = new ArrayList<EventDetailModel>();
			// The response is unwrapped through three nested objects whose keys come from
			// resources; any missing level throws JSONException and abandons the whole parse.
			JSONObject jsonResult = new JSONObject(res);
			JSONObject jsonevent = jsonResult
					.getJSONObject(context
							.getString(R.string.param_webservice_services_event));
			JSONObject jsonIdIndex = jsonevent.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject jsonResponse = jsonIdIndex.getJSONObject(context
					.getString(R.string.param_response));
			// The presence of the message key alone picks the branch: with it, only message is set
			// and no lists are read.
			boolean containsMessageKey = jsonResponse
					.has(context.getString(R.string.key_message));

			if (!containsMessageKey) {
				JSONArray jsonCurrentEventList = jsonResponse
						.getJSONArray(context.getString(R.string.param_cevent));
				JSONArray jsonPastEventList = jsonResponse
						.getJSONArray(context.getString(R.string.param_pevent));

				// Each field is read with getString, which throws when the key is absent, so one
				// incomplete event ends the parse; eventimageurl uses optString instead and
				// becomes an empty string when missing.
				for (int i = 0; i < jsonCurrentEventList.length(); i++) {
					eventDetailModel = new EventDetailModel();
					eventDetailModel.setId(jsonCurrentEventList
							.getJSONObject(i).getString("eventsid"));
					eventDetailModel.setName(jsonCurrentEventList
							.getJSONObject(i).getString("name"));
					eventDetailModel.setDescription(jsonCurrentEventList
							.getJSONObject(i).getString("description"));
					eventDetailModel.setPhotourl(jsonCurrentEventList
							.getJSONObject(i).optString("eventimageurl"));
					eventDetailModel.setEventlocationtitle(jsonCurrentEventList
							.getJSONObject(i).getString("eventlocationtitle"));
					eventDetailModel.setEventaddress(jsonCurrentEventList
							.getJSONObject(i).getString("eventaddress"));
					eventDetailModel.setEventcity(jsonCurrentEventList
							.getJSONObject(i).getString("eventcity"));
					eventDetailModel.setEventphone(jsonCurrentEventList
							.getJSONObject(i).getString("eventphone"));
					eventDetailModel.setEventtickets(jsonCurrentEventList
							.getJSONObject(i).getString("eventtickets"));
					eventDetailModel.setTicketbutton(jsonCurrentEventList
							.getJSONObject(i).getString("ticketbutton"));
					eventDetailModel.setLatitude(jsonCurrentEventList
							.getJSONObject(i).getString("locationlat"));
					eventDetailModel.setLongitude(jsonCurrentEventList
							.getJSONObject(i).getString("locationlong"));
					eventDetailModel.setEventurl(jsonCurrentEventList
							.getJSONObject(i).getString("eventurl"));
					// A blank or whitespace-only facebookurl counts as no link; otherwise the text
					// after the last slash is taken as the Facebook event id, so "a/b/12345" gives
					// "12345", and a value with no slash is kept whole because lastIndexOf returns
					// -1.
					if (jsonCurrentEventList.getJSONObject(i)
							.getString("facebookurl").trim().length() != 0) {
						eventDetailModel.setFacebookurl(jsonCurrentEventList
								.getJSONObject(i).getString("facebookurl"));

						String eventId = jsonCurrentEventList.getJSONObject(i)
								.getString("facebookurl");

						// RSVP data is fetched only with an existing Facebook login; without it
						// the counts and status stay unset on the model while the event id is
						// still stored.
						if (login.chekAlreadyLogin()) {
							getRSVPData(eventId
									.substring(eventId.lastIndexOf("/") + 1));
							// On a session error the current event is not added, the rest of the
							// current list is skipped, and the lists built so far are still stored
							// on the model below.
							if (isError) {
								break;
							} else {
								eventDetailModel.setAttenders(String
										.valueOf(attenders));
								eventDetailModel.setMaybe(String.valueOf(unsure));
								eventDetailModel.setStatus(status);
							}
						}
						eventDetailModel.setFacebookeventid(eventId
								.substring(eventId.lastIndexOf("/") + 1));
					} else {
						// Events without a link get empty strings for every Facebook field, so
						// readers of the model see "" rather than unset values.
						eventDetailModel
								.setAttenders("");
						eventDetailModel
								.setMaybe("");
						eventDetailModel.setStatus("");
						eventDetailModel.setFacebookurl("");
						eventDetailModel.setFacebookeventid("");
					}

					
					// These fields are read after the Facebook step, so a missing one throws only
					// after any RSVP request for this event has already been made.
					eventDetailModel
							.setEventticketsurl(jsonCurrentEventList
									.getJSONObject(i).getString(
											"eventticketsurl"));
					eventDetailModel
							.setEventstartdate(jsonCurrentEventList
									.getJSONObject(i).getString(
											"eventstartdate"));
					eventDetailModel
							.setEventenddate(jsonCurrentEventList
									.getJSONObject(i).getString(
											"eventenddate"));
					eventDetailModel
							.setTimezone(jsonCurrentEventList
									.getJSONObject(i).getString(
											"timezone"));

					currentList.add(eventDetailModel);
				}

				// Mirrors the current-list loop for past events; since isError stays true, a
				// session error in the first loop makes this loop stop at its first linked event
				// when logged in.
				for (int j = 0; j < jsonPastEventList.length(); j++) {
					eventDetailModel = new EventDetailModel();
					eventDetailModel.setId(jsonPastEventList.getJSONObject(j)
							.getString("eventsid"));
					eventDetailModel.setName(jsonPastEventList.getJSONObject(j)
							.getString("name"));
					eventDetailModel
							.setDescription(jsonPastEventList.getJSONObject(j)
									.getString("description"));
					eventDetailModel.setPhotourl(jsonPastEventList
							.getJSONObject(j).optString("eventimageurl"));
					eventDetailModel
							.setEventlocationtitle(jsonPastEventList
									.getJSONObject(j).getString(
											"eventlocationtitle"));
					eventDetailModel.setEventaddress(jsonPastEventList
							.getJSONObject(j).getString("eventaddress"));
					eventDetailModel.setEventcity(jsonPastEventList
							.getJSONObject(j).getString("eventcity"));
					eventDetailModel.setEventphone(jsonPastEventList
							.getJSONObject(j).getString("eventphone"));
					eventDetailModel
							.setEventtickets(jsonPastEventList.getJSONObject(j)
									.getString("eventtickets"));
					eventDetailModel
							.setTicketbutton(jsonPastEventList.getJSONObject(j)
									.getString("ticketbutton"));
					eventDetailModel.setLatitude(jsonPastEventList
							.getJSONObject(j).getString("locationlat"));
					eventDetailModel.setLongitude(jsonPastEventList
							.getJSONObject(j).getString("locationlong"));
					eventDetailModel.setEventurl(jsonPastEventList
							.getJSONObject(j).getString("eventurl"));

					if (jsonPastEventList.getJSONObject(j)
							.getString("facebookurl").trim().length() != 0) {
						eventDetailModel.setFacebookurl(jsonPastEventList
								.getJSONObject(j).getString("facebookurl"));
						String eventId = jsonPastEventList.getJSONObject(j)
								.getString("facebookurl");

						if (login.chekAlreadyLogin()) {
							getRSVPData(eventId
									.substring(eventId.lastIndexOf("/") + 1));
							if (isError) {
								// Same break as above: the event is dropped and the remaining past
								// events are skipped.
								break;
							} else {
								eventDetailModel.setAttenders(String
										.valueOf(attenders));
								eventDetailModel.setMaybe(String.valueOf(unsure));
								eventDetailModel.setStatus(status);
							}
						}

						eventDetailModel.setFacebookeventid(eventId
								.substring(eventId.lastIndexOf("/") + 1));
					} else {
						eventDetailModel.setAttenders("");
						eventDetailModel
								.setMaybe("");
						eventDetailModel.setStatus("");
						eventDetailModel.setFacebookurl("");
						eventDetailModel.setFacebookeventid("");
					}

					eventDetailModel
							.setEventticketsurl(jsonPastEventList.getJSONObject(j)
									.getString("eventticketsurl"));
					eventDetailModel
							.setEventstartdate(jsonPastEventList
									.getJSONObject(j).getString(
											"eventstartdate"));
					eventDetailModel.setEventenddate((jsonPastEventList
							.getJSONObject(j).getString("eventenddate")));
					eventDetailModel.setTimezone(jsonPastEventList
							.getJSONObject(j).getString("timezone"));
					
					pastList.add(eventDetailModel);
				}

				// The map and both totals are read as strings and stored only after both loops
				// finish; a missing key here discards both lists as well.
				String map = jsonResponse.getString("map");
				String totalPagePast = jsonResponse
						.getString("totalprv");
				String totalPageCurrent = jsonResponse
						.getString("totalcurrent");

				eventModel.setMap(map);
				eventModel.setTotalPagePast(totalPagePast);
				eventModel.setTotalPageCurrent(totalPageCurrent);
				eventModel.setCurrentList(currentList);
				eventModel.setPastList(pastList);
			} else if (containsMessageKey) {
				message = jsonResponse
						.getString(context.getString(R.string.key_message));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eventModel;
	}

	/**
	 * Sends two FQL queries in one multiquery call: the event's attending and unsure counts, and
	 * the RSVP status of the stored user. Results go into the attenders, unsure, status, message
	 * and isError fields, not a return value, so callers must read those fields right after the
	 * call. The counts and status start from zero and empty for each event.
	 */
	private void getRSVPData(String strEventId) throws JSONException {
		// Cleared first so that a failed or empty query leaves zero counts and an empty status
		// rather than values from the previous event.
		attenders = 0;
		unsure = 0;
		status = "";
		JSONObject jsonFQLQueries = new JSONObject();
		// Callers already pass the trimmed id, so here lastIndexOf usually returns -1 and the
		// whole id is used; for "12345" the substring starts at 0.
		jsonFQLQueries
				.put("query1",
						"select attending_count, unsure_count from event where eid = "
								+ strEventId
										.substring(strEventId.lastIndexOf("/") + 1));
		jsonFQLQueries
				.put("query2",
						"select rsvp_status,uid from event_member where eid = "
								+ strEventId.substring(strEventId
										.lastIndexOf("/") + 1)
								+ " and uid = " + id);

		// The two queries travel as one JSON string in the queries parameter of an fql.multiquery
		// call, keyed query1 and query2.
		Bundle params = new Bundle();
		params.putString("method", "fql.multiquery");
		params.putString("queries", jsonFQLQueries.toString());

		try {
			String strJson = login.getFacebookInstance().request(params);
			// The raw body is checked by its first character: an object means an error, and an
			// array means multiquery results. Any other body leaves the counts at zero.
			if (strJson.startsWith("{")) {
				// error response comes back as a JSON object
				JSONObject jsonError = new JSONObject(login
						.getFacebookInstance().request(params));
				int errCode = jsonError.getInt("error_code");
				// Only error code 190 sets isError and the session message; any other error code
				// leaves the counts at zero.
				if (errCode == 190) {

					message = "Session expires. " +
							"Please login with Facebook from settings.";
					isError = true;
				}
			} else if (strJson.startsWith("[")) {
				// multiquery results come back as a JSON array
				JSONArray jsonArray = new JSONArray(login.getFacebookInstance()
						.request(params));
				// Results are read by position: index 0 holds the counts from query1 and index 1
				// holds the status from query2.
				JSONArray resultArray = jsonArray.getJSONObject(0).getJSONArray(
						"fql_result_set");

				// An empty result set leaves attenders and unsure at zero, and status empty.
				if (resultArray.length() != 0) {
					attenders = resultArray.getJSONObject(0).getInt(
							"attending_count");
					unsure = resultArray.getJSONObject(0).getInt(
							"unsure_count");
				}

				// An empty status set leaves status empty, which parseJSONResponse then stores on
				// the event as is.
				JSONArray rsvpArray = jsonArray.getJSONObject(1).getJSONArray(
						"fql_result_set");
				if (rsvpArray.length() != 0) {
					status = rsvpArray.getJSONObject(0)
							.getString("rsvp_status");
				}
			}
		} catch (MalformedURLException e) {
			// Network failures are only printed, leaving the zeroed counts and empty status for
			// the caller to store.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private ArrayList<EventDetailModel> parseJSONResponseForEvent(String res)
			throws MalformedURLException, IOException {
		EventDetailModel eventDetailModel = null;
		try {

			// Unwraps the same three nested levels as parseJSONResponse; a JSONException anywhere
			// leaves eventList holding the events added before the failure.
			JSONObject jsonResult = new JSONObject(res);
			JSONObject jsonevent = jsonResult
					.getJSONObject(context
							.getString(R.string.param_webservice_services_event));
			JSONObject jsonIdIndex = jsonevent.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject jsonResponse = jsonIdIndex.getJSONObject(context
					.getString(R.string.param_response));
			boolean containsMessageKey = jsonResponse
					.has(context.getString(R.string.key_message));

			if (!containsMessageKey) {

				// The list key is the ws_event resource, the same string appended to the service
				// URL.
				JSONArray jsonEventList = jsonResponse.getJSONArray(context
						.getString(R.string.ws_event));
				// Each parsed event is appended to the shared eventList field, not to a fresh
				// list, so results build up across calls.
				for (int i = 0; i < jsonEventList.length(); i++) {
					eventDetailModel = new EventDetailModel();
					eventDetailModel.setId(jsonEventList.getJSONObject(i)
							.getString("eventsid"));
					eventDetailModel.setName(jsonEventList.getJSONObject(i)
							.getString("name"));
					eventDetailModel
							.setDescription(jsonEventList.getJSONObject(i)
									.getString("description"));
					eventDetailModel.setPhotourl(jsonEventList
							.getJSONObject(i).optString("eventimageurl"));
					eventDetailModel
							.setEventlocationtitle(jsonEventList
									.getJSONObject(i).getString(
											"eventlocationtitle"));
					eventDetailModel.setEventaddress(jsonEventList
							.getJSONObject(i).getString("eventaddress"));
					eventDetailModel.setEventcity(jsonEventList
							.getJSONObject(i).getString("eventcity"));
					eventDetailModel.setEventphone(jsonEventList
							.getJSONObject(i).getString("eventphone"));
					eventDetailModel.setEventtickets(jsonEventList
							.getJSONObject(i).getString("eventtickets"));
					eventDetailModel.setTicketbutton(jsonEventList
							.getJSONObject(i).getString("ticketbutton"));
					eventDetailModel.setLatitude(jsonEventList.getJSONObject(i)
							.getString("locationlat"));
					eventDetailModel
							.setLongitude(jsonEventList.getJSONObject(i)
									.getString("locationlong"));
					eventDetailModel.setEventurl(jsonEventList.getJSONObject(i)
							.getString("eventurl"));
					// The same blank-link test and last-slash id extraction as in
					// parseJSONResponse apply here.
					if (jsonEventList.getJSONObject(i).getString("facebookurl")
							.trim().length() != 0) {
						eventDetailModel.setFacebookurl(jsonEventList
								.getJSONObject(i).getString("facebookurl"));
						String eventId = jsonEventList.getJSONObject(i)
								.getString("facebookurl");

						// isError is not checked here: after a session error the events get zero
						// counts, and the caller drops the list because the message is set.
						if (login.chekAlreadyLogin()) {
							getRSVPData(eventId
									.substring(eventId.lastIndexOf("/") + 1));

							eventDetailModel.setAttenders(String
									.valueOf(attenders));
							eventDetailModel.setMaybe(String.valueOf(unsure));
							eventDetailModel.setStatus(status);
						}

						eventDetailModel.setFacebookeventid(eventId
								.substring(eventId.lastIndexOf("/") + 1));
					} else {

						// Unlinked events again get empty strings for every Facebook field.
						eventDetailModel.setAttenders("");
						eventDetailModel
								.setMaybe("");
						eventDetailModel.setStatus("");
						eventDetailModel.setFacebookurl("");
						eventDetailModel.setFacebookeventid("");
					}

					eventDetailModel.setEventticketsurl(jsonEventList
							.getJSONObject(i).getString("eventticketsurl"));
					eventDetailModel
							.setEventstartdate(jsonEventList
									.getJSONObject(i).getString(
											"eventstartdate"));
					eventDetailModel.setEventenddate(jsonEventList
							.getJSONObject(i).getString("eventenddate"));
					eventDetailModel.setTimezone(jsonEventList
							.getJSONObject(i).getString("timezone"));

					eventList.add(eventDetailModel);
				}

			} else if (containsMessageKey) {
				// With a message present, no events are read and eventList is returned unchanged
				// from earlier calls.
				message = jsonResponse
						.getString(context.getString(R.string.key_message));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eventList;
	}
}
