package com.galtefen.crowdmessenger.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One RSS or Atom item. Parcelable, so the whole list can travel in an Intent to the detail
 * screen.
 */
public class RssModel implements Parcelable {

    /**
     * Title, date and description start as empty strings, because an item may lack their tags and
     * callers trim them. A setter passed null still stores null.
     */
    private String title = "";
    private String date = "";
    private String description = "";
    /**
     * Link and image stay null when the item has none.
     */
    private String link;
    private String image;

    public RssModel() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    private RssModel(Parcel in) {
        title = in.readString();
        date = in.readString();
        description = in.readString();
        link = in.readString();
        image = in.readString();
    }

    public static final Parcelable.Creator<RssModel> CREATOR = new Parcelable.Creator<RssModel>() {
        public RssModel createFromParcel(Parcel in) {
            return new RssModel(in);
        }

        public RssModel[] newArray(int size) {
            return new RssModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(image);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
