package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

/**
 * One photo of an album, as a thumbnail and a large image. Serializable so a list of them can travel
 * in an Intent. All fields are null until set.
 */
public class PhotoAlbumModel implements Serializable {

    /**
     * Kept fixed so instances written before a field is added still read back.
     */
    private static final long serialVersionUID = 1L;

    private String thumbImageUrl;
    private String largeImageUrl;
    private String description;

    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.largeImageUrl = largeImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
