/*
 * Holds one tab's title, visibility flag and contact email address as a plain mutable bean.
 * Visibility defaults to false and the strings default to null until set.
 */
package com.galtefen.crowdmessenger.model;

public class TabModel {

    private String tabTitle;
    private String contactEmailAddress;
    private boolean tabVisible;

    public boolean isTabVisible() {
        return tabVisible;
    }

    public void setTabVisible(boolean tabVisible) {
        this.tabVisible = tabVisible;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getContactEmailAddress() {
        return contactEmailAddress;
    }

    public void setContactEmailAddress(String contactEmailAddress) {
        this.contactEmailAddress = contactEmailAddress;
    }

}
