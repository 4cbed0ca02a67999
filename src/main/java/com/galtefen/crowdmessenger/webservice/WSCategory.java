/*
 * Fetches one page of categories for an element code from the server and turns the JSON reply into
 * CategoryModel objects. executeService builds the URL from two string resources, posts a request
 * that WebService builds from the page number, the configured page size and the element code, and
 * then hands the reply text to parseJSONResponse. The parser walks a fixed nesting of service,
 * index and response objects. A message key in the response means there is no list, and its text
 * is stored instead. The total and the message are kept in fields that callers read through the
 * getters after executeService returns.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.CategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSCategory {

    private Context context;
    /**
     * Both fields are overwritten only by a successful parse of the matching reply kind, so a
     * message reply leaves totalCount at whatever an earlier call set, and a list reply leaves the
     * old message in place.
     */
    private String message = "";
    private int totalCount = 0;

    public WSCategory(Context context){
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }


    /**
     * currentPage is sent as text. The page size comes from a string resource, not from the
     * caller.
     */
    public ArrayList<CategoryModel> executeService(int currentPage, String element_code) {

        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_category);

        String response = WebService.postData(url,
                WebService.generateCategoryRequestJson(context, String.valueOf(currentPage),
                        context.getString(R.string.pagesize), element_code));

        ArrayList<CategoryModel> arrayList = parseJSONResponse(response);

        return arrayList;
    }

    private ArrayList<CategoryModel> parseJSONResponse(String response) {

        ArrayList<CategoryModel> arrayList = new ArrayList<>();

        try {
            JSONObject categoryJson = new JSONObject(response);
            // Each getJSONObject throws JSONException if its key is missing, which ends parsing
            // and returns an empty list.
            JSONObject wsCategoryJson = categoryJson.getJSONObject(context.getString(R.string.param_webservice_services_category));
            JSONObject indexJson = wsCategoryJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));

            if (!hasMessageKey) {

                JSONArray categoryArray = responseJson.getJSONArray(context.getString(R.string.param_category));
                // The total is stored before any item is read, so a JSONException inside the loop
                // still leaves totalCount set and the categories parsed up to that point in the
                // list.
                totalCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
                for (int i = 0; i < categoryArray.length(); i++) {

                    CategoryModel categoryModel = new CategoryModel();
                    categoryModel.setCategoryId((categoryArray.getJSONObject(i)).getInt(context.getString(R.string.param_category_id)));
                    categoryModel.setCategoryTitle((categoryArray.getJSONObject(i)).getString(context.getString(R.string.param_category_title)));
                    categoryModel.setCategoryDescription(categoryArray.getJSONObject(i).getString(context.getString(R.string.param_description)));
                    categoryModel.setCategoryImage(categoryArray.getJSONObject(i).getString(context.getString(R.string.param_category_image)));
                    arrayList.add(categoryModel);
                }
            } else if (hasMessageKey) {

                message = responseJson.optString(context.getString(R.string.key_message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return arrayList;
    }


}
