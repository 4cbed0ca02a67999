/*
 * Holds one crowdfunding plan or credit as text fields plus a single int, filled through setters
 * and read through getters with no checks or conversions. The same class serves both kinds of
 * entry, so on a given object the fields that belong to the other kind stay null. Only archive is
 * numeric, while goal, raised and the dates stay text, so archive is not recomputed when they
 * change.
 */
package com.galtefen.crowdmessenger.model;

/**
 * One crowdfunding plan or credit. Strings are null until set.
 */
public class FundingDetailModel {

    private String name;
    private String description;
    private String photoUrl;
    /**
     * Amounts are text, shown after the currency symbol as they are.
     */
    private String goal;
    /**
     * Changing raised or goal leaves archive as it was, so the percentage has to be computed and
     * set separately; for example, 250 raised of a 1000 goal gives 25.
     */
    private String raised;
    /**
     * A plan's start and end dates are plain strings, and no order between them is checked.
     */
    private String startDate;
    private String endDate;
    /**
     * Kept as text, so parse it before any arithmetic.
     */
    private String donators;
    private String lastMonth;
    /**
     * The share of the goal reached, in percent and rounded to a whole number. Starts at 0.
     */
    private int archive;
    private String crowdFundingText;
    private String donateUrl;
    private String currencyType;
    /**
     * Comments and create date belong to a credit; the other fields to a plan.
     */
    private String comments;
    private String createDate;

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

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getRaised() {
        return raised;
    }

    public void setRaised(String raised) {
        this.raised = raised;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDonators() {
        return donators;
    }

    public void setDonators(String donators) {
        this.donators = donators;
    }

    public String getLastMonth() {
        return lastMonth;
    }

    public void setLastMonth(String lastMonth) {
        this.lastMonth = lastMonth;
    }

    public int getArchive() {
        return archive;
    }

    /**
     * Stores any int as given; nothing here clamps it to the range 0 to 100.
     */
    public void setArchive(int archive) {
        this.archive = archive;
    }

    public String getCrowdFundingText() {
        return crowdFundingText;
    }

    public void setCrowdFundingText(String crowdFundingText) {
        this.crowdFundingText = crowdFundingText;
    }

    public String getDonateUrl() {
        return donateUrl;
    }

    public void setDonateUrl(String donateUrl) {
        this.donateUrl = donateUrl;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
