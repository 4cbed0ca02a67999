/*
 * Fetches coupon lists from the coupon and favourite-coupon web services and turns the JSON
 * replies into CouponModel lists. executeService and executeFavService each build a request body,
 * post it through WebService.postData and hand the reply to one of two parsers; the Geo parser
 * also reads address, range, coordinates and notification text. Both parsers walk a wrapper, index
 * and response chain. As side effects they store the total count, redeem settings, coupon enable
 * flags or the server message in instance fields that the getters return afterwards. Those fields
 * are shared across calls on one instance and are overwritten, never reset.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CouponModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class is used to parse web service response from JSON to POJO (Model) object
 * and processing the Request.
 */
public class WSCoupon {

    /**
     * Log tag for the request and reply dumps below; it takes the runtime class's simple name, so
     * a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Server message from the last reply that carried the message key; such a reply yields an
     * empty list and this text is what the server sent instead. Later successful parses do not
     * clear it.
     */
    private String message = "";
    /**
     * Used for every URL, JSON key and resource lookup; its application context must be a
     * PlugMeInMusic for the request builders.
     */
    private Context context;
    /**
     * Total items the server reported in the last list reply; not reset when a later reply lacks
     * it or fails before it is read.
     */
    private int totalCount = 0;
    /**
     * The redeem and confirm fields are filled only from a reply's settings block, in the order
     * redeem time, reminder offset, redeem text, info text, confirm text. A missing key there
     * stops the assignments part way and leaves the rest from earlier calls.
     */
    private String redeemTime = "";
    private String reminderOffset = "";
    private String sendReminder = "";
    private String redeemText = "";
    private String redeemInfoText = "";
    private String confirmText = "";
    /**
     * Coupon feature flags kept as the server's strings, set only from the coupon settings block
     * and empty strings until one is parsed.
     */
    private String enableCoupons = "";
    private String enableNotificationCoupons = "";
    private String enableGeoCoupons = "";
    private String enableCategories = "";
    private String enableSubcategories = "";
    /**
     * Chooses which wrapper key parseJSONResponse reads. executeFavService sets it and
     * executeService clears it before parsing.
     */
    private boolean isFav = false;

    /**
     * Initial constructor to set the context
     *
     * @param context application context
     */
    public WSCoupon(Context context) {
        this.context = context;
    }

    /**
     * Confirm text and the redeem getters below return values from the last settings block parsed,
     * or empty strings before any.
     */
    public String getConfirmText() {
        return confirmText;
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
        // Reflects the last reply that supplied a total; a message reply or an earlier parse
        // failure leaves the previous count.
        return totalCount;
    }

    /**
     * Service method to get the error message thrown by the API
     *
     * @return message as in String
     */
    public String getMessage() {
        // Set only by a reply with the message key and never cleared, so after a later successful
        // call it can still hold an old message.
        return message;
    }

    /**
     * Service method as webService for Get coupons
     *
     * @param currentPage pagination value
     * @param couponType  coupon type, "Geo" for location based coupons
     * @param categoryId  category filter, 0 for none
     * @return arrayList as in ArrayList<CouponModel>
     */
    public ArrayList<CouponModel> executeService(int currentPage,
                                                 String couponType, int categoryId) {
        // Service URL is the core base plus the coupon resource path, both taken from string
        // resources.
        String url = context.getString(R.string.core_url)
                + context.getString(R.string.ws_coupon);

        // Page size always comes from the pagesize resource and currentPage is turned into text.
        // couponType must not be null: the builder calls couponType.equals inside a try that only
        // catches JSONException, so a null escapes as NullPointerException before any request is
        // sent.
        String jsonRequest = generateCouponRequestJson(context,
                String.valueOf(currentPage),
                context.getString(R.string.pagesize), categoryId, couponType);

        // Must run before parsing. An earlier executeFavService call may have left isFav true,
        // which would make parseJSONResponse look under the favourites wrapper key instead of the
        // coupon one; if that key is absent, getJSONObject throws and the list comes back empty.
        this.isFav = false;

        // The raw reply goes straight to a parser; a reply that is not a JSON object makes either
        // parser return an empty list.
        String response = WebService.postData(url, jsonRequest);

        ArrayList<CouponModel> arrayList;

        // Case-sensitive match: only exactly "Geo" selects the parser that also reads address,
        // range, coordinates and notification fields, while "geo" or any other value goes through
        // parseJSONResponse. The same test decides in the request builder whether paging is sent.
        if (couponType.equals("Geo"))
            arrayList = parseGeoJSONResponse(response);
        else
            arrayList = parseJSONResponse(response);

        return arrayList;
    }

