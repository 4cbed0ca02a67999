/*
 * Lists upcoming events, with one row per event showing its name, its location title, its start
 * date split into month, day and weekday, and an attendance area. What the attendance area shows
 * depends on whether the event has a Facebook URL and whether the FacebookLogin built once from
 * the context reports a login. When the user is logged in, the model's attender count and RSVP
 * status are shown. Rows are recycled through a Holder kept in each row's tag, so each branch sets
 * the texts and visibility it relies on.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.FacebookLogin;
import com.galtefen.crowdmessenger.model.EventDetailModel;
import com.galtefen.crowdmessenger.util.Util;

import java.util.ArrayList;

public class EventUpcomingAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced in the constructor, so the caller's own list is what gets
     * read.
     */
    private ArrayList<EventDetailModel> arrList = new ArrayList<EventDetailModel>();
    private Context mContext;
    private LayoutInflater inflater;
    private FacebookLogin login;

    public EventUpcomingAdapter(Context context,
            ArrayList<EventDetailModel> arrlist) {
        mContext = context;
        arrList = arrlist;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        login = new FacebookLogin(mContext);
    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    public Object getItem(int location) {
        // A location at or past the end gives null.
        if (location < arrList.size()) {
            return arrList.get(location);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;

        // Only a new row is inflated and has its eight child views found. A reused row takes the
        // holder stored by an earlier setTag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.event_upcoming_fragment_row, null);
            holder = new Holder();
            holder.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_relLayout_main);
            holder.eventName = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_txt_header);
            holder.eventDesc = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_txt_body);
            holder.eventMonth = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_photo_month);
            holder.eventDate = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_photo_date);
            holder.eventDay = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_photo_day);
            holder.attenders = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_txt_attend);
            holder.status = (TextView) convertView
                    .findViewById(R.id.event_upcoming_fragment_row_txt_status);
        } else {
            holder = (Holder) convertView.getTag();
        }
        EventDetailModel model = arrList.get(position);
        // Each part is formatted separately from the same start date string with a date pattern.
        // "MMM" gives a short month name and "dd" a two-digit day, so a start on the 5th of March
        // shows "MAR" and "05" after upper-casing.
        String month = Util.convertDate(model.getEventstartdate(), "MMM");
        String day = Util.convertDate(model.getEventstartdate(), "dd");
        // The weekday ("EEE") is shown in eventDay.
        String weekday = Util.convertDate(model.getEventstartdate(), "EEE");

        holder.eventName.setText(model.getName());
        holder.eventDesc.setText(model.getEventlocationtitle());
        holder.eventMonth.setText(month.toUpperCase());
        holder.eventDate.setText(day);
        holder.eventDay.setText(weekday.toUpperCase());

        // An event with an empty Facebook URL hides the attender count and blanks the status with
        // a single space, whatever the login state.
        if (model.getFacebookurl().equalsIgnoreCase("")) {
            holder.attenders.setVisibility(View.GONE);
            holder.status.setText(" ");
        } else {
            // When logged in, both views are made visible, since a reused row may have had the
            // attenders hidden. The count then reads, for example, "12 attending".
            if (login.chekAlreadyLogin()) {
                holder.attenders.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.attenders.setText(model.getAttenders() + " " + "attending");
                // The trimmed status is compared without regard to case. "attending" shows the
                // attending message, and "unsure" or "declined" show the not-attending message. A
                // blank or any other value leaves a single space.
                if (model.getStatus().trim().length() != 0) {
                    if (model.getStatus().trim().equalsIgnoreCase("attending")) {
                        holder.status.setText(mContext
                                .getString(R.string.event_attending_message));
                    } else if (model.getStatus().trim()
                            .equalsIgnoreCase("unsure")
                            || model.getStatus().trim()
                                    .equalsIgnoreCase("declined")) {
                        holder.status.setText(mContext
                                .getString(R.string.event_not_attending_message));
                    } else {
                        holder.status.setText(" ");
                    }
                } else {
                    holder.status.setText(" ");
                }
            } else {
            	// When not logged in, the attender view shows the RSVP prompt string instead of a
            	// count, and the status is blanked.
            	holder.status.setText(" ");
                holder.attenders.setVisibility(View.VISIBLE);
                holder.attenders.setText(mContext
                        .getString(R.string.rsvp_message));
            }
        }
        // Backgrounds alternate by parity, with even rows on color7_list_bg and odd rows on
        // color5_page_bg.
        if (position % 2 == 0) {
            holder.relativeLayout.setBackgroundResource(R.color.color7_list_bg);
        } else {
            holder.relativeLayout.setBackgroundResource(R.color.color5_page_bg);
        }
        // The holder is stored again on each call, so the next reuse of this row can recover it.
        convertView.setTag(holder);
        return convertView;
    }

    private class Holder {
        private RelativeLayout relativeLayout;
        private TextView eventName;
        private TextView eventDesc;
        private TextView eventMonth;
        private TextView eventDate;
        private TextView eventDay;
        private TextView attenders;
        private TextView status;
    }

}
