/*
 * Holds one video as plain strings filled through setters: its name and description, a photo
 * address, a duration, a review value and three separate addresses for the video itself. No method
 * checks or converts a value, so each getter returns what its setter last received, null included.
 */
package com.galtefen.crowdmessenger.model;

/**
 * One video. All fields are null until set.
 */
public class VideoModel {

    /**
     * Kept as text, so ids compare as strings and an id with leading zeros keeps them.
     */
    private String videoId;
    private String name;
    private String description;
    private String photoUrl;
    /**
     * videoUrl, videoStreamingUrl and videoWatchUrl are independent fields. Setting one leaves the
     * others untouched, so each must be filled on its own.
     */
    private String videoUrl;
    /**
     * Duration and review count are text, shown as they are.
     */
    private String videoDuration;
    private String videoStreamingUrl;
    private String videoWatchUrl;
    private String videoReview;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    /**
     * Stores the text as given, with no format check, so an empty string passes through unchanged.
     */
    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoStreamingUrl() {
        return videoStreamingUrl;
    }

    public void setVideoStreamingUrl(String videoStreamingUrl) {
        this.videoStreamingUrl = videoStreamingUrl;
    }

    public void setVideoWatchUrl(String videoWatchUrl) {
        this.videoWatchUrl = videoWatchUrl;
    }

    public String getVideoReview() {
        return videoReview;
    }

    public void setVideoReview(String videoReview) {
        this.videoReview = videoReview;
    }
}