    /**
     * Service method as webService for Get FavouritesCoupons
     *
     * @param currentPage pagination value
     * @return arrayList as in ArrayList<CouponModel>
     */
    public ArrayList<CouponModel> executeFavService(int currentPage, boolean isFav) {
        // Favourites use their own resource path, but the reply is parsed by the same
        // parseJSONResponse as plain coupons.
        String url = context.getString(R.string.core_url)
                + context.getString(R.string.ws_getfavouritecoupons);

        // Set before parsing because parseJSONResponse reads the field to pick its wrapper key.
        // Passing false makes it look under the plain coupon wrapper even though the favourites
        // URL was called. The value stays on the instance until executeService clears it.
        this.isFav = isFav;

        String jsonRequest = generateFavCouponRequestJson(context,
                String.valueOf(currentPage),
                context.getString(R.string.pagesize));

        String response = WebService.postData(url, jsonRequest);

        // Always the non-Geo parser, so favourite coupons never get address, range, location or
        // notification fields.
        ArrayList<CouponModel> arrayList = parseJSONResponse(response);

        return arrayList;
    }

    /**
     * Service method to parse the webService Response
     *
     * @param response webService output in JSON format
     * @return arrayList as in ArrayList<CouponModel>
     */
    private ArrayList<CouponModel> parseGeoJSONResponse(String response) {
        Log.v(TAG, "response:" + response);

        // Returned on every path: empty for a message reply or for a reply that fails before the
        // coupon loop, and holding the coupons parsed so far if a JSONException hits inside the
        // loop.
        ArrayList<CouponModel> arrayList = new ArrayList<CouponModel>();
        try {
            // The reply must nest the coupon service wrapper, then the index object, then the
            // response object. A missing level throws JSONException, which the catch below turns
            // into an empty list.
            JSONObject couponJson = new JSONObject(response);

            JSONObject wsCouponJson = couponJson
                    .getJSONObject(context
                            .getString(R.string.param_webservice_services_coupon));

            JSONObject indexJson = wsCouponJson.getJSONObject(context
                    .getString(R.string.param_index));

            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            // A message key marks a reply with no coupons: only the message is stored and the list
            // stays empty. Without it, total is required.
            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));

            if (!hasMessageKey) {
                JSONArray couponArray = null;

                // total is read as a string and parsed. A missing key throws JSONException, but a
                // non-numeric value throws NumberFormatException, which this method does not
                // catch, so it reaches the caller of executeService.
                totalCount = Integer.parseInt(responseJson.getString(context
                        .getString(R.string.key_total)));

                // The settings and coupon settings blocks are both optional. When one is present,
                // each key inside it is required, and a missing one ends parsing after the fields
                // already assigned have changed.
                if (responseJson
                        .has(context.getString(R.string.param_settings))) {
                    JSONObject settingsJson = responseJson
                            .getJSONObject(context
                                    .getString(R.string.param_settings));

                    this.redeemTime = settingsJson.getString(context
                            .getString(R.string.param_redeem_time));
                    this.reminderOffset = settingsJson.getString(context
                            .getString(R.string.param_reminder_offset));
                    this.redeemText = settingsJson.getString(context
                            .getString(R.string.param_redeem_text));
                    this.redeemInfoText = settingsJson.getString(context
                            .getString(R.string.param_redeem_info_text));
                    this.confirmText = settingsJson.getString(context
                            .getString(R.string.param_confirm_text));
                }
                if (responseJson.has(context
                        .getString(R.string.param_coupon_settings))) {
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
                // With no coupons key the list stays empty, while total and settings may still
                // have been updated.
                if (responseJson.has(context
                        .getString(R.string.param_coupons))) {
                    couponArray = responseJson.getJSONArray(context
                            .getString(R.string.param_coupons));

                    // Each coupon object is looked up again for every field. All fields except
                    // isFavourited are required, and a JSONException on any of them drops that
                    // coupon and all later ones while keeping those already added.
                    for (int i = 0; i < couponArray.length(); i++) {
                        CouponModel couponModel = new CouponModel();

                        // The coupon id arrives as a string and is parsed to int; a non-numeric id
                        // throws NumberFormatException, which escapes this method like a bad
                        // total.
                        couponModel.setCouponId(Integer.parseInt(couponArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_coupon_id))));

                        couponModel
                                .setCouponType(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_coupon_type)));

