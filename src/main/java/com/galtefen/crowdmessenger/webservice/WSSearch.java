/*
 * Runs a keyword search against the app's search-engine web service and turns the JSON reply into
 * model objects grouped by content section. executeService posts the request and passes the raw
 * reply to parseJSONResponse. The parser checks nineteen optional sections in a fixed order and
 * builds one item list for each section that is present. Each list goes into a shared
 * insertion-ordered map under the section's display title, and the section's resource key is
 * recorded in arrKeys at the matching position. For event results linked to a Facebook event,
 * getRSVPData runs per item and leaves its counts in instance fields that the parser copies
 * straight after the call. Callers should read getMessage and getArrKeys only after executeService
 * returns, because both are filled during parsing.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.model.CircleModel;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;
import com.galtefen.crowdmessenger.model.LinksModel;
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.model.MusicTrackModel;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.model.PhotoModel;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.model.PodcastTrackModel;
import com.galtefen.crowdmessenger.model.SocialModel;
import com.galtefen.crowdmessenger.model.VideoModel;
import com.galtefen.crowdmessenger.model.WebshopModel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h3>WSSearch</h3>
 * <p/>
 * This class is used for calling search api here it will return arraylist of all searched data,
 * also it will store search extract keys
 */
public class WSSearch {
    /**
     * Log tag taken from the runtime class name, so a subclass would log under its own name rather
     * than this one.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Every resource lookup below goes through this context: the endpoint URL, the envelope and
     * section key names, and the user-facing messages. The per-item field names are plain literals
     * instead. The context must stay usable for as long as this object is used.
     */
    private Context context;
    /**
     * Ends up holding one of three texts: the server's message when the reply reports failure, the
     * text of an exception caught while parsing, or the session-expired text set by getRSVPData.
     * It starts as an empty string.
     */
    private String message = "";
    /**
     * Null until the first parse. After that it has nineteen slots, filled from the front with the
     * resource key of each section that produced results, in the same order as the titles in the
     * returned map. Unused trailing slots are left null.
     */
    private String[] arrKeys = null;
    /**
     * Supplies both the already-logged-in check and the Facebook instance that the RSVP lookups
     * for event results are sent through.
     */
    private FacebookLogin login;
    /**
     * Private preferences file named after the app name resource; it is read once in the
     * constructor to obtain the stored Facebook user id.
     */
    private SharedPreferences preferences;
    /**
     * Facebook user id read once in the constructor, defaulting to an empty string when nothing
     * was stored. It is inserted as the uid in the second RSVP query.
     */
    private String id;
    /**
     * Set to true by getRSVPData when the Facebook reply carries error code 190. The event loop
     * checks it after each lookup to decide whether to keep building events.
     */
    private boolean isError = false;
    /**
     * attenders, unsure and status are the output slots of getRSVPData. It resets them, fills them
     * from the reply, and the event loop copies them into the model immediately afterwards, so
     * their values only matter between those two steps.
     */
    private int attenders = 0;
    private int unsure = 0;
    private String status = "";
    /**
     * Gives access to the database helper that counts the stored songs for each music album found
     * in the search results.
     */
    private PlugMeInMusic plugMeInMusic;

