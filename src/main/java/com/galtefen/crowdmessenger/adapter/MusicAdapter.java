/*
 * Builds album rows for a list view: a title, the song count with minutes, a "Playing" marker and
 * a thumbnail. Thumbnails are cached as JPEG files named IMG_ plus the album id under an app-named
 * ThumbImages folder, on external storage when it was mounted at construction and in the cache
 * directory otherwise. getView shows the cached file when the model's image flag is set and the
 * file exists. Otherwise loadAndDownloadImage fetches the thumbnail URL through the activity's
 * image loader, and its completion listener writes the bitmap to that same path so that later rows
 * can read it from disk. The playing marker compares each album id with playback state kept on the
 * application object.
 */
package com.galtefen.crowdmessenger.adapter;

import android.app.Activity;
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
import com.galtefen.crowdmessenger.model.MusicModel;
import com.galtefen.crowdmessenger.view.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private Activity activity;
	private LayoutInflater inflater;

	private BaseActivity baseActivity;
	private PlugMeInMusic plugMeInMusic;
	private ArrayList<MusicModel> musicModels;
	private DisplayImageOptions options;
	/**
	 * This is read only once, in the constructor, so later mounting or unmounting does not change
	 * the path that reads and writes use.
	 */
	private boolean isSdCardSupported;

	private class ViewHolder {
		private TextView txtTitle, txtBody, txtPlay;
		private ImageView imgViewPhoto;
		private RelativeLayout relParent;
	}

	public MusicAdapter(Activity activity, ArrayList<MusicModel> musicModels) {
		this.activity = activity;
		this.musicModels = musicModels;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.baseActivity = ((BaseActivity) this.activity);
		this.plugMeInMusic = ((PlugMeInMusic) this.activity.getApplicationContext());
		this.options = this.plugMeInMusic.getImageOptions();
		this.isSdCardSupported = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the list view never asks getView for a
		// position.
		return musicModels != null ? musicModels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < musicModels.size() ? musicModels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder viewHolder = null;
		if (row == null) {
			row = inflater.inflate(R.layout.music_activity_row, null);
			viewHolder = new ViewHolder();

			viewHolder.relParent = (RelativeLayout) row
					.findViewById(R.id.music_activity_row_parent);
			viewHolder.imgViewPhoto = (ImageView) row
					.findViewById(R.id.music_activity_row_imgView);
			viewHolder.txtTitle = (TextView) row
					.findViewById(R.id.music_activity_row_txt_header);

			viewHolder.txtBody = (TextView) row
					.findViewById(R.id.music_activity_row_txt_body);
			viewHolder.txtPlay = (TextView) row
					.findViewById(R.id.music_activity_row_txt_play);
		} else if (row != null) {
			// A recycled row carries the holder that the setTag call at the end of this method
			// stored on it.
			viewHolder = (ViewHolder) row.getTag();
		}
		if (position % 2 == 0) {
			viewHolder.relParent.setBackgroundResource(R.color.color7_list_bg);
		} else {
			viewHolder.relParent.setBackgroundResource(R.color.color5_page_bg);
		}

		final MusicModel musicModel = musicModels.get(position);
		viewHolder.txtTitle.setText(musicModel.getTitle());
		// For example, a count of 12 gives "12 Songs, " followed by the minutes value as returned.
		viewHolder.txtBody.setText(musicModel
				.getSongsCount() + " Songs, " + musicModel.getMinutes());

		// The marker is only shown while the playing type is exactly "Music". The null check
		// comes first so that equals is never called on null.
		if (plugMeInMusic.getPlayingMusicType() != null && plugMeInMusic.getPlayingMusicType().equals("Music")) {
			// Only the album whose id matches the application's playing album id is marked. Every
			// other row's label is cleared so that a recycled row does not keep an old "Playing".
			if (musicModel.getId() == plugMeInMusic.getPlayingMusicAlbumId()) {
				viewHolder.txtPlay.setText("Playing");
			} else {
				viewHolder.txtPlay.setText("");
			}
		} else {
			viewHolder.txtPlay.setText("");
		}

		// A false image flag skips the disk lookup and goes straight to the download path.
		if (!musicModel.getImage()) {
			loadAndDownloadImage(musicModel, viewHolder.imgViewPhoto);
		} else if (musicModel.getImage()) {
			File imageFile;
			// This path must match the one written in onLoadingComplete. For album id 7 with a
			// mounted card it is the external storage root, then app_name/ThumbImages/IMG_7.jpg.
			if (isSdCardSupported) {
				imageFile = new File(
						Environment.getExternalStorageDirectory(),
						"/" + activity.getString(R.string.app_name)
								+ "/ThumbImages"
								+ "/IMG_"
								+ musicModel.getId() + ".jpg");
			} else {
				imageFile = new File(activity.getCacheDir(), "/" + activity.getString(R.string.app_name)
						+ "/ThumbImages"
						+ "/IMG_"
						+ musicModel.getId() + ".jpg");
			}
			if (imageFile.exists()) {
                String uri = Uri.fromFile(imageFile).toString();
				// The cached file is turned into a file URI so that the same loader and options
				// can display it.
				baseActivity.imageLoader.displayImage(uri,
						viewHolder.imgViewPhoto, options);
			} else if (!imageFile.exists()) {
				loadAndDownloadImage(musicModel, viewHolder.imgViewPhoto);
			}
		}
		row.setTag(viewHolder);
		return row;
	}

	public void loadAndDownloadImage(final MusicModel musicModel,
									 final ImageView imageView) {
		String image_url = musicModel.getThumbImageUrl();
		// Spaces are encoded as %20 after trimming, so "a b.jpg " becomes "a%20b.jpg". A URL with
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
						// The failure is only logged and no file is written.
						Log.e(TAG, message);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage1) {
						File root = new File(Environment.getExternalStorageDirectory(), "/" + activity.getString(R.string.app_name)
								+ "/ThumbImages");
						// mkdirs creates the app-named folder and ThumbImages together when
						// neither exists yet.
						if (!root.exists())
							root.mkdirs();
						File imgfile;
						if (isSdCardSupported) {
							imgfile = new File(root + "/IMG_" + musicModel.getId()
									+ ".jpg");
						} else {
							// where the album screen looks without a mounted card
							File cacheRoot = new File(activity.getCacheDir(), "/" + activity.getString(R.string.app_name)
									+ "/ThumbImages");
							cacheRoot.mkdirs();
							imgfile = new File(cacheRoot + "/IMG_" + musicModel.getId()
									+ ".jpg");
						}

						// An existing file is never overwritten, so the first thumbnail saved for
						// an id stays in the cache.
						if (!imgfile.exists()) {
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// The bitmap is recompressed to JPEG at quality 40 out of 100, which
							// keeps cache files small at the cost of detail.
							loadedImage1.compress(Bitmap.CompressFormat.JPEG, 40,
									stream);
							try {
								imgfile.createNewFile();
								FileOutputStream fo = new FileOutputStream(
										imgfile);
								try {
									fo.write(stream.toByteArray());
								} finally {
									// The finally block closes the stream even when the write
									// throws.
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
