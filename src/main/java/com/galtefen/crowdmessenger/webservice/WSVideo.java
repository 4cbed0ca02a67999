/*
 * Fetches one page of videos from the video service, optionally limited to a category, and turns
 * the reply into VideoModel objects. Both executeService overloads post a page number and the page
 * size from resources, and both share parseJSONResponse. That parser also records the server's
 * total count or, when the reply holds only a message, that message.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.VideoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSVideo {
    private Context context;
    private String message = "";
    /**
     * Holds the total from the last reply that carried video data; a message-only reply or a parse
     * failure leaves the previous value in place.
     */
    private int totalCount = 0;
    boolean check;

    public WSVideo(Context context) {
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }

    /**
     * currentPage is sent as a string, and the page size is the pagesize resource string.
     */
    public ArrayList<VideoModel> executeService(int currentPage) {
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_video);
        String response = WebService.postData(url,
                WebService.generateRequestJson(context,
                        String.valueOf(currentPage), context.getString(R.string.pagesize)));
        ArrayList<VideoModel> videoModels = parseJSONResponse(response);
        return videoModels;
    }

    /**
     * Same request as the overload above, but it also carries categoryId.
     */
    public ArrayList<VideoModel> executeService(int currentPage, int categoryId) {
        String url = context.getString(R.string.core_url)
                + context
                .getString(R.string.ws_video);
        String response = WebService.postData(url,
                WebService.generateRequestJson(context,
                        String.valueOf(currentPage), context.getString(R.string.pagesize), categoryId));
        ArrayList<VideoModel> videoModels = parseJSONResponse(response);
        return videoModels;
    }

    private ArrayList<VideoModel> parseJSONResponse(String response) {
        ArrayList<VideoModel> arrayList = new ArrayList<VideoModel>();
        try {
            JSONObject videoJson = new JSONObject(response);
            JSONObject wsVideoJson = videoJson
                    .getJSONObject(context
                            .getString(R.string.param_webservice_services_video));
            JSONObject indexJson = wsVideoJson.getJSONObject(context
                    .getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context
                    .getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context
                    .getString(R.string.key_message));

            if (!hasMessageKey) {
                JSONArray videoArray = responseJson.getJSONArray(context
                        .getString(R.string.param_video));
                // The total arrives as a string; a non-numeric value throws NumberFormatException,
                // which is not caught here and leaves the method.
                totalCount = Integer.parseInt(responseJson.getString(context
                        .getString(R.string.key_total)));

                for (int i = 0; i < videoArray.length(); i++) {
                    // The thumbnail URL is optional and becomes an empty string when absent. Every
                    // other field uses getString, so a video missing any of them raises
                    // JSONException.
                    VideoModel videoModel = new VideoModel();
                    videoModel.setVideoId(videoArray.getJSONObject(i).getString("videoid"));
                    videoModel.setName(videoArray.getJSONObject(i).getString("name"));
                    videoModel.setDescription(videoArray.getJSONObject(i).getString("description"));
                    videoModel.setPhotoUrl(videoArray.getJSONObject(i).optString("videoimageurl"));
                    videoModel.setVideoUrl(videoArray.getJSONObject(i).getString("videourl"));
                    videoModel.setVideoDuration(videoArray.getJSONObject(i).getString("videoduration"));
                    videoModel.setVideoStreamingUrl(videoArray.getJSONObject(i).getString("videostreamingurl"));
                    videoModel.setVideoWatchUrl(videoArray.getJSONObject(i).getString("videowatchurl"));
                    videoModel.setVideoReview(videoArray.getJSONObject(i).getString("videoreview"));
                    arrayList.add(videoModel);
                }

            } else if (hasMessageKey) {
                message = responseJson.getString(context
                        .getString(R.string.key_message));
            }

        } catch (JSONException e) {
            // The list is not cleared, so after a failure partway through the array the caller
            // still gets the videos parsed before it; a message-only reply returns an empty list.
            e.printStackTrace();
        }
        return arrayList;
    }
}
