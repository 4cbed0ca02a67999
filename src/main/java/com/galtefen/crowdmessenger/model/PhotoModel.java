package com.galtefen.crowdmessenger.model;

/**
 * One photo album in the album list. All fields are null until set.
 */
public class PhotoModel {

    /**
     * The album id is text, as the server sends it.
     */
    private String photoAlbumId;
    private String name;
    private String description;
    private String photoUrl;

    public String getPhotoAlbumId() {
        return photoAlbumId;
    }

    public void setPhotoAlbumId(String photoAlbumId) {
        this.photoAlbumId = photoAlbumId;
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
}
