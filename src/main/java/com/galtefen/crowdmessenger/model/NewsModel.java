/*
 * Holds one news item as seven strings, set and read through plain accessors with no parsing or
 * checks.
 */
package com.galtefen.crowdmessenger.model;

/**
 * One news item. All fields are null until set.
 */
public class NewsModel {

    private String id;
    private String name;
    private String description;
    /**
     * The date is text, so comparing two items by it compares characters, not times.
     */
    private String date;
    /**
     * The list thumbnail; fullImageUrl is the detail image.
     */
    private String photoUrl;
    private String fullImageUrl;
    /**
     * Kept apart from description, and neither is derived from the other, so each must be set on
     * its own.
     */
    private String shortdescription;

    /**
     * Stores the id as text; nothing here checks that it is numeric or unique.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getShortdescription() {
        return shortdescription;
    }

    public void setShortdescription(String shortdescription) {
        this.shortdescription = shortdescription;
    }
}
