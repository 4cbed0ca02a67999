/*
 * Fetches the loyalty entries from the web service and returns each one as a map with the keys
 * username, password, code and description. executeService posts the standard request JSON from
 * WebService and passes the reply to parseJSONResponse. That method walks the nested service,
 * index and response objects. When the response carries a message key, its text is kept for
 * getMessage and the list comes back empty.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSLoyalty {

	private String message = "";
	private Context context;
	

	public WSLoyalty(Context context) {

		this.context = context;
	}

	public ArrayList<HashMap<String, String>> executeService() {

		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_loyalty);
		
		String response = WebService.postData(url,
				WebService.generateRequestJson(context));
		ArrayList<HashMap<String, String>> arrayList = parseJSONResponse(response);

		return arrayList;
	}

	private ArrayList<HashMap<String, String>> parseJSONResponse(String response) {

		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

		try {
			JSONObject webJson = new JSONObject(response);

			JSONObject wsWebJson = webJson.getJSONObject(context
					.getString(R.string.param_webservice_services_loyalty));
			JSONObject indexJson = wsWebJson.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context
					.getString(R.string.param_response));

			boolean hasMessageKey = responseJson.has(context
					.getString(R.string.key_message));

			if (!hasMessageKey) {

				JSONArray loyaltyArray = responseJson.getJSONArray(context
						.getString(R.string.param_loyalty));
				
				for (int j = 0; j < loyaltyArray.length(); j++) {

					JSONObject jsonObject = loyaltyArray.getJSONObject(j);
					HashMap<String, String> hashMap = new HashMap<String, String>();

					// All four keys are required in each entry; a missing one throws JSONException
					// and stops the loop.
					hashMap.put("username", jsonObject.getString("username"));
					hashMap.put("password", jsonObject.getString("password"));
					hashMap.put("code", jsonObject.getString("code"));
					hashMap.put("description",
							jsonObject.getString("description"));

					arrayList.add(hashMap);
				}

			} else {
				if (hasMessageKey) {
					message = responseJson.getString(context
							.getString(R.string.key_message));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The exception text becomes the message, and entries read before the failure stay in
			// the returned list.
			message = e.toString();
		}

		return arrayList;
	}
	
	public String getMessage(){
		return this.message;
	}
}
