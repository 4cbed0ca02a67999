/*
 * Fetches the configured web links and returns them as a flat list of alternating titles and URLs.
 * The list comes back empty, with a message, when the service sends a message or the reply fails
 * to parse.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSWeb {
    private String message = "";
    private Context context;

    public WSWeb(Context context) {
        this.context = context;
    }

    public ArrayList<String> executeService() {
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_web);
        String response = WebService.postData(url,
                WebService.generateRequestJson(context));
        ArrayList<String> arrayList = parseJSONResponse(response);
        return arrayList;
    }

    private ArrayList<String> parseJSONResponse(String response) {
        ArrayList<String> arrayList = new ArrayList<String>();
        try {
            JSONObject webJson = new JSONObject(response);
            JSONObject wsWebJson = webJson.getJSONObject(context
                    .getString(R.string.param_webservice_services_web));
            JSONObject indexJson = wsWebJson.getJSONObject(context
                    .getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));

            if (!hasMessageKey) {
                JSONArray webArray = responseJson.getJSONArray(context
                        .getString(R.string.param_web));
                for (int i = 0; i < webArray.length(); i++) {
                    // Each entry adds two strings, so a title sits at even index 2n and its URL at
                    // 2n+1; two links give [title0, url0, title1, url1].
                    arrayList.add(webArray.getJSONObject(i).getString("web_title"));
                    arrayList.add(webArray.getJSONObject(i).getString("web_url"));
                }
            } else if (hasMessageKey) {
                message = responseJson.getString(context
                        .getString(R.string.key_message));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing drops any pairs added before the failure, so the caller gets no half-built
            // list, and message holds the exception text.
            arrayList.clear();
            message = e.toString();
        }
        return arrayList;
    }

    public String getMessage() {
        return message;
    }
}
