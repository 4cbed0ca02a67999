/*
 * Groups events into a current list and a past list, each paired with its own total-page count
 * kept as a string, plus a map string. The object only stores what its setters are given and does
 * no paging itself.
 */
package com.galtefen.crowdmessenger.model;

import java.util.ArrayList;

public class EventModel {

    private String map;
    private String totalPagePast;
    private String totalPageCurrent;
    /**
     * Both lists are null until set, so their getters may return null rather than an empty list.
     */
    private ArrayList<EventDetailModel> currentList;
    private ArrayList<EventDetailModel> pastList;

    /**
     * @return the map
     */
    public String getMap() {
        return map;
    }

    /**
     * @param map the map to set
     */
    public void setMap(String map) {
        this.map = map;
    }

    public String getTotalPagePast() {
        return totalPagePast;
    }

    public void setTotalPagePast(String totalPagePast) {
        this.totalPagePast = totalPagePast;
    }

    public String getTotalPageCurrent() {
        return totalPageCurrent;
    }

    public void setTotalPageCurrent(String totalPageCurrent) {
        this.totalPageCurrent = totalPageCurrent;
    }

    /**
     * @return the currentList
     */
    public ArrayList<EventDetailModel> getCurrentList() {
        return currentList;
    }

    /**
     * @param eventDetailModel the currentList to set
     */
    public void setCurrentList(ArrayList<EventDetailModel> eventDetailModel) {
        // Stores the caller's list itself, so later changes made through either reference are
        // visible to both.
        this.currentList = eventDetailModel;
    }

    /**
     * @return the pastList
     */
    public ArrayList<EventDetailModel> getPastList() {
        return pastList;
    }

    /**
     * @param pastList the pastList to set
     */
    public void setPastList(ArrayList<EventDetailModel> pastList) {
        this.pastList = pastList;
    }
}
