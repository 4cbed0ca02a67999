/*
 * Sends coupon operation requests to the server and turns its nested JSON replies into results.
 * Each executeService overload builds a request body with generateCouponRequestJson and posts it
 * through WebService.postData. It then hands the reply to one of two parsers. parseJSONResponse
 * records operation status, expiry and message in fields, while parseViewJSONResponse fills a
 * CouponSettingModel and also copies settings text into fields. The getters read those fields, so
 * they reflect a reply only after an executeService call, and since no field is reset between
 * calls, a value can carry over from an earlier reply that the latest one lacked.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WSCouponOperation {

    /**
     * Simple class name, used as the log tag for every request and response dump below.
     */
    private final String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * Last server message; set by either parser when the reply carries the message key, otherwise
     * it keeps whatever an earlier call stored.
     */
    private String message = "";
    /**
     * Set only by parseViewJSONResponse, when the reply holds the coupon detail message key
     * instead of coupon data.
     */
    private String couponDetailMessage = "";
    private int totalCount = 0;
    /**
     * The redeem, reminder and confirm texts are cached from the last parseViewJSONResponse reply
     * that contained a settings object; each starts as empty text.
     */
    private String redeemText = "";
    private String redeemTime = "";
    private String reminderOffset = "";
    private String sendReminder = "";
    private String redeemInfoText = "";
    private String confirmText = "";
    /**
     * The enable flags are kept as the raw strings from the coupon settings object, not parsed to
     * booleans.
     */
    private String enableCoupons = "";
    private String enableNotificationCoupons = "";
    private String enableGeoCoupons = "";
    private String enableCategories = "";
    private String enableSubcategories = "";
    /**
     * Parsed with Boolean.parseBoolean, so only the text true in any letter case makes it true.
     */
    private boolean isExpire = false;
    /**
     * Status code from the last parseJSONResponse reply that had one; 0 until then.
     */
    private int operationStatus = 0;

    public WSCouponOperation(Context context) {
        this.context = context;
    }

    public String getMessage() {
        return message;
    }

    public String getCouponDetailMessage() {
        return couponDetailMessage;
    }

    /**
     * Posts a request that includes the favourite flag. The returned list is always empty, because
     * parseJSONResponse adds no items, so the outcome is read afterwards through
     * getOperationStatus, isExpire and getMessage.
     */
    public ArrayList<CouponModel> executeService(int couponId, String operationCode, String isFavourite, String couponType, int categoryId) {

        // The endpoint is the base URL resource joined directly to the coupon operations path, so
        // any separator comes from the resources themselves.
        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_couponoperations);
        String jsonResponse = WebService.postData(url, generateCouponRequestJson(context, couponId, operationCode, isFavourite, couponType, categoryId));
        ArrayList<CouponModel> planList = parseJSONResponse(jsonResponse);
        return planList;

    }

    /**
     * Same flow as the overload above, but the request body carries no favourite flag.
     */
    public ArrayList<CouponModel> executeService(int couponId, String operationCode, String couponType, int categoryId) {

        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_couponoperations);
        String jsonResponse = WebService.postData(url, generateCouponRequestJson(context, couponId, operationCode, couponType, categoryId));
        ArrayList<CouponModel> planList = parseJSONResponse(jsonResponse);
        return planList;

    }

    /**
     * Reads the reply as coupon settings and details. It reuses the request builder without the
     * favourite flag, passing empty text and 0 for the remaining arguments.
     */
    public CouponSettingModel executeService(int couponId, String operationCode){

        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_couponoperations);
        String jsonResponse = WebService.postData(url, generateCouponRequestJson(context, couponId,operationCode,"",0));
        CouponSettingModel couponList = parseViewJSONResponse(jsonResponse);
        return couponList;
    }

    /**
     * Only status fields are taken from the reply; the list created here is never filled.
     */
    private ArrayList<CouponModel> parseJSONResponse(String jsonResponse) {

        Log.v(TAG, "response:" + jsonResponse);
        ArrayList<CouponModel> couponList = new ArrayList<CouponModel>();

        try {
            // The reply is nested three levels: the coupon operations service object, then the
            // index object, then the response object. A missing level throws JSONException before
            // any field is touched.
            JSONObject mainResponse = new JSONObject(jsonResponse);
            JSONObject webService = mainResponse.getJSONObject(context.getString(R.string.param_webservice_services_couponoperations));
            JSONObject nindex = webService.getJSONObject(context.getString(R.string.param_index));
            JSONObject response = nindex.getJSONObject(context.getString(R.string.param_response));
            boolean hasMessageKey = response.has(context.getString(R.string.key_message));
            boolean hasExpireKey = response.has(context.getString(R.string.key_is_expire));
            boolean hasOperationStatus = response.has(context.getString(R.string.key_operation_status));


            if(hasOperationStatus){
                // The status arrives as text and is parsed to int, so "1" gives 1. Non-numeric
                // text throws NumberFormatException, which the JSONException handler below does
                // not catch.
                operationStatus = Integer.parseInt(response.optString(context.getString(R.string.key_operation_status)));
            }
            if(hasExpireKey){
                // For example, "true" or "TRUE" sets true, while "1" or "yes" sets false.
                isExpire = Boolean.parseBoolean(response.optString(context.getString(R.string.key_is_expire)));
            }


            if (hasMessageKey) {
                message = response.optString(context.getString(R.string.key_message));
            }

        } catch (JSONException e) {
            // On malformed JSON the trace is printed, and any field set before the failure keeps
            // its new value.
            e.printStackTrace();
        }

        return couponList;
    }

    public int getOperationStatus(){
        return operationStatus;
    }

    public boolean isExpire(){
        return isExpire;
    }

    /**
     * Builds the body from the app, musician, language, version, platform and device type values
     * of the application object, plus the device id and the coupon element code, followed by the
     * operation code, favourite flag and coupon id. The context's application context must be a
     * PlugMeInMusic, or the cast throws ClassCastException.
     */
    public String generateCouponRequestJson(Context context, int couponId, String operationCode, String isFavourite, String couponType, int categoryId) {

        JSONObject jsonData = new JSONObject();
        PlugMeInMusic application = (PlugMeInMusic) context.getApplicationContext();

        try {
            jsonData.put(context.getString(R.string.ws_appid), application.getAppId());
            jsonData.put(context.getString(R.string.ws_musiciansid), application.getMusiciansId());
            jsonData.put(context.getString(R.string.ws_languageid), application.getLanguageId());
            jsonData.put(context.getString(R.string.ws_appversion), application.getAppVersion());
            jsonData.put(context.getString(R.string.ws_platform), application.getPlatform());
            jsonData.put(context.getString(R.string.ws_device_type), application.getDeviceType());
            jsonData.put(context.getString(R.string.ws_device_id), Util.getUniqueDeviceId(context));
            jsonData.put(context.getString(R.string.ws_element_code), context.getString(R.string.ws_coupon));
            jsonData.put(context.getString(R.string.ws_operation_type), operationCode);
            jsonData.put(context.getString(R.string.ws_is_favourite), isFavourite);
            jsonData.put(context.getString(R.string.ws_coupon_id), couponId);

            Log.v(TAG, " >>> Request : " + jsonData.toString());

        } catch (JSONException e) {
            // If a put fails, the keys added before it are still returned as the body.
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    /**
     * Identical to the overload above, except that no favourite flag is written.
     */
    public String generateCouponRequestJson(Context context, int couponId, String operationCode, String couponType, int categoryId) {

        JSONObject jsonData = new JSONObject();
        PlugMeInMusic application = (PlugMeInMusic) context.getApplicationContext();

        try {
            jsonData.put(context.getString(R.string.ws_appid), application.getAppId());
            jsonData.put(context.getString(R.string.ws_musiciansid), application.getMusiciansId());
            jsonData.put(context.getString(R.string.ws_languageid), application.getLanguageId());
            jsonData.put(context.getString(R.string.ws_appversion), application.getAppVersion());
            jsonData.put(context.getString(R.string.ws_platform), application.getPlatform());
            jsonData.put(context.getString(R.string.ws_device_type), application.getDeviceType());
            jsonData.put(context.getString(R.string.ws_device_id), Util.getUniqueDeviceId(context));
            jsonData.put(context.getString(R.string.ws_element_code), context.getString(R.string.ws_coupon));
            jsonData.put(context.getString(R.string.ws_operation_type), operationCode);
            jsonData.put(context.getString(R.string.ws_coupon_id), couponId);

            Log.v(TAG, " >>> Request : " + jsonData.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    /**
     * Fills a CouponSettingModel section by section. Setters for a section run only when the reply
     * has that section, so missing sections leave the model's own defaults in place.
     */
    private CouponSettingModel parseViewJSONResponse(String jsonResponse) {

        Log.v(TAG, "response:" + jsonResponse);
        CouponSettingModel couponList = new CouponSettingModel();

        try {

            JSONObject mainResponse = new JSONObject(jsonResponse);
            JSONObject webService = mainResponse.getJSONObject(context.getString(R.string.param_webservice_services_couponoperations));
            JSONObject nindex = webService.getJSONObject(context.getString(R.string.param_index));
            JSONObject response = nindex.getJSONObject(context.getString(R.string.param_response));
            int couponId = 0;
            int categoryid = 0;
            int subcategoryid = 0;
            String couponTitle = "";
            String category = "";
            String subcategory = "";
            String couponType = "";

            boolean hasMessageKey = response.has(context.getString(R.string.key_coupon_detail_message));
            // A coupon detail message takes precedence over data: when it is present, only
            // couponDetailMessage is set and the model is returned empty.
            if (!hasMessageKey) {

                // This read uses getString, so a reply with neither the detail message key nor the
                // message key throws here, and the settings and details sections are skipped.
                message = response.getString(context.getString(R.string.key_message));
                if (response.has(context.getString(R.string.param_settings))) {
                    JSONObject settings = response.getJSONObject(context.getString(R.string.param_settings));
                    // Each settings key is required once the object exists. One missing key aborts
                    // the rest of the parse, leaving earlier fields updated while no model setter
                    // from this block runs.
                    redeemTime = settings.getString(context.getString(R.string.param_redeem_time));
                    reminderOffset = settings.getString(context.getString(R.string.param_reminder_offset));
                    redeemText = settings.getString(context.getString(R.string.param_redeem_text));
                    redeemInfoText = settings.getString(context.getString(R.string.param_redeem_info_text));
                    confirmText = settings.getString(context.getString(R.string.param_confirm_text));

                    couponList.setRedeemTime(redeemTime);
                    couponList.setReminderOffset(reminderOffset);
                    couponList.setRedeemText(redeemText);
                    couponList.setRedeemInfoText(redeemInfoText);
                    couponList.setConfirmText(confirmText);

                }

                if (response.has(context.getString(R.string.param_coupon_settings))) {
                    JSONObject couponSettings = response.getJSONObject(context.getString(R.string.param_coupon_settings));
                    // As with settings, the fields are assigned before the model setters, so a
                    // missing key updates some getters but none of the model's enable values.
                    enableCoupons = couponSettings.getString(context.getString(R.string.param_enable_coupons));
                    enableNotificationCoupons = couponSettings.getString(context.getString(R.string.param_enable_notification_coupons));
                    enableGeoCoupons = couponSettings.getString(context.getString(R.string.param_enable_geo_coupons));
                    enableCategories = couponSettings.getString(context.getString(R.string.param_enable_categories));
                    enableSubcategories = couponSettings.getString(context.getString(R.string.param_enable_subcategories));

                    couponList.setEnableCoupons(enableCoupons);
                    couponList.setEnableNotificationCoupons(enableNotificationCoupons);
                    couponList.setEnableGeoCoupons(enableGeoCoupons);
                    couponList.setEnableCategories(enableCategories);
                    couponList.setEnableSubcategories(enableSubcategories);

                }

                if (response.has(context.getString(R.string.param_coupon_details))) {

                    JSONObject couponDetails = response.getJSONObject(context.getString(R.string.param_coupon_details));
                    // Ids come as text and are parsed to int. A missing key throws JSONException,
                    // which is caught below before any coupon setter runs; non-numeric text throws
                    // NumberFormatException, which is not caught here.
                    couponId = Integer.parseInt(couponDetails.getString(context.getString(R.string.param_coupon_id)));
                    couponTitle = couponDetails.getString(context.getString(R.string.param_coupon_title));
                    category = couponDetails.getString(context.getString(R.string.param_master_category));
                    subcategory = couponDetails.getString(context.getString(R.string.param_sub_category));
                    categoryid = Integer.parseInt(couponDetails.getString(context.getString(R.string.param_category_id)));
                    subcategoryid = Integer.parseInt(couponDetails.getString(context.getString(R.string.param_subcategory_id)));
                    couponType = couponDetails.getString(context.getString(R.string.param_coupon_type));

                    couponList.setCouponId(couponId);
                    couponList.setCouponTitle(couponTitle);
                    couponList.setMasterCateory(category);
                    couponList.setSubCategory(subcategory);
                    couponList.setCategoryid(categoryid);
                    couponList.setSubcategoryid(subcategoryid);
                    couponList.setCouponType(couponType);
                }

            } else if (hasMessageKey) {

                // Any settings or details in the same reply are ignored in this branch.
                couponDetailMessage = response.optString(context.getString(R.string.key_coupon_detail_message));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return couponList;
    }

    /**
     * Each getter from here down returns a cached field: the value stored by the last reply that
     * set it, or its initial empty text or 0.
     */
    public String getEnableCoupons() {
        return enableCoupons;
    }

    public String getEnableNotificationCoupons() {
        return enableNotificationCoupons;
    }

    public String getEnableGeoCoupons() {
        return enableGeoCoupons;
    }

    public String getEnableCategories() {
        return enableCategories;
    }

    public String getEnableSubcategories() {
        return enableSubcategories;
    }

    public String getRedeemTime() {
        return redeemTime;
    }

    public String getReminderOffset() {
        return reminderOffset;
    }

    public String getSendReminder() {
        return sendReminder;
    }

    public String getRedeemText() {
        return redeemText;
    }

    public String getRedeemInfoText() {
        return redeemInfoText;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getConfirmText() {
        return confirmText;
    }

}
