/*
 * Loads one page of guestbook messages. executeService builds a body with a fixed tab name,
 * identity fields and paging values, then posts it. parseJSONResponse turns the reply into a list
 * of messages plus a total count or, when the reply carries a message key, into a message string
 * with an empty list. Both the total and the message live in fields that getters read after the
 * call, and they keep their values across calls.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSGuestBookMessage {
    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Set only from a reply without a message key; otherwise it keeps its last value, starting
     * from 0.
     */
    private int totalCount = 0;
    private String message = "";

    public WSGuestBookMessage(Context context) {
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<GuestBookMessageModel> executeService(int pageNo) {
        String requestUrl = context.getString(R.string.core_url) + context.getString(R.string.ws_guestbook);
        // The page number is sent as a JSON number, while the page size, taken from the pagesize
        // resource, is sent as a string.
        String response = WebService.postData(requestUrl, generateRequestJson(context, pageNo, context.getString(R.string.pagesize)));
        ArrayList<GuestBookMessageModel> guestBookMessageModels = parseJSONResponse(response);
        return guestBookMessageModels;
    }

    private String generateRequestJson(Context context, int pageNo, String pageSize) {
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonObject.put("tab_name", "messages");
            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_pagenumber), pageNo);
            jsonObject.put(context.getString(R.string.ws_pagesize), pageSize);
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    private ArrayList<GuestBookMessageModel> parseJSONResponse(String response) {
        ArrayList<GuestBookMessageModel> guestBookListArray = new ArrayList<>();
        try {
            JSONObject guestBookJson = new JSONObject(response);
            JSONObject wsGuestBookJson = guestBookJson.getJSONObject(context.getString(R.string.param_webservice_services_guestbook));
            JSONObject indexJson = wsGuestBookJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));
            // A message key means no list is read: the reply is treated as a notice, and the empty
            // list is returned.
            if (!hasMessageKey) {
                JSONArray guestBookArray = responseJson.getJSONArray(context.getString(R.string.param_guestbook_message));
                // The total is set before the items are read, so it keeps its value even if the
                // loop fails. It must be whole-number text: "12" gives 12, while "12.0" throws
                // NumberFormatException, which this catch does not handle.
                totalCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
                for (int i = 0; i < guestBookArray.length(); i++) {
                    GuestBookMessageModel guestBookMessageModel = new GuestBookMessageModel();
                    // Each item needs username, message and date. A missing one throws
                    // JSONException, which ends the loop and keeps the earlier items in the
                    // returned list.
                    guestBookMessageModel.setUserName(guestBookArray.getJSONObject(i).getString("username"));
                    guestBookMessageModel.setMessage(guestBookArray.getJSONObject(i).getString("message"));
                    guestBookMessageModel.setDate(guestBookArray.getJSONObject(i).getString("date"));
                    guestBookListArray.add(guestBookMessageModel);
                }
            } else if (hasMessageKey) {
                message = responseJson.getString(context.getString(R.string.key_message));
                Log.d(TAG, "message : " + message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guestBookListArray;
    }

}
