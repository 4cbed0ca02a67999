package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

/**
 * One circle entry with its website and app links. Serializable so it can travel in an Intent. All
 * fields are null until set.
 */
public class CircleModel implements Serializable {

    /**
     * Kept fixed so instances written before a field is added still read back.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String photoUrl;
    private String websiteUrl;
    private String appUrl;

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

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
