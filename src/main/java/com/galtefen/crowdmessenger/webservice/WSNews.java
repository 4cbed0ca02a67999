/*
 * Fetches one page of news items from the web service and turns the JSON reply into NewsModel
 * objects. Both executeService overloads build the URL from string resources, post a request with
 * the page number and page size (one also adds a category ID), and pass the reply to
 * parseJSONResponse. Parsing also stores either the reply's twitter name and total page count, or
 * its message, in fields that callers read afterwards through the getters. Nothing resets these
 * fields between calls, so each holds the value from the latest call that wrote it.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.NewsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSNews {
    /**
     * message starts empty while twitterName and totalPage start null. Each is written only by a
     * parse that reaches it, so values from an earlier page survive a later call that fails or
     * returns a message.
     */
    private String message = "",twitterName,totalPage;
    private Context context;

    public WSNews(Context context) {
        this.context = context;
    }

    /**
     * categoryID goes to the shared request builder as a fourth argument. The page size always
     * comes from the pagesize resource, never from the caller, and pageNo is sent as its decimal
     * string.
     */
    public ArrayList<NewsModel> executeService(int pageNo, int categoryID) {
        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_news);
        String response = WebService.postData(url, WebService.generateRequestJson(context, String
                .valueOf(pageNo), context.getString(R.string.pagesize), categoryID));
        ArrayList<NewsModel> newsModels = parseJSONResponse(response);
        return newsModels;
    }
    public ArrayList<NewsModel> executeService(int pageNo) {
        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_news);
        String response = WebService.postData(url, WebService.generateRequestJson(context, String
                .valueOf(pageNo), context.getString(R.string.pagesize)));
        ArrayList<NewsModel> newsModels = parseJSONResponse(response);
        return newsModels;
    }
    /**
     * Walks the fixed path news service object, then index, then response. A response with the
     * message key yields an empty list and sets message instead. A JSONException, such as a
     * missing required key, is printed and ends parsing, and the items already added are returned:
     * if the third item lacks newsid, the first two come back.
     */
    private ArrayList<NewsModel> parseJSONResponse(String response) {
        ArrayList<NewsModel> arrayList = new ArrayList<NewsModel>();
        try {
            JSONObject newsJson = new JSONObject(response);
            JSONObject wsNewsJson = newsJson.getJSONObject(context.getString(R.string
                    .param_webservice_services_news));
            JSONObject indexJson = wsNewsJson.getJSONObject(context.getString(R.string
                    .param_index));

            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string
                    .param_response));
            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));
            if (!hasMessageKey) {
                twitterName = responseJson.getString("twittername");
                // The total is kept as the raw string from the reply, not converted to a number.
                totalPage=responseJson.getString(context.getString(R.string.key_total));
                JSONArray newsArrayJson = responseJson.getJSONArray(context.getString(R.string
                        .param_news));
                for (int i = 0; i < newsArrayJson.length(); i++) {
                    NewsModel newsModel = new NewsModel();
                    newsModel.setId(newsArrayJson.getJSONObject(i).getString("newsid"));
                    newsModel.setName(newsArrayJson.getJSONObject(i).getString("name"));
                    newsModel.setDescription(newsArrayJson.getJSONObject(i).getString("description"));
                    newsModel.setDate(newsArrayJson.getJSONObject(i).getString("newsdate"));
                    // optString gives an empty string when either image key is absent, so items
                    // without images still parse. The other item keys use getString, and a missing
                    // one ends the loop.
                    newsModel.setPhotoUrl(newsArrayJson.getJSONObject(i).optString("newsimageurl"));
                    newsModel.setFullImageUrl(newsArrayJson.getJSONObject(i).optString("newsfullimage"));
                    newsModel.setShortdescription(newsArrayJson.getJSONObject(i)
                            .getString("sortdescription"));
                    arrayList.add(newsModel);
                }
            } else if (hasMessageKey) {
                message = responseJson.getString(context.getString(R.string.key_message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public String getMessage() {
        return message;
    }

    public String getTwitterName() {
        return twitterName;
    }
    public String getTotalPage() {
        return  totalPage;
    }
}
