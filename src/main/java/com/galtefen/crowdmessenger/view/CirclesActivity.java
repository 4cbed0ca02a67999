/*
 * Shows a paged list of circles. On start it either fetches the first page from the circle web
 * service or, when the launching intent carries a "home" extra, shows only the single circle
 * passed under "model". getCirclesUpdate checks the network and runs SyncCircle, which loads page
 * currentPage in the background and appends it to the shared list the adapter displays. The
 * footer's load-more button calls getCirclesUpdate again, so each click fetches the next page
 * until the list holds as many items as the service reports in total.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CirclesAdapter;
import com.galtefen.crowdmessenger.model.CircleModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCircle;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class CirclesActivity extends BaseActivity {

    /**
     * Footer row built by Util.footerView; it holds the load-more button and its container, and is
     * attached to the list only after a successful fetch.
     */
    private View footerView;
    private ListView listView;
    private CirclesAdapter circlesAdapter;
    /**
     * Backing list shared with the adapter; each page is appended to it, never replacing it, so
     * the adapter sees every page loaded so far.
     */
    private ArrayList<CircleModel> arrayListCircleModel;
    /**
     * One-based page number sent to the service; it advances only when items remain unloaded, so a
     * fetch that returns a message leaves the same page for the next click.
     */
    private int currentPage = 1;
    private Button btnLoadMore;
    private RelativeLayout relLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.circles_activity);
        initializeComponent();

        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getCirclesUpdate();
            }
        });

        // Without the "home" extra the list is filled from the service; with it, only the passed
        // circle is shown and no fetch runs, so the load-more footer is never attached.
        if (getIntent().getExtras() == null || !getIntent().hasExtra("home")) {
            getCirclesUpdate();
        } else {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                CircleModel circleModel = (CircleModel) getIntent()
                        .getSerializableExtra("model");
                arrayListCircleModel.add(circleModel);
                circlesAdapter = new CirclesAdapter(this,
                        arrayListCircleModel);
                listView.setAdapter(circlesAdapter);
            }
        }
    }

    /**
     * Must run before the click listener is set in onCreate, because it creates the footer and
     * looks up btnLoadMore inside it; the list starts empty here.
     */
    private void initializeComponent() {
        footerView = Util.footerView(this);
        arrayListCircleModel = new ArrayList<CircleModel>();
        listView = (ListView) findViewById(R.id.cicles_activity_content_listview);
        btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
        relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
    }

    private void getCirclesUpdate() {

        // Without a connection no task starts and a dialog asks the user to check it; currentPage
        // stays unchanged.
        boolean isCheck = WebService.isNetworkAvailable(CirclesActivity.this);

        if (isCheck) {
            new SyncCircle(CirclesActivity.this)
                    .execute();
        } else if (!isCheck) {
            Util.displayDialog(CirclesActivity.this, this.getString(R.string.please_check_connection),
                    true, false);
        }

    }

    @Override
    protected void onStop() {
        imageLoader.stop();
        super.onStop();
    }

    @Override
    public void buttonClicked(View v) {
        super.buttonClicked(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }


    private class SyncCircle extends AsyncTask<Void, Void, ArrayList<CircleModel>> {

        private ProgressDialog mProgressDialog;
        private WSCircle wsCircle;
        private Activity activity;

        public SyncCircle(Activity activity) {
            this.activity = activity;
            wsCircle = new WSCircle(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity != null) {
                // The dialog is indeterminate and cancelable; clearing FLAG_DIM_BEHIND leaves the
                // list behind it undimmed.
                mProgressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading), true,
                        true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Cancelling the dialog cancels the task, and onCancelled then finishes the activity,
            // so backing out of a load closes the screen.
            mProgressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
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
        protected ArrayList<CircleModel> doInBackground(Void... params) {

            // Runs off the UI thread and uses the value currentPage has when the task runs.
            return wsCircle.executeService(currentPage);
        }

        @Override
        protected void onPostExecute(ArrayList<CircleModel> result) {
            super.onPostExecute(result);

            // An empty service message means success; any non-blank message is treated as an error
            // and shown in the list's empty view instead.
            if (wsCircle.getMessage().trim().length() == 0) {

                arrayListCircleModel.addAll(result);

                // This value is compared with the number of loaded items, so it acts as the total
                // item count. Example: a total of 25 with pages of 10 gives sizes 10 and 20 (page
                // advances to 2, then 3), then 25, which hides the load-more row.
                int totalPages = wsCircle.getTotalCount();

                if (arrayListCircleModel.size() >= totalPages) {
                    // Removing before adding keeps the footer from being attached twice across
                    // repeated loads.
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    relLoadMore.setVisibility(View.GONE);

                } else if (arrayListCircleModel.size() > 0 && arrayListCircleModel.size() < totalPages) {
                    currentPage++;
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);

                } else if (arrayListCircleModel.size() == 0) {
                    // With no items at all there is nothing to page, so the footer is dropped.
                    listView.removeFooterView(footerView);
                }

                // The adapter is created on the first successful load and afterwards only
                // notified, since it shares arrayListCircleModel.
                if (circlesAdapter != null) {
                    circlesAdapter.notifyDataSetChanged();
                } else {
                    circlesAdapter = new CirclesAdapter(activity,
                            arrayListCircleModel);
                    listView.setAdapter(circlesAdapter);
                }
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            } else if (wsCircle.getMessage().trim().length() != 0) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // On error the message becomes the list's empty-view text; items already loaded
                // stay in the list.
                TextView txtView = (TextView) findViewById(R.id.emptyview);
                txtView.setText(wsCircle.getMessage());
                listView.setEmptyView(txtView);
            }
        }
    }
}
