/*
 * Fetches the detail record for one home-screen element from the web service and turns the reply
 * into one typed model object. executeService builds the endpoint URL from two string resources,
 * posts the JSON built by generateRequestJson through WebService.postData, and hands the raw reply
 * to parseJSONResponse. The parser walks three fixed levels of nesting, then tries a fixed
 * sequence of module keys and returns the model for the first module it can use, or null. When the
 * reply carries a message key instead, that text goes into the message field, which getMessage
 * exposes, so the message is read after executeService has returned.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.AboutModel;
import com.galtefen.crowdmessenger.model.CircleModel;
import com.galtefen.crowdmessenger.model.CouponSettingModel;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.model.FundingDetailModel;
import com.galtefen.crowdmessenger.model.GuestBookMessageModel;
import com.galtefen.crowdmessenger.model.HomeScreenModel;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one Context and a mutable message field that every parse resets and may
 * overwrite, so getMessage reflects whichever executeService call on this instance ran last.
 */
public class WSElementDetails {

    /**
     * The tag is the simple name of WebService, not of this class, so every request and response
     * log written here appears under WebService's name.
     */
    private static final String TAG = WebService.class.getSimpleName();
    /**
     * Used for every resource lookup (URL parts, request keys, response keys) and to reach the
     * application object; it must be non-null, and its application context must be a PlugMeInMusic
     * or the casts in generateRequestJson and in the music branch throw ClassCastException.
     */
    private Context context;
    private String
            message = "";
    private String
            content = "";

    /**
     * Only stores the context; no request is built or sent until executeService runs, and the same
     * context is then used for all lookups of that call.
     */
    public WSElementDetails(
            Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns one of CircleModel, FundingDetailModel, CouponSettingModel, EventDetailModel,
     * GuestBookMessageModel, AboutModel, LinksModel, MusicModel, NewsModel, PhotoModel,
     * PodcastAlbumModel, SocialModel, VideoModel or WebshopModel, or null, so callers must check
     * the runtime type with instanceof before casting. A null result covers three cases: the
     * server sent a message, no known module matched, or parsing failed; only the first leaves
     * getMessage non-empty.
     */
    public Object executeService(
            HomeScreenModel homeScreenModel) {
        // The URL is a plain concatenation of the core_url and ws_elementdetail resources, so any
        // separating slash must already be part of one of the two strings; nothing here inserts or
        // removes one.
        String url = context
                .getString(R.string.core_url) +
                context.getString(R.string.ws_elementdetail);
        // The request body is produced by the static generator with the same context, so the
        // session fields come from the same application object that the parser later uses for the
        // music database lookup.
        String response = WebService.postData(
                url, generateRequestJson(
                        context, homeScreenModel));
        // Whatever postData returns, including an error body, goes straight to the parser, which
        // turns anything it cannot read into null instead of throwing.
        return parseJSONResponse(response);
    }

    /**
     * Static, so it needs no instance state: everything comes from the application object and the
     * given model. Only JSONException is caught below, so a null homeScreenModel or a failed cast
     * throws out of this method and out of executeService rather than giving a partial body.
     */
    public static String generateRequestJson(
            Context context,
            HomeScreenModel homeScreenModel) {
        JSONObject jsonObject = new JSONObject();
        // This cast requires the app's Application class to be PlugMeInMusic; a ClassCastException
        // here is not caught by the JSONException handler and propagates to the caller.
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            // The first six entries describe the session (app, musician, language, app version,
            // platform, device type) and are read fresh from the application object on every
            // request; every key name comes from a string resource, so the wire names live in
            // resources rather than in code.
            jsonObject.put(
                    context
                            .getString(R.string.ws_appid),
                    plugMeInMusic.getAppId());
            jsonObject.put(
                    context
                            .getString(R.string.ws_musiciansid),
                    plugMeInMusic.getMusiciansId());
            jsonObject.put(
                    context
                            .getString(R.string.ws_languageid),
                    plugMeInMusic.getLanguageId());
            jsonObject.put(
                    context
                            .getString(R.string.ws_appversion),
                    plugMeInMusic.getAppVersion());
            jsonObject.put(
                    context
                            .getString(R.string.ws_platform),
                    plugMeInMusic.getPlatform());
            jsonObject.put(
                    context
                            .getString(R.string.ws_device_type),
                    plugMeInMusic.getDeviceType());

            // The element code is copied exactly as the model returns it, with no conversion.
            jsonObject.put(
                    context
                            .getString(R.string.ws_element_code),
                    homeScreenModel.getElementCode());

            // Record and category ids are sent as JSON strings through String.valueOf, so a record
            // id of 42 goes out as "42", not as the number 42; the server side must accept the
            // text form.
            jsonObject.put(
                    context
                            .getString(R.string.ws_record_id),
                    String.valueOf(homeScreenModel.getRecordId()));

            jsonObject.put(
                    context
                            .getString(R.string.ws_category_id),
                    String.valueOf(homeScreenModel.getCategoryId()));

            // Only the value 0 maps to "No"; every other value, such as 1, 2 or -1, sends "Yes".
            if (homeScreenModel.getIsNewest() == 0) {
                jsonObject
                        .put(context.getString(R.string.ws_is_newest), "No");
            } else {
                jsonObject
                        .put(context.getString(R.string.ws_is_newest), "Yes");
            }

            // Debug-logs the complete request body, including the app and musician ids, every time
            // a request is built.
            Log.d(
                    TAG, " >>> Request : " + jsonObject
                            .toString());

        } catch (JSONException e) {
            // On JSONException the remaining puts are skipped, but the partly filled object is
            // still returned below, so the server can receive a body that lacks the later keys
            // rather than no request at all.
            e.printStackTrace();
        }
        // Always returns a JSON object string; in the worst case, a failure on the first put, this
        // is "{}".
        return jsonObject.toString();
    }