                        couponModel
                                .setCouponTitle(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_coupon_title)));

                        couponModel
                                .setCouponDescription(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_coupon_description)));

                        couponModel
                                .setStartDate(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_start_date)));

                        couponModel
                                .setEndDate(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_end_date)));

                        couponModel.setTimeZone(couponArray.getJSONObject(i)
                                .getString(context.getString(R.string.param_time_zone)));

                        couponModel.setCouponImage(couponArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_coupon_image)));


                        // isFavourited is optional; when it is absent the setter is skipped and
                        // the model keeps its own default.
                        if(couponArray.getJSONObject(i).has(context.getString(R.string.param_isFavourited)))
                           couponModel.setFavourited(couponArray
                                    .getJSONObject(i).getString(
                                            context.getString(R.string.param_isFavourited)));

                        couponModel
                                .setRedeemed(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_isRedeemed)));

                        couponModel
                                .setTimeLeft(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_time_left)));

                        couponModel
                                .setCurrentServertime(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_current_time)));

                        // Address, range, coordinates and the notification title and message are
                        // read only by this Geo parser, all as strings and all required.
                        couponModel.setAddress(couponArray.getJSONObject(i)
                                .getString(context.getString(R.string.param_address)));

                        couponModel.setRange(couponArray.getJSONObject(i)
                                .getString(context.getString(R.string.param_range)));

                        couponModel
                                .setLatitude(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_location_lat)));

                        couponModel
                                .setLongitude(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_location_long)));
                        couponModel
                                .setNotificationTitle(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_notification_title)));

                        couponModel
                                .setNotificationMessage(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_notification_message)));

                        arrayList.add(couponModel);
                    }
                }
            } else if (hasMessageKey) {
                // The message replaces any earlier one; total and settings keep their previous
                // values, since this branch reads nothing else.
                message = responseJson.optString(context
                        .getString(R.string.key_message));
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; the stack trace is printed and the list built so
            // far is returned.
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Service method to parse the webService Response
     *
     * @param response webService output in JSON format
     * @return arrayList as in ArrayList<CouponModel>
     */
    private ArrayList<CouponModel> parseJSONResponse(String response) {
        Log.v(TAG, "response:" + response);

        ArrayList<CouponModel> arrayList = new ArrayList<CouponModel>();
        try {
            JSONObject couponJson = new JSONObject(response);

            JSONObject wsCouponJson;

            // isFav picks the outer wrapper: the favourites key after executeFavService with true,
            // the coupon key otherwise. Below that level the index and response walk matches the
            // Geo parser.
            if (isFav)
                wsCouponJson = couponJson
                        .getJSONObject(context
                                .getString(R.string.param_webservice_services_getfavouritecoupons));
            else
                wsCouponJson = couponJson
                        .getJSONObject(context
                                .getString(R.string.param_webservice_services_coupon));

            JSONObject indexJson = wsCouponJson.getJSONObject(context
                    .getString(R.string.param_index));

            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));

            if (!hasMessageKey) {
                JSONArray couponArray = null;

                // A missing total key makes getString throw JSONException, ending the parse with
                // an empty list. A non-numeric value throws NumberFormatException, which the
                // catch-all below absorbs, also returning an empty list.
                if (responseJson.getString(
                        context.getString(R.string.key_total)) != null)
                    totalCount = Integer.parseInt(responseJson
                            .getString(context.getString(R.string.key_total)));

                // Coupon settings are read before redeem settings here, the reverse of the Geo
                // parser, so when a key is missing the set of fields already changed differs
                // between the two.
                if (responseJson.has(context
                        .getString(R.string.param_coupon_settings))) {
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
                if (responseJson
                        .has(context.getString(R.string.param_settings))) {
                    JSONObject settingsJson = responseJson
                            .getJSONObject(context
                                    .getString(R.string.param_settings));

                    this.redeemTime = settingsJson.getString(context
                            .getString(R.string.param_redeem_time));
                    this.reminderOffset = settingsJson.getString(context
                            .getString(R.string.param_reminder_offset));
                    this.redeemText = settingsJson.getString(context
                            .getString(R.string.param_redeem_text));
                    this.redeemInfoText = settingsJson.getString(context
                            .getString(R.string.param_redeem_info_text));
                    this.confirmText = settingsJson.getString(context
                            .getString(R.string.param_confirm_text));
                }
                if (responseJson.has(context
                        .getString(R.string.param_coupons))) {
                    couponArray = responseJson.getJSONArray(context
                            .getString(R.string.param_coupons));

                    // Same required-field rules as the Geo loop, but only the common fields are
                    // read: no address, range, coordinates or notification text.
                    for (int i = 0; i < couponArray.length(); i++) {
                        CouponModel couponModel = new CouponModel();

                        // A non-numeric id throws NumberFormatException; here the catch-all
                        // absorbs it and the coupons added before it are returned.
                        couponModel.setCouponId(Integer.parseInt(couponArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_coupon_id))));

                        couponModel
                                .setCouponType(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_coupon_type)));

                        couponModel
                                .setCouponTitle(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_coupon_title)));

                        couponModel
                                .setCouponDescription(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_coupon_description)));

                        couponModel
                                .setStartDate(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_start_date)));

                        couponModel
                                .setEndDate(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_end_date)));

                        couponModel.setTimeZone(couponArray.getJSONObject(i)
                                .getString(context.getString(R.string.param_time_zone)));

                        couponModel.setCouponImage(couponArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_coupon_image)));

                        // Optional as in the Geo parser: a coupon without isFavourited keeps the
                        // model's default.
                        if(couponArray.getJSONObject(i).has(context.getString(R.string.param_isFavourited)))
                            couponModel.setFavourited(couponArray
                                    .getJSONObject(i).getString(
                                            context.getString(R.string.param_isFavourited)));

                        couponModel
                                .setRedeemed(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_isRedeemed)));

                        couponModel
                                .setTimeLeft(couponArray
                                        .getJSONObject(i)
                                        .getString(
                                                context.getString(R.string.param_time_left)));

                        couponModel.setCurrentServertime(couponArray
                                .getJSONObject(i).getString(
                                        context.getString(R.string.param_current_time)));

                        arrayList.add(couponModel);
                    }
                }
            } else if (hasMessageKey) {
                message = responseJson.optString(context
                        .getString(R.string.key_message));
            }
        } catch (JSONException e) {
            // Both catches print the stack trace and fall through to return whatever was
            // collected; the second one covers NumberFormatException and any other runtime error
            // from parsing.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Generate JSON as webService input and returns the same in string format
     *
     * @param pageNo   pagination value
     * @param pageSize pagination size
     * @return generated JSONObject string passed to webService as input
     */

    public String generateCouponRequestJson(Context context, String pageNo,
                                             String pageSize, int categoryId,
                                             String couponType) {
        // Every key comes from a string resource, so the wire names are defined there rather than
        // in this class.
        JSONObject jsonObject = new JSONObject();

        // The application object must be a PlugMeInMusic; any other Application type throws
        // ClassCastException here, outside the try.
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
                .getApplicationContext();

        try {
            // App, musician, language, version, platform and device-type values come from the
            // application object and the device id from Util; these identifying entries also open
            // generateFavCouponRequestJson.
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
            // The element code is always the coupon resource path, the same string used to build
            // the service URL.
            jsonObject.put(context.getString(R.string.ws_element_code),
                    context.getString(R.string.ws_coupon));
            // categoryId 0 means no filter and the key is left out; any other value, negatives
            // included, goes in as a JSON number.
            if (categoryId != 0)
                jsonObject.put(context.getString(R.string.ws_category_id),
                        categoryId);
            // Geo requests carry no page number or size, so pageNo and pageSize are ignored for
            // them. Example: page 2, type "Geo", category 0 gives only the identifying entries
            // plus the coupon type; page 2 with any other type and category 5 adds category 5,
            // page "2" and the page size, the last two as strings.
            if (!couponType.equals("Geo")) {
                jsonObject.put(context.getString(R.string.ws_pagenumber),
                        pageNo);
                jsonObject.put(context.getString(R.string.ws_pagesize),
                        pageSize);
            }
            // The coupon type is always sent, Geo included, so the server gets the same value that
            // chose the parser.
            jsonObject.put(context.getString(R.string.ws_coupon_type),
                    couponType);

            // Logs the finished request at verbose level, device id included.
            Log.v(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            // If a put throws, the entries added before it are still returned as the request body.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Generate JSON as webService input and returns the same in string format
     *
     * @param pageNo   pagination value
     * @param pageSize pagination size
     * @return generated JSONObject string passed to webService as input
     */

    public String generateFavCouponRequestJson(Context context, String pageNo,
                                            String pageSize) {
        // Builds the same identifying entries and element code as the coupon request, but with no
        // category or coupon type, and paging is always sent.
        JSONObject jsonObject = new JSONObject();

        // Same ClassCastException precondition on the application object as the coupon request
        // builder.
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
                .getApplicationContext();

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

            // Paging goes in as strings; executeFavService passes currentPage already converted
            // with String.valueOf.
            jsonObject.put(context.getString(R.string.ws_pagenumber),
                    pageNo);
            jsonObject.put(context.getString(R.string.ws_pagesize),
                    pageSize);

            Log.v(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The five enable getters return whatever the most recent coupon settings block held, as the
     * server's strings, or empty strings if no parse has reached one.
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
