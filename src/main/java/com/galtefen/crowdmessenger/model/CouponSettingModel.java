/*
 * Holds the settings and descriptive fields for one coupon as a plain mutable bean, with a getter
 * and a setter per field and no logic of its own. It implements Serializable, so an instance can
 * be written out and read back by Java serialization. Every field is an instance field, so each
 * coupon object keeps its own copy of these values.
 */
package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

public class CouponSettingModel implements Serializable{

    /**
     * Fixed serialization version. Changing it makes copies serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The numeric identifiers are primitive ints that read as 0 until set, so an id of 0 cannot be
     * told apart from an unset one.
     */
    private int couponId;
    private int categoryid;
    private int subcategoryid;
    /**
     * These descriptive strings start as null, unlike the settings below, so readers must check
     * for null before using them.
     */
    private String masterCateory;
    private String subCategory;
    private String couponType;
    private String couponTitle;
    private String couponImageUrl;

    /**
     * The settings fields start as the empty string rather than null, so a getter called before
     * its setter returns a non-null value. A setter given null still stores null.
     */
    private String redeemTime = "";
    private String reminderOffset = "";
    private String sendReminder = "";
    private String redeemText = "";
    private String redeemInfoText = "";
    private String confirmText = "";
    /**
     * The enable flags are kept as strings, not booleans, so how they are compared is left to the
     * code that reads them.
     */
    private String enableCoupons = "";
    private String enableNotificationCoupons = "";
    private String enableGeoCoupons = "";
    private String enableCategories = "";
    private String enableSubcategories = "";

    /**
     * Getters return the stored reference directly, and setters assign without validation or
     * trimming.
     */
    public String getCouponImageUrl() {
        return couponImageUrl;
    }

    public void setCouponImageUrl(String couponImageUrl) {
        this.couponImageUrl = couponImageUrl;
    }

    public String getRedeemTime() {
        return redeemTime;
    }

    public void setRedeemTime(String redeemTime) {
        this.redeemTime = redeemTime;
    }

    public String getReminderOffset() {
        return reminderOffset;
    }

    public void setReminderOffset(String reminderOffset) {
        this.reminderOffset = reminderOffset;
    }

    public String getSendReminder() {
        return sendReminder;
    }

    public void setSendReminder(String sendReminder) {
        this.sendReminder = sendReminder;
    }

    public String getRedeemText() {
        return redeemText;
    }

    public void setRedeemText(String redeemText) {
        this.redeemText = redeemText;
    }

    public String getRedeemInfoText() {
        return redeemInfoText;
    }

    public void setRedeemInfoText(String redeemInfoText) {
        this.redeemInfoText = redeemInfoText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getEnableCoupons() {
        return enableCoupons;
    }

    public void setEnableCoupons(String enableCoupons) {
        this.enableCoupons = enableCoupons;
    }

    public String getEnableNotificationCoupons() {
        return enableNotificationCoupons;
    }

    public void setEnableNotificationCoupons(String enableNotificationCoupons) {
        this.enableNotificationCoupons = enableNotificationCoupons;
    }

    public String getEnableGeoCoupons() {
        return enableGeoCoupons;
    }

    public void setEnableGeoCoupons(String enableGeoCoupons) {
        this.enableGeoCoupons = enableGeoCoupons;
    }

    public String getEnableCategories() {
        return enableCategories;
    }

    public void setEnableCategories(String enableCategories) {
        this.enableCategories = enableCategories;
    }

    public String getEnableSubcategories() {
        return enableSubcategories;
    }

    public void setEnableSubcategories(String enableSubcategories) {
        this.enableSubcategories = enableSubcategories;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    /**
     * categoryid and subcategoryid are stored independently, and nothing here checks that the
     * subcategory belongs to the category.
     */
    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public int getSubcategoryid() {
        return subcategoryid;
    }

    public void setSubcategoryid(int subcategoryid) {
        this.subcategoryid = subcategoryid;
    }

    public String getMasterCateory() {
        return masterCateory;
    }

    public void setMasterCateory(String masterCateory) {
        this.masterCateory = masterCateory;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponTitle() {
        return couponTitle;
    }

    public void setCouponTitle(String couponTitle) {
        this.couponTitle = couponTitle;
    }
}
