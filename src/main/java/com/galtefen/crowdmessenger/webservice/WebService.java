/*
 * Provides static helpers for the app's network calls: a connectivity check, a form-encoded POST
 * that returns the response body, a search GET with timeouts, and builders that turn
 * application-wide identity values plus per-call arguments into JSON request strings. No state is
 * shared between calls apart from the log tag, and each request method creates its own HttpClient
 * and shuts it down before returning. Caught I/O and protocol failures are printed rather than
 * rethrown, so callers get a fallback string instead: an empty string from postData, the request
 * text from getTweetData.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

    /**
     * Log tag for the debug line that every JSON builder writes with the finished request.
     */
    private static final String TAG = WebService.class.getSimpleName();

    /**
     * Returns true only when the mobile or Wi-Fi NetworkInfo reports connected or connecting. A
     * null context or a missing ConnectivityManager gives false. Only TYPE_MOBILE and TYPE_WIFI
     * are queried, so a device whose sole link is some other network type also gets false.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean isNetAvailable = false;

        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                final boolean mobileNetwork;
                final boolean wifiNetwork;
                boolean mobileNetworkConnecetd = false;
                boolean wifiNetworkConnecetd = false;
                final NetworkInfo mobileInfo = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                final NetworkInfo wifiInfo = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // getNetworkInfo returns null when the device has no network of that type, so a
                // null info is treated as unavailable rather than dereferenced.
                mobileNetwork = mobileInfo == null ? false : mobileInfo.isAvailable();
                wifiNetwork = wifiInfo == null ? false : wifiInfo.isAvailable();

                // Connection state is read only when at least one of the two networks is
                // available. Both flags are then read, so with Wi-Fi available and mobile still
                // connecting, the mobile flag alone can make the result true.
                if ((wifiNetwork || mobileNetwork)) {
                    mobileNetworkConnecetd = mobileInfo == null ? false : mobileInfo
                            .isConnectedOrConnecting();
                    wifiNetworkConnecetd = wifiInfo == null ? false : wifiInfo
                            .isConnectedOrConnecting();

                }

                if (mobileNetworkConnecetd || wifiNetworkConnecetd)
                    isNetAvailable = true;
            }
        }
        return isNetAvailable;
    }


    // Posting the data to web service
    public static String postData(String url, String json) {
        // Sends the JSON string as the single form field named "data" and returns the response
        // body from convertInputStreamToString. The HTTP status is not checked, so an error page
        // body is returned just like a success body.
        HttpPost httppost = new HttpPost(url);
        // The header matches the UrlEncodedFormEntity set below. For example, json {"a":1} goes on
        // the wire as data=%7B%22a%22%3A1%7D, not as a raw JSON body.
        httppost.setHeader("Content-type", "application/x-www-form-urlencoded");
        // creating a HttpClient object
        HttpClient httpclient = new DefaultHttpClient();

        ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("data", json));

        String response = "";
        try {
            // Building the entity can throw UnsupportedEncodingException, which is caught below
            // and leaves response as "".
            httppost.setEntity(new UrlEncodedFormEntity(values));
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = convertInputStreamToString(httpResponse);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every caught failure. The client is created per call, so its
            // connections are released here rather than kept for reuse.
            httpclient.getConnectionManager().shutdown();
        }
        // An empty string means either an empty body or a caught failure; callers cannot tell the
        // two apart from this value.
        return response;
    }


    /**
     * Reads the entity line by line with the reader's default charset and appends the platform
     * line separator after every line, including the last. For example, a body "a\r\nb" becomes
     * "a\nb\n" where the separator is "\n". An empty body yields "".
     */
    private static String convertInputStreamToString(HttpResponse response) {

        BufferedReader bufferReader = null;
        try {

            bufferReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            StringBuffer stringBuffer = new StringBuffer("");
            String line = "";
            // readLine strips the original terminators, so this separator replaces them; the
            // original "\r\n" or "\n" is not preserved.
            String NEW_LINE_SEPARATOR = System.getProperty("line.separator");
            while ((line = bufferReader.readLine()) != null) {
                stringBuffer.append(line + NEW_LINE_SEPARATOR);
            }
            return stringBuffer.toString();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (bufferReader != null) {
                try {
                    // Closing the reader also closes the entity's content stream beneath it, which
                    // happens whether reading finished or failed.
                    bufferReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IllegalStateException or IOException was caught above.
        return "";
    }

    // On failure the request string itself is returned
    public static String getTweetData(Context context, String request) {
        // Starting with the request text means any failure path, caught exception or error status,
        // returns the input unchanged.
        String jsonResponse = request;

        HttpClient client = new DefaultHttpClient();

        /**
         * To change the behaviour of an HTTP Client, we use HttpParams object
         * which is basically the configuration of an HTTP Client.
         */
        HttpParams httparameter = client.getParams();

        /**
         * Setting up the timeout for a connection
         */

        HttpConnectionParams.setConnectionTimeout(httparameter, 5000);

        /**
         * Setting up the timeout for a blocking socket
         */

        HttpConnectionParams.setSoTimeout(httparameter, 10000);
        // The request is appended to the URL from resources as is, with no encoding here, so any
        // query escaping must already be present in request.
        HttpGet httpGet = new HttpGet(context.getResources().getString(R.string.twitter_search_url) + request);
        try {
            // Blocks the calling thread for up to the connect and read timeouts set above, 5000 ms
            // and 10000 ms.
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The body is returned only for non-error statuses; a 4xx or 5xx leaves the request
            // string as the result.
            if (response.getStatusLine().getStatusCode() < 400) {
                // EntityUtils reads the whole entity into one string, decoding with the charset
                // from the Content-Type header when one is given.
                jsonResponse = EntityUtils.toString(entity);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Shuts down this call's own client after success, error status or exception alike.
            client.getConnectionManager().shutdown();
        }
        return jsonResponse;

    }


    /**
     * Builds the base set of six identity fields taken from the application object. The cast
     * requires the application context to be a PlugMeInMusic, or it throws ClassCastException.
     * JSON key names come from string resources, so a server field rename is made in resources,
     * not here.
     */
    public static String generateRequestJson(Context context) {
        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonParam.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonParam.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonParam.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            // If put throws JSONException partway, the fields added before it stay, and the
            // partial object is still returned below.
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With org.json, a put whose value is null removes the key, so a null getter result leaves
        // that field absent from the string.
        return jsonParam.toString();
    }


    /**
     * Sends only the musician id, name and email, without the app, language, version, platform or
     * device-type fields of the base request.
     */
    public static String generateSubscriberRequestJson(Context context, String subscriberName, String subscriberEmailId) {
        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_subscriber_name), subscriberName);
            jsonParam.put(context.getString(R.string.ws_subscriber_email), subscriberEmailId);

            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParam.toString();
    }


    /**
     * Sends only the musician id and the email that identifies the subscription to remove.
     */
    public static String generateUnsubscriberRequestJson(Context context, String subscriberEmailId) {
        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_subscriber_email), subscriberEmailId);
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonParam.toString();
    }

    /**
     * Base fields plus paging. Page number and size are Strings, so they serialize as JSON
     * strings, for example "1", not 1.
     */
    public static String generateRequestJson(Context context, String pageNo, String pageSize) {
        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonParam.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonParam.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonParam.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonParam.put(context.getString(R.string.ws_pagenumber), pageNo);
            jsonParam.put(context.getString(R.string.ws_pagesize), pageSize);
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam.toString();
    }

    /**
     * Same as the paging overload plus the category id as an int, so it serializes as a JSON
     * number. Unlike generateSubCategoryRequestJson, 0 is sent as 0, not as an empty string.
     */
    public static String generateRequestJson(Context context, String pageNo, String pageSize, int categoryid) {
        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonParam.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonParam.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonParam.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonParam.put(context.getString(R.string.ws_pagenumber), pageNo);
            jsonParam.put(context.getString(R.string.ws_pagesize), pageSize);
            jsonParam.put(context.getString(R.string.ws_category_id), categoryid);
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam.toString();
    }


    /**
     * Base fields plus the keyword and a device id from Util.getUniqueDeviceId; this request
     * carries no paging fields.
     */
    public static String generateSearchRequestJson(Context context, String keyword) {

        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonParam.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonParam.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonParam.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonParam.put(context.getString(R.string.ws_keyword), keyword);
            // The only builder in this class that includes a device id.
            jsonParam.put(context.getString(R.string.ws_device_id), Util.getUniqueDeviceId(context));
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam.toString();
    }

    /**
     * Paging request plus the element code string; no category id is added.
     */
    public static String generateCategoryRequestJson(Context context, String pageNo, String pageSize, String elementCode) {
        JSONObject jsonParam = new JSONObject();
        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonParam.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonParam.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonParam.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonParam.put(context.getString(R.string.ws_pagenumber), pageNo);
            jsonParam.put(context.getString(R.string.ws_pagesize), pageSize);
            jsonParam.put(context.getString(R.string.ws_element_code), elementCode);
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam.toString();
    }

    /**
     * @param categoryId - 0 is sent as an empty category id
     */
    public static String generateSubCategoryRequestJson(Context context, String pageNo, String pageSize, String elementCode, int categoryId) {
        // Builds the paging fields plus element code and category id in the same order as
        // generateCategoryRequestJson, then adds the category id.
        JSONObject jsonParam = new JSONObject();

        PlugMeInMusic plugMeInMusic = (PlugMeInMusic) context.getApplicationContext();
        try {
            jsonParam.put(context.getString(R.string.ws_appid), plugMeInMusic.getAppId());
            jsonParam.put(context.getString(R.string.ws_musiciansid), plugMeInMusic.getMusiciansId());
            jsonParam.put(context.getString(R.string.ws_languageid), plugMeInMusic.getLanguageId());
            jsonParam.put(context.getString(R.string.ws_appversion), plugMeInMusic.getAppVersion());
            jsonParam.put(context.getString(R.string.ws_platform), plugMeInMusic.getPlatform());
            jsonParam.put(context.getString(R.string.ws_device_type), plugMeInMusic.getDeviceType());
            jsonParam.put(context.getString(R.string.ws_pagenumber), pageNo);
            jsonParam.put(context.getString(R.string.ws_pagesize), pageSize);
            jsonParam.put(context.getString(R.string.ws_element_code), elementCode);
            // The category value's JSON type depends on the input. For example, 0 gives "" (a
            // string), 7 gives 7 (a number), and negative ids are sent as numbers too.
            if (categoryId == 0) {
                jsonParam.put(context.getString(R.string.ws_category_id), "");
            } else {
                jsonParam.put(context.getString(R.string.ws_category_id), categoryId);
            }
            Log.d(TAG, " >>> Request : " + jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParam.toString();
    }


}
