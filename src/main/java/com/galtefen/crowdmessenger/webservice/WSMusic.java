/*
 * Parses the music web service's reply and mirrors it into local storage. generateRequestMusicJson
 * builds the request body from app-wide values and the saved last-call time. parseJSONResponse
 * then stores settings and category names in SharedPreferences and on the application object,
 * deletes listed ids, caches the cover and header images, updates proximity alerts and upserts
 * categories. Finally it passes each category, or the whole response, to getResponseJSONArray,
 * which calls getResponseData for each release group to upsert albums and tracks. The
 * musicCategoryId field carries the current category id into those album writes, so it must be set
 * before getResponseJSONArray runs.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.util.Util;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSMusic {
    /**
     * Stays empty until a response carrying the message key is parsed; it then holds that message
     * and is never reset, so one instance keeps reporting it after later calls.
     */
    private String message = "";
    /**
     * Set from the response during a successful parse, and written to preferences only at the very
     * end of that parse.
     */
    private String lastCallDate;
    /**
     * Shared state between the category loop and getResponseData: each album write uses whatever
     * value this holds at that moment. It starts at 0 and is not reset between calls.
     */
    private int musicCategoryId;
    private Context context;
    private PlugMeInMusic plugMeInMusic;
    /**
     * Kept across parses: if a later response has no music album id, the value from the previous
     * parse, or 0 for a new instance, is stored again.
     */
    private int musicalbumid = 0;

    public WSMusic(Context context) {
        this.context = context;
        // Casting the application context ties this class to an app whose Application subclass is
        // PlugMeInMusic; the cast fails at construction otherwise.
        plugMeInMusic = (PlugMeInMusic) this.context.getApplicationContext();
    }

    public String getMessage() {
        return message;
    }

    public String getLastCallDate() {
        return lastCallDate;
    }

    /**
     * The last-call value comes from preferences, not from the second parameter. On the first run
     * no value has been saved, so the default empty string is sent.
     */
    public String generateRequestMusicJson(Context context, String last_call_datetime) {

        JSONObject jsonObject = new JSONObject();
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE);

        // Uses the application object of the passed context rather than the field set in the
        // constructor, so the method needs no earlier state on this instance.
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();

        try {

            jsonObject.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonObject.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonObject.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonObject.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonObject.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonObject.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            // parseJSONResponse saves this preference under the same key, so each request asks
            // only for changes since the last fully processed response.
            jsonObject.put(context.getString(R.string.param_last_call_datetime),
                    preferences.getString(context.getString(R.string.param_last_call_datetime), ""));

            jsonObject.put(context.getString(R.string.ws_element_code),
                    context.getString(R.string.ws_element_code_music));
            jsonObject.put(context.getString(R.string.ws_device_id),
                    Util.getUniqueDeviceId(context));
        } catch (JSONException e) {
            // A JSONException here is only logged, and the JSON holding whatever was put before
            // the failing key is still returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Only JSONException is caught. A NumberFormatException from an id, or a NullPointerException
     * when the response object is absent, reaches the caller.
     */
    public void parseJSONResponse(String response) {

        try {
            /** Instance of DBHelper */
            DBHelper dbHelper = plugMeInMusic.getDbHelper();

            JSONObject musicJson = new JSONObject(response);

            // getJSONObject throws when the service or index wrapper is missing; the catch below
            // then ends the parse before any state changes.
            JSONObject wsMusicJson = musicJson.getJSONObject(context.getString(R.string.param_webservice_services_music));
            JSONObject indexJson = wsMusicJson.getJSONObject(context.getString(R.string.param_index));
            // optJSONObject returns null when the key is missing, unlike the two wrappers above.
            JSONObject responseJson = indexJson.optJSONObject(context.getString(R.string.param_response));

            // Read before the message check and used near the end to choose between per-category
            // parsing and parsing the whole response.
            JSONArray categoryArray = responseJson.optJSONArray(context.getString(R.string.param_category));
            // Everything runs only when the response carries no message key; otherwise only the
            // message is kept and nothing else is stored or deleted.
            if (!responseJson.has(context.getString(R.string.key_message))) {

                SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

                JSONObject paramsObject = responseJson.optJSONObject(context.getString(R.string.param_parameters));
                JSONObject paramsObjectCategory = responseJson.optJSONObject(context.getString(R.string.param_category_detail));


                // optString returns an empty string when a key is absent, so the three deletions
                // below always run, each with either the server's id list or an empty string.
                String musicIds = responseJson.optString("music_ids");
                String trackIds = responseJson.optString("track_ids");
                String categoryIds = responseJson.optString("category_ids");

                // Deletions run before any inserts or updates, so an id that is both deleted and
                // sent again in this response is recreated.
                dbHelper.deleteAlbum(musicIds);
                dbHelper.deleteTracks(trackIds);
                dbHelper.deleteCategory(categoryIds);


                SharedPreferences.Editor editor = preferences.edit();
                // Each getString below throws if its key is missing. That ends the whole parse
                // before the commit, so none of these preference edits are saved.
                if (paramsObject != null && paramsObject.length() > 0) {

                    editor.putString(context.getString(R.string.param_credits), paramsObject
                            .getString(context.getString(R.string.param_credits)));
                    editor.putString(context.getString(R.string.param_lyrics), paramsObject
                            .getString(context.getString(R.string.param_lyrics)));
                    editor.putString(context.getString(R.string.param_buy_digital), paramsObject
                            .getString(context.getString(R.string.param_buy_digital)));
                    editor.putString(context.getString(R.string.param_buy_physical), paramsObject
                            .getString(context.getString(R.string.param_buy_physical)));
                    editor.putString(context.getString(R.string.param_sharing), paramsObject
                            .getString(context.getString(R.string.param_sharing)));
                }

                // Each category name goes both into preferences and onto the application object.
                // The in-memory copy serves the running app, and the stored copy remains after a
                // restart.
                if (paramsObjectCategory != null && paramsObjectCategory.length() > 0) {
                    editor.putString(context.getString(R.string.param_music_category), paramsObjectCategory
                            .getString(context.getString(R.string.param_music_category)));
                    editor.putString(context.getString(R.string.param_webshop_category),
                            paramsObjectCategory.getString(context
                                            .getString(R.string.param_webshop_category))
                    );
                    editor.putString(context.getString(R.string.param_news_category), paramsObjectCategory
                            .getString(context.getString(R.string.param_news_category)));
                    editor.putString(context.getString(R.string.param_event_category), paramsObjectCategory
                            .getString(context.getString(R.string.param_event_category)));

                    editor.putString(context.getString(R.string.param_video_category), paramsObjectCategory
                            .getString(context.getString(R.string.param_video_category)));

                    plugMeInMusic.setMusicCategory(paramsObjectCategory.getString(context.getString(R.string.param_music_category)));
                    plugMeInMusic.setWebshopCategory(paramsObjectCategory.getString(context.getString(R.string.param_webshop_category)));
                    plugMeInMusic.setEventCategory(paramsObjectCategory.getString(context
                            .getString(R.string.param_event_category)));
                    plugMeInMusic.setNewsCategory(paramsObjectCategory.getString(context
                            .getString(R.string.param_news_category)));
                    plugMeInMusic.setVideoCategory(paramsObjectCategory.getString(context
                            .getString(R.string.param_video_category)));


                }


                // Held in the field and only saved at the end, so a parse that stops partway
                // leaves the previous last-call value and the next request asks again from that
                // point.
                lastCallDate = responseJson.optString(context.getString(R.string.param_last_call_datetime));

                editor.putString(context.getString(R.string.param_twittername),
                        responseJson.optString(context.getString(R.string.param_twittername)));

                editor.putString(context.getString(R.string.param_newsletter_status),
                        responseJson.optString(context.getString(R.string.param_newsletter_status)));

                // trim is applied to the key name looked up in the resource string, not to the URL
                // value; the URL is trimmed later, where it is checked and downloaded.
                final String homeScreenAlbumCoverImageUrl = responseJson.optString(context
                                .getString(R.string.param_home_screen_album_cover_image).trim()
                );

                editor.putString(context.getString(R.string.param_home_screen_album_cover_image),
                        homeScreenAlbumCoverImageUrl);

                // The commit comes before the downloads and database writes below. A failure there
                // keeps these preferences, but the last-call value is saved only after those steps.
                editor.commit();

                String homeScreenVersion = responseJson.optString(context.getString(R.string.param_homescreen_version));
                // optString never returns null, so the length test is what skips the update when
                // the key is missing or empty.
                if (homeScreenVersion != null && homeScreenVersion.length() > 0) {
                    dbHelper.updateHomeScreenVersion(homeScreenVersion);
                    plugMeInMusic.setHomeScreenType(homeScreenVersion);
                }
                /****** Download Header Image with URL*****/
                final String headerImageUrl = responseJson.optString(context
                        .getString(R.string.param_header_image).trim());

                // The id arrives as a string. For example, "12" makes musicalbumid 12, while text
                // that is not a number throws a NumberFormatException that the JSONException
                // handler does not catch.
                if (responseJson.optString(context
                        .getString(R.string.param_music_album_id).trim()).length() > 0) {
                    musicalbumid = Integer.parseInt(responseJson.optString(context
                            .getString(R.string.param_music_album_id).trim()));
                }
                // Runs even when the response had no id, storing the value kept from earlier.
                dbHelper.insertMusicAlbumId(musicalbumid);

                byte[] bitmapdata = null;

                // The cover image is fetched only when the album id is 0. With any other id,
                // bitmapdata stays null and the decode below is skipped.
                if (musicalbumid == 0 && homeScreenAlbumCoverImageUrl != null
                        && homeScreenAlbumCoverImageUrl.trim().length() != 0) {

                    bitmapdata = getMusicImageData(homeScreenAlbumCoverImageUrl);

                    if (bitmapdata != null)
                        dbHelper.updateCoverImage(bitmapdata);
                }

                Bitmap bitmap;
                if (bitmapdata != null) {
                    // The bytes are saved to the database before decoding, so bytes that do not
                    // decode to an image are still stored; only the memory-cache put is skipped.
                    bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                    if (bitmap != null)
                        ImageLoader.getInstance().getMemoryCache().put("COVER_IMAGE", bitmap);


                }

                // Reset so that, when there is no header URL, the cover bytes from above are not
                // decoded and cached as the header image.
                bitmapdata = null;

                // The header image is fetched whenever a non-blank URL is present, whatever the
                // album id.
                if (headerImageUrl != null && headerImageUrl.trim().length() != 0) {

                    bitmapdata = getMusicImageData(headerImageUrl);

                    if (bitmapdata != null) {
                        dbHelper.updateHeaderImage(bitmapdata);
                    }
                }
                if (bitmapdata != null) {
                    bitmap = BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length);
                    if (bitmap != null) {
                        // A missing or failed download leaves any earlier "HEADER_IMAGE" entry in
                        // the memory cache as it was.
                        ImageLoader.getInstance().getMemoryCache().put("HEADER_IMAGE", bitmap);
                    }
                }
                /***** Geofence ****/
                JSONArray geoNotificationArray = responseJson.optJSONArray(context.getString(R.string.param_geo_notifications));
                if (geoNotificationArray != null) {
                    int geoNotificationArrayLength = geoNotificationArray.length();
                    for (int i = 0; i < geoNotificationArrayLength; i++) {
                        // Each field is read with getString, which throws when a key is missing.
                        // One incomplete notification ends the parse and skips the categories,
                        // albums and the last-call save.
                        JSONObject notificationObject = geoNotificationArray.getJSONObject(i);
                        final String title = notificationObject.getString("title");
                        // This local shadows the message field.
                        final String message = notificationObject.getString("message");
                        final String nId = notificationObject.getString("n_id");
                        final String nType = notificationObject.getString("n_type");
                        final String type = notificationObject.getString("type");

                        // Only types P, M and D are acted on, compared without regard to case; any
                        // other type is ignored.
                        if ((type != null && type.equalsIgnoreCase("P"))
                                || (type != null && type.equalsIgnoreCase("M"))
                                || (type != null && type.equalsIgnoreCase("D"))
                                ) {
                            // These four location fields are read for all three types, so even a D
                            // entry, which only deletes, must include them.
                            final String lat = notificationObject.getString("lat");
                            final String longi = notificationObject.getString("long");
                            final String radius = notificationObject.getString("radius");
                            final String minutes = notificationObject.getString("minutes");

                            if (type.equalsIgnoreCase("P")) {
                                Util.addProximityAlert(context, nId, lat, longi, radius, minutes, nType, title, message);
                            } else if (type.equalsIgnoreCase("M")) {

                                // M is handled as delete and then add, so an existing alert with
                                // this id is replaced by one with the new location, radius and
                                // timing.
                                Util.deleteProximityAlert(context, nId);
                                Util.addProximityAlert(context, nId, lat, longi, radius, minutes, nType, title, message);
                            } else if (type.equalsIgnoreCase("D")) {
                                Util.deleteProximityAlert(context, nId);
                            }
                        }
                    }

                }
                // Category
                if (categoryArray != null) {
                    // Each category is upserted by its id, then its releases are parsed while
                    // musicCategoryId holds that id, so each album in it is stored under that
                    // category.
                    for (int cat = 0; cat < categoryArray.length(); cat++) {
                        JSONObject categoryObject = categoryArray.getJSONObject(cat);
                        // Must be set before getResponseJSONArray below, because getResponseData
                        // reads this field and not the category object.
                        musicCategoryId = categoryObject.getInt(context.getString(R.string.param_category_id));
                        // Existence decides between update and insert, so a category id sent again
                        // only refreshes its title, description, image and sort order.
                        if (dbHelper.isCategoryIdExist(categoryObject.getInt(context
                                .getString(R.string.param_category_id)))) {
                            dbHelper.updateCategoryData(categoryObject.getInt(context
                                            .getString(R.string.param_category_id)),
                                    categoryObject.optString(context
                                            .getString(R.string.param_category_title)),
                                    categoryObject.optString(context
                                            .getString(R.string.param_category_description)),
                                    categoryObject.optString(context
                                            .getString(R.string.param_category_image)),
                                    categoryObject.optInt(context
                                            .getString(R.string.param_category_sort_order)));

                        } else {
                            dbHelper.insertCategoryData(categoryObject.getInt(context
                                            .getString(R.string.param_category_id)),
                                    categoryObject.optString(context
                                            .getString(R.string.param_category_title)),
                                    categoryObject.optString(context
                                            .getString(R.string.param_category_description)),
                                    categoryObject.optString(context
                                            .getString(R.string.param_category_image)),
                                    categoryObject.optInt(context
                                            .getString(R.string.param_category_sort_order)));
                        }
                        // Reads release groups nested in this category object, so album arrays
                        // must sit inside each category entry when a category array is present.
                        getResponseJSONArray(categoryObject);
                    }
                } else {
                    // With no category array, the releases are read from the response itself and
                    // stored with whatever musicCategoryId already holds: 0 on a new instance, or
                    // the last category seen by an earlier parse.
                    getResponseJSONArray(responseJson);
                }
                // Saving the last-call time last means it advances only when all steps above
                // finish without an exception.
                preferences.edit().putString(context.getString(R.string.param_last_call_datetime), lastCallDate).commit();
            } else {
                // When the server sends a message, nothing is stored, so the saved last-call time
                // is not changed.
                message = responseJson.optString(context.getString(R.string.key_message));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up five release-group arrays and calls getResponseData with a type code for each: 0
     * album, 1 single, 2 EP, 3 live, 4 compilation. Missing groups are skipped.
     */
    private void getResponseJSONArray(JSONObject jsonObject) {
        try {
            JSONArray trackArray = jsonObject
                    .optJSONArray(context.getString(R.string.param_album));//album
            // The local name is reused for each group; the null check keeps a missing group from
            // reaching getResponseData.
            if (trackArray != null) {
                getResponseData(0, trackArray);
            }
            trackArray = jsonObject
                    .optJSONArray(context.getString(R.string.param_single));//single
            if (trackArray != null) {
                getResponseData(1, trackArray);
            }
            trackArray = jsonObject
                    .optJSONArray(context.getString(R.string.param_ep));//ep
            if (trackArray != null) {
                getResponseData(2, trackArray);
            }


            trackArray = jsonObject
                    .optJSONArray(context.getString(R.string.param_live));//live
            if (trackArray != null) {
                getResponseData(3, trackArray);
            }

            trackArray = jsonObject
                    .optJSONArray(context.getString(R.string.param_compilation));//Compilation
            if (trackArray != null) {
                // A JSONException in any earlier group ends this method in the catch below, so the
                // groups after it are not processed for this object.
                getResponseData(4, trackArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * Get Bytes From Image URL
     *
     * @param coverImageUrl : String Image URL
     * @return Bytes
     */
    private byte[] getMusicImageData(String coverImageUrl) {
        // Returns null when the URL is null or empty, or when the connection or read fails;
        // callers check for null before storing or decoding.
        byte[] bitmapdata = null;

        // Only spaces are encoded. For example, "a b.jpg" becomes "a%20b.jpg"; any other character
        // that cannot appear in a URL is left as it is.
        if (coverImageUrl != null && coverImageUrl.trim().contains(" ")) {
            coverImageUrl = coverImageUrl.trim().replace(" ", "%20");

        }

        if (coverImageUrl != null && !coverImageUrl.equalsIgnoreCase("")) {
            try {

                // A malformed URL throws here and, like any I/O error, is caught below and turned
                // into a null result.
                URL url = new URL(coverImageUrl);
                URLConnection uConn = url.openConnection();

                InputStream in = uConn.getInputStream();

                // The 1024-byte buffer lets the single-byte reads below come from memory instead
                // of calling the raw stream for each byte.
                BufferedInputStream buffer = new BufferedInputStream(in, 1024);

                try {
                    // The buffer starts at 1024 bytes and grows as bytes are appended, so images
                    // of any size are read in full.
                    ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                    int current = 0;
                    while ((current = buffer.read()) != -1) {
                        baf.append((byte) current);
                    }
                    bitmapdata = baf.toByteArray();
                } finally {
                    // The finally block closes the streams whether or not the read loop throws.
                    if (in != null)
                        in.close();
                    if (buffer != null)
                        buffer.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an error while closing in the finally block, gives null
                // even if all bytes were read.
                bitmapdata = null;
            }
        }
        return bitmapdata;
    }

    /**
     * The type argument is the release-group code from getResponseJSONArray. Each item's id is
     * read as a string and parsed to int, so an id that is not a number throws
     * NumberFormatException to the caller.
     */
    private void getResponseData(int type, JSONArray jsonArray)
            throws NumberFormatException, JSONException {
        boolean mCheckId;

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {

                // Collects this item's track ids as a comma-separated list; it is reset for each
                // album so that the deletion at the end only covers tracks of that album.
                String trackId = "";
                // Existence by album id picks the branch: update an existing row or insert a new
                // one.
                mCheckId = plugMeInMusic.getDbHelper().isIdExists(Integer.parseInt(jsonArray.getJSONObject(i)
                        .getString(context.getString(R.string.key_id))));


                /****************************************
                 * if already exists then update the album
                 *************************************************/




                if (mCheckId) {
                    boolean sameFullImageUrl = false, sameThumbImageUrl = false;

                    // The stored URL is fetched with the second argument true for the full image
                    // and false for the thumbnail. A null stored URL leaves the flag false, which
                    // sends the record down the branch that passes the two null arguments.
                    if (plugMeInMusic.getDbHelper().getAlbumImageUrl(Integer
                            .parseInt(jsonArray.getJSONObject(i)
                            .getString(context.getString(R.string.key_id))), true) != null) {

                         // The comparison ignores case, so URLs that differ only in letter case
                         // count as unchanged.
                         sameFullImageUrl = plugMeInMusic.getDbHelper().getAlbumImageUrl(Integer
                                .parseInt(jsonArray.getJSONObject(i)
                                        .getString(context.getString(R.string.key_id))), true)
                                .equalsIgnoreCase(jsonArray.getJSONObject(i)
                                        .optString(context.getString(R.string.key_full_image).trim()));

                    }


                    if (plugMeInMusic.getDbHelper().getAlbumImageUrl(Integer
                                    .parseInt(jsonArray.getJSONObject(i)
                                            .getString(context.getString(R.string.key_id))),
                            false) != null) {
                         sameThumbImageUrl = plugMeInMusic.getDbHelper()
                                .getAlbumImageUrl(Integer
                                        .parseInt(jsonArray.getJSONObject(i)
                                                .getString(context.getString(R.string.key_id))),
                                        false)
                                .equalsIgnoreCase(jsonArray.getJSONObject(i)
                                        .optString(context.getString(R.string.key_thumb_image).trim()));
                    }


                    /********************** If full and thumb image URLs are unchanged ************************/
                    if (sameFullImageUrl && sameThumbImageUrl) {

                        // With both URLs unchanged, the update omits the two null arguments that
                        // the other branches pass ahead of the purchase links.
                        plugMeInMusic.getDbHelper().updateMusicData(Integer.parseInt(jsonArray.getJSONObject(i)
                                        .getString(context.getString(R.string.key_id))),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_title)),
                                type,
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_digital_purchase_link)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_physical_purchase_link)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_copyright)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_release_date)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_minutes)),
                                jsonArray.getJSONObject(i).optString(context.getString(R.string.key_full_image).trim()),
                                jsonArray.getJSONObject(i).optString(context.getString(R.string.key_thumb_image).trim()),
                                musicCategoryId,
                                jsonArray.getJSONObject(i).getInt(context.getString(R.string.key_sort_order)));


                    } else if (!sameFullImageUrl || !sameThumbImageUrl) {

                        /***** Update Album Image and Url ********/


                        plugMeInMusic.getDbHelper().updateMusicData(Integer.parseInt(jsonArray.getJSONObject(i)
                                        .getString(context.getString(R.string.key_id))),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_title)),
                                type,
                                null,
                                null,
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_digital_purchase_link)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_physical_purchase_link)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_copyright)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_release_date)),
                                jsonArray.getJSONObject(i).getString(context.getString(R.string.key_minutes)),
                                jsonArray.getJSONObject(i).optString(context.getString(R.string.key_full_image).trim()),
                                jsonArray.getJSONObject(i).optString(context.getString(R.string.key_thumb_image).trim()),
                                musicCategoryId,
                                jsonArray.getJSONObject(i).getInt(context.getString(R.string.key_sort_order))
                        );

                    }
                } else if (!mCheckId) {

                    // A new album is inserted with the same two null arguments as the
                    // changed-image update, followed by its links, release data, image URLs, the
                    // current musicCategoryId and its sort order.
                    plugMeInMusic.getDbHelper().insertMusicData(Integer.parseInt(jsonArray.getJSONObject(i)
                                    .getString(context.getString(R.string.key_id))),
                            jsonArray.getJSONObject(i).getString(context.getString(R.string.key_title)),
                            type,
                            null, null,
                            jsonArray.getJSONObject(i).getString(context.getString(R.string.key_digital_purchase_link)),
                            jsonArray.getJSONObject(i).getString(context.getString(R.string.key_physical_purchase_link)),
                            jsonArray.getJSONObject(i).getString(context.getString(R.string.key_copyright)),
                            jsonArray.getJSONObject(i).getString(context.getString(R.string.key_release_date)),
                            jsonArray.getJSONObject(i).getString(context.getString(R.string.key_minutes)),
                            jsonArray.getJSONObject(i).optString(context.getString(R.string.key_full_image).trim()),
                            jsonArray.getJSONObject(i).optString(context.getString(R.string.key_thumb_image).trim()),
                            musicCategoryId,
                            jsonArray.getJSONObject(i).getInt(context.getString(R.string.key_sort_order))

                    );
                }
                /****************************
                 * If the album has tracks available
                 ********************************************/
                if (jsonArray.getJSONObject(i).has(context.getString(R.string.key_tracks))) {

                    // getJSONArray throws if the key exists but holds something other than an
                    // array; that is caught in getResponseJSONArray and ends the release group.
                    JSONArray tracksArray = jsonArray.getJSONObject(i)
                            .getJSONArray(context.getString(R.string.key_tracks));

                    if (tracksArray.length() > 0) {
                        for (int j = 0; j < tracksArray.length(); j++) {
                            // Appends every id with a trailing comma. For tracks 5 and 7 this
                            // builds "5,7,", and the step after the loop trims it to "5,7".
                            trackId = trackId
                                    + tracksArray.getJSONObject(j).getString(
                                    context.getString(R.string.key_track_id)) + ",";

                            // Tracks are matched by the pair of track id and album id, so the same
                            // track id under another album is treated as a separate row.
                            boolean mCheckMusicId = plugMeInMusic.getDbHelper().isMusicIdExists(
                                    Integer.parseInt(tracksArray.getJSONObject(j).getString(
                                            context.getString(R.string.key_track_id))),
                                    Integer.parseInt(jsonArray.getJSONObject(i).getString(
                                            context.getString(R.string.key_id))));

                            if (mCheckMusicId) {

                                // Each track field is read with getString, so a track without any
                                // of these keys throws and stops the rest of this release group.
                                plugMeInMusic.getDbHelper().updateMusicTracksData(Integer.parseInt(tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_id))),

                                        Integer.parseInt(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        context.getString(R.string.key_id))),

                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_title)),

                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_duration)),

                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_lyrics)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_buydigitalurl)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_soundcloudurl)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_copyright)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_credit)));

                            } else if (!mCheckMusicId) {
                                plugMeInMusic.getDbHelper().insertMusicTracksData(Integer.parseInt(tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_id))),

                                        Integer.parseInt(jsonArray
                                                .getJSONObject(i)
                                                .getString(
                                                        context.getString(R.string.key_id))),

                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_title)),

                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_duration)),

                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_lyrics)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_buydigitalurl)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_soundcloudurl)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_copyright)),
                                        tracksArray
                                                .getJSONObject(j)
                                                .getString(
                                                        context.getString(R.string.key_track_credit)));
                            }
                        }

                    }
                }



                // Removes the trailing comma; an album with no tracks leaves the string empty.
                if (trackId.length() > 0) {
                    trackId = trackId.substring(0, trackId.length() - 1);
                }
                // Runs for every album, including those with no tracks key, passing the surviving
                // track ids and the album id to deleteTracks.
                plugMeInMusic
                        .getDbHelper()
                        .deleteTracks(
                                trackId,
                                jsonArray.getJSONObject(i).getInt(
                                        context.getString(R.string.key_id)));
            }
        }
    }


}
