/*
 * Lists videos page by page, filling a ListView from WSVideo results fetched by an AsyncTask. A
 * footer "load more" button requests the next page. Tapping a row opens VideoDetailActivity with
 * that video's fields as extras. When category mode is "On" in preferences, requests are filtered
 * by the category id from the Intent. On resume, an "error" code left by the detail screen causes
 * the saved stream URL to be opened with ACTION_VIEW.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.VideoAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.VideoModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSVideo;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class VideosActivity extends BaseActivity {

    private ListView listView;
    private VideoAdapter adapter;
    /**
     * Holds every page loaded so far, and the adapter shows this same list.
     */
    private ArrayList<VideoModel> arrayListVideoModel;
    private Button btnLoadMore;
    private RelativeLayout relLoadMore;
    private View footerView;
    /**
     * One-based, and it advances only after a page that leaves more items to fetch.
     */
    private int currentPage = 1;
    private SharedPreferences preferences;
    /**
     * Defaults to the resource string itself. Only a value equal to "On", ignoring case, turns on
     * category filtering.
     */
    private String categoryStatus;
    private int categoryId = 0;
    private boolean isSearch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        initializeComponent();

        if (getIntent().getExtras() != null) {
            isSearch = getIntent().getBooleanExtra("search", false);
        }

        if (isSearch) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.video_activity_fragment_menu);
            menuFragment.getView().setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The footer row sits at position size(), so this check skips clicks on it.
                if (index < arrayListVideoModel.size()) {
                    VideoModel model = (VideoModel) parent.getAdapter().getItem(index);
                    Intent intent = new Intent(getApplicationContext(), VideoDetailActivity.class);
                    intent.putExtra("name", model.getName());
                    // The streaming URL is used for playback, while the video page URL is sent as
                    // both share and watch URL.
                    intent.putExtra("rtsp", model.getVideoStreamingUrl());
                    intent.putExtra("video_share", model.getVideoUrl());
                    intent.putExtra("duration", model.getVideoDuration());
                    intent.putExtra("reviews", model.getVideoReview());
                    intent.putExtra("description", model.getDescription());
                    intent.putExtra("image", model.getPhotoUrl());
                    intent.putExtra("videowatchurl", model.getVideoUrl());
                    // Passes the search state on, so the detail screen hides its menu too.
                    intent.putExtra("search", getIntent().getBooleanExtra("search", isSearch));
                    startActivity(intent);
                }
            }
        });

        btnLoadMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getVideoUpdates();
            }
        });

        // The first page loads on create, and later pages come from the footer button.
        getVideoUpdates();
    }

    private void getVideoUpdates() {
        boolean isNetwork = WebService.isNetworkAvailable(this);
        if (isNetwork) {
            SyncVideo syncVideo = new SyncVideo(this);
            syncVideo.execute();
        } else if (!isNetwork) {
            Util.displayDialog(this, getString(R.string.please_check_connection), true, isSearch);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A nonzero code was left by the detail screen's error handler. It is reset to 0 before
        // launching, so each failure opens the external viewer only once. A missing URL falls back
        // to "".
        if (preferences.getInt("error", 0) != 0) {
            Editor edit = preferences.edit();
            edit.putInt("error", 0);
            edit.commit();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(preferences.getString("url", "")));
            startActivity(intent);
        }
    }

    private void initializeComponent() {
        if (getIntent().getExtras() != null) {
            // Without a "home" extra, the home button is swapped for a back button.
            if (!getIntent().hasExtra("home")) {
                ((ImageButton) findViewById(R.id.header_home)).setVisibility(View.GONE);
                ImageButton btnBack = (ImageButton) findViewById(R.id.header_back);
                btnBack.setVisibility(View.VISIBLE);
            }

            if (getIntent().getExtras().containsKey(getString(R.string.ws_category_id))) {
                categoryId = getIntent().getIntExtra(getString(R.string.ws_category_id), 0);
            }
            if (getIntent().getExtras().containsKey("category_name")) {
                TextView txtTitle = (TextView) findViewById(R.id.header_txtTitle);
                txtTitle.setText(getIntent().getStringExtra("category_name"));
            }
        }
        // The load-more button and its layout live in the footer view, not in the activity layout.
        footerView = Util.footerView(this);
        arrayListVideoModel = new ArrayList<VideoModel>();
        listView = (ListView) findViewById(R.id.video_activity_list);
        btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
        relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
        preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // This is read once in initializeComponent, so changing the preference takes effect only
        // on a new instance.
        categoryStatus = preferences.getString(getString(R.string.param_video_category),
                getString(R.string.param_video_category));
    }

    /**
     * Fetches one page per execution with a cancelable loading dialog.
     */
    private class SyncVideo extends AsyncTask<Void, Void, ArrayList<VideoModel>> {

        private ProgressDialog mProgressDialog;
        private Context context;
        private WSVideo wsVideo;

        public SyncVideo(Context context) {
            this.context = context;
            wsVideo = new WSVideo(context);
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
                    // Cancelling the dialog cancels the task, and onCancelled then closes the
                    // whole screen.
                    cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();
        }

        @Override
        protected ArrayList<VideoModel> doInBackground(Void... params) {
            if (categoryStatus.equalsIgnoreCase("On"))
                return wsVideo.executeService(currentPage, categoryId);
            else
                return wsVideo.executeService(currentPage);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoModel> arrayListVideoModel) {
            super.onPostExecute(arrayListVideoModel);
            // An empty service message means success, and the page is appended to the list.
            if (wsVideo.getMessage().trim().length() == 0) {
                VideosActivity.this.arrayListVideoModel.addAll(arrayListVideoModel);
                // Footer rules, with a total of 25 and 10 items per page. After page 1, 10 < 25,
                // so the page number becomes 2 and the button stays. Once 25 >= 25, the footer
                // stays but its button is hidden. With no items and a positive total, the footer
                // is removed. Removing and then adding keeps exactly one footer at the end.
                if (VideosActivity.this.arrayListVideoModel.size() >= wsVideo.getTotalCount()) {
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    relLoadMore.setVisibility(View.GONE);
                } else if (VideosActivity.this.arrayListVideoModel.size() > 0
                        && VideosActivity.this.arrayListVideoModel.size() < wsVideo.getTotalCount()) {
                    currentPage = currentPage + 1;
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                } else if (VideosActivity.this.arrayListVideoModel.size() == 0) {
                    listView.removeFooterView(footerView);
                }
                // Later pages only mutate the shared list, so notifying the adapter is enough
                // after the first page creates it.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new VideoAdapter(context, VideosActivity.this.arrayListVideoModel);
                    listView.setAdapter(adapter);
                }
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } else if (wsVideo.getMessage().trim().length() != 0) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                TextView txtView = (TextView) findViewById(R.id.emptyview);
                txtView.setText(wsVideo.getMessage());
                listView.setEmptyView(txtView);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the inherited image loader before the activity stops.
        imageLoader.stop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
