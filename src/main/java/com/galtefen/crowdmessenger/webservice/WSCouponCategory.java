/*
 * Fetches a page of categories for an element code and parses the reply into CategoryModel
 * objects. executeService builds the URL from resources, has WebService build the request body,
 * posts it and passes the reply to parseJSONResponse. That parser walks the category wrapper,
 * index and response objects. Besides the list, parsing stores the total count, the coupon enable
 * flags or the server message in instance fields read through the getters; later calls overwrite
 * them but never reset them.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.CategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class is used to parse web service response from JSON to POJO (Model) object
 * and processing the Request.
 */
public class WSCouponCategory {

    private final String TAG = getClass().getSimpleName();
    /**
     * Set only when a reply carries the message key and not cleared afterward.
     */
    private String message = "";
    private Context context;
    /**
     * Last total reported by the server; unchanged by message replies or by replies that fail
     * before it is read.
     */
    private int totalCount = 0;
    private String redeemTime = "";
    private String reminderOffset = "";
    private String sendReminder = "";
    private String redeemText = "";
    private String redeemInfoText = "";
    /**
     * Filled only from an optional coupon settings block, as the server's strings, and empty until
     * one is parsed.
     */
    private String enableCoupons = "";
    private String enableNotificationCoupons = "";
    private String enableGeoCoupons = "";
    private String enableCategories = "";
    private String enableSubcategories = "";

    /**
     * Initial constructor to set the context
     *
     * @param context application context
     */
    public WSCouponCategory(Context context) {
        this.context = context;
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

    /**
     * Service method to get total items count available for the webService
     * resource.
     *
     * @return totalCount as in int
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Service method to get the error message thrown by the API
     *
     * @return message as in String
     */
    public String getMessage() {
        return message;
    }

    /**
     * Service method as webService for Get Coupons Category
     *
     * @param currentPage  pagination value
     * @param elementCode  element code the categories are requested for
     * @return arrayList as in ArrayList<CategoryModel>
     */
    public ArrayList<CategoryModel> executeService(int currentPage,
                                                   String elementCode) {
        // Category URL is the core base plus the category resource path.
        String url = context.getString(R.string.core_url)
                + context.getString(R.string.ws_category);

        // The page number as text, the page size from the pagesize resource and elementCode go to
        // WebService's shared category request builder.
        String jsonRequest =
                WebService.generateCategoryRequestJson(context, String
                                .valueOf(currentPage),
                        context.getString(R.string.pagesize), elementCode);

        String response = WebService.postData(url, jsonRequest);

        // A reply that is not a JSON object, or lacks the expected nesting, yields an empty list.
        ArrayList<CategoryModel> arrayList = parseJSONResponse(response);

        return arrayList;
    }


    /**
     * Service method to parse the webService Response
     *
     * @param response webService output in JSON format
     * @return arrayList as in ArrayList<CategoryModel>
     */
    private ArrayList<CategoryModel> parseJSONResponse(String response) {
        Log.v(TAG, "response:" + response);

        ArrayList<CategoryModel> arrayList = new ArrayList<CategoryModel>();
        try {
            // Expected nesting is category wrapper, then index, then response; any missing level
            // throws JSONException and an empty list is returned.
            JSONObject couponCategoryJson = new JSONObject(response);

            JSONObject wsCouponCategoryJson = couponCategoryJson
                    .getJSONObject(context
                            .getString(R.string.param_webservice_services_category));

            JSONObject indexJson = wsCouponCategoryJson.getJSONObject(context
                    .getString(R.string.param_index));

            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));

            if (!hasMessageKey) {
                // Without a message key the category array is required and is read first, so a
                // reply lacking it throws before total or settings are touched.
                JSONArray categoryArray = responseJson.getJSONArray(context
                        .getString(R.string.param_category));

                // A non-numeric total throws NumberFormatException, which is not caught here and
                // reaches the caller of executeService.
                totalCount = Integer.parseInt(responseJson.getString(context
                        .getString(R.string.key_total)));

                // The coupon settings block is optional, but when present all five flags are
                // required. A missing one stops parsing after the earlier flags are updated and
                // before any category is read, leaving an empty list.
                if (responseJson.has(context.getString(R.string.param_coupon_settings))) {
                    JSONObject settingsJson = responseJson
                            .getJSONObject(context
                                    .getString(R.string.param_coupon_settings));

                    this.enableCoupons = settingsJson.getString(context
                            .getString(R.string.param_enable_coupons));
                    this.enableNotificationCoupons = settingsJson
                            .getString(context
                                    .getString(R.string.param_enable_notification_coupons));
                    this.enableGeoCoupons = settingsJson.getString(context
                            .getString(R.string.param_enable_geo_coupons));
                    this.enableCategories = settingsJson.getString(context
                            .getString(R.string.param_enable_categories));
                    this.enableSubcategories = settingsJson
                            .getString(context
                                    .getString(R.string.param_enable_subcategories));
                }

                // Category id, title, description and image are required; a failure on one
                // category keeps the categories already added and drops the rest.
                for (int i = 0; i < categoryArray.length(); i++) {
                    CategoryModel categoryModel = new CategoryModel();

                    // The id is read with getInt, while the parent id below is read as a string
                    // and parsed.
                    categoryModel
                            .setCategoryId(categoryArray.getJSONObject(i)
                                    .getInt(context
                                            .getString(R.string.param_category_id)));

                    categoryModel.setCategoryTitle(categoryArray
                            .getJSONObject(i)
                            .getString(
                                    context.getString(R.string.param_category_title)));

                    categoryModel.setCategoryDescription(categoryArray
                            .getJSONObject(i)
                            .getString(
                                    context.getString(R.string.param_description)));

                    categoryModel.setCategoryImage(categoryArray
                            .getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));

                    // Parent id and subcategory count are optional, and their setters are skipped
                    // when absent. A non-numeric parent id throws NumberFormatException, which
                    // escapes this method.
                    if (categoryArray.getJSONObject(i).has(context.getString(R.string.param_parent_id)))
                        categoryModel.setParentId(Integer.parseInt(categoryArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_parent_id))));

                    if (categoryArray.getJSONObject(i).has(context.getString(R.string.param_subcategory_count)))
                        categoryModel.setSubCategoryCount(categoryArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_subcategory_count)));

                    arrayList.add(categoryModel);
                }
            } else if (hasMessageKey) {
                // Only the message is stored; the list stays empty and the other fields keep
                // earlier values.
                message = responseJson.optString(context
                        .getString(R.string.key_message));
            }
        } catch (JSONException e) {
            // Only JSONException is caught; the stack trace is printed and the list collected so
            // far is returned.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * The enable getters return the flags from the last coupon settings block this instance
     * parsed.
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

}