    /**
     * Expects a reply shaped as elementdetail → index → response, with each level name taken from
     * a string resource, and then reads one module object and its data object inside response.
     * Every failure is absorbed by the final catch, so this method never throws and reports
     * problems only by returning null.
     */
    private Object parseJSONResponse(String response) {
        // The reset comes before anything that can throw, so a failed parse leaves message empty
        // instead of keeping the text from the previous call.
        message = "";
        // Verbose-logs the raw reply before parsing, so it is still visible when the parse below
        // fails.
        Log.v(
                TAG,
                "response : " + response);
        try {
            // A null reply or one that is not a JSON object makes this constructor throw; the
            // catch at the end then returns null and message stays "".
            JSONObject elementDetailsJson = new JSONObject(
                    response);
            // getJSONObject throws when a level is missing or is not an object, so a reply without
            // exactly this three-level nesting ends in null rather than a partial result.
            JSONObject wsElementDetailsJson = elementDetailsJson
                    .getJSONObject(
                            context.getString(
                                    R.
                                            string
                                            .
                                                    param_webservice_services_elementdetail));
            JSONObject indexJson = wsElementDetailsJson
                    .getJSONObject(context
                            .getString(R.string.param_index));
            JSONObject responseJson = indexJson
                    .getJSONObject(context
                            .getString(R.string.param_response));
            // The message key takes precedence: when it is present, no module is examined at all,
            // even if module data is also present in the same response object.
            if (!responseJson
                    .has(context
                            .getString(R.string.key_message))) {
                // Modules are tried in a fixed order: circle, crowd, coupon, event, guestbook,
                // about, link, music, news, photo, podcast, social, video, webshop. optJSONObject
                // returns null for a missing or non-object key, so an absent module moves on to
                // the next key instead of throwing, and the first usable module ends the search
                // with a return.
                JSONObject moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_circle));
                if (moduleObject != null) {
                    // A module that is present but has no data object does not stop the search:
                    // the code falls through to the next module key. For example, a reply with an
                    // empty circle module and a full crowd module yields a FundingDetailModel.
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        CircleModel model = new CircleModel();
                        // Required fields are read with getString, which throws when the key is
                        // missing; one missing field aborts the whole parse and returns null,
                        // never a half-filled model. org.json's getString also turns a number
                        // value into its text, so 5 arrives as "5".
                        model.setName(searchModuleArray
                                .getString("name"));
                        model.setDescription(searchModuleArray
                                .getString(
                                        "description"));

                        // Only this field uses optString, so a circle without circleimageurl still
                        // parses and gets "" as its photo url, while the other four fields stay
                        // mandatory.
                        model.setPhotoUrl(searchModuleArray
                                .optString(
                                        "circleimageurl"));
                        model.setWebsiteUrl(searchModuleArray
                                .getString(
                                        "websiteurl"));
                        model.setAppUrl(searchModuleArray
                                .getString(
                                        "appurl"));
                        return model;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_crowd));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // Every crowd-funding field except archive is kept as the text the server
                        // sent, including goal, raised, donators and the two dates; nothing is
                        // converted to a number or a date here, so format checks, if any, happen
                        // wherever the model is read.
                        FundingDetailModel fundingDetailModel = new FundingDetailModel();
                        fundingDetailModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        fundingDetailModel.setDescription(searchModuleArray
                                .getString("description"));
                        fundingDetailModel.setCrowdFundingText(searchModuleArray
                                .getString("crowdfunding_fundustext"));
                        fundingDetailModel
                                .setPhotoUrl(searchModuleArray
                                        .getString(
                                                "crowdimageurl"));
                        fundingDetailModel.setGoal(searchModuleArray
                                .getString(
                                        "goal"));
                        fundingDetailModel.setDonateUrl(searchModuleArray
                                .getString(
                                        "url"));
                        fundingDetailModel.setStartDate(searchModuleArray
                                .getString("start_date"));
                        fundingDetailModel.setEndDate(searchModuleArray
                                .getString("end_date"));
                        fundingDetailModel.setRaised(searchModuleArray
                                .getString("raised"));
                        // archive is the only numeric field in this module; getInt accepts a JSON
                        // number or a numeric string such as "1" and throws for a missing key or a
                        // value like "yes", which ends the parse with null.
                        fundingDetailModel
                                .setArchive(searchModuleArray
                                        .getInt("archive"));
                        fundingDetailModel.setDonators(searchModuleArray
                                .getString(
                                        "donators"));
                        fundingDetailModel.setLastMonth(searchModuleArray
                                .getString("lastmonth"));
                        fundingDetailModel.setCurrencyType(searchModuleArray
                                .getString("currency_type"));

