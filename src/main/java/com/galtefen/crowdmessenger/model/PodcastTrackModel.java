package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

/**
 * One podcast track. Serializable so a list of them can travel in an Intent. The id starts at 0 and
 * the strings at null until set.
 */
public class PodcastTrackModel implements Serializable {

    /**
     * Kept fixed so instances written before a field is added still read back.
     */
    private static final long serialVersionUID = 1L;

    private int trackId;
    private String trackTitle;
    private String trackReleaseDate;
    private String trackDuration;
    private String trackSoundCloudUrl;
    private String description;

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public String getTrackReleaseDate() {
        return trackReleaseDate;
    }

    public void setTrackReleaseDate(String trackReleaseDate) {
        this.trackReleaseDate = trackReleaseDate;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public void setTrackDuration(String trackDuration) {
        this.trackDuration = trackDuration;
    }

    public String getTrackSoundCloudUrl() {
        return trackSoundCloudUrl;
    }

    public void setTrackSoundCloudUrl(String trackSoundCloudUrl) {
        this.trackSoundCloudUrl = trackSoundCloudUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the same field as setDescription.
     */
    public void setTrackDescription(String description) {
        this.description = description;
    }
}
