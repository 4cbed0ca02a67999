/*
 * Fetches one page of social links and turns the JSON reply into SocialModel objects.
 * executeService posts the shared request body with the page size resource, then parseJSONResponse
 * goes down through the service, index and response objects. A reply with a message stores that
 * message and yields an empty list. Otherwise the total is saved and each array entry becomes a
 * model. totalCount and message are read through the getters after the call.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.SocialModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSSocial {
	private Context context;
	/**
	 * Taken from the total string of the last reply that had items, for example "12" gives 12; it
	 * is left unchanged by message replies and parse failures.
	 */
	private int totalCount = 0;
	private String message ="";

	public WSSocial(Context context) {
		this.context = context;
	}

	public int getTotalCount() {
		return totalCount;
	}
	public String getMessage() {
		return message;
	}
	public ArrayList<SocialModel> executeService(int currentPage) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_social);
		String response = WebService.postData(url, WebService.generateRequestJson(context,String.valueOf(currentPage),context.getString(R.string.pagesize)));
		ArrayList<SocialModel> socialModels = parseJSONResponse(response);
		return socialModels;
	}

	/**
	 * A parse failure is caught, so the caller gets the links added before it, possibly none.
	 */
	private ArrayList<SocialModel> parseJSONResponse(String response) {
		ArrayList<SocialModel> arrayList = new ArrayList<SocialModel>();
		try {
			JSONObject socialJson = new JSONObject(response);
			JSONObject wsSocialJson = socialJson
					.getJSONObject(context
							.getString(R.string.param_webservice_services_social));
			JSONObject indexJson = wsSocialJson.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context
					.getString(R.string.param_response));

			boolean hasMessageKey = responseJson.has(context
					.getString(R.string.key_message));
			if (!hasMessageKey) {
				JSONArray socialArray = responseJson
						.getJSONArray(context.getString(R.string.param_social));
				totalCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
				for (int i = 0; i < socialArray.length(); i++) {
					SocialModel socialModel = new SocialModel();
					socialModel.setName(socialArray.getJSONObject(i).getString(
							"name"));
					socialModel.setUrl(socialArray.getJSONObject(i).getString(
							"url"));
					// The icon is optional and becomes an empty string when absent. Name and URL
					// are required, and a missing one stops the loop at that entry.
					socialModel.setIcon(socialArray.getJSONObject(i).optString(
							"icon"));

					arrayList.add(socialModel);
				}
			} else if (hasMessageKey) {
				message = responseJson.getString(context
						.getString(R.string.key_message));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arrayList;
	}
}
