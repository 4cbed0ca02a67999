/*
 * Holds one event's details as text, set one field at a time through setters and handed back
 * unchanged by getters. No method parses, trims or checks a value. Because the class is
 * Serializable with a fixed version id, a filled-in object can be placed in an Intent and read
 * back on the other side with the same values, nulls included. Every field is a String, so writing
 * the object succeeds; a new field of a type that is not Serializable would make writing it throw.
 */
package com.galtefen.crowdmessenger.model;

import java.io.Serializable;

/**
 * One event with its location, ticket and Facebook RSVP details. Serializable so it can travel in an
 * Intent. Every field except status is null until set.
 */
public class EventDetailModel implements Serializable {

    /**
     * Kept fixed so instances written before a field is added still read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is kept as text, unlike CouponModel's int id, so two ids are compared with equals,
     * not ==.
     */
    private String id;
    private String name;
    private String description;
    private String photourl;
    /**
     * Location title, address, city and phone are separate strings, and this class never joins
     * them into one address.
     */
    private String eventlocationtitle;
    private String eventaddress;
    private String eventcity;
    private String eventphone;
    private String eventtickets;
    private String ticketbutton;
    /**
     * Coordinates are kept as text, as the server sends them.
     */
    private String latitude;
    /**
     * Paired with latitude, and both must be parsed before any numeric use; parsing null or
     * non-numeric text throws.
     */
    private String longitude;
    private String eventurl;
    private String facebookurl;
    private String facebookeventid;
    /**
     * attenders and maybe are stored as text, so parse them before any arithmetic or numeric
     * comparison.
     */
    private String attenders;
    private String maybe;
    /**
     * Starts as an empty string, because the RSVP status is set only for a signed-in user
     * with a Facebook event, and callers trim it. A setter passed null still stores null.
     */
    private String status = "";
    /**
     * Set and read apart from eventtickets and ticketbutton; each of the three fields stands on
     * its own.
     */
    private String eventticketsurl;
    /**
     * Dates are kept as text, as the server sends them.
     */
    private String eventstartdate;
    private String eventenddate;
    /**
     * Stored apart from the start and end dates, and nothing in this class combines it with them.
     */
    private String timezone;
    private String map;

    /**
     * Stores the id as given; no setter here copies, trims or validates its argument.
     */
    public void setId(String id) {
        this.id = id;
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

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getEventlocationtitle() {
        return eventlocationtitle;
    }

    public void setEventlocationtitle(String eventlocationtitle) {
        this.eventlocationtitle = eventlocationtitle;
    }

    public String getEventaddress() {
        return eventaddress;
    }

    public void setEventaddress(String eventaddress) {
        this.eventaddress = eventaddress;
    }

    public String getEventcity() {
        return eventcity;
    }

    public void setEventcity(String eventcity) {
        this.eventcity = eventcity;
    }

    public String getEventphone() {
        return eventphone;
    }

    public void setEventphone(String eventphone) {
        this.eventphone = eventphone;
    }

    public String getEventtickets() {
        return eventtickets;
    }

    public void setEventtickets(String eventtickets) {
        this.eventtickets = eventtickets;
    }

    public String getTicketbutton() {
        return ticketbutton;
    }

    public void setTicketbutton(String ticketbutton) {
        this.ticketbutton = ticketbutton;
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

    public String getEventurl() {
        return eventurl;
    }

    public void setEventurl(String eventurl) {
        this.eventurl = eventurl;
    }

    public String getFacebookurl() {
        return facebookurl;
    }

    public void setFacebookurl(String facebookurl) {
        this.facebookurl = facebookurl;
    }

    public String getFacebookeventid() {
        return facebookeventid;
    }

    public void setFacebookeventid(String facebookeventid) {
        this.facebookeventid = facebookeventid;
    }

    public String getAttenders() {
        return attenders;
    }

    public void setAttenders(String attenders) {
        this.attenders = attenders;
    }

    public String getMaybe() {
        return maybe;
    }

    public void setMaybe(String maybe) {
        this.maybe = maybe;
    }

    /**
     * Returns the empty string rather than null until setStatus is first called.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEventticketsurl() {
        return eventticketsurl;
    }

    public void setEventticketsurl(String eventticketsurl) {
        this.eventticketsurl = eventticketsurl;
    }

    public String getEventstartdate() {
        return eventstartdate;
    }

    /**
     * Start and end dates are two separate strings, so no order between them is checked.
     */
    public void setEventstartdate(String eventstartdate) {
        this.eventstartdate = eventstartdate;
    }

    public String getEventenddate() {
        return eventenddate;
    }

    public void setEventenddate(String eventenddate) {
        this.eventenddate = eventenddate;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
