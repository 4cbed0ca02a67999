/*
 * Sends a contact e-mail request to the server and reports whether the server accepted it.
 * executeService posts the JSON built by generateRequestJson, which combines the caller's name,
 * message and addresses with app, language and device values read from the application object.
 * parseJSONResponse then reads the reply. A message key in the response marks a refusal and its
 * text is returned. Otherwise the mail value is returned and isEmailSend becomes true, for callers
 * to check after executeService.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;

import org.json.JSONException;
import org.json.JSONObject;

public class WSContactMail {
    private Context context;
    private PlugMeInMusic plugMeInMusic;
    private boolean isEmailSend = false;
    /**
     * statusMessage starts null. If the first parse throws before either branch runs,
     * executeService returns null, and isEmailSend keeps its previous value.
     */
    private String statusMessage;

    public WSContactMail(Context context) {
        this.context = context;
        // The cast requires the application object to be a PlugMeInMusic; any other type throws
        // ClassCastException here.
        plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
    }

    public boolean isEmailSend() {
        return isEmailSend;
    }

    public String executeService(String name, String message, String toEmailId, String fromEmailId, boolean isCC) {

        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_contactmail);
        String response = WebService.postData(url, generateRequestJson(context, name, message, toEmailId, fromEmailId, isCC));

        String status = parseJSONResponse(response);
        return status;
    }

    private String generateRequestJson(Context context, String name, String message, String toEmailId, String fromEmailId,
                                       boolean isCC) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(context.getString(R.string.ws_name), name);
            jsonObject.put(context.getString(R.string.ws_msg), message);
            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_fromMail), fromEmailId);
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            // The subject is always a single space, whatever the caller passes.
            jsonObject.put(context.getString(R.string.ws_subject), " ");

            // When isCC is true, the sender's own address is copied into the CC field. Otherwise
            // the CC key is still sent, holding an empty string, so the request carries it either
            // way.
            if (isCC) {
                jsonObject.put(context.getString(R.string.ws_ccMail), fromEmailId);
            } else {
                jsonObject.put(context.getString(R.string.ws_ccMail), "");
            }

            jsonObject.put(context.getString(R.string.ws_toMail), toEmailId);

            Log.v("TAG", " >>> Request : " + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the keys added before it are still serialized and posted.
        return jsonObject.toString();
    }


    public String parseJSONResponse(String response) {

        try {
            JSONObject contactMailJson = new JSONObject(response);
            JSONObject wscontactMailJson = contactMailJson.getJSONObject(context.getString(R.string.param_webservice_services_contactmail));
            JSONObject indexJson = wscontactMailJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            // A message key means the server did not send the mail, and its text becomes the
            // return value.
            if (responseJson.has("message")) {
                isEmailSend = false;
                statusMessage = responseJson.getString("message");
            } else {
                isEmailSend = true;
                // On success the returned status is the server's mail value, which the getString
                // call requires to be present.
                statusMessage = responseJson.getString("mail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return statusMessage;
    }


}
