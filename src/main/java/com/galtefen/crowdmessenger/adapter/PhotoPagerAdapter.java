/*
 * Shows each photo's large image as one page of a ViewPager. instantiateItem inflates a page
 * layout, starts an asynchronous Universal Image Loader request with the application's display
 * options, and adds the page to the pager at index 0. destroyItem removes the page again. The
 * page's spinner is shown before loading starts and is hidden by the listener whether the load
 * completes or fails. The adapter keeps a reference to the caller's list, so getCount reports that
 * list's current size.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.PhotoAlbumModel;
import com.galtefen.crowdmessenger.util.ZoomableImageView;

import java.util.ArrayList;

/**
 * Pager adapter for the full photo view: one zoomable large image per page, with a spinner while
 * it loads.
 */
public class PhotoPagerAdapter extends PagerAdapter {

	private ArrayList<PhotoAlbumModel> arrayList;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public PhotoPagerAdapter(Context context, ArrayList<PhotoAlbumModel> arrayList) {
		this.arrayList = arrayList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The app's options keep the large image in the disc cache, where the share button copies
		// it from.
		options = ((PlugMeInMusic) context.getApplicationContext()).getImageOptions();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// Inflated without a parent; the page joins the pager only through the addView call below.
		RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(
				R.layout.photo_pager_image, null);
		ZoomableImageView imageView = (ZoomableImageView) imageLayout
				.findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar) imageLayout
				.findViewById(R.id.photo_pager_loading);
		// Shown before the request starts, so that the listener's GONE is the last change made to
		// it.
		progressBar.setVisibility(View.VISIBLE);

		ImageLoader.getInstance().displayImage(arrayList.get(position).getLargeImageUrl(),
				imageView, options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load hides the spinner too, so the page is left without an
						// image instead of loading forever.
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
				});

		((ViewPager) view).addView(imageLayout, 0);
		// The page view itself is the key object: destroyItem casts it back to View to remove it,
		// and isViewFromObject matches it with equals.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
}