                        return fundingDetailModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_coupon));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // Unlike the other modules, coupon ids arrive as strings and are converted
                        // explicitly, so a wrongly typed id fails here instead of in the model.
                        CouponSettingModel couponSettingModel = new CouponSettingModel();
                        // Integer.parseInt turns "7" into 7, but "7.0", "", "null" or a value past
                        // the int range throw NumberFormatException, which the general catch turns
                        // into a null result; the same holds for category_id and subcategory_id
                        // below.
                        couponSettingModel
                                .setCouponId(Integer
                                        .parseInt(searchModuleArray
                                                .getString(
                                                        "coupon_id")));
                        couponSettingModel
                                .setCategoryid(Integer
                                        .parseInt(searchModuleArray
                                                .getString(
                                                        "category_id")));
                        // Category and subcategory titles are stored as text beside their parsed
                        // ids; setMasterCateory receives category_title.
                        couponSettingModel
                                .setMasterCateory(searchModuleArray
                                        .getString(
                                                "category_title"));
                        couponSettingModel
                                .setSubcategoryid(Integer
                                        .parseInt(searchModuleArray
                                                .getString(
                                                        "subcategory_id")));
                        couponSettingModel
                                .setSubCategory(searchModuleArray
                                        .getString(
                                                "subcategory_title"));
                        couponSettingModel
                                .setCouponTitle(searchModuleArray
                                        .getString(
                                                "coupon_title"));
                        couponSettingModel
                                .setCouponImageUrl(searchModuleArray
                                        .getString(
                                                "coupon_image"));
                        return couponSettingModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_event));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        Log.v(
                                TAG, "type : "
                                        + content);
                        // Every event field below is required, including facebookurl, which must
                        // exist even though its value may be blank.
                        EventDetailModel eventDetailModel = new EventDetailModel();
                        eventDetailModel.setId(searchModuleArray
                                .getString(
                                        "eventsid"));
                        eventDetailModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        eventDetailModel.setDescription(searchModuleArray
                                .getString(
                                        "description"));
                        eventDetailModel
                                .setEventlocationtitle(searchModuleArray
                                        .getString(
                                                "eventlocationtitle"));
                        eventDetailModel.setEventaddress(searchModuleArray
                                .getString(
                                        "eventaddress"));
                        eventDetailModel.setEventcity(searchModuleArray
                                .getString(
                                        "eventcity"));
                        eventDetailModel.setEventphone(searchModuleArray
                                .getString(
                                        "eventphone"));
                        eventDetailModel.setEventtickets(searchModuleArray
                                .getString(
                                        "eventtickets"));
                        eventDetailModel.setTicketbutton(searchModuleArray
                                .getString(
                                        "ticketbutton"));
                        eventDetailModel.setLatitude(searchModuleArray
                                .getString(
                                        "locationlat"));
                        eventDetailModel.setLongitude(searchModuleArray
                                .getString(
                                        "locationlong"));
                        eventDetailModel.setEventurl(searchModuleArray
                                .getString(
                                        "eventurl"));

                        // The blank test trims first, so a value made only of spaces counts as
                        // having no link and takes the else branch; a missing facebookurl key
                        // throws here and aborts the whole parse.
                        if (searchModuleArray
                                .getString("facebookurl")
                                .trim()
                                .length() != 0) {
                            // The url is stored untrimmed, exactly as sent, even though the
                            // emptiness test above used the trimmed form.
                            eventDetailModel
                                    .setFacebookurl(searchModuleArray
                                            .getString(
                                                    "facebookurl"));

                            String getFacebookEventid = searchModuleArray
                                    .getString(
                                            "facebookurl");
                            // The event id is the text after the last slash: "events/98765" gives
                            // "98765". With no slash at all, lastIndexOf returns -1 and -1 + 1 =
                            // 0, so the whole string is kept; with a trailing slash, as in
                            // "events/98765/", the result is "".
                            getFacebookEventid = getFacebookEventid
                                    .substring(getFacebookEventid
                                            .lastIndexOf(
                                                    "/") + 1);
                            eventDetailModel
                                    .setFacebookeventid(getFacebookEventid);
                        } else {
                            // Without a link, attenders, maybe and status are cleared to "" along
                            // with url and id; the branch with a link does not set those three
                            // here, so they keep whatever a new EventDetailModel starts with.
                            eventDetailModel.setAttenders("");
                            eventDetailModel.setMaybe("");
                            eventDetailModel.setStatus("");
                            eventDetailModel.setFacebookurl("");
                            eventDetailModel.setFacebookeventid("");
                        }

                        // These fields are read after the link branch, so a missing tickets url,
                        // start date, end date, timezone or map still fails the whole parse even
                        // when everything above succeeded.
                        eventDetailModel.setEventticketsurl(searchModuleArray
                                .getString(
                                        "eventticketsurl"));
                        eventDetailModel
                                .setEventstartdate(searchModuleArray
                                        .getString(
                                                "eventstartdate"));
                        eventDetailModel.setEventenddate(searchModuleArray
                                .getString(
                                        "eventenddate"));

                        // Start and end dates and the timezone are kept as separate strings; no
                        // date arithmetic or timezone conversion happens here.
                        eventDetailModel.setTimezone(searchModuleArray
                                .getString("timezone"));

                        eventDetailModel.setMap(searchModuleArray
                                .getString("map"));

                        return eventDetailModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_guestbook));
                if (moduleObject != null) {
                    // Presence of the guestbook module is enough: no data object is read and an
                    // empty model is returned, which also means every module later in the order is
                    // never reached while a guestbook key is present.
                    GuestBookMessageModel guestBookMessageModel = new GuestBookMessageModel();
                    return guestBookMessageModel;
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_about));
                if (moduleObject != null) {
                    // Same rule as guestbook: an empty AboutModel is returned as soon as the about
                    // key is an object, without reading its contents, and the later modules are
                    // not tried.
                    AboutModel aboutModel = new AboutModel();
                    return aboutModel;
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_link));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        LinksModel linksModel = new LinksModel();
                        // All five link fields are required; the photo url is read from
                        // linkimageurl.
                        linksModel.setLinkId(searchModuleArray
                                .getString(
                                        "linkid"));
                        linksModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        linksModel.setDescription(searchModuleArray
                                .getString(
                                        "description"));
                        linksModel.setPhotoUrl(searchModuleArray
                                .getString(
                                        "linkimageurl"));
                        linksModel.setLinkUrl(searchModuleArray
                                .getString(
                                        "linkurl"));
                        return linksModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_music));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // Stays null unless a tracks array is present, so the finished model can
                        // carry a null list rather than an empty one; an array that is present but
                        // empty gives an empty list.
                        ArrayList<MusicTrackModel> arrayListMusicTrackModel = null;
                        // Second cast of the application object, here needed for its database
                        // helper; it carries the same precondition as in generateRequestJson, but
                        // a failure here is caught and returns null.
                        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context
                                .getApplicationContext();
                        MusicModel musicModel = new MusicModel();
                        // ID must be a number or a numeric string; it is read a second time below
                        // as the key for the song count.
                        musicModel.setId(searchModuleArray
                                .getInt("ID"));
                        musicModel.setTitle(searchModuleArray
                                .getString(
                                        "title"));
                        musicModel
                                .setCategoryId(searchModuleArray
                                        .getInt(
                                                "category_id"));
                        musicModel
                                .setThumbImageUrl(searchModuleArray
                                        .getString(
                                                "thumb_image"));
                        musicModel
                                .setDigitalPurchaseLink(searchModuleArray
                                        .getString(
                                                "digital_purchase_link"));
                        musicModel
                                .setPhysicalPurchaseLink(searchModuleArray
                                        .getString(
                                                "physical_purchase_link"));
                        musicModel.setCopyright(searchModuleArray
                                .getString(
                                        "copyright"));
                        // The key is literally "release date" with a space, unlike the underscore
                        // style of the other keys, so it must match the server's spelling exactly.
                        musicModel
                                .setReleaseDate(searchModuleArray
                                        .getString(
                                                "release date"));
                        musicModel.setMinutes(searchModuleArray
                                .getString(
                                        "minutes"));
                        // The song count comes from the database helper's getSongsCount for this
                        // ID, not from the length of the tracks array, so the two can differ; any
                        // exception from the helper is caught below and the whole result becomes
                        // null.
                        musicModel
                                .setSongsCount(plugMeInMusic
                                        .getDbHelper()
                                        .getSongsCount(
                                                searchModuleArray.getInt(
                                                        "ID")));
                        // optJSONArray returns null both when tracks is missing and when it is not
                        // an array, and either case leaves the track list null.
                        JSONArray musicTrackArray = searchModuleArray
                                .optJSONArray("tracks");
                        if (musicTrackArray != null) {
                            arrayListMusicTrackModel = new ArrayList<MusicTrackModel>();
                            // Every field re-fetches element j with getJSONObject(j); an element
                            // that is not an object or lacks any of the eight keys throws and
                            // discards the whole music model, not just that one track.
                            for (int j = 0; j < musicTrackArray
                                    .length(); j++) {
                                MusicTrackModel musicTrackModel = new MusicTrackModel();
                                musicTrackModel
                                        .setId(musicTrackArray
                                                .getJSONObject(j)
                                                .getInt(
                                                        "track_id"));
                                musicTrackModel
                                        .setTrackTitle(musicTrackArray
                                                .getJSONObject(j)
                                                .getString(
                                                        "track_title"));
                                musicTrackModel
                                        .setTrackDuration(musicTrackArray
                                                .getJSONObject(j)
                                                .getString(
                                                        "track_duration"));
                                musicTrackModel
                                        .setTrackLyrics(musicTrackArray
                                                .getJSONObject(j)
                                                .getString(
                                                        "track_lyrics"));
                                musicTrackModel
                                        .setTrackBuyDigitalUrl(musicTrackArray
                                                .getJSONObject(j)
                                                .getString(
                                                        "track_buydigitalurl"));
                                musicTrackModel
                                        .setTrackSoundCloudUrl(musicTrackArray
                                                .getJSONObject(j)
                                                .getString(
                                                        "track_soundcloudurl"));
                                musicTrackModel
                                        .setTrackCopyright(musicTrackArray
                                                .getJSONObject(j)
                                                .getString(
                                                        "track_copyright"));
                                musicTrackModel.setTrackCredit(musicTrackArray
                                        .getJSONObject(j)
                                        .getString(
                                                "track_credit"));
                                // Tracks are appended in array order, so the list keeps the
                                // server's track order.
                                arrayListMusicTrackModel
                                        .add(musicTrackModel);
                            }
                        }
                        musicModel
                                .setMusicTrackModel(arrayListMusicTrackModel);
                        return musicModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_news));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // All seven news fields are required; the short description is read from
                        // the key "sortdescription" exactly as spelled there.
                        NewsModel newsModel = new NewsModel();
                        newsModel.setId(searchModuleArray
                                .getString(
                                        "newsid"));
                        newsModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        newsModel.setDescription(searchModuleArray
                                .getString(
                                        "description"));
                        newsModel.setDate(searchModuleArray
                                .getString(
                                        "newsdate"));
                        newsModel.setPhotoUrl(searchModuleArray
                                .getString(
                                        "newsimageurl"));
                        newsModel
                                .setShortdescription(searchModuleArray
                                        .getString(
                                                "sortdescription"));
                        newsModel.setFullImageUrl(searchModuleArray
                                .getString(
                                        "newsfullimage"));
                        return newsModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_photo));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // The album id is read once for the log and again for the model, so a
                        // missing photoalbumid throws at this log line, before the model is
                        // created.
                        Log.v(
                                TAG, "id : "
                                        + searchModuleArray
                                        .getString(
                                                "photoalbumid"));
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPhotoAlbumId(searchModuleArray
                                .getString(
                                        "photoalbumid"));
                        photoModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        photoModel.setDescription(searchModuleArray
                                .getString(
                                        "description"));
                        photoModel.setPhotoUrl(searchModuleArray
                                .getString(
                                        "photoimageurl"));
                        return photoModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_podcast));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // Stays null unless a tracks array is present, as in the music branch.
                        ArrayList<PodcastTrackModel> arrayListPodcastTrackModel = null;
                        PodcastAlbumModel podcastAlbumModel = new PodcastAlbumModel();
                        // ID must be a number or a numeric string, as with getInt elsewhere; the
                        // other album fields are kept as text.
                        podcastAlbumModel
                                .setId(searchModuleArray
                                        .getInt("ID"));
                        podcastAlbumModel.setTitle(searchModuleArray
                                .getString(
                                        "title"));
                        podcastAlbumModel
                                .setUpdatedDate(searchModuleArray
                                        .getString(
                                                "updated_date"));
                        podcastAlbumModel.setThumbImage(searchModuleArray
                                .getString(
                                        "thumb_image"));
                        podcastAlbumModel.setMinutes(searchModuleArray
                                .getString(
                                        "minutes"));
                        JSONArray podcastTrackModelArray = searchModuleArray
                                .optJSONArray("tracks");

                        // Track list and total count are set only when a tracks array exists;
                        // otherwise the list stays null and totalTracks keeps the model's starting
                        // value.
                        if (podcastTrackModelArray != null) {
                            arrayListPodcastTrackModel = new ArrayList<PodcastTrackModel>();
                            // The length is read once and reused as the total, so totalTracks
                            // equals the number of parsed entries, for example 4 entries give 4;
                            // since any bad entry aborts the parse, a total is set only when every
                            // entry was read.
                            int length = podcastTrackModelArray
                                    .length();

                            for (int j = 0; j < length; j++) {
                                PodcastTrackModel podcastTrackModel = new PodcastTrackModel();
                                // podcast_track_id must be a number or a numeric string; each of
                                // the six fields re-fetches element j, so one malformed entry
                                // discards the whole album.
                                podcastTrackModel
                                        .setTrackId(podcastTrackModelArray
                                                .getJSONObject(
                                                        j)
                                                .getInt(
                                                        "podcast_track_id"));
                                podcastTrackModel
                                        .setTrackTitle(podcastTrackModelArray
                                                .getJSONObject(
                                                        j)
                                                .getString(
                                                        "podcast_track_title"));
                                podcastTrackModel
                                        .setTrackDuration(podcastTrackModelArray
                                                .getJSONObject(
                                                        j)
                                                .getString(
                                                        "podcast_track_duration"));
                                podcastTrackModel
                                        .setTrackReleaseDate(podcastTrackModelArray
                                                .getJSONObject(
                                                        j)
                                                .getString(
                                                        "podcast_track_release_date"));
                                podcastTrackModel
                                        .setTrackSoundCloudUrl(podcastTrackModelArray
                                                .getJSONObject(
                                                        j)
                                                .getString(
                                                        "podcast_track_soundcloudurl"));
                                podcastTrackModel
                                        .setTrackDescription(podcastTrackModelArray
                                                .getJSONObject(
                                                        j)
                                                .getString(
                                                        "podcast_track_description"));
                                arrayListPodcastTrackModel
                                        .add(podcastTrackModel);
                            }
                            // The count is set after the loop, so it matches the list size exactly
                            // when this line is reached.
                            podcastAlbumModel.setTotalTracks(length);
                        }
                        podcastAlbumModel
                                .setTrackModels(arrayListPodcastTrackModel);
                        return podcastAlbumModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_social));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // name, url and icon are all required, and none of them is checked for
                        // blankness.
                        SocialModel socialModel = new SocialModel();
                        socialModel
                                .setName(searchModuleArray
                                        .getString("name"));
                        socialModel
                                .setUrl(searchModuleArray
                                        .getString("url"));
                        socialModel
                                .setIcon(searchModuleArray
                                        .getString("icon"));
                        return socialModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_video));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // All nine video fields are required; a reply missing, for example,
                        // videoreview fails the whole parse even though the other eight were read.
                        VideoModel videoModel = new VideoModel();
                        videoModel.setVideoId(searchModuleArray
                                .getString(
                                        "videoid"));
                        videoModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        videoModel.setDescription(searchModuleArray
                                .getString(
                                        "description"));
                        videoModel.setPhotoUrl(searchModuleArray
                                .getString(
                                        "videoimageurl"));
                        videoModel.setVideoUrl(searchModuleArray
                                .getString(
                                        "videourl"));
                        videoModel
                                .setVideoDuration(searchModuleArray
                                        .getString(
                                                "videoduration"));
                        videoModel
                                .setVideoStreamingUrl(searchModuleArray
                                        .getString(
                                                "videostreamingurl"));
                        videoModel.setVideoWatchUrl(searchModuleArray
                                .getString(
                                        "videowatchurl"));
                        videoModel.setVideoReview(searchModuleArray
                                .getString(
                                        "videoreview"));
                        return videoModel;
                    }
                }

                moduleObject = responseJson
                        .optJSONObject(context
                                .getString(R.string.search_webshop));
                if (moduleObject != null) {
                    JSONObject searchModuleArray = moduleObject
                            .optJSONObject(context
                                    .getString(R.string.search_data));
                    if (searchModuleArray != null) {
                        // All four webshop fields are required; the image url is stored through
                        // setPhoto.
                        WebshopModel webshopModel = new WebshopModel();
                        webshopModel.setName(searchModuleArray
                                .getString(
                                        "name"));
                        webshopModel.setDescription(searchModuleArray
                                .getString(
                                        "description"));
                        webshopModel.setPhoto(searchModuleArray
                                .getString(
                                        "webshopimageurl"));
                        webshopModel.setUrl(searchModuleArray
                                .getString(
                                        "url"));
                        return webshopModel;
                    }
                }

            } else {
                // message is assigned only here and is cleared at the start of each parse, so
                // getMessage() reflects only the latest response.
                message = responseJson
                        .getString(context
                                .getString(R.string.key_message));
            }
        } catch (Exception e) {
            // Catches every exception type, including JSON, NumberFormat, ClassCast and database
            // errors, prints the stack trace and falls through to return null, so callers cannot
            // tell a failure from a reply with no matching module.
            e.printStackTrace();

        }
        // Reached in three cases: after a message reply, when no module key matched or every
        // matched module lacked data, and after any exception.
        return null;
    }

    /**
     * Empty unless the latest response carried the message key, in which case it holds that text.
     */
    public String getMessage() {
        // After a null result from executeService, non-empty text here means the server replied
        // with a message, and "" means either no module matched or parsing failed.
        return message;
    }

}
