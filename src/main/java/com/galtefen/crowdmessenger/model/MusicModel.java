package com.galtefen.crowdmessenger.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicModel implements Serializable {

    /**
     * Fixed version id. Changing it stops copies serialized under the old value from being read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private int type;
    /**
     * A boolean flag named image, kept apart from thumbImageUrl. Its getter is getImage rather
     * than isImage.
     */
    private boolean image;
    private String thumbImageUrl;
    private String digitalPurchaseLink;
    private String physicalPurchaseLink;
    private String copyright;
    private String releaseDate;
    /**
     * The running time stays a string, so no numeric check happens here.
     */
    private String minutes;
    /**
     * songsCount is stored separately from the track list and is not derived from its size, so the
     * two can differ.
     */
    private int songsCount;
    private int categoryId;
    private ArrayList<MusicTrackModel> musicTrackModel;

    public MusicModel() {

    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getDigitalPurchaseLink() {
        return digitalPurchaseLink;
    }

    public void setDigitalPurchaseLink(String digitalPurchaseLink) {
        this.digitalPurchaseLink = digitalPurchaseLink;
    }

    public String getPhysicalPurchaseLink() {
        return physicalPurchaseLink;
    }

    public void setPhysicalPurchaseLink(String physicalPurchaseLink) {
        this.physicalPurchaseLink = physicalPurchaseLink;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public int getSongsCount() {
        return songsCount;
    }

    public void setSongsCount(int songsCount) {
        this.songsCount = songsCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it affect this model. The value
     * is null until set.
     */
    public ArrayList<MusicTrackModel> getMusicTrackModel() {
        return musicTrackModel;
    }

    public void setMusicTrackModel(ArrayList<MusicTrackModel> musicTrackModel) {
        this.musicTrackModel = musicTrackModel;
    }

}
