package com.galtefen.crowdmessenger.model;

import java.util.ArrayList;

/**
 * The contact screen's info text and its tabs. Both fields are null until set.
 */
public class ContactModel {

    /**
     * Callers treat the text "off" as a hidden info tab.
     */
    private String info;
    private ArrayList<TabModel> tabModel;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ArrayList<TabModel> getTabModel() {
        return tabModel;
    }

    public void setTabModel(ArrayList<TabModel> tabModel) {
        this.tabModel = tabModel;
    }
}
