package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

/**
 * One link entry. Serializable so it can travel in an Intent. All fields are null until set.
 */
public class LinksModel implements Serializable {

    /**
     * Kept fixed so instances written before a field is added still read back.
     */
    private static final long serialVersionUID = 1L;

    private String linkId;
    private String name;
    private String description;
    private String photoUrl;
    private String linkUrl;

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
