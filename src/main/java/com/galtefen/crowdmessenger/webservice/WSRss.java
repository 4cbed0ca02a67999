/*
 * Asks the web service for the RSS feed settings and returns the feed URL. executeService posts
 * the shared request body, and parseJSONResponse goes down through the service, index and response
 * objects. The feed title and any server message are kept in fields, read through getFeedTitle and
 * getMessage after the call.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSRss {
	private Context context;
	private String title;
	private String message = "";

	public WSRss(Context context) {
		this.context = context;
	}

	public String executeService() {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_rss);
		String responseWS = WebService.postData(url,WebService.generateRequestJson(context));
		String feedUrl = parseJSONResponse(responseWS);
		return feedUrl;
	}

	private String parseJSONResponse(String response) {
		// Stays null when the reply has a message, has an empty rss array, or fails to parse.
		String feedUrl = null;
		try {
			JSONObject rssJson = new JSONObject(response);
			JSONObject wsRssJson = rssJson.getJSONObject(context
					.getString(R.string.param_webservice_services_rss));
			JSONObject indexJson = wsRssJson.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context
					.getString(R.string.param_response));

			boolean hasMessageKey = responseJson.has(context
					.getString(R.string.key_message));
			if (!hasMessageKey) {
				JSONArray rssArrayJson = responseJson.getJSONArray(context
						.getString(R.string.param_rss));
				// Each pass overwrites feedUrl and title, so with two entries the second URL and
				// title are the ones kept.
				for (int i = 0; i < rssArrayJson.length(); i++) {
					feedUrl = rssArrayJson.getJSONObject(i)
							.getString("rss_url");
					title = rssArrayJson.getJSONObject(i).getString("rss_title");
				}
			} else if (hasMessageKey) {
				message = responseJson.getString(context
						.getString(R.string.key_message));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return feedUrl;
	}

	public String getFeedTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
