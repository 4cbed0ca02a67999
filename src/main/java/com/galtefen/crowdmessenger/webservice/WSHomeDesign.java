/*
 * Fetches the home screen layout from the web service and turns it into cached bitmaps and
 * database rows. executeService posts the app's identifiers, built by generateRequestJson, and
 * hands the reply to parseJSONResponse. That method either keeps the service's Message text, or
 * reads the design version, the background and overlay images, the menu row count, the slider and
 * the hit areas. Both images are downloaded by getMusicImageData and put into the image loader's
 * memory cache whenever they decode, even if the design has not changed. Database writes happen
 * only after dbHelper reports a new modified date and the old design rows are deleted. Callers
 * read getMessage after executeService returns.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.db.DBHelper;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSHomeDesign  {

    /**
     * Log tag for the request JSON; it is taken from WebService, so these entries appear under
     * that class's name.
     */
    private static final String TAG = WebService.class.getSimpleName();
    private Context context ;
    /**
     * Stays empty unless a response carries a Message key; parse failures do not set it, and it is
     * not reset between calls.
     */
    private String message = "";
    /**
     * Supplies the DBHelper that parseJSONResponse writes to.
     */
    private PlugMeInMusic plugMeInMusic;
    /**
     * Casting the application context requires the app's Application object to be a PlugMeInMusic;
     * any other class throws ClassCastException here.
     */
    public WSHomeDesign(Context context) {
        this.context = context ;
        plugMeInMusic = ((PlugMeInMusic) context.getApplicationContext());

    }


    /**
     * Image downloads in parseJSONResponse open URL connections on the calling thread, so this
     * method blocks until they finish; results show up only in the memory cache, the database and
     * getMessage.
     */
    public void executeService() {

        // The endpoint is the shared core URL resource joined with the home screen detail path
        // resource.
        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_homescreendetail);
        String response = WebService.postData(url, generateRequestJson(context));
        // Parse the response and store the home screen design
        parseJSONResponse(response);

    }

    // Parses the home screen design response, caches the images and stores
	// the design in the database when it has changed
    private void parseJSONResponse(String response) {

        // Stay null when a URL is absent or a download fails; the design row then receives null
        // for that image.
        byte[] imageByteArray = null;
        byte[] imageOverlayByteArray = null;
        // Set only when dbHelper reports a changed modified date; every insert below checks it, so
        // an unchanged design still downloads and caches images but writes no rows.
        boolean isUpdated = false;

        try {

            JSONObject designJson = new JSONObject(response);


            DBHelper dbHelper = plugMeInMusic.getDbHelper();

            // The payload sits three levels deep: service object, index object, then response
            // object; a missing level throws JSONException and nothing is read.
            JSONObject wsHomeJson = designJson.getJSONObject(context.getString(R.string.param_webservice_services_homescreendetail));

            JSONObject indexJson = wsHomeJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));
            boolean hasMessageKey = responseJson.has("Message");

            // With a Message present nothing else is read, so no images are cached and the
            // database is untouched.
            if (hasMessageKey) {
                // Keep the error message from the web service
                message = responseJson.getString("Message");
            } else {
                // Slider defaults; they reach the database unchanged when the reply has no slider
                // object, e.g. type empty, loop false, and index, X, Y, W and H all -1.
                String sliderType = "";
                boolean sliderLoop  = false;
                int sliderIndex = -1;
                int sliderX = -1;
                int sliderY = -1;
                int sliderW = -1;
                int sliderH = -1;
                int recordId = 0;
                int categoryId = 0;
                boolean isnewest = false;
                String functionname = "", websiteUrl = "", ElementCode = "";
                String CarouselImageUrl = "";
                String ElementType = "";
                String Type = "";
                int iSliderId = 0;

                // homescreen_version is required and throws if missing, while the background image
                // URL is optional.
                String homescreenVersion = responseJson.getString("homescreen_version");
                String homescreenBackgroundImageUrl = "";
                if(responseJson.has("homescreen_background_image_url")){
                    homescreenBackgroundImageUrl = responseJson.getString("homescreen_background_image_url");
                }

                // A URL made only of spaces counts as absent, so no download is tried.
                if (homescreenBackgroundImageUrl != null && homescreenBackgroundImageUrl.trim().length() != 0) {
                    // Get the image data from web service
                    imageByteArray = getMusicImageData(homescreenBackgroundImageUrl);
                }

                if (imageByteArray != null) {
                    // Get the Bitmap from byte response
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);

                    // Register the HOME_BACKGROUND_IMAGE in the cache
                    if (bitmap != null) {
                        // The old bitmap is removed before the new one is put under the same fixed
                        // key; bytes that fail to decode leave the previous entry in place.
                        ImageLoader.getInstance().getMemoryCache().remove("HOME_BACKGROUND_IMAGE");
                        ImageLoader.getInstance().getMemoryCache()
                                .put("HOME_BACKGROUND_IMAGE", bitmap);
                    }
                }

                // Get the HOME SCREEN OVERLAY IMAGE
                String overlayImageUrl = responseJson.optString("overlay_image_url");

                // optString returns an empty string for a missing key, so an absent overlay skips
                // the download.
                if (overlayImageUrl != null
                        && overlayImageUrl.trim().length() != 0) {
                    // Get the image data from web service
                    imageOverlayByteArray = getMusicImageData(overlayImageUrl);
                }

                if (imageOverlayByteArray != null) {
                    // Get the Bitmap from byte response
                    Bitmap bitmap = BitmapFactory.decodeByteArray(
                            imageOverlayByteArray, 0, imageOverlayByteArray.length);

                    // Register the HOME_OVERLAY_IMAGE in the cache
                    if (bitmap != null) {
                        // Same remove-then-put as the background image, under the overlay key.
                        ImageLoader.getInstance().getMemoryCache().remove("HOME_OVERLAY_IMAGE");
                        ImageLoader.getInstance().getMemoryCache().put("HOME_OVERLAY_IMAGE", bitmap);
                    }
                }

                // Read as a string and parsed; a non-numeric value throws NumberFormatException,
                // caught by the generic handler below, before any database change.
                int numberOfMenuRow = Integer.parseInt(responseJson.getString("number_of_menu_row"));
                String modified_date = responseJson.getString("modified_date");

                // get the design details  if it was already exist in the db it will check with the existing data.
                // if modified is same it will skip the update.
                if (dbHelper.isDesignUpdated(modified_date)) {
                    // Delete the existing data
                    dbHelper.deleteDesignData();
                    // isUpdated gates every insert that follows, so rows are written only in the
                    // same call that ran the delete.
                    isUpdated = true;

                }

                // Slider data is stored only when the design was updated
                if (responseJson.has("slider")){
                    // Parsing slider data

                    JSONObject sliderJson = responseJson.getJSONObject("slider");

                    // All slider fields are required; the numeric ones are read as strings and
                    // parsed, so a missing key or non-number ends parsing here.
                    sliderType = sliderJson.getString("type");
                    // The height must be numeric but is not stored
                    Integer.parseInt(sliderJson.getString("height"));
                    // Only the exact text Yes turns looping on; yes, YES or true give false.
                    sliderLoop = sliderJson.getString("loop").equals("Yes") ? true : false;
                    sliderIndex = Integer.parseInt(sliderJson.getString("selected_index"));
                    sliderX = Integer.parseInt(sliderJson.getString("X"));
                    sliderY = Integer.parseInt(sliderJson.getString("Y"));
                    sliderW = Integer.parseInt(sliderJson.getString("W"));
                    sliderH = Integer.parseInt(sliderJson.getString("H"));

                    // The design row is written before its slider image rows, carrying the slider
                    // values just parsed.
                    if (isUpdated) {
                        dbHelper.insertHomeScreenDesignData(homescreenVersion, imageByteArray, imageOverlayByteArray, numberOfMenuRow, sliderType, sliderY, sliderX, sliderW, sliderH, sliderLoop, sliderIndex, modified_date);

                    }


                    if (sliderJson.has("images")) {
                        // Parsing the slider images data
                        JSONArray imagesArray = sliderJson.getJSONArray("images");
                        // Per-item fields are reset each pass so values from the previous image,
                        // such as a website URL, do not carry into a row of another type.
                        for (int i = 0; i < imagesArray.length(); i++) {

                            // Resetting the variables for every iteration

                            ElementCode = "";
                            functionname = "";
                            websiteUrl = "";
                            ElementType = "";
                            CarouselImageUrl = "";
                            recordId = 0;
                            categoryId = 0;
                            isnewest = false;
                            JSONObject sliderDetailJson = imagesArray.getJSONObject(i);

                            CarouselImageUrl = sliderDetailJson.getString("url");
                            iSliderId = Integer.parseInt(sliderDetailJson.getString("slider_id"));
                            Type = sliderDetailJson.getString("type");
                            // order is stored as the reply gives it; the array position i is not
                            // used.
                            int order = Integer.parseInt(sliderDetailJson.getString("order"));

                            // Type picks which fields are read: Elements reads the element fields,
                            // Function reads function_name, Website reads website_url; any other
                            // type stores only the common fields with empty defaults.
                            if (Type.equals("Elements")) {
                                ElementCode = sliderDetailJson.getString("element_code");
                                // isNull is true for a missing key or a JSON null, both giving 0;
                                // a value of 7 gives 7.
                                categoryId = !sliderDetailJson.isNull("category_id") ? Integer.parseInt(sliderDetailJson.getString("category_id")) : 0;
                                recordId = !sliderDetailJson.isNull("record_id") ? Integer.parseInt(sliderDetailJson.getString("record_id")) : 0;
                                // getString throws when is_newest is missing; otherwise
                                // parseBoolean gives true only for the text true in any letter
                                // case.
                                isnewest = sliderDetailJson.getString("is_newest") != null ? Boolean.parseBoolean(sliderDetailJson.getString("is_newest")) : Boolean.parseBoolean("");
                                ElementType = sliderDetailJson.getString("element_type");
                            } else if (Type.equals("Function")) {
                                functionname = sliderDetailJson.getString("function_name");
                            } else if (Type.equals("Website")) {
                                websiteUrl = sliderDetailJson.getString("website_url");
                            }

                            if (isUpdated) {
                                dbHelper.insertHomeSliderData(iSliderId, CarouselImageUrl, order, Type, ElementCode, categoryId, recordId, isnewest, functionname, websiteUrl, ElementType);

                            }

                        }

                    }

                }else {
                    // Without a slider object the design row is still written, carrying the slider
                    // defaults.
                    if (isUpdated) {
                        dbHelper.insertHomeScreenDesignData(homescreenVersion, imageByteArray, imageOverlayByteArray, numberOfMenuRow, sliderType, sliderY, sliderX, sliderW, sliderH, sliderLoop, sliderIndex, modified_date);
                    }

                }

                // Parsing Hit area data
                if (responseJson.has("hitarea")) {


                    // Hit areas are read and stored whether or not a slider object was present.
                    JSONArray hitAreaArray = responseJson.getJSONArray("hitarea");
                    for (int i = 0; i < hitAreaArray.length(); i++) {
                        // Resetting the variables for every iteration
                        ElementCode = "";
                        ElementType = "";
                        functionname = "";
                        websiteUrl = "";
                        ElementCode = "";
                        recordId = 0;
                        categoryId = 0;
                        isnewest = false; // default value for web service parsing
                        JSONObject areaDetailJson = hitAreaArray.getJSONObject(i);
                        // hitarea_id and the X, Y, W and H values must be numeric strings; a bad
                        // one stops parsing at this item.
                        int hitAreaId = Integer.parseInt(areaDetailJson.getString("hitarea_id"));
                        String hitAreaType = areaDetailJson.getString("type");

                        if (hitAreaType.equals("Elements")) {
                            ElementCode = areaDetailJson.getString("element_code");
                            categoryId = !areaDetailJson.isNull("category_id") ? Integer.parseInt(areaDetailJson.getString("category_id")) : 0;
                            recordId = !areaDetailJson.isNull("record_id") ? Integer.parseInt(areaDetailJson.getString("record_id")) : 0;
                            isnewest = (areaDetailJson.getString("is_newest") != null) ? Boolean.parseBoolean(areaDetailJson.getString("is_newest")) : Boolean.parseBoolean("");
                            ElementType = areaDetailJson.getString("element_type");
                        } else if (hitAreaType.equals("Function")) {
                            functionname = areaDetailJson.getString("function_name");
                        } else if (hitAreaType.equals("Website")) {
                            websiteUrl = areaDetailJson.getString("website_url");
                        }

                        // Positions
                        int x = Integer.parseInt(areaDetailJson.getString("X"));
                        int y = Integer.parseInt(areaDetailJson.getString("Y"));
                        int w = Integer.parseInt(areaDetailJson.getString("W"));
                        int h = Integer.parseInt(areaDetailJson.getString("H"));

                        if (isUpdated) {
                            // Coordinates go in y, x, w, h order, the same order the slider values
                            // use in the design insert.
                            dbHelper.insertHomeHitAreaData(hitAreaId, hitAreaType, ElementCode, categoryId, recordId, isnewest, y, x, w, h, functionname, websiteUrl, ElementType);
                        }
                    }

                }
            }
        } catch (JSONException e)

        {
            e.printStackTrace();
        } catch (Exception e) {
            // Also receives NumberFormatException from the parseInt calls; rows inserted before
            // the failure stay in the database and message is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * This method generate the JSON String for requesting webservices.
     *
     * @param context context giving access to the application
     */
    public static String generateRequestJson(Context context) {
        // Keys come from string resources and values from the application object, plus the fixed
        // home_screen_type; if a put fails, the JSON built so far is still returned.
        JSONObject jsonObject = new JSONObject();
        PlugMeInMusic plugMeInMusic = ((PlugMeInMusic) context
                .getApplicationContext());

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

            // Web service Home screen Type parameter
            jsonObject.put("home_screen_type", "android");

            // The full request, including the app and musician ids, goes to the debug log.
            Log.d(TAG, " >>> Request : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    // To get the image data from web service.
    private byte[] getMusicImageData(String imageUrl) {
        URL url;
        // Null signals failure: it is returned for a null or empty URL and for any exception
        // during the download.
        byte[] imageByteArray = null;

        // Encode blank spaces in the URL
        if (imageUrl != null && imageUrl.trim().contains(" ")) {
            // Only spaces are encoded, and only when one is present; a path ending in cover
            // art.png becomes cover%20art.png. A URL without spaces is used untrimmed.
            imageUrl = imageUrl.trim().replace(" ", "%20");
        }

        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            try {
                // Reading the image bytes from the web service image url
                url = new URL(imageUrl);
                URLConnection uConn = url.openConnection();
                // A failed connection throws here and ends in the catch below, so the method
                // returns null.
                InputStream in = uConn.getInputStream();
                BufferedInputStream buffer = new BufferedInputStream(in, 1024);
                try {
                    ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                    int current = 0;

                    // Reads one byte at a time through the 1024-byte buffer; ByteArrayBuffer grows
                    // past its initial 1024 capacity as bytes are appended.
                    while ((current = buffer.read()) != -1) {
                        baf.append((byte) current);
                    }

                    imageByteArray = baf.toByteArray();
                } finally {
                    // Closing the Buffered Inputstream
                    if (in != null) {
                        // Both streams are closed even when reading throws.
                        in.close();
                    }

                    if (buffer != null) {
                        buffer.close();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                imageByteArray = null;
            }
        }
        return imageByteArray;
    }

    /**
     * Returns the Message text from the most recent call that received one, or an empty string if
     * no reply has carried one.
     */
    public String getMessage(){
        return this.message;
    }



}
