/*
 * Shows one photo at a time in a swipeable pager, with its description, a "n of total" header and
 * previous/next buttons, and fetches further pages of the album as the user reaches the end of the
 * loaded photos. It shares its data with PhotoGalleryActivity through that class's static
 * listAppInfo, pageNo and photoAlbumId. The pager is first built from the list copy passed in the
 * intent, while labels and sharing read the static list, so both must hold the same photos in the
 * same order. When the last loaded photo is reached, pageNo is raised and the inner task appends
 * the new page to the static list, then rebuilds the pager adapter. The share button copies the
 * current photo's cached file into an external folder and stores share texts in preferences.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.PhotoPagerAdapter;
import com.galtefen.crowdmessenger.model.PhotoAlbumModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.util.ZoomableImageView;
import com.galtefen.crowdmessenger.webservice.WSPhoto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <h2>PhotoFullViewActivity</h2>
 * <p/>
 * <p>
 * PhotoFullViewActivity of the Messenger.
 * </p>
 */

public class PhotoFullViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in code rather than taken from the layout; page changes call zoomDefault on it to
     * reset the zoom.
     */
    private ZoomableImageView zoomableImageView;
    private Button btnShare;
    /**
     * Zero-based index of the shown photo, used both as the pager position and as the index into
     * PhotoGalleryActivity.listAppInfo.
     */
    private int selectedAlbumId = 0;
    /**
     * Total photos in the album as reported to the gallery; it can exceed the number loaded so far
     * and drives the header and button visibility.
     */
    private int totalCount = 0;
    private TextView txtDec, txtPhoto;
    private ImageButton imgBtnPrev, imgBtnNext;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photofullview_activity);
        initializeComponents();

    }

    /**
     * Only stores the index; it neither moves the pager nor refreshes the labels, so loadImage
     * must follow for the screen to match.
     */
    public void setSelectedAlbumId(int selectedAlbumId) {
        this.selectedAlbumId = selectedAlbumId;
    }

    private void initializeComponents() {
        zoomableImageView = new ZoomableImageView(this);
        // Both extras default to 0 when absent.
        selectedAlbumId = getIntent().getIntExtra("selectedAlbumId", 0);
        totalCount = getIntent().getIntExtra("totalCount", 0);
        txtDec = (TextView) findViewById(R.id.photofullview_activity_txt_desc);
        txtPhoto = (TextView) findViewById(R.id.header_txtTitle);
        imgBtnPrev = (ImageButton) findViewById(R.id.photofullview_activity_previous);
        imgBtnNext = (ImageButton) findViewById(R.id.photofullview_activity_next);
        btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
        imgBtnPrev.setOnClickListener(this);
        imgBtnNext.setOnClickListener(this);
        PhotoPagerAdapter adapter;

        viewPager = (ViewPager) findViewById(R.id.pager);

        adapter = new PhotoPagerAdapter(PhotoFullViewActivity.this, (ArrayList<PhotoAlbumModel>) getIntent().getSerializableExtra("photo_object"));

        viewPager.setAdapter(adapter);

        // The listener is registered after this call, so the initial position does not reach
        // onPageSelected; the loadImage call below fills the labels instead.
        viewPager.setCurrentItem(selectedAlbumId);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                zoomableImageView.zoomDefault();
                // Each branch records the position and refreshes the labels; only the last loaded
                // photo (for example position 19 of 20 loaded) also asks for more.
                if (position != PhotoGalleryActivity.listAppInfo.size() - 1) {
                    selectedAlbumId = position;
                    loadImage();
                } else {
                    selectedAlbumId = position;
                    loadImage();
                    // Reached the last loaded photo: fetch the next page if more exist
                    PhotoGalleryActivity.pageNo++;
                    // No request is made when the photo is the last of the whole album, for
                    // example position 19 when totalCount is 20.
                    if (position != totalCount - 1) {
                        new PhotoGalleryTask(PhotoFullViewActivity.this).execute();
                    }
                }
            }

        });
        loadImage();

        if (selectedAlbumId == totalCount) {
            imgBtnNext.setEnabled(false);
        }

    }

    @Override
    public void buttonClicked(View v) {
        super.buttonClicked(v);
        // The cached file is looked up by the hash code of the photo's large image URL, so it must
        // already be in the cache directory under that name.
        if (v.getId() == btnShare.getId()) {
            File src = new File(getCacheDir() + File.separator + PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getLargeImageUrl().hashCode());
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdir();
            }

            // Every file in the app's external folder is deleted first, so only the current
            // photo's copy remains; listFiles returns null when the folder is missing or
            // unreadable.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }

            // The copy is named after the same hash code plus ".jpg", so a hash code of 12345
            // gives "12345.jpg".
            File dest = new File(dir.getAbsolutePath() + File.separator + PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getLargeImageUrl().hashCode() + ".jpg");
            try {
                // A failed copy is only printed, and the share texts below are still written.
                Util.copyFile(src, dest);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences preferences = getSharedPreferences(getString(R.string.music_share_content), 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.share_content_facebook), getString(R.string.share_content_seprator) + getString(R.string.photos_facebook_share, PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getLargeImageUrl(), PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getDescription(), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            editor.putString(getString(R.string.share_content_twitter), getString(R.string.share_content_seprator) + getString(R.string.photos_twitter_share, PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getLargeImageUrl(), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            editor.putString(getString(R.string.share_content_email), getString(R.string.photos_email_share, getString(R.string.share_content_seprator), PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getLargeImageUrl(), PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getDescription(), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            // The LinkedIn text uses the same format string as Twitter, so it carries no
            // description.
            editor.putString(getString(R.string.share_content_linkedin), getString(R.string.share_content_seprator) + getString(R.string.photos_twitter_share, PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getLargeImageUrl(), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            // commit writes synchronously on the calling thread.
            editor.commit();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Refreshes the description, the button visibility and the header for selectedAlbumId without
     * changing the pager page. For index 0 with totalCount 1 both buttons hide; for index 4 with
     * totalCount 5 only next hides.
     */
    public void loadImage() {
        // An empty description hides the text view completely instead of showing a blank line.
        if (!PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getDescription().equals("")) {
            txtDec.setVisibility(View.VISIBLE);
            txtDec.setText(PhotoGalleryActivity.listAppInfo.get(selectedAlbumId).getDescription());
        } else
            txtDec.setVisibility(View.GONE);

        if (selectedAlbumId == 0 && totalCount == 1) {
            imgBtnNext.setVisibility(View.INVISIBLE);
            imgBtnPrev.setVisibility(View.INVISIBLE);
        } else if (selectedAlbumId == 0) {
            imgBtnPrev.setVisibility(View.INVISIBLE);
            imgBtnNext.setVisibility(View.VISIBLE);
        } else if (selectedAlbumId == totalCount - 1) {
            imgBtnNext.setVisibility(View.INVISIBLE);
            imgBtnPrev.setVisibility(View.VISIBLE);
        } else {
            imgBtnPrev.setVisibility(View.VISIBLE);
            imgBtnNext.setVisibility(View.VISIBLE);
        }
        // The header is one-based, so index 2 with totalCount 10 shows "3 of 10".
        txtPhoto.setText((selectedAlbumId + 1) + " of " + totalCount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photofullview_activity_previous) {
            if (selectedAlbumId != 0) {
                // The new index is computed from the pager rather than from selectedAlbumId, then
                // read back from the pager so both agree on where it settled; moving the pager
                // also fires onPageSelected, which runs loadImage again.
                selectedAlbumId = viewPager.getCurrentItem() - 1;
                loadImage();
                viewPager.setCurrentItem(selectedAlbumId);
                selectedAlbumId = viewPager.getCurrentItem();
            }
        } else if (v.getId() == R.id.photofullview_activity_next) {
            // Past the last loaded photo the next button does not move the pager but requests the
            // next page, and the index stays unchanged.
            if (selectedAlbumId != PhotoGalleryActivity.listAppInfo.size() - 1) {
                selectedAlbumId = viewPager.getCurrentItem() + 1;
                loadImage();
                viewPager.setCurrentItem(selectedAlbumId);
                selectedAlbumId = viewPager.getCurrentItem();
            } else {
                PhotoGalleryActivity.pageNo++;
                new PhotoGalleryTask(PhotoFullViewActivity.this).execute();
            }
        }
    }

    /**
     * Fetches page pageNo of album photoAlbumId in the background while a cancelable progress
     * dialog is shown.
     */
    private class PhotoGalleryTask extends AsyncTask<Void, Void, ArrayList<PhotoAlbumModel>> {
        private Context context;
        private WSPhoto wsPhoto;
        private ProgressDialog mProgressDialog;

        public PhotoGalleryTask(Context context) {
            this.context = context;
            wsPhoto = new WSPhoto(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PhotoGalleryTask.this.cancel(true);
                        }
                    });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling the dialog closes the whole full-view screen, not just the request.
            finish();
        }

        @Override
        protected ArrayList<PhotoAlbumModel> doInBackground(Void... param) {
            // The static page and album values are read when the background work starts, after
            // pageNo was already raised by the caller.
            return wsPhoto.executeAlbumService(PhotoGalleryActivity.pageNo, PhotoGalleryActivity.photoAlbumId);
        }

        @Override
        protected void onPostExecute(ArrayList<PhotoAlbumModel> result) {
            super.onPostExecute(result);
            // An empty service message counts as success; any message undoes the page increment so
            // a later request asks for the same page again.
            if (wsPhoto.getMessage().trim().length() == 0) {
                if (context != null) {
                    if (result != null) PhotoGalleryActivity.listAppInfo.addAll(result);
                    if (result != null && result.size() > 0) {
                        // With the pager on position 19, selectedAlbumId becomes 20, the adapter
                        // is rebuilt over the enlarged static list and the pager is put back on
                        // position 19.
                        selectedAlbumId = viewPager.getCurrentItem() + 1;
                        viewPager.setAdapter(new PhotoPagerAdapter(PhotoFullViewActivity.this, PhotoGalleryActivity.listAppInfo));
                        viewPager.setCurrentItem(selectedAlbumId - 1);
                        loadImage();
                    }
                }
            } else if (wsPhoto.getMessage().trim().length() != 0) {
                // When the page was not fetched, the page increment is undone so a later request
                // asks for the same page again.
                PhotoGalleryActivity.pageNo--;
            }
            // The dialog is dismissed on success and on failure alike.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

}
