/*
 * Fetches photo albums and photos from the web service and turns the JSON replies into model
 * lists. Each execute method builds a URL from the core URL resource plus an endpoint resource,
 * posts a JSON body through WebService.postData, and hands the reply to its matching parser. Both
 * parsers go down the same three nested objects (service key, index, response). They then either
 * read an item array and a total, or store a server message. Totals and the message are kept in
 * fields, so callers read them through the getters after an execute call on the same instance.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.PhotoAlbumModel;
import com.galtefen.crowdmessenger.model.PhotoModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSPhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Log tag taken from the runtime class's simple name; used by the request builder's log calls.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context context;
	/**
	 * Set from the total of the last photo reply that had items. It stays 0 until then and is not
	 * reset when a later reply carries a message instead.
	 */
	private int totalPhotoCount = 0;
	private int totalPhotoAlbumCount = 0;
	/**
	 * Both parsers write this field, so it is shared between album and photo calls. A reply with
	 * items does not clear it, so it can still hold text from an earlier reply.
	 */
	private String message = "";

	public WSPhoto(Context context) {
		this.context = context;
	}

	public ArrayList<PhotoAlbumModel> executeAlbumService(int pageNo,
			int albumID) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_photoalbum);
		// Album requests use the local builder with a fixed page size of 20, which also sends the
		// album id; the page number is sent as a string, for example 3 becomes "3".
		String response = WebService.postData(url, generateRequestJson(context, String.valueOf(pageNo),"20",albumID));
		ArrayList<PhotoAlbumModel> photoAlbumModels = parsePhotoAlbumJson(response);
		return photoAlbumModels;
	}
	public ArrayList<PhotoModel> executeService(int pageNo) {
		String url = context.getString(R.string.core_url)
				+ context.getString(R.string.ws_photo);
		// Photo requests go through the shared WebService builder with a page size of 6, so no
		// album id is sent here.
		String response = WebService.postData(url, WebService.generateRequestJson(context, String.valueOf(pageNo),"6"));
		ArrayList<PhotoModel> photoModel = parseJSONResponse(response);
		return photoModel;
	}

	/**
	 * Builds the album request body. If a put throws, the keys added before it are still sent in
	 * the returned string. Key names come from string resources, so changing a resource changes
	 * the wire format.
	 */
	private String generateRequestJson(Context context, String pageNo,String pageSize,int photoId) {
		JSONObject jsonObject = new JSONObject();
		// The application object must be a PlugMeInMusic instance, or this cast throws
		// ClassCastException; it supplies the app version, platform and device type.
		PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
				.getApplicationContext();
		try {
			jsonObject.put(context.getString(R.string.ws_pagenumber), pageNo);
			jsonObject.put(context.getString(R.string.ws_pagesize), pageSize);
			// The photoId argument, which executeAlbumService fills with albumID, is sent under
			// the photo id key as a number rather than a string.
			jsonObject.put(context.getString(R.string.ws_photo_id), photoId);
			jsonObject.put(context.getString(R.string.ws_appversion),
					plugMeInMusic.getAppVersion());
			jsonObject.put(context.getString(R.string.ws_platform),
					plugMeInMusic.getPlatform());
			jsonObject.put(context.getString(R.string.ws_device_type),
					plugMeInMusic.getDeviceType());
			Log.d(TAG, " >>> Request : "+jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "JSON ; " + jsonObject.toString());
		return jsonObject.toString();
	}

	/**
	 * A missing level or a bad field throws JSONException, which is caught here. The caller then
	 * gets the photos added before the failure, which may be an empty list.
	 */
	private ArrayList<PhotoModel> parseJSONResponse(String response) {
		ArrayList<PhotoModel> arrayList = new ArrayList<PhotoModel>();
		try {
			JSONObject photoJson = new JSONObject(response);
			JSONObject wsPhotoJson = photoJson
					.getJSONObject(context
							.getString(R.string.param_webservice_services_photo));
			JSONObject indexJson = wsPhotoJson.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context
					.getString(R.string.param_response));

			boolean hasMessageKey = responseJson.has(context
					.getString(R.string.key_message));
			// A message key marks a reply with no results. Only one branch runs: either the list
			// fills and the total is set, or only the message is stored.
			if (!hasMessageKey) {
				JSONArray photoArray = responseJson.getJSONArray("photo");
				// The total arrives as a string and is parsed to an int; "42" gives 42 even when
				// this page holds only 6 photos.
				totalPhotoCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
				for (int i = 0; i < photoArray.length(); i++) {
					PhotoModel photoModel = new PhotoModel();
					photoModel.setPhotoAlbumId(photoArray.getJSONObject(i).getString("photoalbumid"));
					photoModel.setName(photoArray.getJSONObject(i).getString("name"));
					photoModel.setDescription(photoArray.getJSONObject(i).getString("description"));
					// optString gives an empty string when the image URL is absent. Album id, name
					// and description use getString, so a missing one throws and ends the loop at
					// that item.
					photoModel.setPhotoUrl(photoArray.getJSONObject(i).optString("photoimageurl"));
					
					
					arrayList.add(photoModel);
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
	/**
	 * Follows the same steps as parseJSONResponse, but under the photo album service key and the
	 * photoalbum array; it writes totalPhotoAlbumCount and the shared message field.
	 */
	private ArrayList<PhotoAlbumModel> parsePhotoAlbumJson(String response) {
		ArrayList<PhotoAlbumModel> albumModels = new ArrayList<PhotoAlbumModel>();
		try {
			JSONObject photoJson = new JSONObject(response);
			JSONObject wsPhotoJson = photoJson
					.getJSONObject(context
							.getString(R.string.param_webservice_services_Photoalbum));
			JSONObject indexJson = wsPhotoJson.getJSONObject(context
					.getString(R.string.param_index));
			JSONObject responseJson = indexJson.getJSONObject(context
					.getString(R.string.param_response));

			boolean hasMessageKey = responseJson.has(context
					.getString(R.string.key_message));
			if (!hasMessageKey) {
				JSONArray photoalbumJson = responseJson.getJSONArray("photoalbum");
				totalPhotoAlbumCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
				for (int i = 0; i < photoalbumJson.length(); i++) {
					PhotoAlbumModel albumModel = new PhotoAlbumModel();
					// Both image URLs are optional and become empty strings when absent. A missing
					// description throws and stops the loop, keeping the albums already added.
					albumModel.setThumbImageUrl(photoalbumJson.getJSONObject(i).optString("thumbimage"));
					albumModel.setLargeImageUrl(photoalbumJson.getJSONObject(i).optString("largeimage"));
					albumModel.setDescription(photoalbumJson.getJSONObject(i).getString("description"));
					
					
					albumModels.add(albumModel);
				}
			} else if (hasMessageKey) {
				message = responseJson.getString(context
						.getString(R.string.key_message));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return albumModels;
	}

	/**
	 * Returns "" until some reply on this instance has carried a message.
	 */
	public String getMessage() {
		return message;
	}

	public int getTotalPhotoCount() {
		return totalPhotoCount;
	}
	
	public int getTotalPhotoAlbumCount() {
		return totalPhotoAlbumCount;
	}
}
