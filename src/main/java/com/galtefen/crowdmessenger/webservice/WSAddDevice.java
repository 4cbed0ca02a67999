/*
 * Registers this device's push token with the server. It builds a JSON body with the platform,
 * device id, token, app details and stored location, posts it, and reports whether the reply
 * confirms the data. Only the two confirmation texts for added or updated data count as success.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class WSAddDevice {

	private Context context;

	public WSAddDevice(Context context) {
		this.context = context;
	}

	public boolean executeService(String token_id) {

		boolean bSuccess = false;

		String url = context.getString(R.string.newurl) + context.getString(R.string.ws_appdevice);
		String generatedJson = generateRequestJsonAddDevice(context, token_id);
		String response = WebService.postData(url, generatedJson);
		bSuccess = parseJSONResponse(response);
		return bSuccess;

	}

	public String generateRequestJsonAddDevice(Context context, String token_id) {
		JSONObject joMain = new JSONObject();
		// The application object must be PlugMeInMusic; the cast throws ClassCastException
		// otherwise.
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
		SharedPreferences sharedPreferences = plugMeInMusic.getSharedPrefrence();

		try {
			joMain.put(context.getString(R.string.ws_platform), "Android");
			joMain.put(context.getString(R.string.ws_device_id), Util.getUniqueDeviceId(context));
			joMain.put(context.getString(R.string.ws_token_id), token_id);
			joMain.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
			joMain.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
			joMain.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
			// The location fields come from shared preferences and are sent as "" when never
			// stored.
			joMain.put(context.getString(R.string.ws_lat), sharedPreferences.getString(context.getString(R.string.lat), ""));
			joMain.put(context.getString(R.string.ws_longi), sharedPreferences.getString(context.getString(R.string.longi), ""));
			joMain.put(context.getString(R.string.ws_country), sharedPreferences.getString(context.getString(R.string.country), ""));
			joMain.put(context.getString(R.string.ws_city), sharedPreferences.getString(context.getString(R.string.city), ""));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return joMain.toString();
	}

	private boolean parseJSONResponse(String response) {

		// Starts true and is cleared on each failure path: no "message" key, an unknown message,
		// or JSON that does not parse.
		boolean bSuccess = true;

		try {
			JSONObject joMain = new JSONObject(response);

			JSONObject joDevice = joMain.getJSONObject(context.getString(R.string.param_webservice_services_appdevice));
			JSONObject joIndex = joDevice.getJSONObject(context.getString(R.string.param_index));
			JSONObject response1 = joIndex.getJSONObject(context.getString(R.string.param_response));

			boolean isDataAdded = response1.has("message");

			if (isDataAdded) {

				// The text is compared ignoring case, but must otherwise match the server's
				// wording letter for letter.
				if (response1.getString("message").equalsIgnoreCase("Data Added sucessfully")) {
					Log.v("TAG", "if");

				} else if (response1.getString("message").equalsIgnoreCase("Data Updated sucessfully")) {
					Log.v("TAG", "else if");
				} else {
					bSuccess = false;
				}

			} else {
				bSuccess = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bSuccess = false;

		}
		return bSuccess;
	}
}
