/*
 * Builds category rows for a list view: a title, a description and a thumbnail, with the
 * background alternating by position. For each row the category image URL is first sent straight
 * to the activity's image loader. The adapter then looks for a cached IMG_ file named by category
 * id under an app-named ThumbImages folder, on external storage if it was mounted at construction
 * and in the cache directory otherwise. It either displays that file or calls
 * loadAndDownloadImage, whose completion listener saves the loaded bitmap to that same path as a
 * JPEG. Both display requests go to the same image view, and the cache-or-download request is
 * always made second.
 */
package com.galtefen.crowdmessenger.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MusicCategoryAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;

	private LayoutInflater inflater;

	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;

	private DisplayImageOptions options;
	/**
	 * The list is held by reference, so a change the caller makes to it shows up here once the
	 * list view is refreshed.
	 */
	private ArrayList<CategoryModel> arrList;
	private boolean isSdCardSupported;

	private class ViewHolder {
		private TextView txtTitle, txtDescription;
		private ImageView imgViewPhoto;
		private RelativeLayout mainlayout;
	}

	public MusicCategoryAdapter(Context context, ArrayList<CategoryModel> list) {
		this.mContext = context;
		this.arrList = list;

		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both casts throw ClassCastException when the context is not a BaseActivity or its
		// application is not a PlugMeInMusic.
		this.baseActivity = ((BaseActivity) context);
		this.plugMeInMusic = ((PlugMeInMusic) mContext.getApplicationContext());
		this.options = this.plugMeInMusic.getImageOptions();
		this.isSdCardSupported = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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
		View retView = convertView;

		ViewHolder viewHolder = null;
		if (retView == null) {
			retView = inflater.inflate(
					R.layout.category_activity_row, null);
			viewHolder = new ViewHolder();
			viewHolder.mainlayout = (RelativeLayout) retView
					.findViewById(R.id.category_activity_relLayout1);
			viewHolder.imgViewPhoto = (ImageView) retView
					.findViewById(R.id.category_activity_imgView_videoPhoto);
			viewHolder.txtTitle = (TextView) retView
					.findViewById(R.id.category_activity_txtView_title);
			viewHolder.txtDescription = (TextView) retView
					.findViewById(R.id.category_activity_txtView_description);

		} else {
			// A recycled row carries the holder that the setTag call at the end of this method
			// stored on it.
			viewHolder = (ViewHolder) retView.getTag();
		}

		// Even positions get the list colour and odd positions get the page colour.
		if (position % 2 == 0) {
			viewHolder.mainlayout.setBackgroundResource(R.color.color7_list_bg);
		} else {
			viewHolder.mainlayout.setBackgroundResource(R.color.color5_page_bg);
		}
		final CategoryModel categoryModel = arrList.get(position);
		// The tag records the category image URL this view was last asked to show.
		viewHolder.imgViewPhoto.setTag(categoryModel.getCategoryImage());
		baseActivity.imageLoader.displayImage(categoryModel.getCategoryImage(),
				viewHolder.imgViewPhoto, options);
		viewHolder.txtTitle.setText(categoryModel.getCategoryTitle());
		viewHolder.txtDescription.setText(categoryModel
				.getCategoryDescription());

		File imageFile;
		// This path must match the one built in onLoadingComplete. For category id 3 with no card
		// mounted it is the cache directory, then app_name/ThumbImages/IMG_3.jpg.
		if (isSdCardSupported) {
			imageFile = new File(
					Environment.getExternalStorageDirectory(),
					"/" + baseActivity.getString(R.string.app_name)
							+ "/ThumbImages"
							+ "/IMG_"
							+ categoryModel.getCategoryId() + ".jpg");
		} else {
			imageFile = new File(baseActivity.getCacheDir(), "/" + baseActivity.getString(R.string.app_name)
					+ "/ThumbImages"
					+ "/IMG_"
					+ categoryModel.getCategoryId() + ".jpg");
		}

		// An existing file is shown through a file URI. A missing file leads to a download that
		// will also write it to this path.
		if (imageFile.exists()) {
            String uri = Uri.fromFile(imageFile).toString();
			baseActivity.imageLoader.displayImage(uri,
					viewHolder.imgViewPhoto, options);
		} else if (!imageFile.exists())
		loadAndDownloadImage(categoryModel, viewHolder.imgViewPhoto);
		retView.setTag(viewHolder);
		return retView;
	}

	public void loadAndDownloadImage(final CategoryModel categoryModel,
			final ImageView imageView) {
		String image_url = categoryModel.getCategoryImage();
		// Spaces are encoded as %20 after trimming, so "x y.png " becomes "x%20y.png". A URL with
		// no inner space is passed on without trimming.
		if (image_url != null && image_url.trim().contains(" "))
			image_url = image_url.trim().replace(" ", "%20");
		baseActivity.imageLoader.displayImage(image_url,
				imageView, options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;
						// Any fail reason not listed here is logged by its type name.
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
						// The failure is only logged and no file is written, so the next getView
						// for this category downloads again.
						Log.e(TAG, message);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage1) {
						// The base directory follows the same storage choice as getView, so saved
						// files land where getView looks for them.
						File root = new File(isSdCardSupported ? Environment.getExternalStorageDirectory()
								: baseActivity.getCacheDir(), "/" + baseActivity.getString(R.string.app_name)
								+ "/ThumbImages");
						if (!root.exists())
							root.mkdirs();
						File imgfile;
						// Both branches build the same path, because root already carries the
						// storage choice.
						if (isSdCardSupported) {
							imgfile = new File(root + "/IMG_" + categoryModel.getCategoryId()
									+ ".jpg");
						} else {
							imgfile = new File(root + "/IMG_" + categoryModel.getCategoryId()
									+ ".jpg");
						}
						// An existing file is never overwritten, so the first thumbnail saved for
						// a category id stays in the cache.
						if (!imgfile.exists()) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// The bitmap is recompressed to JPEG at quality 40 out of 100, which
							// keeps cache files small.
							loadedImage1.compress(Bitmap.CompressFormat.JPEG,
									40, stream);
							try {
								imgfile.createNewFile();
								FileOutputStream fo = new FileOutputStream(
										imgfile);
								try {
									fo.write(stream.toByteArray());
								} finally {
									fo.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
								// On any I/O error the partial file is deleted, so that the exists
								// check in getView does not later accept a broken image.
								imgfile.delete();
							}
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
}
