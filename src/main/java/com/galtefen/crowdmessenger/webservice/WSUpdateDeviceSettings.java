/*
 * Sends a reminder setting for this device to the update-device-setting service and keeps any
 * message the reply carries. executeService builds the body with generateCouponRequestJson, posts
 * it and parses the reply, and the result is read afterwards through getMessage.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class WSUpdateDeviceSettings {
    /**
     * Written only when a reply has a message key and never cleared, so it can hold text from an
     * earlier call on this instance.
     */
    private String message = "";
    private Context context;

    public WSUpdateDeviceSettings(Context context) {
        this.context = context;
    }

    public String getMessage() {
        return message;
    }

    /**
     * remindType is passed through unchanged as the reminder-for value of the request.
     */
    public void executeService(String remindType) {
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_updatedevicesetting);
        String response = WebService.postData(url, generateCouponRequestJson(context, remindType));
        parseJSONResponse(response);
    }

    private void parseJSONResponse(String response) {
        // A missing wrapper, index or response object raises JSONException, which is printed and
        // leaves message unchanged.
        try {
            JSONObject couponJson = new JSONObject(response);
            JSONObject wsCouponJson = couponJson.getJSONObject(context.getString(R.string.param_webservice_services_updatedevicesetting));
            JSONObject indexJson = wsCouponJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));
            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));
            if (hasMessageKey) {
                message = responseJson.optString(context.getString(R.string.key_message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the app version and a fixed element code, taken from the ws_coupon resource, to the
     * usual app, language, platform and device fields, and remindFor fills the reminder-for key. A
     * JSONException stops the puts, and the partial object is still returned.
     */
    public String generateCouponRequestJson(Context context, String remindFor) {
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonObject.put(context.getString(R.string.ws_appid),
                    plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid),
                    plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid),
                    plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion),
                    plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform),
                    plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_device_type),
                    plugMeInMusic.getDeviceType());
            jsonObject.put(context.getString(R.string.ws_device_id),
                    Util.getUniqueDeviceId(context));
            jsonObject.put(context.getString(R.string.ws_element_code),
                    context.getString(R.string.ws_coupon));
            jsonObject.put(context.getString(R.string.ws_reminder_for),
                    remindFor);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
