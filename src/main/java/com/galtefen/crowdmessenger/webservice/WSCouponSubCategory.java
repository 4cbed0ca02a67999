/*
 * Fetches one page of subcategories for a category and turns the reply into CategoryModel objects.
 * executeService clears the message and total count, then posts a request built by
 * WebService.generateSubCategoryRequestJson with the page number and the page size resource. It
 * passes the reply to parseJSONResponse. The parser either fills the list and the total, or
 * records the server message and returns an empty list, so a non-empty getMessage separates a
 * server notice from a page with no items.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;
import android.util.Log;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.CategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSCouponSubCategory {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private String message = "";
    private int totalCount = 0;

    public WSCouponSubCategory(Context context) {
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CategoryModel> executeService(int currentPage, String elementCode, int categoryId) {
        // Reset on every call so the getters reflect only this reply; a failed parse leaves them
        // at empty text and 0.
        message = "";
        totalCount = 0;

        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_subcategory);
        // The page number is sent as text, so 2 becomes "2", next to the page size string
        // resource.
        String jsonResponse = WebService.postData(url, WebService.generateSubCategoryRequestJson(context, String.valueOf(currentPage), context.getString(R.string.pagesize), elementCode, categoryId));
        ArrayList<CategoryModel> planList = parseJSONResponse(jsonResponse);
        return planList;

    }

    private ArrayList<CategoryModel> parseJSONResponse(String jsonResponse) {

        Log.v(TAG, "response:" + jsonResponse);
        ArrayList<CategoryModel> categoryList = new ArrayList<CategoryModel>();

        try {
            JSONObject mainResponse = new JSONObject(jsonResponse);
            JSONObject webService = mainResponse.getJSONObject(context.getString(R.string.param_webservice_services_subcategory));
            JSONObject nindex = webService.getJSONObject(context.getString(R.string.param_index));
            JSONObject response = nindex.getJSONObject(context.getString(R.string.param_response));
            boolean hasMessageKey = response.has(context.getString(R.string.key_message));

            // A message key means there is no category data. The array and the total are read only
            // when the key is absent, and both are required then.
            if (!hasMessageKey) {

                JSONArray category = response.getJSONArray(context.getString(R.string.param_category));
                // Parsed from text, so "45" gives 45. Non-numeric text throws
                // NumberFormatException, which is not caught here.
                totalCount = Integer.parseInt(response.getString(context.getString(R.string.key_total)));

                // A missing required field in any item throws JSONException and ends the loop; the
                // items added before it are still returned.
                for (int i = 0; i < category.length(); i++) {

                    CategoryModel model = new CategoryModel();

                    model.setCategoryId(category.getJSONObject(i).getInt(context.getString(R.string.param_category_id)));
                    model.setCategoryTitle(category.getJSONObject(i).getString(context.getString(R.string.param_category_title)));
                    model.setCategoryDescription(category.getJSONObject(i).getString(context.getString(R.string.param_description)));
                    model.setCategoryImage(category.getJSONObject(i).getString(context.getString(R.string.param_category_image)));

                    if (category.getJSONObject(i).has(context.getString(R.string.param_parent_id))) {
                        // The parent id is set only when the key is present and its text is not
                        // "null", which is what getString yields for a JSON null. For example,
                        // null is skipped and "7" sets 7.
                        if (category.getJSONObject(i).getString(context.getString(R.string.param_parent_id)) != null && !category.getJSONObject(i).getString(context.getString(R.string.param_parent_id)).equals("null")) {
                            model.setParentId(Integer.parseInt(category.getJSONObject(i).getString(context.getString(R.string.param_parent_id))));
                        }

                    }

                    categoryList.add(model);
                }

            } else if (hasMessageKey) {

                message = response.optString(context.getString(R.string.key_message));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categoryList;
    }


}
