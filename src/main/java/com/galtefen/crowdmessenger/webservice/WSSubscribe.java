/*
 * Registers a subscriber by name and email and records the outcome in the app's private
 * SharedPreferences file, named by the app_name resource. executeService posts the request built
 * by WebService and passes the reply, together with the name and email, to parseJSONResponse.
 * Whether the reply has a subscriber id key decides the result. On success the id, name, email and
 * a true status are stored; otherwise all of them are blanked and the status set to false. The
 * server message is kept for getMessage.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtefen.crowdmessenger.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WSSubscribe {
	private Context context;
	private String message = "";

	public String getMessage() {
		return message;
	}

	public WSSubscribe(Context context) {
		this.context = context;
	}

	/**
	 * Sends the subscriber request and returns whether a subscriber ID was received.
	 */
	public boolean executeService(String subscriberName, String subscriberEmailId) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_addsubscriber);
		String response = WebService.postData(url,
				WebService.generateSubscriberRequestJson(context, subscriberName, subscriberEmailId));
		boolean hasValid = parseJSONResponse(response, subscriberName, subscriberEmailId);
		return hasValid;
	}
	/**
	 * This method will parse the WS Response. If WS is Success, save the subscriber ID in SharedPreferences,
	 * otherwise clear the stored subscriber data.
	 */
	private boolean parseJSONResponse(String response, String subscriberName, String subscriberEmailId) {
		// Stays false if parsing fails before the preferences are written, and in that case the
		// stored subscriber data is left as it was.
		boolean hasResponse = false;
		try {
			JSONObject circleJson = new JSONObject(response);
			JSONObject wsCircleJson = circleJson.getJSONObject(context.getString(R.string.param_webservice_services_addsubscriber));
			JSONObject indexJson = wsCircleJson.getJSONObject(context.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

			boolean hasSubscriberId = responseJson.has(context.getString(R.string.key_subscriber_id));
			SharedPreferences preferences = context.getSharedPreferences(
					context.getString(R.string.app_name), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			if (hasSubscriberId) {
				editor.putString(context.getString(R.string.key_subscriber_id),
						responseJson.getString(context.getString(R.string.key_subscriber_id)));
				editor.putString(context.getString(R.string.key_subscriber_name),
						subscriberName);
				editor.putString(context.getString(R.string.key_subscriber_emailid),
						subscriberEmailId);
				editor.putBoolean(context.getString(R.string.key_subscriber_status), true);
				hasResponse = true;
				// commit writes synchronously, so the values are saved before executeService
				// returns.
				editor.commit();
			} else {
				// Writes empty strings rather than removing the keys, so readers find the keys
				// present but blank.
				editor.putString(context.getString(R.string.key_subscriber_id), "");
				editor.putString(context.getString(R.string.key_subscriber_name), "");
				editor.putString(context.getString(R.string.key_subscriber_emailid), "");
				editor.putBoolean(context.getString(R.string.key_subscriber_status), false);
				editor.commit();
				hasResponse = false;
			}
			// Read after the preferences are saved. If the message key is missing, the caught
			// exception leaves the stored data and the return value as already set, so the result
			// still follows the subscriber id.
			message = responseJson.getString(context.getString(R.string.key_message));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hasResponse;
	}

}
