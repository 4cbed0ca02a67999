/*
 * Fetches one page of circles from the server and turns the JSON reply into CircleModel objects
 * holding a name, description, image, website and app link. executeService posts WebService's
 * paged request to the circle URL and passes the reply text to parseJSONResponse. The parser
 * descends through the service, index and response objects. If a message key is present, it stores
 * the message and returns an empty list. Otherwise it records the total and builds one model per
 * array entry. The total and the message stay in fields for the getters after the call.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.CircleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSCircle {
    private Context context;
    private int totalCount = 0;
    private String message = "";

    public WSCircle(Context context) {
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }


    public ArrayList<CircleModel> executeService(int currentPage) {


        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_circle);

        // Unlike the category request, this uses the paged request builder with no element code.
        String response = WebService.postData(url,
                WebService.generateRequestJson(context, String.valueOf(currentPage),
                        context.getString(R.string.pagesize)));


        ArrayList<CircleModel> circleModels = parseJSONResponse(response);

        return circleModels;
    }

    private ArrayList<CircleModel> parseJSONResponse(String response) {

        ArrayList<CircleModel> arrayList = new ArrayList<>();

        try {

            JSONObject circleJson = new JSONObject(response);
            JSONObject wsCircleJson = circleJson.getJSONObject(context.getString(R.string.
                    param_webservice_services_circle));
            JSONObject indexJson = wsCircleJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));
            if (!hasMessageKey) {

                JSONArray circleArray = responseJson.getJSONArray(context.getString(R.string.param_circle));
                // totalCount is set before the loop, so a failing entry still leaves the new total
                // alongside the circles parsed before it.
                totalCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
                Log.v("TAG","len : "+circleArray.length());
                for (int i = 0; i < circleArray.length(); i++) {

                    CircleModel circleModel = new CircleModel();
                    // Entry keys here are literals rather than resources. optString gives an empty
                    // string when circleimageurl is absent, while the other four keys are
                    // required, and a missing one ends the loop with a JSONException.
                    circleModel.setName(circleArray.getJSONObject(i).getString("name"));
                    circleModel.setDescription(circleArray.getJSONObject(i).getString("description"));
                    circleModel.setPhotoUrl(circleArray.getJSONObject(i).optString("circleimageurl"));
                    circleModel.setWebsiteUrl(circleArray.getJSONObject(i).getString("websiteurl"));
                    circleModel.setAppUrl(circleArray.getJSONObject(i).getString("appurl"));
                    arrayList.add(circleModel);
                }
            } else if (hasMessageKey) {
                // In this branch the list stays empty and only the message field changes.
                message = responseJson.getString(context.getString(R.string.key_message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }
}
