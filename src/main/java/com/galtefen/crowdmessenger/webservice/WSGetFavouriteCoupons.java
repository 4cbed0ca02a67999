/*
 * Posts a request to the favourite-coupons endpoint. generateCouponRequestJson builds a body of
 * app and device identifiers, executeService posts it, and parseJSONResponse walks down to the
 * response object. The only value recorded from the reply is an optional message, kept in a field
 * that getMessage exposes after the call.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WSGetFavouriteCoupons {

    private final String TAG = this.getClass().getSimpleName();
    private Context context;
    /**
     * Starts empty and is overwritten only when a reply has the message key. It is not reset
     * between calls, so a later reply without that key leaves the earlier text in place.
     */
    private String message = "";

    public WSGetFavouriteCoupons(Context context) {
        this.context = context;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CouponModel> executeService() {
        String requestUrl = context.getString(R.string.core_url) + context.getString(R.string.ws_getfavouritecoupons);
        String response = WebService.postData(requestUrl, generateCouponRequestJson(context));
        ArrayList<CouponModel> result = parseJSONResponse(response);
        return result;
    }

    private ArrayList<CouponModel> parseJSONResponse(String response) {
        // The raw reply is logged at verbose level before parsing.
        Log.v(TAG, "response:" + response);
        ArrayList<CouponModel> couponModelsArrayList = new ArrayList<>();
        try {
            JSONObject couponJson = new JSONObject(response);
            JSONObject wsCouponJson = couponJson.getJSONObject(context.getString(R.string.param_webservice_services_couponoperations));
            JSONObject indexJson = wsCouponJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));

            if (hasMessageKey && hasMessageKey) {
                // optString cannot fail here because the key was just checked to exist.
                message = responseJson.optString(context.getString(R.string.key_message));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return couponModelsArrayList;
    }

    /**
     * Public and takes its own context, so the body can be built apart from executeService.
     * Besides the shared identity fields, it adds a device id from Util and sets the element code
     * to the coupon resource value.
     */
    public String generateCouponRequestJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonObject.put(context.getString(R.string.ws_device_id), Util.getUniqueDeviceId(context));
            jsonObject.put(context.getString(R.string.ws_element_code), context.getString(R.string.ws_coupon));
            Log.v(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
