/*
 * Fetches the detail of one notification from the web service and turns it into a model object,
 * chosen by which module section the reply contains. executeService builds a request from the
 * notification ID plus identifiers read from the application object, posts it, and passes the
 * reply and the notification type to parseJSONResponse. The result is an Object. For type "E" it
 * is the first matching model; in every other case, including a parse failure or no match, it is
 * the nType string itself. Type "C" page content and a reply's message are left in fields read
 * through getContent and getMessage after the call.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.AboutModel;
import com.galtefen.crowdmessenger.model.CircleModel;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSNotificationDetail {
    /**
     * The tag is taken from the runtime class's simple name, so a subclass would log under its own
     * name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Both start empty and are written only by parseJSONResponse. They are never cleared, so after
     * a call that sets neither, they still hold values from an earlier call on the same instance.
     */
    private String message = "", content="";
    private Context context;

    public WSNotificationDetail(Context context) {
        this.context = context;
    }

    /**
     * Unlike the news service, the base URL comes from the newurl resource. Callers must check the
     * result's type: a String means no model was built, and for type "C" the text has to be read
     * through getContent.
     */
    public Object executeService(String nId, String nType) {
        String url = context.getString(R.string.newurl) + context
                .getString(R.string.ws_notification_detail);
        // The reply is passed on unchecked. A reply that does not parse as the expected JSON
        // object is caught during parsing, and nType is returned.
        String response = WebService.postData(url, generateRequestJson(nId));
        return parseJSONResponse(response, nType);
    }

    /**
     * Builds the request body from the app, musician, language, version, platform and device
     * values of the application object, plus the notification ID, with every key name taken from
     * string resources. The application context must be a PlugMeInMusic, or the cast throws
     * ClassCastException. If a put throws JSONException, the fields put before it are still sent.
     */
    private String generateRequestJson(String nId) {
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonObject.put(context.getString(R.string.ws_notification_id), nId);
            Log.d(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Walks the fixed path: the getnotificationdetail service object, then index, then response. A
     * model is returned only from inside a matching branch. Any exception, including a missing
     * required key, is printed and swallowed, and the method then falls through to return nType.
     */
    private Object parseJSONResponse(String response, String nType) {
        // This default result, the type string itself, comes back whenever no branch returns a
        // model, including for type "C", message replies and unknown types.
        Object object = nType;
        Log.v(TAG, "response : " + response);
        try {
            JSONObject notificationDetailJson = new JSONObject(response);
            JSONObject wsNotificationDetailJson = notificationDetailJson.getJSONObject(context.getString(R.string
                    .param_webservice_services_getnotificationdetail));
            JSONObject indexJson = wsNotificationDetailJson.getJSONObject(context.getString(R.string
                    .param_index));

            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string
                    .param_response));
            // A reply without the message key carries data. A reply with it only stores the
            // message.
            if (!responseJson.has(context.getString(R.string.key_message))) {
                /** External */
                if (nType.equalsIgnoreCase("E")) {

                    /**
                     *Circle
                     */
                    JSONObject dataObject = responseJson.optJSONObject(context
                            .getString(R.string.search_circle));
                    // For type "E" the sections are tried in a fixed order: circle, crowd, event,
                    // guest book, about, link, music, news, photo, podcast, social, video, web
                    // shop. The first usable section returns. optJSONObject gives null for a
                    // missing or non-object section, so the next one is tried. A section that is
                    // present but lacks its data object also falls through.
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context
                                .getString(R.string
                                        .search_data));
                        if (searchModuleArray != null) {
                            // The circle image uses optString, so a missing key becomes an empty
                            // string. The other four keys are required, and a missing one aborts
                            // parsing, so the method returns nType.
                            CircleModel model = new CircleModel();
                            model.setName(searchModuleArray.getString("name"));
                            model.setDescription(searchModuleArray.getString("description"));
                            model.setPhotoUrl(searchModuleArray.optString("circleimageurl"));
                            model.setWebsiteUrl(searchModuleArray.getString("websiteurl"));
                            model.setAppUrl(searchModuleArray.getString("appurl"));
                            return model;
                        }
                    }
                    /**
                     * Crowd
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string
                            .search_crowd));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R
                                .string
                                .search_data));
                        if (searchModuleArray != null) {
                            // Every crowd field uses a throwing getter. One missing key, or an
                            // archive value that cannot be read as an int, discards the whole
                            // model, and the method returns nType.
                            FundingDetailModel fundingDetailModel = new FundingDetailModel();
                            fundingDetailModel.setName(searchModuleArray.getString("name"));
                            fundingDetailModel.setDescription(searchModuleArray.getString("description"));
                            fundingDetailModel.setCrowdFundingText(searchModuleArray.getString
                                    ("crowdfunding_fundustext"));
                            fundingDetailModel.setPhotoUrl(searchModuleArray.getString("crowdimageurl"));
                            fundingDetailModel.setGoal(searchModuleArray.getString("goal"));
                            fundingDetailModel.setDonateUrl(searchModuleArray.getString("url"));
                            fundingDetailModel.setStartDate(searchModuleArray.getString("start_date"));
                            fundingDetailModel.setEndDate(searchModuleArray.getString("end_date"));
                            fundingDetailModel.setRaised(searchModuleArray.getString("raised"));
                            fundingDetailModel.setArchive(searchModuleArray.getInt("archive"));
                            fundingDetailModel.setDonators(searchModuleArray.getString("donators"));
                            fundingDetailModel.setLastMonth(searchModuleArray.getString("lastmonth"));
                            fundingDetailModel.setCurrencyType(searchModuleArray.getString
                                    ("currency_type"));
                            return fundingDetailModel;
                        }
                    }
                    /**
                     * Event
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_event));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            Log.e(TAG, "type : " + content);
                            EventDetailModel eventDetailModel = new EventDetailModel();
                            eventDetailModel.setId(searchModuleArray.getString("eventsid"));
                            eventDetailModel.setName(searchModuleArray.getString("name"));
                            eventDetailModel.setDescription(searchModuleArray.getString("description"));
                            eventDetailModel.setEventlocationtitle(searchModuleArray.getString("eventlocationtitle"));
                            eventDetailModel.setEventaddress(searchModuleArray.getString("eventaddress"));
                            eventDetailModel.setEventcity(searchModuleArray.getString("eventcity"));
                            eventDetailModel.setEventphone(searchModuleArray.getString("eventphone"));
                            eventDetailModel.setEventtickets(searchModuleArray.getString("eventtickets"));
                            eventDetailModel.setTicketbutton(searchModuleArray.getString("ticketbutton"));
                            eventDetailModel.setLatitude(searchModuleArray.getString("locationlat"));
                            eventDetailModel.setLongitude(searchModuleArray.getString("locationlong"));
                            eventDetailModel.setEventurl(searchModuleArray.getString("eventurl"));
                            // The value is trimmed only for this test, so a facebookurl of only
                            // whitespace counts as blank and takes the else branch.
                            if (searchModuleArray.getString("facebookurl").trim().length() != 0) {
                                eventDetailModel.setFacebookurl(searchModuleArray.getString("facebookurl"));
                                String eventId = searchModuleArray.getString("facebookurl");
                                // The event ID is the text after the last slash. For
                                // "events/12345", lastIndexOf returns 6 and substring(7) gives
                                // "12345". With no slash, lastIndexOf is -1, substring(0) keeps
                                // the whole value.
                                eventDetailModel.setFacebookeventid(eventId.substring(eventId.lastIndexOf("/") + 1));
                            } else {
                                // Only this branch sets attenders, maybe and status, all to empty
                                // strings. With a non-blank facebookurl they keep whatever a new
                                // EventDetailModel holds.
                                eventDetailModel.setAttenders("");
                                eventDetailModel.setMaybe("");
                                eventDetailModel.setStatus("");
                                eventDetailModel.setFacebookurl("");
                                eventDetailModel.setFacebookeventid("");
                            }
                            eventDetailModel.setEventticketsurl(searchModuleArray.getString("eventticketsurl"));
                            eventDetailModel.setEventstartdate(searchModuleArray.getString("eventstartdate"));
                            eventDetailModel.setEventenddate(searchModuleArray.getString("eventenddate"));
                            eventDetailModel.setTimezone(searchModuleArray.getString("timezone"));
                            eventDetailModel.setMap(searchModuleArray.getString("map"));
                            return eventDetailModel;
                        }
                    }
                    /**
                     * Guest book
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_guestbook));
                    // The guest book section returns a new model with nothing set as soon as the
                    // section object exists, without reading its data.
                    if (dataObject != null) {
                        GuestBookMessageModel guestBookMessageModel = new GuestBookMessageModel();
                        return guestBookMessageModel;
                    }

                    /**
                     * About
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_about));
                    // As with the guest book, an about section present in any form yields an empty
                    // AboutModel.
                    if (dataObject != null) {
                        AboutModel aboutModel = new AboutModel();
                        return aboutModel;
                    }
                    /**
                     * Link
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_link));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            // Link id, name, description, image URL and link URL are all required
                            // keys.
                            LinksModel linksModel = new LinksModel();
                            linksModel.setLinkId(searchModuleArray.getString("linkid"));
                            linksModel.setName(searchModuleArray.getString("name"));
                            linksModel.setDescription(searchModuleArray.getString("description"));
                            linksModel.setPhotoUrl(searchModuleArray.getString("linkimageurl"));
                            linksModel.setLinkUrl(searchModuleArray.getString("linkurl"));
                            return linksModel;
                        }
                    }
                    /**
                     * Music
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_music));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            ArrayList<MusicTrackModel> arrayListMusicTrackModel = null;
                            // The application object is needed here only for its database helper,
                            // which supplies the songs count for this album's ID.
                            PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
                            MusicModel musicModel = new MusicModel();
                            // ID and category_id are read as ints, so a value that cannot be
                            // converted throws and ends parsing.
                            musicModel.setId(searchModuleArray.getInt("ID"));
                            musicModel.setTitle(searchModuleArray.getString("title"));
                            musicModel.setCategoryId(searchModuleArray.getInt("category_id"));
                            musicModel.setThumbImageUrl(searchModuleArray.getString("thumb_image"));
                            musicModel.setDigitalPurchaseLink(searchModuleArray.getString("digital_purchase_link"));
                            musicModel.setPhysicalPurchaseLink(searchModuleArray.getString("physical_purchase_link"));
                            musicModel.setCopyright(searchModuleArray.getString("copyright"));
                            musicModel.setReleaseDate(searchModuleArray.getString("release date"));
                            musicModel.setMinutes(searchModuleArray.getString("minutes"));
                            musicModel.setSongsCount(plugMeInMusic.getDbHelper().getSongsCount
                                    (searchModuleArray.getInt("ID")));
                            // optJSONArray gives null when tracks is absent or not an array. The
                            // model's track list is then set to null rather than an empty list.
                            JSONArray musicTrackArray = searchModuleArray.optJSONArray("tracks");
                            if (musicTrackArray != null) {
                                arrayListMusicTrackModel = new ArrayList<>();
                                // Each track needs every listed key. One missing key aborts the
                                // whole parse, so a partly filled track list is never returned.
                                for (int j = 0; j < musicTrackArray.length(); j++) {
                                    MusicTrackModel musicTrackModel = new MusicTrackModel();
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
                            return musicModel;
                        }
                    }
                    /**
                     * News
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_news));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            NewsModel newsModel = new NewsModel();
                            newsModel.setId(searchModuleArray.getString("newsid"));
                            newsModel.setName(searchModuleArray.getString("name"));
                            newsModel.setDescription(searchModuleArray.getString("description"));
                            newsModel.setDate(searchModuleArray.getString("newsdate"));
                            // Unlike WSNews, the image keys here use getString, so a news item
                            // without them makes the method return nType.
                            newsModel.setPhotoUrl(searchModuleArray.getString("newsimageurl"));
                            newsModel.setShortdescription(searchModuleArray.getString("sortdescription"));
                            newsModel.setFullImageUrl(searchModuleArray.getString("newsfullimage"));
                            return newsModel;
                        }

                    }
                    /**
                     *Photo
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_photo));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            Log.e(TAG, "id : " + searchModuleArray.getString("photoalbumid"));
                            PhotoModel photoModel = new PhotoModel();
                            // The album ID is kept as a string here, unlike the int IDs of music
                            // and podcast.
                            photoModel.setPhotoAlbumId(searchModuleArray.getString("photoalbumid"));
                            photoModel.setName(searchModuleArray.getString("name"));
                            photoModel.setDescription(searchModuleArray.getString("description"));
                            photoModel.setPhotoUrl(searchModuleArray.getString("photoimageurl"));
                            return photoModel;
                        }
                    }
                    /**
                     * Podcast
                     *
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_podcast));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            ArrayList<PodcastTrackModel> arrayListPodcastTrackModel = null;
                            PodcastAlbumModel podcastAlbumModel = new PodcastAlbumModel();
                            podcastAlbumModel.setId(searchModuleArray.getInt("ID"));
                            podcastAlbumModel.setTitle(searchModuleArray.getString("title"));
                            podcastAlbumModel.setUpdatedDate(searchModuleArray.getString("updated_date"));
                            podcastAlbumModel.setThumbImage(searchModuleArray.getString("thumb_image"));
                            podcastAlbumModel.setMinutes(searchModuleArray.getString("minutes"));
                            // When tracks is present, totalTracks is set to the array length, so
                            // three tracks give 3. When it is absent, the track list is set to
                            // null and totalTracks is never set.
                            JSONArray podcastTrackModelArray = searchModuleArray.optJSONArray("tracks");
                            if (podcastTrackModelArray != null) {
                                arrayListPodcastTrackModel = new ArrayList<>();
                                int length = podcastTrackModelArray.length();
                                for (int j = 0; j < length; j++) {

                                    PodcastTrackModel podcastTrackModel = new PodcastTrackModel();
                                    // Every podcast track key carries the podcast_track_ prefix
                                    // and is required, and the ID is read as an int.
                                    podcastTrackModel.setTrackId(podcastTrackModelArray.getJSONObject(j).getInt("podcast_track_id"));
                                    podcastTrackModel.setTrackTitle(podcastTrackModelArray.getJSONObject(j).getString("podcast_track_title"));
                                    podcastTrackModel.setTrackDuration(podcastTrackModelArray.getJSONObject(j).getString("podcast_track_duration"));
                                    podcastTrackModel.setTrackReleaseDate(podcastTrackModelArray.getJSONObject(j).getString("podcast_track_release_date"));
                                    podcastTrackModel.setTrackSoundCloudUrl(podcastTrackModelArray.getJSONObject(j).getString("podcast_track_soundcloudurl"));
                                    podcastTrackModel.setTrackDescription(podcastTrackModelArray.getJSONObject(j).getString("podcast_track_description"));
                                    arrayListPodcastTrackModel.add(podcastTrackModel);
                                }
                                podcastAlbumModel.setTotalTracks(length);
                            }
                            podcastAlbumModel.setTrackModels(arrayListPodcastTrackModel);
                            return podcastAlbumModel;
                        }

                    }
                    /**
                     * Social
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_social));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString
                                (R.string.search_data));
                        if (searchModuleArray != null) {
                            // Social entries need name, url and icon, all read with throwing
                            // getters.
                            SocialModel socialModel = new SocialModel();
                            socialModel.setName(searchModuleArray.getString("name"));
                            socialModel.setUrl(searchModuleArray.getString("url"));
                            socialModel.setIcon(searchModuleArray.getString("icon"));
                            return socialModel;
                        }
                    }
                    /**
                     * Video
                     */

                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_video));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            // All nine video fields are required, so a section missing any of them
                            // returns nType.
                            VideoModel videoModel = new VideoModel();
                            videoModel.setVideoId(searchModuleArray.getString("videoid"));
                            videoModel.setName(searchModuleArray.getString("name"));
                            videoModel.setDescription(searchModuleArray.getString("description"));
                            videoModel.setPhotoUrl(searchModuleArray.getString("videoimageurl"));
                            videoModel.setVideoUrl(searchModuleArray.getString("videourl"));
                            videoModel.setVideoDuration(searchModuleArray.getString("videoduration"));
                            videoModel.setVideoStreamingUrl(searchModuleArray.getString("videostreamingurl"));
                            videoModel.setVideoWatchUrl(searchModuleArray.getString("videowatchurl"));
                            videoModel.setVideoReview(searchModuleArray.getString("videoreview"));
                            return videoModel;
                        }
                    }
                    /**
                     * WebShop
                     */
                    dataObject = responseJson.optJSONObject(context.getString(R.string.search_webshop));
                    if (dataObject != null) {
                        JSONObject searchModuleArray = dataObject.optJSONObject(context.getString(R.string.search_data));
                        if (searchModuleArray != null) {
                            // The web shop image URL is stored through setPhoto. The four keys are
                            // all required.
                            WebshopModel webshopModel = new WebshopModel();
                            webshopModel.setName(searchModuleArray.getString("name"));
                            webshopModel.setDescription(searchModuleArray.getString("description"));
                            webshopModel.setPhoto(searchModuleArray.getString("webshopimageurl"));
                            webshopModel.setUrl(searchModuleArray.getString("url"));
                            return webshopModel;
                        }
                    }
                } else if (nType.equalsIgnoreCase("C")) {
                    // Type "C" needs a custom_content object holding custom_page_content. The text
                    // goes to the content field and the method still returns nType. A type that is
                    // neither "E" nor "C" touches nothing.
                    JSONObject dataObject = responseJson.getJSONObject("custom_content");
                    content = dataObject.getString("custom_page_content");
                }

            } else {

                // The message is stored and nType is returned, so a caller that gets a String back
                // can check getMessage.
                message = responseJson.getString(context.getString(R.string.key_message));
            }
        } catch (Exception e) {
            // Catching Exception rather than only JSONException also covers, for example, a
            // ClassCastException from the application cast in the music branch. It also covers a
            // NullPointerException from equalsIgnoreCase when nType is null, in which case null is
            // returned.
            e.printStackTrace();
        }
        return object;
    }

    /**
     * This holds the message from the latest call that received one, and stays empty until such a
     * reply arrives.
     */
    public String getMessage() {
        return message;
    }

    /**
     * This holds the custom page text from the latest type "C" call that parsed it, and is
     * unchanged by any other call.
     */
    public String getContent() {
        return content;
    }
}
