/*
 * Fetches the about content: it posts the common request JSON to the about endpoint and parses the
 * nested reply into an AboutModel. The reply is read under the service, index and response keys in
 * turn. A "Message" key there is stored as the error message instead of reading data. Unless given
 * as "off", the discography is flattened into one list of string maps in album, single and DVD
 * order. Each map is tagged with its section and with whether it starts that section, so a list
 * can draw headers.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.AboutModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing about from webservice.
 * 
 */
public class WSAbout {

	private Context context;
	/**
	 * Stays empty until a reply carries a "Message"; callers read it after executeService to tell
	 * a failure from data.
	 */
	private String message = "";

	public WSAbout(Context context) {
		this.context = context;
	}

	public String getMessage() {
		return message;
	}

	public AboutModel executeService() {

		String url = context.getString(R.string.core_url) + context.getString(R.string.ws_about);
		String generatedJson = WebService.generateRequestJson(context);
		String response = WebService.postData(url, generatedJson);
		AboutModel modelAbout = parseJSONResponse(context, response);
		return modelAbout;

	}

	/**
	 * JSON errors are only printed, so the returned model may be empty or only partly filled.
	 */
	private AboutModel parseJSONResponse(Context context, String response) {

		AboutModel modelAbout = new AboutModel();

		try {
			JSONObject joMain = new JSONObject(response);

			JSONObject joAbout = joMain.getJSONObject(context.getString(R.string.param_webservice_services_about));
			JSONObject joIndex = joAbout.getJSONObject(context.getString(R.string.param_index));
			JSONObject response1 = joIndex.getJSONObject(context.getString(R.string.param_response));

			boolean isErrorMesageThere = response1.has("Message");

			if (!isErrorMesageThere) {

				modelAbout.setInfo(response1.getString("info"));
				modelAbout.setBiography(response1.getString("biography"));

				// The discography field is either the text "off" or an object; getString on an
				// object gives its JSON text, which never equals "off", so the object branch runs.
				if (!response1.getString("discography").toString().equalsIgnoreCase("off")) {

					JSONObject discographyEvents = response1.getJSONObject("discography");
					// optJSONArray gives null when a section is absent or not an array, and that
					// section is then skipped.
					JSONArray boundarylistAlbum = discographyEvents.optJSONArray("Albums");
					JSONArray boundarylistSingle = discographyEvents.optJSONArray("Singles");
					JSONArray boundarylistDVD = discographyEvents.optJSONArray("DVDs");

					ArrayList<HashMap<String, String>> listItems = new ArrayList<HashMap<String, String>>();

					// Filters Adding Album
					if (boundarylistAlbum != null) {

						for (int i = 0; i < boundarylistAlbum.length(); i++) {
							HashMap<String, String> datum = new HashMap<String, String>();
							datum.put("header", "Albums");
							datum.put("namelist", boundarylistAlbum.getJSONObject(i).getString("name"));
							datum.put("yearlist", boundarylistAlbum.getJSONObject(i).getString("releaseyear"));
							datum.put("music_id", boundarylistAlbum.getJSONObject(i).getString("music_id"));
							// position is the index within its own section, so it starts again at
							// 0 for singles and DVDs.
							datum.put("position", String.valueOf(i));
							// Only the first entry of each section shows the header; for example,
							// albums A and B followed by single C give true, false, true.
							if (i == 0) {
								datum.put("visible_header", "true");
							} else {
								datum.put("visible_header", "false");
							}
							listItems.add(datum);
						}
					}

					// filters Singles
					if (boundarylistSingle != null) {
						for (int i = 0; i < boundarylistSingle.length(); i++) {
							HashMap<String, String> datum = new HashMap<String, String>();
							datum.put("header", "Singles");
							datum.put("namelist", boundarylistSingle.getJSONObject(i).getString("name"));
							datum.put("yearlist", boundarylistSingle.getJSONObject(i).getString("releaseyear"));
							datum.put("music_id", boundarylistSingle.getJSONObject(i).getString("music_id"));
							datum.put("position", String.valueOf(i));
							if (i == 0) {
								datum.put("visible_header", "true");
							} else {
								datum.put("visible_header", "false");
							}
							listItems.add(datum);
						}
					}

					// filters DVDs
					if (boundarylistDVD != null) {

						for (int i = 0; i < boundarylistDVD.length(); i++) {
							HashMap<String, String> datum = new HashMap<String, String>();
							datum.put("header", "DVDs");
							datum.put("namelist", boundarylistDVD.getJSONObject(i).getString("name"));
							// DVD entries carry no music_id key, unlike albums and singles.
							datum.put("yearlist", boundarylistDVD.getJSONObject(i).getString("releaseyear"));
							datum.put("position", String.valueOf(i));
							if (i == 0) {
								datum.put("visible_header", "true");
							} else {
								datum.put("visible_header", "false");
							}

							listItems.add(datum);
						}
					}
					modelAbout.setDiscography(listItems);
				}

			} else if (isErrorMesageThere) {
				// The model comes back without info or discography in this case.
				message = response1.getString("Message");

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return modelAbout;

	}
}
