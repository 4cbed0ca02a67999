/*
 * Supplies news rows to a list view, each with a title, a short description, a date and an
 * optional photo from one NewsModel. Rows are inflated once and then reused through a ViewHolder
 * kept in the view tag. Photos go through the activity's shared image loader with the
 * application's display options. Background colours alternate by position, with even rows on the
 * page colour, which is the reverse of the other list adapters. clearCache stops the activity's
 * image loader as a whole rather than only this list's requests.
 */
package com.galtefen.crowdmessenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

/**
 * <p>
 * A simple Adapter class for representing list of News items .</p>
 */
public class NewsListAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater inflater;
    private PlugMeInMusic plugMeInMusic;
    private BaseActivity baseActivity;
    /**
     * The list is held by reference, so a change the caller makes to it shows up here once the
     * list view is refreshed.
     */
    private ArrayList<NewsModel> arrList;
    private DisplayImageOptions options;

    /**
     * this class holds the reference of view which is to be shown
     */
    private class ViewHolder {
        private TextView txtTitle, txtDesc, txtDate;
        private ImageView imageView;
        private RelativeLayout layout;
    }

    /**
     * constructor for creating instance of List Adapter class
     *
     * @param context - reference of current activity screen
     * @param list    - list of newsItem which are to be shown on the screen
     */
    public NewsListAdapter(Activity context, ArrayList<NewsModel> list) {
        this.arrList = list;
        this.mContext = context;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This cast and the Application cast below throw ClassCastException when the activity is
        // not a BaseActivity or its application is not a PlugMeInMusic.
        this.baseActivity = ((BaseActivity) mContext);
        this.plugMeInMusic = ((PlugMeInMusic) context.getApplication());
        this.options = this.plugMeInMusic.getImageOptions();
    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null rather than an IndexOutOfBoundsException.
        if (position < arrList.size()) {
            return arrList.get(position);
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
        ViewHolder viewHolder;

        View retView = convertView;
        if (retView == null) {
            retView = inflater.inflate(R.layout.news_list_row, null);
            viewHolder = new ViewHolder();

            viewHolder.txtTitle = (TextView) retView
                    .findViewById(R.id.news_list_row_txt_header);
            viewHolder.txtDesc = (TextView) retView
                    .findViewById(R.id.news_list_row_txt_body);
            viewHolder.txtDate = (TextView) retView
                    .findViewById(R.id.news_list_row_txt_date);
            viewHolder.imageView = (ImageView) retView
                    .findViewById(R.id.news_list_row_imgView_photo);
            viewHolder.layout = (RelativeLayout) retView
                    .findViewById(R.id.news_list_row_relLayout_main);
        } else {
            // A recycled row carries the holder that the setTag call at the end of this method
            // stored on it.
            viewHolder = (ViewHolder) retView.getTag();
        }

        final NewsModel newsItem = arrList.get(position);
        // Name, short description and date must all be non-null, because trim is called on each of
        // them. Surrounding whitespace is removed before display.
        viewHolder.txtTitle.setText(newsItem.getName().toString().trim());
        viewHolder.txtDesc.setText(newsItem.getShortdescription().toString()
                .trim());
        viewHolder.txtDate.setText(newsItem.getDate().trim());

        // A row without a photo URL makes no loader request.
        if (newsItem.getPhotoUrl() != null) {
            viewHolder.imageView.setTag(newsItem.getPhotoUrl());
            baseActivity.imageLoader.displayImage(newsItem.getPhotoUrl(),
                    viewHolder.imageView, options);
        }
        // Even positions such as 0 and 2 get the page colour and odd positions get the list
        // colour.
        if (position % 2 == 0) {
            viewHolder.layout.setBackgroundResource(R.color.color5_page_bg);
        } else {
            viewHolder.layout.setBackgroundResource(R.color.color7_list_bg);
        }

        // The holder is stored here so that the next call receiving this row as convertView skips
        // the findViewById lookups.
        retView.setTag(viewHolder);
        return retView;
    }

    public void clearCache() {
        // This stops the loader that belongs to the activity, so image loading for any other view
        // using that loader stops too.
        this.baseActivity.imageLoader.stop();
    }

}
