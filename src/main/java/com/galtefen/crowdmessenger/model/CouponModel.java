/*
 * Carries one coupon and flattens it for Android's Parcel so it can cross a bundle. writeToParcel
 * writes the id as an int and then seventeen strings in a fixed order. The private Parcel
 * constructor reads them back in that same order, and CREATOR hands each Parcel to that
 * constructor. The two lists must match field for field, so a field added to one has to go into
 * the other at the same position, or every later field is read from the wrong slot.
 */
package com.galtefen.crowdmessenger.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coupon with its dates, redeem and favourite state and, for geo coupons, its place and
 * notification text. Parcelable, so a pager fragment receives it through its arguments bundle.
 */
public class CouponModel implements Parcelable {

    private int couponId;
    private String couponType;
    private String couponTitle;
    private String couponDescription;
    /**
     * Dates and the time left are text, as the server sends them.
     */
    private String startDate;
    private String endDate;
    private String timeZone;
    private String couponImage;
    /**
     * "Yes" or "No". Starts as an empty string, because the server may leave the flag out and
     * callers compare it. A setter passed null still stores null.
     */
    private String favourited = "";
    /**
     * "Yes" or "No", as text like favourited.
     */
    private String redeemed;
    private String timeLeft;
    private String currentServertime;
    /**
     * Address through notification message are set only for geo coupons and stay null otherwise.
     */
    private String address;
    private String range;
    private String latitude;
    private String longitude;
    private String notificationTitle;
    private String notificationMessage;

    /**
     * Leaves couponId at 0, favourited at the empty string and every other field null until the
     * setters fill them.
     */
    public CouponModel() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    private CouponModel(Parcel in) {
        // A Parcel keeps no field names, only the sequence of values, so the int is read first
        // because writeToParcel writes it first.
        couponId = in.readInt();
        couponType = in.readString();
        couponTitle = in.readString();
        couponDescription = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        timeZone = in.readString();
        couponImage = in.readString();
        // This replaces the empty-string default with whatever was written, so a coupon whose flag
        // was set to null comes back with null.
        favourited = in.readString();
        redeemed = in.readString();
        timeLeft = in.readString();
        currentServertime = in.readString();
        address = in.readString();
        range = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        notificationTitle = in.readString();
        notificationMessage = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds a CouponModel
     * from a Parcel; without it, reading one from a bundle fails.
     */
    public static final Parcelable.Creator<CouponModel> CREATOR = new Parcelable.Creator<CouponModel>() {
        public CouponModel createFromParcel(Parcel in) {
            return new CouponModel(in);
        }

        // Gives Parcel an array of the right type, with every slot null, when it reads an array of
        // coupons.
        public CouponModel[] newArray(int size) {
            return new CouponModel[size];
        }
    };

    /**
     * 0 tells Android that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value written here must sit at the same position as its read in the Parcel
        // constructor; any of the strings may be null.
        dest.writeInt(couponId);
        dest.writeString(couponType);
        dest.writeString(couponTitle);
        dest.writeString(couponDescription);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(timeZone);
        dest.writeString(couponImage);
        dest.writeString(favourited);
        dest.writeString(redeemed);
        dest.writeString(timeLeft);
        dest.writeString(currentServertime);
        dest.writeString(address);
        dest.writeString(range);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(notificationTitle);
        dest.writeString(notificationMessage);
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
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

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCouponImage() {
        return couponImage;
    }

    public void setCouponImage(String couponImage) {
        this.couponImage = couponImage;
    }

    /**
     * Returns the stored text, not a boolean, even though the name begins with is, so compare it
     * as a string.
     */
    public String isFavourited() {
        return favourited;
    }

    public void setFavourited(String favourited) {
        this.favourited = favourited;
    }

    /**
     * Like isFavourited, this returns text, and it is null unless a setter or a Parcel filled it.
     */
    public String isRedeemed() {
        return redeemed;
    }

    public void setRedeemed(String redeemed) {
        this.redeemed = redeemed;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setCurrentServertime(String currentServertime) {
        this.currentServertime = currentServertime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }
}
