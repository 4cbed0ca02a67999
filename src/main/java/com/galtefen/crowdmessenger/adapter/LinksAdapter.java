/*
 * Feeds a list view with link rows, where each row shows a photo, a title, a description and a URL
 * from one LinksModel in the list given to the constructor. getView inflates a row layout or
 * reuses a recycled row through the ViewHolder kept in its tag, and alternates the background
 * colour by position. It hands the photo URL to the activity's shared image loader with the
 * display options read from the application object. The constructor casts the context to
 * BaseActivity and its application context to PlugMeInMusic, so the adapter only works when built
 * from such an activity.
 */
package com.galtefen.crowdmessenger.adapter;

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
import com.galtefen.crowdmessenger.model.LinksModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.util.ArrayList;

/**
 * <p>
 * A simple Adapter class for representing list of Links items .</p>
 */
public class LinksAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private BaseActivity baseActivity;
    private PlugMeInMusic plugMeInMusic;

    /**
     * The list is held by reference, so a change the caller makes to it shows up here once the
     * list view is refreshed.
     */
    private ArrayList<LinksModel> arrList;
    private DisplayImageOptions options;

    /**
     * this class holds the reference of view which is to be shown
     */
    private class ViewHolder {
        private ImageView imageView;
        private TextView txtTitle, txtDesc, txtLink;
        private RelativeLayout relativeLayout;
    }

    /**
     * constructor for creating instance of List Adapter class
     *
     * @param context - reference of current activity screen
     * @param list    - list of item which are to be shown on the screen
     */
    public LinksAdapter(Context context, ArrayList<LinksModel> list) {
        this.context = context;
        this.arrList = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both casts throw ClassCastException when the context is not a BaseActivity or its
        // application is not a PlugMeInMusic.
        this.baseActivity = ((BaseActivity) context);
        this.plugMeInMusic = ((PlugMeInMusic) context.getApplicationContext());
        this.options = this.plugMeInMusic.getImageOptions();
    }

    @Override
    public int getCount() {
        return arrList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end gives null rather than an IndexOutOfBoundsException.
        if (position < arrList.size())
            return arrList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View myView = convertView;
        if (myView == null) {
            myView = inflater.inflate(R.layout.links_activity_list_row, null);
            viewHolder.relativeLayout = (RelativeLayout) myView.findViewById(R.id.links_list_row_relLayout1);
            viewHolder.txtTitle = (TextView) myView.findViewById(R.id.links_list_row_relLayout2_txtView_title);
            viewHolder.txtDesc = (TextView) myView.findViewById(R.id.links_list_row_relLayout2_txtView_description);
            viewHolder.txtLink = (TextView)
                    myView.findViewById(R.id.links_list_row_relLayout2_textView_url);

            viewHolder.imageView = (ImageView) myView.findViewById(R.id.links_list_row_imgView_videoPhoto);
        } else {
            // A recycled row carries the holder that the setTag call at the end of this method
            // stored on it.
            viewHolder = (ViewHolder) myView.getTag();
        }

        // Even positions such as 0 and 2 get the list colour and odd positions get the page
        // colour, so neighbouring rows always differ.
        if (position % 2 == 0) {
            viewHolder.relativeLayout.setBackgroundResource(R.color.color7_list_bg);
        } else {
            viewHolder.relativeLayout.setBackgroundResource(R.color.color5_page_bg);
        }
        final LinksModel linksModel = arrList.get(position);

        // The tag records which URL this image view was last asked to show.
        viewHolder.imageView.setTag(linksModel.getPhotoUrl());
        baseActivity.imageLoader.displayImage(linksModel.getPhotoUrl(),
                viewHolder.imageView, options);
        viewHolder.txtTitle.setText(linksModel.getName());
        viewHolder.txtDesc.setText(linksModel.getDescription());
        viewHolder.txtLink.setText(linksModel.getLinkUrl());

        // The holder is stored here so that the next call receiving this row as convertView skips
        // the findViewById lookups.
        myView.setTag(viewHolder);
        return myView;
    }
}
