/*
 * Fetches one page of podcast albums, each with its tracks, and builds nested model lists from the
 * JSON reply. executeService posts the shared request body with the page size resource and passes
 * the reply to parseJSONResponse, which goes down through the service, index and response objects.
 * A reply with a message key sets message and yields no items. Otherwise the total is stored and
 * each album object becomes a PodcastAlbumModel holding its own list of PodcastTrackModel entries.
 * totalCount and message are read through the getters afterwards.
 */
package com.galtefen.crowdmessenger.webservice;

import android.content.Context;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.PodcastAlbumModel;
import com.galtefen.crowdmessenger.model.PodcastTrackModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSPodcast {
    private Context context;
    /**
     * Total album count from the last reply that had items. It keeps that value when a later reply
     * has a message or fails to parse.
     */
    private int totalCount = 0;
    private String message ="";

    public WSPodcast(Context context) {
        this.context = context;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Parsing never clears message, so this setter is the only way to reset it between requests.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<PodcastAlbumModel> executeService(int currentPage) {
        String url = context.getString(R.string.core_url) + context.getString(R.string.ws_podcast);
        String response = WebService.postData(url, WebService.generateRequestJson(context, String.valueOf(currentPage), context.getString(R.string.pagesize)));
        ArrayList<PodcastAlbumModel> podcastAlbumModels = parseJSONResponse(response);
        return podcastAlbumModels;
    }

    /**
     * A JSONException anywhere, including inside one album or one track, ends the whole parse.
     * Albums already added stay in the returned list; the album being built at that moment is
     * dropped.
     */
    private ArrayList<PodcastAlbumModel> parseJSONResponse(String response) {
        ArrayList<PodcastAlbumModel> arrayList = new ArrayList<PodcastAlbumModel>();
        try {
            JSONObject podcastJson = new JSONObject(response);
            JSONObject wsPodcastJson = podcastJson.getJSONObject(context.getString(R.string.param_webservice_services_podcast));
            JSONObject indexJson = wsPodcastJson.getJSONObject(context.getString(R.string.param_index));
            JSONObject responseJson = indexJson.getJSONObject(context.getString(R.string.param_response));

            boolean hasMessageKey = responseJson.has(context.getString(R.string.key_message));
            if (!hasMessageKey) {
                JSONArray podcastAlbumArray = responseJson.getJSONArray(context.getString(R.string.key_podcast));
                totalCount = Integer.parseInt(responseJson.getString(context.getString(R.string.key_total)));
                for (int i = 0; i < podcastAlbumArray.length(); i++) {
                    // A new track list is made for each album, so no two albums share a list.
                    ArrayList<PodcastTrackModel> podcastTrackModels = new ArrayList<PodcastTrackModel>();

                    PodcastAlbumModel podcastAlbumModel = new PodcastAlbumModel();
                    // getInt throws JSONException when the id cannot be read as an int. Title,
                    // thumbnail, minutes and updated date are required strings.
                    podcastAlbumModel.setId(podcastAlbumArray.getJSONObject(i).getInt(context.getString(R.string.key_id)));
                    podcastAlbumModel.setTitle(podcastAlbumArray.getJSONObject(i).getString(context.getString(R.string.key_title)));
                    podcastAlbumModel.setThumbImage(podcastAlbumArray.getJSONObject(i).getString(context.getString(R.string.key_thumb_image)));
                    podcastAlbumModel.setMinutes(podcastAlbumArray.getJSONObject(i).getString(context.getString(R.string.key_minutes)));
                    podcastAlbumModel.setUpdatedDate(podcastAlbumArray.getJSONObject(i).getString(context.getString(R.string.key_podcast_updated_date)));

                    // optJSONArray returns null instead of throwing when the tracks key is absent
                    // or not an array.
                    JSONArray podcastTracksArray = podcastAlbumArray.getJSONObject(i).optJSONArray(context.getString(R.string.key_tracks));
                    // an album without a tracks array has no tracks
                    int totalTracks = podcastTracksArray != null ? podcastTracksArray.length() : 0;
                    for (int j = 0; j<totalTracks; j ++){
                        PodcastTrackModel podcastTrackModel = new PodcastTrackModel();
                        // Every track field is required. One bad track drops its album and every
                        // album after it.
                        podcastTrackModel.setTrackId(podcastTracksArray.getJSONObject(j).getInt(context.getString(R.string.key_podcast_track_id)));
                        podcastTrackModel.setTrackTitle(podcastTracksArray.getJSONObject(j).getString(context.getString(R.string.key_podcast_track_title)));
                        podcastTrackModel.setTrackReleaseDate(podcastTracksArray.getJSONObject(j).getString(context.getString(R.string.key_podcast_track_release_date)));
                        podcastTrackModel.setTrackDuration(podcastTracksArray.getJSONObject(j).getString(context.getString(R.string.key_podcast_track_duration)));
                        podcastTrackModel.setTrackSoundCloudUrl(podcastTracksArray.getJSONObject(j).getString(context.getString(R.string.key_podcast_track_soundcloudurl)));
                        podcastTrackModel.setDescription(podcastTracksArray.getJSONObject(j).getString(context.getString(R.string.key_podcast_track_description)));
                        podcastTrackModels.add(podcastTrackModel);
                    }
                    podcastAlbumModel.setTrackModels(podcastTrackModels);
                    // totalTracks equals the number of tracks parsed; a tracks array of 3 gives 3,
                    // and a missing array gives 0.
                    podcastAlbumModel.setTotalTracks(totalTracks);

                    arrayList.add(podcastAlbumModel);
                }
            } else if (hasMessageKey) {
                message = responseJson.getString(context.getString(R.string.key_message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
