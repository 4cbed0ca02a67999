package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

/**
 * One track of a MusicModel. Serializable, because MusicModel writes its track list with it. The
 * id starts at 0 and the strings at null until set.
 */
public class MusicTrackModel implements Serializable {

    /**
     * Kept fixed so instances written before a field is added still read back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String trackTitle;
    private String trackDuration;
    private String trackLyrics;
    private String trackBuyDigitalUrl;
    private String trackSoundCloudUrl;
    private String trackCopyright;
    private String trackCredit;

    public void setId(int id) {
        this.id = id;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setTrackDuration(String trackDuration) {
        this.trackDuration = trackDuration;
    }

    public String getTrackLyrics() {
        return trackLyrics;
    }

    public void setTrackLyrics(String trackLyrics) {
        this.trackLyrics = trackLyrics;
    }

    public String getTrackBuyDigitalUrl() {
        return trackBuyDigitalUrl;
    }

    public void setTrackBuyDigitalUrl(String trackBuyDigitalUrl) {
        this.trackBuyDigitalUrl = trackBuyDigitalUrl;
    }

    public String getTrackSoundCloudUrl() {
        return trackSoundCloudUrl;
    }

    public void setTrackSoundCloudUrl(String trackSoundCloudUrl) {
        this.trackSoundCloudUrl = trackSoundCloudUrl;
    }

    public void setTrackCopyright(String trackCopyright) {
        this.trackCopyright = trackCopyright;
    }

    public String getTrackCredit() {
        return trackCredit;
    }

    public void setTrackCredit(String trackCredit) {
        this.trackCredit = trackCredit;
    }
}
