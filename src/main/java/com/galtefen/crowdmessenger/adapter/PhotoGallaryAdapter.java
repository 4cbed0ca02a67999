package com.galtefen.crowdmessenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.view.PhotoGalleryActivity;

public class PhotoGallaryAdapter extends BaseAdapter {
    /**
     * Thumbnails are 111 wide by 105 high, in pixels.
     */
    private static final int ITEM_HEIGHT = 105;
    private static final int ITEM_WIDTH = 111;
    /** The m context. */
    private final Context mContext;

    /** The m image view layout params. */
    private AbsListView.LayoutParams mImageViewLayoutParams;

    private PlugMeInMusic plugMeInMusic;
    private DisplayImageOptions options;

    private PhotoGalleryActivity photoGalleryActivity;
    private int mItemHeight = 0;
    private int mNumColumns = 0;
    /**
     * Starts at -1; getView clamps it to 0, so placeholder cells have zero height.
     */
    private int mActionBarHeight = -1;

    /**
     * Instantiates a new photo gallery adapter.
     * 
     * @param c
     *            the c
     */
    public PhotoGallaryAdapter(Activity c) {
        mContext = c;
        mImageViewLayoutParams = new AbsListView.LayoutParams(ITEM_WIDTH,
                ITEM_HEIGHT);

        // The loader and the photo list are read through this instance and the static listAppInfo,
        // not through the activity passed in.
        photoGalleryActivity = new PhotoGalleryActivity();
        this.plugMeInMusic = (PlugMeInMusic) c.getApplication();
        options = plugMeInMusic.getImageOptions();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        // Without an image loader or photos there is nothing to show
        if (photoGalleryActivity.getimageLoader() == null
                || PhotoGalleryActivity.listAppInfo.size() <= 0) {
            return 0;
        }

       /* Size of the photo list plus the top-row placeholders */
        return PhotoGalleryActivity.listAppInfo.size() + mNumColumns;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
        // For example, with 3 columns, position 5 gives id 2. All placeholder positions give id 0.
        return position < mNumColumns ? 0 : position - mNumColumns;
    }

    /* Two types of view, the normal ImageView and the top row of larger Views */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 is a placeholder and type 0 is an image. Keeping the two types apart means a
        // recycled view always matches, so the cast to ImageView below holds.
        return (position < mNumColumns) ? 1 : 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup container) {

         /* First check if this is the top row */
        if (position < mNumColumns) {
            if (convertView == null) {
                convertView = new View(mContext);
            }
            // Set empty View with height of ActionBar
            if (mActionBarHeight < 0) {
                mActionBarHeight = 0;
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mActionBarHeight));
            return convertView;
        }

         /* Or is it one of the regular ImageViews? */
        ImageView imageView;
        if (convertView == null) {

            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

        } else {
            imageView = (ImageView) convertView;
        }

        /*
         * Check the height matches the item height
         */
        if (imageView.getLayoutParams().height != mItemHeight) {
            imageView.setLayoutParams(mImageViewLayoutParams);
        }
        // Photo positions are shifted past the placeholder row. With 3 columns, position 3 shows
        // photo 0.
        photoGalleryActivity.getimageLoader().displayImage(
                PhotoGalleryActivity.listAppInfo
                        .get(position - mNumColumns).getThumbImageUrl(),
                imageView, options);
        return imageView;
    }
}
