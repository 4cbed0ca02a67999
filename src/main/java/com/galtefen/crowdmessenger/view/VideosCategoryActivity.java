/*
 * Shows a paged list of video categories fetched from a web service and opens the videos screen
 * for a tapped row. onCreate wires the row and Load More listeners and then requests the first
 * page. Each request goes through getVideosCategoryUpdates, which checks the network before
 * starting a new VideosCategoryTask. The task loads page currentPage in the background and appends
 * the rows to arrayListCategoryModel on the UI thread. It advances currentPage only when items
 * remain, so the next Load More click asks for the following page.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.CategoryAdapter;
import com.galtefen.crowdmessenger.model.CategoryModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSCategory;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

/**
 * This activity display the videos category list
 */
public class VideosCategoryActivity extends BaseActivity {
    /**
     * Created on the first successful load and reused afterwards, so later pages only need
     * notifyDataSetChanged.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * Accumulates every page loaded so far; the adapter is bound to this same list instance, so
     * rows added here appear after a data change notification.
     */
    private ArrayList<CategoryModel> arrayListCategoryModel;
    /**
     * Hidden once every item is loaded, while the footer view itself stays attached to the list.
     */
    private RelativeLayout relLoadMore;
    private Button btnLoadMore;
    private View footerView;
    private ListView listView;
    /**
     * One-based page number sent with the next request; raised only after a load that still leaves
     * items to fetch.
     */
    private int currentPage = 1;

    // Methods From Super-Class
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_category_activity);
        initializeComponents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows sit at positions equal to or past the list size, so this check
                // ignores taps on the Load More footer.
                if (position < arrayListCategoryModel.size()) {
                    Intent intent = new Intent("com.galtefen.crowdmessenger.VIDEOS_ACTIVITY");
                    // The extra's key comes from a string resource, so the receiving screen must
                    // read the category id with that same resource.
                    intent.putExtra(getString(R.string.ws_category_id), arrayListCategoryModel.get(position).getCategoryId());
                    intent.putExtra("category_name", arrayListCategoryModel.get(position).getCategoryTitle());
                    // Marks this launch as a category browse rather than a search.
                    intent.putExtra("search", false);
                    startActivity(intent);
                }
            }
        });

        // Setting on CLick Listener for Load More Button
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVideosCategoryUpdates();
            }
        });
        // Only the first page is requested here; later pages load only on Load More clicks.
        getVideosCategoryUpdates();
    }

    // Method to initialize components
    private void initializeComponents() {
        listView = (ListView) findViewById(R.id.video_category_activity_content_listview);
        arrayListCategoryModel = new ArrayList<CategoryModel>();
        footerView = Util.footerView(this);
        btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
        relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
    }

    // method to get the video category list using AsyncTask
    private void getVideosCategoryUpdates() {
        boolean isCheck = WebService.isNetworkAvailable(this);
        // Without a network nothing is requested and currentPage stays the same, so a later click
        // retries that page.
        if (isCheck) {
            new VideosCategoryTask(this).execute();
        } else if (!isCheck) {
            Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
        }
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

    @Override
    protected void onStop() {
        imageLoader.stop();
        super.onStop();
    }

    /**
     * Fetches one page of categories; a new instance is made per request because an AsyncTask can
     * be executed only once.
     */
    private class VideosCategoryTask extends AsyncTask<Void, Void, ArrayList<CategoryModel>> {
        private Context context;
        private WSCategory wsCategory;
        private ProgressDialog mProgressDialog;

        public VideosCategoryTask(Context context) {
            this.context = context;
            wsCategory = new WSCategory(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress dialog while loading the categories
            if (context != null) {
                // The dialog is cancelable; cancelling it cancels the task, and onCancelled then
                // closes the whole activity.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    VideosCategoryTask.this.cancel(true);
                }
            });
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling during a load leaves the screen instead of showing a partial list.
            VideosCategoryActivity.this.finish();
        }

        @Override
        protected ArrayList<CategoryModel> doInBackground(Void... params) {
            // Runs off the UI thread, passing the current page and the resource string naming the
            // video type.
            return wsCategory.executeService(currentPage, context.getString(R.string.ws_video));
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryModel> categoryModels) {
            super.onPostExecute(categoryModels);
            // An empty service message means success; any other text is shown as the error.
            if (wsCategory.getMessage().trim().length() == 0) {
                arrayListCategoryModel.addAll(categoryModels);
                // Example: with a total of 25 and 20 rows loaded, the second branch runs and
                // currentPage becomes 2; when page 2 brings 5 more, 25 >= 25 hides the Load More
                // area.
                if (arrayListCategoryModel.size() >= wsCategory.getTotalCount()) {
                    // Removing before adding keeps the footer from being attached twice across
                    // repeated loads.
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    relLoadMore.setVisibility(View.GONE);
                } else if (arrayListCategoryModel.size() > 0 && arrayListCategoryModel.size() < wsCategory.getTotalCount()) {
                    currentPage++;
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                } else if (arrayListCategoryModel.size() == 0) {
                    listView.removeFooterView(footerView);
                }

                if (categoryAdapter != null) {
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    categoryAdapter = new CategoryAdapter(context, arrayListCategoryModel);
                    listView.setAdapter(categoryAdapter);
                }
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } else if (wsCategory.getMessage().trim().length() != 0) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Errors appear through the list's empty view; rows from earlier pages stay in the
                // list.
                TextView txtView = (TextView) findViewById(R.id.emptyview);
                txtView.setText(wsCategory.getMessage());
                listView.setEmptyView(txtView);
            }
        }
    }
}
