/*
 * Posts a guest book entry with a user name and message and returns the status text the server
 * sends back. The constructor caches the application object as PlugMeInMusic, which supplies the
 * app, platform, musician, language and device fields of the request. executeService builds the
 * request, posts it with WebService.postData and passes the reply to parseJSONResponse, which
 * reads the message under the service, index and response objects.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;

import org.json.JSONException;
import org.json.JSONObject;

public class WSSignGuestBook {
	private Context context;
	/**
	 * Written only inside parseJSONResponse and returned from there.
	 */
	private String statusMessage;
	private PlugMeInMusic plugMeInMusic;

	public WSSignGuestBook(Context context) {
		this.context = context;
		// Cast once here so generateRequestJson can read the app fields. It throws
		// ClassCastException if the application object is not a PlugMeInMusic.
		plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
	}

	public String executeService(String name, String message) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_guestbook);
		String response = WebService.postData(url, generateRequestJson(context, name, message));
		// Callers must handle null, which comes back whenever the reply cannot be parsed.
		String status = parseJSONResponse(response);
		return status;
	}

	/**
	 * Builds the JSON request string for signing the guest book.
	 */
	private String generateRequestJson(Context context, String userName,
			String message) {
		JSONObject jsonObject = new JSONObject();

		try {
			// A fixed literal under the tab name key; every other value comes from the arguments
			// or the application object.
			jsonObject.put(context.getString(R.string.ws_tab_name), "signguestbook");
			jsonObject.put(context.getString(R.string.ws_username), userName);
			jsonObject.put(context.getString(R.string.ws_message), message);
			jsonObject.put(context.getString(R.string.ws_appversion),
					plugMeInMusic.getAppVersion());
			jsonObject.put(context.getString(R.string.ws_platform),
					plugMeInMusic.getPlatform());
			jsonObject.put(context.getString(R.string.ws_appid),plugMeInMusic.getAppId());
			jsonObject.put(context.getString(R.string.ws_musiciansid),plugMeInMusic.getMusiciansId());
			jsonObject.put(context.getString(R.string.ws_languageid),plugMeInMusic.getLanguageId());
			jsonObject.put(context.getString(R.string.ws_device_type),plugMeInMusic.getDeviceType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * Parses the WS response and returns its status message.
	 */
	private String parseJSONResponse(String response) {
		try {
			JSONObject guestBookJson = new JSONObject(response);
			JSONObject wsGuestBookJson = guestBookJson.getJSONObject(context.getString(R.string.param_webservice_services_guestbook));
			JSONObject indexJson = wsGuestBookJson.getJSONObject(context.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));
			// The message key is required. If it or any level above it is missing, null is
			// returned.
			statusMessage = responseJson.getString(context.getString(R.string.key_message));
		} catch (JSONException e) {
			e.printStackTrace();
			// Cleared so that a failed parse never returns the status text of an earlier call on
			// the same instance.
			statusMessage = null;
		}
		return statusMessage;
	}

}
