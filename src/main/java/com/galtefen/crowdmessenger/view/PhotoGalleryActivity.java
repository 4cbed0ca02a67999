/*
 * Shows an album's photos in a grid, loading them page by page from the photo web service, and
 * opens the full-screen viewer when one is tapped. The photo list, the current page number and the
 * album id are static, so the full-screen viewer reads and extends the same data. Creating the
 * screen resets that state and requests page 1; the load-more button requests each following page.
 * After each page, the total count from the service decides whether the load-more button stays
 * visible.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.PhotoGallaryAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.PhotoAlbumModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSPhoto;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

/**
 * <h2>PhotoGalleryActivity</h2>
 *
 *         <p>
 *         PhotoGalleryActivity of the Messenger.
 *         </p>
 */
public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private boolean isSearch;
    /**
     * Number of the last requested page; it is raised before each request and lowered again when
     * that request returns nothing.
     */
    protected static int pageNo = 0;
    private PhotoGallaryAdapter mAdapter;
    private Button btnLoadMore;
    /**
     * All photos loaded so far, in page order; the full-screen viewer reads it by index and
     * appends to it.
     */
    public static ArrayList<PhotoAlbumModel> listAppInfo;
    private int totalCount = 0;
    /**
     * Stays at its previous value when the intent's album id cannot be parsed.
     */
    protected static int photoAlbumId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photogallery_activity);
        initializeComponents();
        // In search mode the menu fragment is hidden, and the flag is also passed to the
        // no-network dialog.
        isSearch = getIntent().getBooleanExtra("search", false);
        if (isSearch) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.photogallery_activity_fragment_menu);
            menuFragment.getView().setVisibility(View.GONE);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Taps at positions beyond the loaded photos are ignored.
                if (pos < listAppInfo.size()) {
                    Intent photoGalleryIntent = new Intent("com.galtefen.crowdmessenger.PHOTOFULLVIEW_ACTIVITY");
                    photoGalleryIntent.putExtra("selectedAlbumId", pos);
                    photoGalleryIntent.putExtra("totalCount", totalCount);
                    // The list goes as a serializable extra for the viewer's adapter; the viewer
                    // also reads the static list, so both must agree.
                    photoGalleryIntent.putExtra("photo_object", listAppInfo);
                    startActivity(photoGalleryIntent);
                }
            }
        });
        loadGalleryImages();

    }

    private void initializeComponents() {
        // Static state is reset on each creation so a new gallery starts from page 1 with an empty
        // list.
        pageNo = 0;
        listAppInfo = new ArrayList<PhotoAlbumModel>();
        Button btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
        btnShare.setVisibility(View.GONE);
        btnLoadMore = (Button) findViewById(R.id.photogallery_activity_btnLoadMore);
        btnLoadMore.setOnClickListener(this);
        mAdapter = new PhotoGallaryAdapter(PhotoGalleryActivity.this);
        try {
            // A null or non-numeric extra throws, is caught and printed, and leaves photoAlbumId
            // as it was (0 the first time).
            photoAlbumId = Integer.parseInt(getIntent().getStringExtra("photoablbumid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView txt = (TextView) findViewById(R.id.header_txtTitle);
        txt.setText(getIntent().getStringExtra("albumname"));
        gridView = (GridView) findViewById(R.id.photogallery_activity_gridview);
        gridView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The grid is refreshed on return because the full-screen viewer may have appended photos;
        // once all are loaded, for example 20 of 20, the button is hidden.
        mAdapter.notifyDataSetChanged();
        if (listAppInfo.size() != 0 && listAppInfo.size() == totalCount) {
            btnLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Load images from web job.
     */
    private void loadGalleryImages() {
        boolean isCheck = WebService.isNetworkAvailable(this);
        if (isCheck) {
            // The page is raised before the request; the task lowers it again if the page comes
            // back empty.
            pageNo++;
            new PhotoGalleryTask(PhotoGalleryActivity.this).execute();
        } else if (!isCheck) {
            // Without a network no request is made and pageNo is left unchanged.
            Util.displayDialog(this, getString(R.string.please_check_connection), true, isSearch);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photogallery_activity_btnLoadMore) {
            loadGalleryImages();
        }
    }

    @Override
    protected void onStop() {
        // Stops the image loader inherited from the base activity when the screen is no longer
        // visible.
        imageLoader.stop();
        super.onStop();
    }

    public ImageLoader getimageLoader() {
        return imageLoader;
    }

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
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    PhotoGalleryTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling the dialog closes the gallery screen.
            finish();
        }

        @Override
        protected ArrayList<PhotoAlbumModel> doInBackground(Void... param) {
            return wsPhoto.executeAlbumService(pageNo, photoAlbumId);
        }


        @Override
        protected void onPostExecute(ArrayList<PhotoAlbumModel> result) {
            super.onPostExecute(result);

            if (context != null) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A null or empty result lowers pageNo so the next load-more press asks for the
                // same page again.
                if (result == null || result.isEmpty()) {
                    pageNo--;
                } else {
                    listAppInfo.addAll(result);
                }
                mAdapter.notifyDataSetChanged();
                // The total is taken from the service after every page; with 20 photos loaded and
                // a total of 45 the load-more button stays visible.
                totalCount = wsPhoto.getTotalPhotoAlbumCount();
                if (listAppInfo.size() == totalCount) {
                    btnLoadMore.setVisibility(View.GONE);
                } else if (listAppInfo.size() != totalCount) {
                    btnLoadMore.setVisibility(View.VISIBLE);
                }
                // When nothing was loaded, the service message is shown as the grid's empty view.
                if (listAppInfo.size() == 0) {
                    TextView txtView = (TextView) findViewById(R.id.emptyview);
                    txtView.setText(wsPhoto.getMessage());
                    gridView.setEmptyView(txtView);
                }
            }
        }
    }
}