    // CONSTRUCTOR
    public WSSearch(Context context, PlugMeInMusic plugMeInMusic) {
        // Keeps the context, creates the Facebook login helper, and reads the stored user id from
        // the app-named private preferences file. If the key is missing, the id is the empty
        // string, and the RSVP queries use that value as given.
        this.context = context;
        login = new FacebookLogin(context);
        preferences = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE);
        id = preferences.getString(context.getString(
                R.string.shared_plubmeinmusic_facebook_user_id), "");
        this.plugMeInMusic = plugMeInMusic;
    }

    /**
     * Meaningful after executeService; it may still be empty when parsing succeeded, and it holds
     * one of the three texts described at the field otherwise.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Returns the live array rather than a copy, so changes made by the caller show up here. It is
     * null before the first executeService call, and its order matches the titles in the returned
     * map.
     */
    public String[] getArrKeys() {
        return arrKeys;
    }

    // EXECUTESERVICE
    public ArrayList<LinkedHashMap<String, Object>> executeService(String keyword) {
        // The endpoint is the core URL resource followed by the search-engine path resource. The
        // request body is built by WebService from the keyword, and the reply is parsed at once.
        // Parsing never throws to the caller: on failure it returns whatever sections were
        // completed, possibly none, and leaves the reason in message.
        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_searchengine);
        String response = WebService.postData(url, WebService.generateSearchRequestJson(context, keyword)); // hit web service
        // Parsing also rebuilds arrKeys and may set message, so both getters describe this call
        // only once it has returned.
        ArrayList<LinkedHashMap<String, Object>> arrayObject = parseJSONResponse(response, keyword);
        return arrayObject;
    }

    // PARSE JSON RESPONSE
    private ArrayList<LinkedHashMap<String, Object>> parseJSONResponse(String response, String keyword) {
        // Builds the result list by walking the reply section by section. A section adds an entry
        // only when its data array is present, so the list size equals the number of non-null keys
        // written to arrKeys during this call.
        ArrayList<LinkedHashMap<String, Object>> arrayList = new ArrayList<LinkedHashMap<String, Object>>();
        // One map receives every section's title-to-items entry, in the order the sections are
        // checked below. Because LinkedHashMap keeps insertion order, iterating it lines up with
        // arrKeys index by index. If two sections share a display title, the later put replaces
        // the earlier list but keeps the first one's position, while arrKeys still records both
        // keys.
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<String, Object>();
        // one slot per search module below
        arrKeys = new String[19];
        // Logs the whole raw reply at verbose level on every call, whatever its size.
        Log.v(TAG, "Response : " + response);
        try {
            // The reply must be a JSON object nested as root, search-engine service, index, then
            // response. A missing level makes getJSONObject throw; the catch below handles it, and
            // the list is returned empty.
            JSONObject jobjSocial = new JSONObject(response);
            JSONObject jobjWebService = jobjSocial.getJSONObject(context.getString(R.string.param_webservice_services_searchengine));
            JSONObject jobjIndex = jobjWebService.getJSONObject(context.getString(R.string.param_index));
            JSONObject jobjResponse = jobjIndex.getJSONObject(context.getString(R.string.param_response));
            // A message key in the response object marks failure. On success the object holds only
            // section entries, each with a data array and a display name.
            if (!jobjResponse.has(context.getString(R.string.key_message))) { // received success response from server
                // Next free index in arrKeys. It advances only when a section actually adds its
                // title, so keys stay packed at the front with no gaps. Nineteen sections follow
                // and each takes at most one slot, so the index stays within 0 to 18 and fits the
                // array size.
                int position = 0;
                JSONObject searchModuleObject;
                JSONArray searchModuleArray;
                // Get Circle List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_circle));
                // Every section below follows this pattern. optJSONObject and optJSONArray return
                // null for a missing section or data array, and that section is then skipped
                // without touching arrKeys or the list. A present but empty data array still adds
                // its title, with an empty item list.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CircleModel circleModel = new CircleModel();
                            // Name, description, website URL and app URL are required and throw
                            // when absent. The image URL uses optString, so a missing image yields
                            // an empty string instead of aborting.
                            circleModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            circleModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            circleModel.setPhotoUrl(searchModuleArray.getJSONObject(i).optString("circleimageurl"));
                            circleModel.setWebsiteUrl(searchModuleArray.getJSONObject(i).getString("websiteurl"));
                            circleModel.setAppUrl(searchModuleArray.getJSONObject(i).getString("appurl"));
                            arrayListSearchItems.add(circleModel);
                        }
                        // The title is read after the items are built. A section whose items parse
                        // but which lacks a display name therefore throws and contributes nothing,
                        // while sections added earlier stay in the result.
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        // arrKeys receives the resource key rather than the display title, so
                        // callers can identify the section type whatever wording the server uses
                        // for the heading.
                        arrKeys[position++] = context.getString(R.string.search_circle);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }


                // Coupon categories deliver their numeric fields as strings, which are converted
                // with Integer.parseInt. A non-numeric value throws NumberFormatException and,
                // through the catch, ends parsing of this and every later section.
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_category_coupon));
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setCategoryId(Integer.parseInt(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_id))));
                            categoryModel.setCategoryTitle(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_title)));
                            categoryModel.setCategoryDescription(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_description)));
                            categoryModel.setCategoryImage(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));
                            // Parent data is set only for subcategories. A parent_id of "0" leaves
                            // the parent fields at the model's defaults. A value of "12" stores
                            // parent id 12 and reads parent_category_title, which must then be
                            // present.
                            if (Integer.parseInt(searchModuleArray.getJSONObject(i).getString("parent_id")) != 0) {
                                categoryModel.setParentId(Integer.parseInt(searchModuleArray.getJSONObject(i).getString("parent_id")));
                                categoryModel.setParentCategoryTitle(searchModuleArray.getJSONObject(i).getString("parent_category_title"));
                            }
                            // Tags each category with its section key. Later code can then tell
                            // coupon categories apart from the event, music, news, video and
                            // webshop categories that share the CategoryModel type.
                            categoryModel.setCategoryModule(context.getString(R.string.search_category_coupon));
                            arrayListSearchItems.add(categoryModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_category_coupon);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }

                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_coupon));
                // Coupons: coupon id and category id arrive as strings and are converted with
                // Integer.parseInt, so a non-numeric value ends all remaining parsing.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CouponSettingModel couponSettingModel = new CouponSettingModel();
                            couponSettingModel.setCouponId(Integer.parseInt(searchModuleArray.getJSONObject(i).getString("coupon_id")));
                            couponSettingModel.setCategoryid(Integer.parseInt(searchModuleArray.getJSONObject(i).getString("category_id")));
                            couponSettingModel.setMasterCateory(searchModuleArray.getJSONObject(i).getString("category_title"));
                            // An empty subcategory_id means the coupon sits directly in its
                            // category, and only a non-empty value is parsed and its title read.
                            // For example, "" skips both subcategory fields, while "7" stores id 7
                            // and its title.
                            if (searchModuleArray.getJSONObject(i).getString("subcategory_id").length() > 0) {
                                couponSettingModel.setSubcategoryid(Integer.parseInt(searchModuleArray.getJSONObject(i).getString("subcategory_id")));
                                couponSettingModel.setSubCategory(searchModuleArray.getJSONObject(i).getString("subcategory_title"));
                            }
                            couponSettingModel.setCouponTitle(searchModuleArray.getJSONObject(i).getString("coupon_title"));
                            couponSettingModel.setCouponImageUrl(searchModuleArray.getJSONObject(i).getString("coupon_image"));
                            arrayListSearchItems.add(couponSettingModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_coupon);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Crowd Details
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_crowd));
                // Crowdfunding entries map to FundingDetailModel. Every field is required. archive
                // is read as a number, while goal, raised, donators and the dates stay strings
                // exactly as sent.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            FundingDetailModel fundingDetailModel = new FundingDetailModel();
                            fundingDetailModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            fundingDetailModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            fundingDetailModel.setCrowdFundingText(searchModuleArray.getJSONObject(i).getString("crowdfunding_fundustext"));
                            fundingDetailModel.setPhotoUrl(searchModuleArray.getJSONObject(i).getString("crowdimageurl"));
                            fundingDetailModel.setGoal(searchModuleArray.getJSONObject(i).getString("goal"));
                            fundingDetailModel.setDonateUrl(searchModuleArray.getJSONObject(i).getString("url"));
                            fundingDetailModel.setStartDate(searchModuleArray.getJSONObject(i).getString("start_date"));
                            fundingDetailModel.setEndDate(searchModuleArray.getJSONObject(i).getString("end_date"));
                            fundingDetailModel.setRaised(searchModuleArray.getJSONObject(i).getString("raised"));
                            // getInt accepts either a JSON number or a numeric string such as "1";
                            // any other value throws and aborts the remaining sections.
                            fundingDetailModel.setArchive(searchModuleArray.getJSONObject(i).getInt("archive"));
                            fundingDetailModel.setDonators(searchModuleArray.getJSONObject(i).getString("donators"));
                            fundingDetailModel.setLastMonth(searchModuleArray.getJSONObject(i).getString("lastmonth"));
                            fundingDetailModel.setCurrencyType(searchModuleArray.getJSONObject(i).getString("currency_type"));
                            arrayListSearchItems.add(fundingDetailModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_crowd);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Event Category List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_category_event));
                // Event categories differ from coupon categories in two ways: the id is read with
                // getInt instead of parsing a string, and there are no parent fields.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setCategoryId(searchModuleArray.getJSONObject(i).getInt(
                                    context.getString(R.string.param_category_id)));
                            categoryModel.setCategoryTitle(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_title)));
                            categoryModel.setCategoryDescription(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_description)));
                            categoryModel.setCategoryImage(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));
                            categoryModel.setCategoryModule(context.getString(R.string.search_category_event));
                            arrayListSearchItems.add(categoryModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_category_event);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }

                // EVENT
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_event));
                // Events may link to a Facebook event. In that case RSVP data is fetched per item
                // during parsing, so this section can issue network requests for every linked
                // event while the user is logged in.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            EventDetailModel eventDetailModel = new EventDetailModel();
                            eventDetailModel.setId(searchModuleArray.getJSONObject(i).getString("eventsid"));
                            eventDetailModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            eventDetailModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            eventDetailModel.setEventlocationtitle(searchModuleArray.getJSONObject(i).getString("eventlocationtitle"));
                            eventDetailModel.setEventaddress(searchModuleArray.getJSONObject(i).getString("eventaddress"));
                            eventDetailModel.setEventcity(searchModuleArray.getJSONObject(i).getString("eventcity"));
                            eventDetailModel.setEventphone(searchModuleArray.getJSONObject(i).getString("eventphone"));
                            eventDetailModel.setEventtickets(searchModuleArray.getJSONObject(i).getString("eventtickets"));
                            eventDetailModel.setTicketbutton(searchModuleArray.getJSONObject(i).getString("ticketbutton"));
                            eventDetailModel.setLatitude(searchModuleArray.getJSONObject(i).getString("locationlat"));
                            eventDetailModel.setLongitude(searchModuleArray.getJSONObject(i).getString("locationlong"));
                            eventDetailModel.setEventurl(searchModuleArray.getJSONObject(i).getString("eventurl"));
                            // A blank or whitespace-only facebookurl takes the else branch. That
                            // branch sets every Facebook-related field to an empty string, so
                            // these models never carry unset RSVP values.
                            if (searchModuleArray.getJSONObject(i).getString("facebookurl").trim().length() != 0) {
                                eventDetailModel.setFacebookurl(searchModuleArray.getJSONObject(i).getString("facebookurl"));
                                String eventId = searchModuleArray.getJSONObject(i).getString("facebookurl");
                                // RSVP data is fetched only when a Facebook session already
                                // exists. Otherwise the model keeps just the URL and the extracted
                                // event id, with its attendance fields left at the model's
                                // defaults.
                                if (login.chekAlreadyLogin()) {
                                    // The Facebook event id is the text after the last slash:
                                    // "events/12345" gives "12345". A value with no slash is
                                    // passed whole, because lastIndexOf returns -1 and the
                                    // substring then starts at 0.
                                    getRSVPData(eventId.substring(eventId.lastIndexOf("/") + 1));
                                    // If the lookup flagged an error, the loop ends here. This
                                    // event and the rest of the section are left out, but the
                                    // section's title and key are still added below with the items
                                    // collected so far.
                                    if (isError)
                                        break;
                                    else {
                                        // Copies the values getRSVPData has just left in the
                                        // fields. The counts are converted to strings for the
                                        // model's setters, so a count of 0 is stored as "0".
                                        eventDetailModel.setAttenders(String.valueOf(attenders));
                                        eventDetailModel.setMaybe(String.valueOf(unsure));
                                        eventDetailModel.setStatus(status);
                                    }
                                }
                                // Applies the same last-slash rule as the RSVP call and stores the
                                // result as the event's Facebook id, whether or not a session
                                // existed.
                                eventId = eventId.substring(eventId.lastIndexOf("/") + 1);
                                eventDetailModel.setFacebookeventid(eventId);
                            } else {
                                eventDetailModel.setAttenders("");
                                eventDetailModel.setMaybe("");
                                eventDetailModel.setStatus("");
                                eventDetailModel.setFacebookurl("");
                                eventDetailModel.setFacebookeventid("");
                            }
                            // These fields are read for every event, whichever Facebook branch
                            // ran, and all must be present; a missing one throws and aborts the
                            // remaining sections.
                            eventDetailModel.setEventticketsurl(searchModuleArray.getJSONObject(i).getString("eventticketsurl"));
                            eventDetailModel.setEventstartdate(searchModuleArray.getJSONObject(i).getString("eventstartdate"));
                            eventDetailModel.setEventenddate(searchModuleArray.getJSONObject(i).getString("eventenddate"));
                            eventDetailModel.setTimezone(searchModuleArray.getJSONObject(i).getString("timezone"));
                            eventDetailModel.setMap(searchModuleArray.getJSONObject(i).getString("map"));
                            arrayListSearchItems.add(eventDetailModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_event);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Guest Book
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_guestbook));
                // Guest-book entries carry only user name, message and date, stored as the strings
                // sent, with no date parsing.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            GuestBookMessageModel guestBookMessageModel = new GuestBookMessageModel();
                            guestBookMessageModel.setUserName(searchModuleArray.getJSONObject(i).getString("username"));
                            guestBookMessageModel.setMessage(searchModuleArray.getJSONObject(i).getString("message"));
                            guestBookMessageModel.setDate(searchModuleArray.getJSONObject(i).getString("date"));
                            arrayListSearchItems.add(guestBookMessageModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_guestbook);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }

                // Get Link Details
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_link));
                // Links need an id, name, description, image URL and target URL; every one is
                // required.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            LinksModel linksModel = new LinksModel();
                            linksModel.setLinkId(searchModuleArray.getJSONObject(i).getString("linkid"));
                            linksModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            linksModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            linksModel.setPhotoUrl(searchModuleArray.getJSONObject(i).getString("linkimageurl"));
                            linksModel.setLinkUrl(searchModuleArray.getJSONObject(i).getString("linkurl"));
                            arrayListSearchItems.add(linksModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_link);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Category Music List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_category_music));
                // Music categories use the same layout as event categories and are tagged with the
                // music category key.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setCategoryId(searchModuleArray.getJSONObject(i).getInt(
                                    context.getString(R.string.param_category_id)));
                            categoryModel.setCategoryTitle(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_title)));
                            categoryModel.setCategoryDescription(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_description)));
                            categoryModel.setCategoryImage(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));
                            categoryModel.setCategoryModule(context.getString(R.string.search_category_music));
                            arrayListSearchItems.add(categoryModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_category_music);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Music List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_music));
                // Music albums combine JSON fields with a local lookup: each album's song count
                // comes from the database by album ID. This section therefore queries the database
                // once per album while parsing.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            MusicModel musicModel = new MusicModel();
                            musicModel.setId(searchModuleArray.getJSONObject(i).getInt("ID"));
                            musicModel.setTitle(searchModuleArray.getJSONObject(i).getString("title"));
                            musicModel.setCategoryId(searchModuleArray.getJSONObject(i).getInt("category_id"));
                            musicModel.setThumbImageUrl(searchModuleArray.getJSONObject(i).getString("thumb_image"));
                            musicModel.setDigitalPurchaseLink(searchModuleArray.getJSONObject(i).getString("digital_purchase_link"));
                            musicModel.setPhysicalPurchaseLink(searchModuleArray.getJSONObject(i).getString("physical_purchase_link"));
                            musicModel.setCopyright(searchModuleArray.getJSONObject(i).getString("copyright"));
                            // The release date key contains a space, and the lookup must match the
                            // server's key exactly or the album throws.
                            musicModel.setReleaseDate(searchModuleArray.getJSONObject(i).getString("release date"));
                            musicModel.setMinutes(searchModuleArray.getJSONObject(i).getString("minutes"));
                            // The ID is read a second time here for the database lookup; the count
                            // reflects whatever songs are stored locally for that album.
                            musicModel.setSongsCount(plugMeInMusic.getDbHelper().getSongsCount(searchModuleArray.getJSONObject(i).getInt("ID")));
                            // GET THE TRACK DATA FROM ALBUM
                            JSONArray musicTrackArray = searchModuleArray.optJSONObject(i).optJSONArray("tracks");
                            // optJSONObject and optJSONArray make the track list optional. Without
                            // a tracks array the album's track list stays null rather than empty,
                            // so code reading it must handle null.
                            ArrayList<MusicTrackModel> arrayListMusicTrackModel = null;
                            if (musicTrackArray != null) {
                                arrayListMusicTrackModel = new ArrayList<MusicTrackModel>();
                                for (int j = 0; j < musicTrackArray.length(); j++) {
                                    MusicTrackModel musicTrackModel = new MusicTrackModel();
                                    // Within a track every field is required. A missing one throws
                                    // and aborts everything after it, so this album and its whole
                                    // section are dropped.
                                    musicTrackModel.setId(musicTrackArray.getJSONObject(j).getInt("track_id"));
                                    musicTrackModel.setTrackTitle(musicTrackArray.getJSONObject(j).getString("track_title"));
                                    musicTrackModel.setTrackDuration(musicTrackArray.getJSONObject(j).getString("track_duration"));
                                    musicTrackModel.setTrackLyrics(musicTrackArray.getJSONObject(j).getString("track_lyrics"));
                                    musicTrackModel.setTrackBuyDigitalUrl(musicTrackArray.getJSONObject(j).getString("track_buydigitalurl"));
                                    musicTrackModel.setTrackSoundCloudUrl(musicTrackArray.getJSONObject(j).getString("track_soundcloudurl"));
                                    musicTrackModel.setTrackCopyright(musicTrackArray.getJSONObject(j).getString("track_copyright"));
                                    musicTrackModel.setTrackCredit(musicTrackArray.getJSONObject(j).getString("track_credit"));
                                    arrayListMusicTrackModel.add(musicTrackModel);
                                }
                            }
                            musicModel.setMusicTrackModel(arrayListMusicTrackModel);
                            arrayListSearchItems.add(musicModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_music);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Category News List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_category_news));
                // News categories follow the same category layout and are tagged with the news
                // key.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setCategoryId(searchModuleArray.getJSONObject(i).getInt(
                                    context.getString(R.string.param_category_id)));
                            categoryModel.setCategoryTitle(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_title)));
                            categoryModel.setCategoryDescription(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_description)));
                            categoryModel.setCategoryImage(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));
                            categoryModel.setCategoryModule(context.getString(R.string.search_category_news));
                            arrayListSearchItems.add(categoryModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_category_news);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get News List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_news));
                // News items: the short description is read from the key spelled
                // "sortdescription", and that spelling must match the server's field name.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            NewsModel newsModel = new NewsModel();
                            newsModel.setId(searchModuleArray.getJSONObject(i).getString("newsid"));
                            newsModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            newsModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            newsModel.setDate(searchModuleArray.getJSONObject(i).getString("newsdate"));
                            newsModel.setPhotoUrl(searchModuleArray.getJSONObject(i).getString("newsimageurl"));
                            newsModel.setShortdescription(searchModuleArray.getJSONObject(i).getString("sortdescription"));
                            newsModel.setFullImageUrl(searchModuleArray.getJSONObject(i).getString("newsfullimage"));
                            arrayListSearchItems.add(newsModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_news);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Photo Albums
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_photo));
                // Photo albums keep only id, name, description and cover image; the photos
                // themselves are not part of the search reply.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            PhotoModel photoModel = new PhotoModel();
                            photoModel.setPhotoAlbumId(searchModuleArray.getJSONObject(i).getString("photoalbumid"));
                            photoModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            photoModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            photoModel.setPhotoUrl(searchModuleArray.getJSONObject(i).getString("photoimageurl"));
                            arrayListSearchItems.add(photoModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_photo);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Podcast Albums
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_podcast));
                // Podcast albums, like music albums, carry an optional nested tracks array parsed
                // into PodcastTrackModel items.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            PodcastAlbumModel podcastAlbumModel = new PodcastAlbumModel();
                            podcastAlbumModel.setId(searchModuleArray.getJSONObject(i).getInt("ID"));
                            podcastAlbumModel.setTitle(searchModuleArray.getJSONObject(i).getString("title"));
                            podcastAlbumModel.setUpdatedDate(searchModuleArray.getJSONObject(i).getString("updated_date"));
                            podcastAlbumModel.setThumbImage(searchModuleArray.getJSONObject(i).getString("thumb_image"));
                            podcastAlbumModel.setMinutes(searchModuleArray.getJSONObject(i).getString("minutes"));

                            // Podcast Track
                            JSONArray podcastTrackModelArray = searchModuleArray.optJSONObject(i).optJSONArray("tracks");
                            ArrayList<PodcastTrackModel> arrayListPodcastTrackModel = null;
                            if (podcastTrackModelArray != null) {
                                arrayListPodcastTrackModel = new ArrayList<PodcastTrackModel>();
                                // The length is read once and serves both as the loop bound and as
                                // the album's total track count set after the loop.
                                int numOfTrack = podcastTrackModelArray.length();
                                for (int j = 0; j < numOfTrack; j++) {
                                    PodcastTrackModel podcastTrackModel = new PodcastTrackModel();
                                    podcastTrackModel.setTrackId(podcastTrackModelArray.getJSONObject(j).getInt(
                                            "podcast_track_id"));
                                    podcastTrackModel.setTrackTitle(podcastTrackModelArray.getJSONObject(j).getString(
                                            "podcast_track_title"));
                                    podcastTrackModel.setTrackDuration(podcastTrackModelArray.getJSONObject(j).getString(
                                            "podcast_track_duration"));
                                    podcastTrackModel.setTrackReleaseDate(podcastTrackModelArray.getJSONObject(j).getString(
                                            "podcast_track_release_date"));
                                    podcastTrackModel.setTrackSoundCloudUrl(podcastTrackModelArray.getJSONObject(j).getString(
                                            "podcast_track_soundcloudurl"));
                                    podcastTrackModel.setTrackDescription(podcastTrackModelArray.getJSONObject(j).getString(
                                            "podcast_track_description"));
                                    arrayListPodcastTrackModel.add(podcastTrackModel);
                                }
                                // The total is set only when a tracks array exists. Without one it
                                // keeps the model's default, and the track list set below is null.
                                podcastAlbumModel.setTotalTracks(numOfTrack);
                            }
                            podcastAlbumModel.setTrackModels(arrayListPodcastTrackModel);
                            arrayListSearchItems.add(podcastAlbumModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_podcast);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Social Media
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_social));
                // Social media entries: name, url and icon, all required strings.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            SocialModel socialModel = new SocialModel();
                            socialModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            socialModel.setUrl(searchModuleArray.getJSONObject(i).getString("url"));
                            socialModel.setIcon(searchModuleArray.getJSONObject(i).getString("icon"));
                            arrayListSearchItems.add(socialModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_social);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Category Video List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_category_video));
                // Video categories follow the category layout and are tagged with the video key.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setCategoryId(searchModuleArray.getJSONObject(i).getInt(
                                    context.getString(R.string.param_category_id)));
                            categoryModel.setCategoryTitle(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_title)));
                            categoryModel.setCategoryDescription(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_description)));
                            categoryModel.setCategoryImage(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));
                            categoryModel.setCategoryModule(context.getString(R.string.search_category_video));
                            arrayListSearchItems.add(categoryModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_category_video);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Video List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_video));
                // Videos: all nine fields are required strings, including the streaming, watch and
                // review URLs.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            VideoModel videoModel = new VideoModel();
                            videoModel.setVideoId(searchModuleArray.getJSONObject(i).getString("videoid"));
                            videoModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            videoModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            videoModel.setPhotoUrl(searchModuleArray.getJSONObject(i).getString("videoimageurl"));
                            videoModel.setVideoUrl(searchModuleArray.getJSONObject(i).getString("videourl"));
                            videoModel.setVideoDuration(searchModuleArray.getJSONObject(i).getString("videoduration"));
                            videoModel.setVideoStreamingUrl(searchModuleArray.getJSONObject(i).getString("videostreamingurl"));
                            videoModel.setVideoWatchUrl(searchModuleArray.getJSONObject(i).getString("videowatchurl"));
                            videoModel.setVideoReview(searchModuleArray.getJSONObject(i).getString("videoreview"));
                            arrayListSearchItems.add(videoModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_video);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Category Webshop List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_category_webshop));
                // Webshop categories are tagged with the webshop key. This section and the next
                // take the last two slots, 17 and 18, when every section is present.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            CategoryModel categoryModel = new CategoryModel();
                            categoryModel.setCategoryId(searchModuleArray.getJSONObject(i).getInt(
                                    context.getString(R.string.param_category_id)));
                            categoryModel.setCategoryTitle(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_title)));
                            categoryModel.setCategoryDescription(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_description)));
                            categoryModel.setCategoryImage(searchModuleArray.getJSONObject(i).getString(
                                    context.getString(R.string.param_category_image)));
                            categoryModel.setCategoryModule(context.getString(R.string.search_category_webshop));
                            arrayListSearchItems.add(categoryModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_category_webshop);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
                // Get Webshop List
                searchModuleObject = jobjResponse.optJSONObject(context.getString(R.string.search_webshop));
                // Webshop items: name, description, image and URL, all required.
                if (searchModuleObject != null) {
                    searchModuleArray = searchModuleObject.optJSONArray(context.getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        ArrayList<Object> arrayListSearchItems = new ArrayList<Object>();
                        for (int i = 0; i < searchModuleArray.length(); i++) {
                            WebshopModel webshopModel = new WebshopModel();
                            webshopModel.setName(searchModuleArray.getJSONObject(i).getString("name"));
                            webshopModel.setDescription(searchModuleArray.getJSONObject(i).getString("description"));
                            webshopModel.setPhoto(searchModuleArray.getJSONObject(i).getString("webshopimageurl"));
                            webshopModel.setUrl(searchModuleArray.getJSONObject(i).getString("url"));
                            arrayListSearchItems.add(webshopModel);
                        }
                        String sTitle = searchModuleObject.getString(context.getString(R.string.search_display_name));
                        arrKeys[position++] = context.getString(R.string.search_webshop);
                        linkedHashMap.put(sTitle, arrayListSearchItems);
                        arrayList.add(linkedHashMap);
                    }
                }
            } else { // has error
                // Server-reported failure: its text goes to message, and the list is returned
                // empty without any keys written to arrKeys.
                message = jobjResponse.getString(context.getString(R.string.key_message));
            }
        } catch (Exception exception) {
            // Catches everything, including JSON, number-format and index errors. Sections
            // completed before the failure stay in the list and in arrKeys, so callers receive
            // partial results along with the exception text in message.
            exception.printStackTrace();
            message = exception.toString();
        }
        // An empty list means one of three things: no section had a data array, the server
        // reported a message, or parsing failed before any section completed.
        return arrayList;
    }

    /**
     * Parses text in the pattern "EEE, dd MMM yyyy HH:mm:ss Z" and returns null when it does not
     * match. SimpleDateFormat built this way uses the default locale, so day and month names must
     * be in that locale's language.
     */
    private Date getDate(String responseDate) {
        Date date = null;
        try {
            DateFormat formatter1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
            date = formatter1.parse(responseDate);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return date;
    }

    /**
     * Sends two FQL queries in one fql.multiquery call through the Facebook instance. The first
     * asks for the event's attending and unsure counts; the second asks for the current user's
     * RSVP status using the stored id. Results land in the attenders, unsure and status fields,
     * and error code 190 sets the session-expired message and isError. JSON errors propagate to
     * parseJSONResponse, whose catch handles them.
     */
    private void getRSVPData(String eventId) throws JSONException {
        JSONObject jsonFQL = new JSONObject();
        // The slash strip here repeats the caller's. Applied to an id that has no slash, such as
        // "12345", it returns the input unchanged.
        jsonFQL.put("query1", "select attending_count, unsure_count from event where eid = "
                + eventId.substring(eventId.lastIndexOf("/") + 1));
        // The second query filters on the user id read in the constructor, so the status describes
        // this user's own RSVP only.
        jsonFQL.put("query2", "select rsvp_status,uid from event_member where eid = "
                + eventId.substring(eventId.lastIndexOf("/") + 1) + " and uid = " + id);
        Bundle params = new Bundle();
        params.putString("method", "fql.multiquery");
        params.putString("queries", jsonFQL.toString());
        String response = null;
        // Defaults are reset before the request. An I/O failure or an unrecognised reply then
        // leaves 0, 0 and "" instead of the previous event's values.
        attenders = 0;
        unsure = 0;
        status = "";
        try {
            response = login.getFacebookInstance().request(params);
            // A reply starting with "{" is treated as an error object, and one starting with "["
            // as the multiquery result list. Anything else leaves the defaults in place.
            if(response.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(login.getFacebookInstance().request(params));
                // getInt throws when an object reply has no error_code, and that JSONException
                // propagates to the caller. Only code 190 is acted on, by setting the
                // session-expired message; other codes leave the defaults.
                int jsonError = jsonObject.getInt("error_code");
                if (jsonError == 190) {
                    message = context.getString(R.string.facebook_session_expired_login_again);
                    isError = true;
                }
            } else if(response.startsWith("[")) {
                JSONArray jsonArray_response = new JSONArray(login.getFacebookInstance().request(params));
                // Results come back in query order: element 0 answers query1 and element 1 answers
                // query2, each holding its rows under fql_result_set.
                JSONArray jsArray_query1 = jsonArray_response.getJSONObject(0).getJSONArray("fql_result_set");
                // An empty result set leaves both counts at zero; otherwise only the first row's
                // values are used.
                if (jsArray_query1.length() != 0) {
                    attenders = jsArray_query1.getJSONObject(0).getInt("attending_count");
                    unsure = jsArray_query1.getJSONObject(0).getInt("unsure_count");
                }
                JSONArray jsArray_query2 = jsonArray_response.getJSONObject(1).getJSONArray("fql_result_set");
                // No row means no RSVP status for this user and event, so status stays an empty
                // string.
                if (jsArray_query2.length() != 0) {
                    status = jsArray_query2.getJSONObject(0).getString("rsvp_status");
                }
            }

        } catch (MalformedURLException e) {
            // Network errors are only logged. The fields keep their reset defaults and isError is
            // not changed, so the event is still built with zero counts and an empty status.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
