/*
 * Feeds a ViewPager with home screen slides, one page per HomeScreenModel. Each page is an image
 * loaded from the model's slider URL, with a spinner shown until loading ends. instantiateItem
 * inflates a page, adds it to the pager and records its ImageView by position in pageImageViews,
 * and destroyItem removes both. As a result, setContent reloads an image only on a page that
 * currently exists. Tapping any page calls getElementDetails on the hosting HomeActivity, which
 * must also be a BaseActivity to supply the image loader. No pager state is saved or restored.
 */
package com.galtefen.crowdmessenger.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.HomeScreenModel;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.HomeActivity;

import java.util.ArrayList;

public class HomeSliderAdapter extends PagerAdapter {

	private final String TAG = getClass().getSimpleName();
	private ArrayList<HomeScreenModel> arrayList;
	private Activity context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private BaseActivity baseActivity;
	public TextView txtAlbumInfo;
	private HomeActivity activity;
	private ImageView imageView;
	/**
	 * Maps a page position to the ImageView of its live page. An entry exists only between
	 * instantiateItem and destroyItem for that position.
	 */
	private SparseArray<ImageView> pageImageViews = new SparseArray<ImageView>();

	public HomeSliderAdapter(Activity context,
			ArrayList<HomeScreenModel> arrayList) {
		this.arrayList = arrayList;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseActivity = (BaseActivity) this.context;
		activity = (HomeActivity) context;
		// These options are built here rather than taken from the application. A missing URI and
		// the loading stub both show no_image_pattern, images are cached in memory and on disc,
		// and decoding downsamples by powers of two.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image_pattern)
				.showStubImage(R.drawable.no_image_pattern).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Dropping the entry keeps setContent from loading into a page the pager has already
		// removed.
		pageImageViews.remove(position);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(
				R.layout.home_activity_slider, null);

		imageView = (ImageView) imageLayout.findViewById(R.id.slider_img_add);
		// This replaces any earlier entry for the same position.
		pageImageViews.put(position, imageView);

		final ProgressBar progressBar = (ProgressBar) imageLayout
				.findViewById(R.id.slider_loading);

		// The spinner is brought to the front so it draws over the image until the load completes
		// or fails.
		progressBar.bringToFront();
		progressBar.setVisibility(View.VISIBLE);
		final HomeScreenModel model = arrayList.get(position);

		// The click ignores the position, so every page calls the same activity method.
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.getElementDetails();
			}
		});
		baseActivity.imageLoader.displayImage(model.getSliderImageUrl(),
				imageView, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;
						// IO_ERROR, OUT_OF_MEMORY and UNKNOWN get fixed messages, and any other
						// reason type is logged under its enum name. In every case the spinner is
						// then hidden.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							message = String.valueOf(failReason.getType());
							break;
						}
						Log.e(TAG, message);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap arg2) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		((ViewPager) view).addView(imageLayout, 0);
		// The page layout itself serves as the key object, which isViewFromObject matches by
		// equality.
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means nothing is kept when the pager saves its state.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	/**
	 * Loads this position's image into the image view of the page at this position, if that page
	 * is created.
	 */
	public void setContent(int position) {

		// The model is read before the check, so the position must be inside the list even when no
		// page exists for it.
		final HomeScreenModel model = arrayList.get(position);

		if (pageImageViews.get(position) != null) {
			baseActivity.imageLoader.displayImage(model.getSliderImageUrl(),
					pageImageViews.get(position), options);
		}
	}

}
