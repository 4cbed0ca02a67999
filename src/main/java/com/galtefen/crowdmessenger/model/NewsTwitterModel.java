/*
 * Holds one tweet's author details and text as plain strings. They are filled through setters and
 * read back through getters. No method checks, trims or converts a value, so each getter returns
 * exactly what its setter last received, null included.
 */
package com.galtefen.crowdmessenger.model;

/**
 * One tweet with its author. Every field except userState is null until set.
 */
public class NewsTwitterModel {

    private String screenName;
    private String userName;
    private String url;
    private String userDescription;
    /**
     * Has no setter, so it stays an empty string.
     */
    private String userState = "";
    private String text;
    /**
     * The time since the tweet, as text.
     */
    private String date;
    private String imagePath;

    public String getScreenName() {
        return screenName;
    }

    /**
     * Each setter overwrites the previous value and accepts null or an empty string alike.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(String userDescription) {
        this.userDescription = userDescription;
    }

    public String getUserState() {
        return userState;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stores text the caller has already formatted. The class keeps no timestamp, so this text
     * does not change as time passes.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
