/*
 * Fetches one page of webshop entries, optionally filtered by category, and maps the reply into
 * WebshopModel objects while recording the server's total count or its message. Both
 * executeService overloads post the page number and the resource page size, and both share
 * parseJSONResponse.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.WebshopModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSWebshop {
    private Context context;
    /**
     * Set from the reply's total on data pages and reset to zero on a JSON parse failure; a
     * message-only reply leaves the earlier value.
     */
    private int totalCount = 0;
    private String message = "";


    public WSWebshop(Context context) {
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same request as the overload below, plus categoryId.
     */
    public ArrayList<WebshopModel> executeService(int currentPage, int categoryId) {
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_webshop);
        String response = WebService.postData(url,
                WebService.generateRequestJson(context,
                        String.valueOf(currentPage), context.getString(R.string.pagesize), categoryId));
        ArrayList<WebshopModel> webshopModel = parseJSONResponse(response);
        return webshopModel;
    }


    public ArrayList<WebshopModel> executeService(int currentPage) {
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_webshop);
        String response = WebService.postData(url,
                WebService.generateRequestJson(context,
                        String.valueOf(currentPage), context.getString(R.string.pagesize)));
        ArrayList<WebshopModel> webshopModel = parseJSONResponse(response);
        return webshopModel;
    }

    private ArrayList<WebshopModel> parseJSONResponse(String response) {
        // The full raw reply is written to the log before parsing.
        Log.i("TAG", response);
        ArrayList<WebshopModel> arrayList = new ArrayList<WebshopModel>();
        try {
            JSONObject webshopJson = new JSONObject(response);
            JSONObject wsWebshopJson = webshopJson
                    .getJSONObject(context
                            .getString(R.string.param_webservice_services_webshop));

            JSONObject indexJson = wsWebshopJson.getJSONObject(context
                    .getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));

            if (!hasMessageKey) {


                JSONArray webshopArray = responseJson.getJSONArray(context
                        .getString(R.string.param_webshop));
                // The total is parsed with parseInt. A NumberFormatException is not caught, so it
                // escapes this method and totalCount keeps its old value.
                totalCount = Integer.parseInt(responseJson.getString(context
                        .getString(R.string.key_total)));

                for (int i = 0; i < webshopArray.length(); i++) {
                    // Field keys come from string resources. Name, description and URL are
                    // required, and a missing one raises JSONException, while the photo falls back
                    // to an empty string.
                    WebshopModel webshopModel = new WebshopModel();
                    webshopModel.setName(webshopArray.getJSONObject(i).getString(context.getString(R.string.key_name)));
                    webshopModel.setDescription(webshopArray.getJSONObject(i).getString(context.getString(R.string.key_description)));
                    webshopModel.setUrl(webshopArray.getJSONObject(i).getString(context.getString(R.string.key_url)));
                    webshopModel.setPhoto(webshopArray.getJSONObject(i).optString(context.getString(R.string.key_photo)));
                    arrayList.add(webshopModel);
                }


            } else if (hasMessageKey) {
                // message is written only here and is never reset by later calls that return data.
                message = responseJson.getString(context
                        .getString(R.string.key_message));
            }

        } catch (JSONException e) {
            // A partly parsed page is discarded, and the total is reset.
            arrayList.clear();
            totalCount = 0;
            e.printStackTrace();
        }
        return arrayList;
    }
}
