/*
 * Fetches one page of links from the web service and maps each entry to a LinksModel.
 * executeService posts the page number and the page size resource through WebService.
 * parseJSONResponse then either fills the list and totalCount, or keeps the service's message.
 * Callers read getTotalCount and getMessage after executeService; both keep their last values
 * between calls.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.LinksModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSLinks {

	/**
	 * Total number of links the service reports across all pages; left unchanged when the reply
	 * carries a message.
	 */
	private int totalCount = 0;
	private String message = "";
	private Context context;

	public WSLinks(Context context) {

		this.context = context;
	}

	public int getTotalCount() {
		return this.totalCount;
	}

	public String getMessage() {
		return this.message;
	}

	public ArrayList<LinksModel> executeService(int pageNo) {

		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_link);
		String response = WebService.postData(url,
				WebService.generateRequestJson(context, String.valueOf(pageNo),
						context.getString(R.string.pagesize)));

		ArrayList<LinksModel> linksModels = parseJSONResponse(response);

		return linksModels;
	}

	private ArrayList<LinksModel> parseJSONResponse(String response) {
		ArrayList<LinksModel> arrayList = new ArrayList<LinksModel>();

		try {

			JSONObject linksJson = new JSONObject(response);

			JSONObject wsLinksJson = linksJson.getJSONObject(context
					.getString(R.string.param_webservice_services_link));

			JSONObject indexJson = wsLinksJson.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context
					.getString(R.string.param_response));

			boolean hasMessageKey = responseJson.has(context
					.getString(R.string.key_message));

			if (!hasMessageKey) {

				JSONArray linkArray = responseJson.getJSONArray(context
						.getString(R.string.param_link));
				// A non-numeric total throws NumberFormatException, which this method does not
				// catch.
				totalCount = Integer.parseInt(responseJson.getString(context
                        .getString(R.string.key_total)));
				for (int i=0;i<linkArray.length();i++){
					LinksModel linksModel = new LinksModel();
					linksModel.setLinkId(linkArray.getJSONObject(i).getString("linkid"));
					linksModel.setName(linkArray.getJSONObject(i).getString("name"));
					linksModel.setDescription(linkArray.getJSONObject(i).getString("description"));
					// The image URL is optional, and optString gives an empty string when it is
					// missing; the other four keys are required.
					linksModel.setPhotoUrl(linkArray.getJSONObject(i).optString("linkimageurl"));
					linksModel.setLinkUrl(linkArray.getJSONObject(i).getString("linkurl"));
					arrayList.add(linksModel);
				}


			} else {
				if (hasMessageKey) {
					message = responseJson.getString(context
							.getString(R.string.key_message));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// The exception text becomes the message, and links parsed before the failure are
			// still returned.
			message = e.toString();
		}

		return arrayList;
	}
}
