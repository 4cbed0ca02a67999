/*
 * Pages through album images in a ViewPager, one page per pair of a numeric id and an image path
 * or URL. instantiateItem inflates a page, sets the album info text from the activity, shows
 * previous and next arrows by position and picks an image source. Id 0 means the second value is a
 * local file path. Any other id uses a saved JPEG in a FullImages folder when the database helper
 * reports it saved and the file exists, or else downloads it; onLoadingComplete then writes the
 * bitmap to that folder so later views read it from disk. The public text and button fields and
 * the progress bar are overwritten by each new page, so they refer to the page instantiated last.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.view.BaseActivity;
import com.galtefen.crowdmessenger.view.PlugMeInMusicActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumPagerAdapter extends PagerAdapter implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	private ArrayList<Pair<Long, String>> arrayList;
	private LayoutInflater inflater;
	private PlugMeInMusicActivity context;
	public TextView txtAlbumInfo;
	public ImageButton btnAlbumNext, btnAlbumPrevious;
	private DisplayImageOptions options;
	private ProgressBar progressBar;
	private BaseActivity baseActivity;
	/**
	 * Read once in the constructor; chooses external storage or the app cache directory as the
	 * base of the FullImages folder for both reading and writing.
	 */
	private boolean isSdCardSupported;

	public AlbumPagerAdapter(PlugMeInMusicActivity ctx,
			ArrayList<Pair<Long, String>> al) {
		arrayList = al;
		context = ctx;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		baseActivity = context;

		// Shows the placeholder while loading and for an empty URI, caches in memory and on disk,
		// and downsamples by powers of two to limit bitmap size.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_image_pattern)
				.showStubImage(R.drawable.no_image_pattern).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		String state = Environment.getExternalStorageState();
		isSdCardSupported = state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Removes the same page view that instantiateItem added and returned as its key.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object instantiateItem(View view, final int position) {

		final RelativeLayout imageLayout = (RelativeLayout) inflater.inflate(
				R.layout.album_pager_image, null);
		final RelativeLayout relativeLayout = (RelativeLayout) imageLayout
				.findViewById(R.id.album_pager_img_add);
		final ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER);

		txtAlbumInfo = (TextView) imageLayout
				.findViewById(R.id.album_pager_txtAlbumInfo);
		txtAlbumInfo.setText("");
		// The text comes from the activity for this page index.
		txtAlbumInfo.setText(context.getMusicAlbumInfo(position));

		btnAlbumNext = (ImageButton) imageLayout
				.findViewById(R.id.album_pager_imgBtn_next);
		btnAlbumPrevious = (ImageButton) imageLayout
				.findViewById(R.id.album_pager_imgBtn_previous);
		btnAlbumNext.setOnClickListener(this);
		btnAlbumPrevious.setOnClickListener(this);
		progressBar = (ProgressBar) imageLayout
				.findViewById(R.id.album_pager_loading);
		progressBar.setVisibility(View.VISIBLE);

		// Arrows are hidden entirely when the list is empty.
		if (arrayList.size() == 0) {
			txtAlbumInfo.setVisibility(View.GONE);
			btnAlbumPrevious.setVisibility(View.GONE);
			btnAlbumNext.setVisibility(View.GONE);
		} else {
			txtAlbumInfo.setVisibility(View.VISIBLE);
			btnAlbumPrevious.setVisibility(View.VISIBLE);
			btnAlbumNext.setVisibility(View.VISIBLE);
		}

		if (arrayList.size() != 0) {
			// The last page hides next and the first hides previous; with 3 albums, page 0 shows
			// only next, page 1 both and page 2 only previous. INVISIBLE keeps the arrows' space.
			if (position == (arrayList.size() - 1)) {
				btnAlbumNext.setVisibility(View.INVISIBLE);
			} else {
				btnAlbumNext.setVisibility(View.VISIBLE);
			}
		} else {
			btnAlbumNext.setVisibility(View.INVISIBLE);
		}

		if (arrayList.size() != 0) {
			if (position == 0) {
				btnAlbumPrevious.setVisibility(View.INVISIBLE);
			} else {
				btnAlbumPrevious.setVisibility(View.VISIBLE);
			}
		}

		// The Long id unboxes for the comparison; id 0 marks a local file, so info text is hidden
		// and the progress bar is dropped at once, as there is no download to wait for.
		if (arrayList.get(position).first == 0) {
			txtAlbumInfo.setVisibility(View.INVISIBLE);
			Uri uri = Uri
					.fromFile(new File(arrayList.get(position).second));
			baseActivity.imageLoader.displayImage(uri.toString(), imageView,
					options);
			progressBar.setVisibility(View.GONE);
		} else {

			txtAlbumInfo.setVisibility(View.VISIBLE);
			// A true result from the database helper is not trusted alone: the file is checked
			// too, and a missing file falls back to downloading.
			boolean isImageSaved = ((BaseActivity) baseActivity).plugMeInMusic
					.getDbHelper().getAlbumImage(
							arrayList.get(position).first.intValue(), true);
			if (!isImageSaved) {
				loadAndDownloadImage(arrayList.get(position), imageView);
			} else if (isImageSaved) {

				File file;
				// The path is <base>/<app_name>/FullImages/IMG_<id>.jpg, so id 42 gives
				// IMG_42.jpg; it must match the path onLoadingComplete writes.
				if (isSdCardSupported) {
					file = new File(Environment.getExternalStorageDirectory(),
							"/"
									+ context.getString(R.string.app_name)
									+ "/FullImages"
									+ "/IMG_"
									+ arrayList.get(position).first.intValue()
									+ ".jpg");
				} else {
					file = new File(context.getCacheDir(), "/"
							+ context.getString(R.string.app_name)
							+ "/FullImages" + "/IMG_"
							+ arrayList.get(position).first.intValue() + ".jpg");
				}
				if (file.exists()) {
					Uri uri = Uri.fromFile(file);
					baseActivity.imageLoader.displayImage(uri.toString(),
							imageView, options);
					progressBar.setVisibility(View.GONE);
				} else if (!file.exists()) {
					loadAndDownloadImage(arrayList.get(position), imageView);
				}
			}
		}

		// The page is added to the pager and returned as the key that isViewFromObject compares.
		relativeLayout.addView(imageView);
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;

	}

	/**
	 * After trimming, spaces are encoded as %20 only when one is present, so "album art.jpg"
	 * becomes "album%20art.jpg"; a null becomes an empty string, which the options show as the
	 * empty-URI image.
	 */
	public void loadAndDownloadImage(final Pair<Long, String> imageUrl,
			ImageView imgView) {
		String imgUrl = imageUrl.second;
		if (imgUrl != null) {
			if (imgUrl.trim().contains(" ")) {
				imgUrl = imgUrl.trim().replace(" ", "%20");
			}
		} else if (imgUrl == null) {
			imgUrl = "";
		}
		// The progress bar is captured now because the field is replaced when another page is
		// instantiated; the callback then hides this page's bar.
		final ProgressBar pageProgressBar = progressBar;
		baseActivity.imageLoader.displayImage(imgUrl, imgView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// Failure types map to a logged message, and the bar is hidden so the page
						// does not spin forever.
						String message = null;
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
						pageProgressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						pageProgressBar.setVisibility(View.GONE);
						// mkdirs also creates the app_name folder when it is missing.
						File imagesFolder = new File(
								isSdCardSupported ? Environment.getExternalStorageDirectory()
										: context.getCacheDir(), "/"
										+ context.getString(R.string.app_name)
										+ "/FullImages");
						// mkdirs returns false without throwing; if it fails, the write below gets
						// an IOException and the catch handles it.
						if (!imagesFolder.exists()) {
							imagesFolder.mkdirs();
						}
						File file;
						// Both branches build <imagesFolder>/IMG_<id>.jpg, since imagesFolder
						// already reflects the storage choice.
						if (isSdCardSupported) {
							file = new File(imagesFolder + "/IMG_"
									+ imageUrl.first + ".jpg");
						} else {
							file = new File(imagesFolder + "/IMG_"
									+ imageUrl.first + ".jpg");
						}
						// An existing file is never overwritten. New images are stored as JPEG at
						// quality 40, and on IOException the partial file is deleted so a later
						// exists check cannot load a broken image.
						if (!file.exists()) {
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							loadedImage.compress(Bitmap.CompressFormat.JPEG, 40,
									bytes);
							try {
								file.createNewFile();
								// The finally block closes the stream even when the write throws.
								FileOutputStream fo = new FileOutputStream(file);
								try {
									fo.write(bytes.toByteArray());
								} finally {
									fo.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
								file.delete();
							}
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	public TextView getTxtAlbumInfo() {
		return txtAlbumInfo;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches its key because instantiateItem returns the page view itself.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is kept, so a restored pager rebuilds its pages from the list.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void onClick(View v) {
		// Both arrow buttons forward here, and the activity tells them apart by the view passed
		// in.
		context.onClick(v);
	}

}
