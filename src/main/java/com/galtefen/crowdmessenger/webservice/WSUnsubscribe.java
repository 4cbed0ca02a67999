/*
 * Unsubscribes the stored subscriber by posting the saved e-mail address to the delete-subscriber
 * service. When the reply carries a message, it clears the subscriber status flag in the shared
 * preferences file named after the app.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtefen.crowdmessenger.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WSUnsubscribe {
    private String message = "";
    private Context context;
    private SharedPreferences preferences;

    public WSUnsubscribe(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE; the same file supplies the e-mail address and receives
        // the status flag.
        preferences = context.getSharedPreferences(context.getString(R.string.app_name), 0);
    }

    public String getMessage() {
        return message;
    }

    public boolean executeService() {
        boolean hasServerResponded = false;
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_deletesubscriber);
        Log.v("TAG", "url : " + url);
        String response = WebService.postData(url,
                WebService.generateUnsubscriberRequestJson(context, preferences.getString(context.getString(R.string.key_subscriber_emailid), "")));
        hasServerResponded = parseJSONResponse(response);
        return hasServerResponded;
    }

    private boolean parseJSONResponse(String response) {
        boolean hasServerResponded = false;
        try {
            JSONObject circleJson = new JSONObject(response);
            JSONObject wsCircleJson = circleJson
                    .getJSONObject(context
                            .getString(R.string.param_webservice_services_deletesubscriber));
            JSONObject indexJson = wsCircleJson.getJSONObject(context
                    .getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            // Any message key counts as success: the text is kept, the status flag is committed
            // synchronously as false, and true is returned. A reply without the key, or one that
            // fails to parse, returns false and leaves the preference unchanged.
            if (responseJson.has(context.getString(R.string.key_message))) {
                message = responseJson.getString(context
                        .getString(R.string.key_message));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(context.getString(R.string.key_subscriber_status), false);
                editor.commit();
                hasServerResponded = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasServerResponded;
    }
}
