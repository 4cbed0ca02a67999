package com.galtefen.crowdmessenger.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The about screen's info text, biography and discography rows. All fields are null until set.
 */
public class AboutModel {

    private String info;
    /**
     * Callers treat the text "off" as a hidden biography. Nothing here checks it.
     */
    private String biography;
    /**
     * One map per discography row, keyed as the parser wrote it.
     */
    private ArrayList<HashMap<String, String>> discography;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public ArrayList<HashMap<String, String>> getDiscography() {
        return discography;
    }

    public void setDiscography(ArrayList<HashMap<String, String>> discography) {
        this.discography = discography;
    }
}
