/*
 * Groups one podcast album's display strings with its list of tracks, each kept in its own field
 * with a getter and setter. The track list is held by reference: getTrackModels returns the same
 * ArrayList that setTrackModels received, so a change made through either side shows in the other.
 */
package com.galtefen.crowdmessenger.model;

import java.util.ArrayList;

/**
 * One podcast album with its tracks. Numbers start at 0 and the rest at null until set.
 */
public class PodcastAlbumModel {

    /**
     * Starts at 0, so an album never given an id cannot be told apart from one whose id is 0.
     */
    private int id;
    private String title;
    private String thumbImage;
    private String minutes;
    private String updatedDate;
    /**
     * Set independently of trackModels. Nothing here keeps it equal to the list size.
     */
    private int totalTracks;
    private ArrayList<PodcastTrackModel> trackModels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    /**
     * Returns null until setTrackModels is called, so a caller that loops over the tracks must
     * check for null first.
     */
    public ArrayList<PodcastTrackModel> getTrackModels() {
        return trackModels;
    }

    public void setTrackModels(ArrayList<PodcastTrackModel> trackModels) {
        this.trackModels = trackModels;
    }
}
