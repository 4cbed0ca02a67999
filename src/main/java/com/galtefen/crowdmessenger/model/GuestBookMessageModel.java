/*
 * Holds one guestbook entry's author, text and date as plain strings, set and read with no parsing
 * or checks; because the date is text, comparing two dates compares their characters, not their
 * times.
 */
package com.galtefen.crowdmessenger.model;

/**
 * One guestbook entry. All fields are null until set.
 */
public class GuestBookMessageModel {

    private String userName;
    private String message;
    private String date;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
