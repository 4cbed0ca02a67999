/*
 * Pages news categories from a web service into a list with a load-more footer.
 * initializeComponents creates the empty backing list and the footer views. onCreate wires item
 * taps to open the news screen, wires the load-more button to fetch again and then fetches the
 * first page. Each NewsCategoryTask requests currentPage, and its onPostExecute appends the
 * results. It advances currentPage only while items remain and re-adds the footer with load-more
 * shown or hidden. The adapter is created on the first successful response and only notified after
 * that.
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

public class NewsCategoryActivity extends BaseActivity {
    private ListView listView;
    private View footerView;
    private Button btnLoadMore;
    private RelativeLayout relLoadMore;
    private ArrayList<CategoryModel> arrayListCategoryModel;
    /**
     * The next page to request. It starts at 1 and is incremented only after a response that still
     * leaves items unloaded.
     */
    private int currentPage = 1;
    /**
     * Null until the first successful response creates it.
     */
    private CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_category_activity);

        initializeComponents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on the footer row, which sits at position size.
                if (position < arrayListCategoryModel.size()) {
                    Intent intentNewsActivity = new Intent("com.galtefen.crowdmessenger.NEWS_ACTIVITY");
                    intentNewsActivity.putExtra(getString(R.string.ws_category_id), arrayListCategoryModel.get(position).getCategoryId());
                    intentNewsActivity.putExtra("category_name",arrayListCategoryModel.get(position).getCategoryTitle());
                    // The intent has no "home" or "search" extra, so NewsActivity shows its back
                    // button and keeps its menu visible.
                    startActivity(intentNewsActivity);
                }
            }
        });

        // Load more follows the same path as the first fetch and requests whatever currentPage
        // holds now.
        btnLoadMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getNewsCategoryUpdates();
            }
        });

        getNewsCategoryUpdates();

    }

    private void initializeComponents() {
        listView = (ListView) findViewById(R.id.news_category_activity_content_listview);
        arrayListCategoryModel = new ArrayList<>();
        footerView = Util.footerView(NewsCategoryActivity.this);
        btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
        relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
    }

    /**
     * Runs on the first load and on each load-more tap; with no network it shows a dialog and
     * leaves currentPage unchanged.
     */
    private void getNewsCategoryUpdates() {
        boolean isCheck = WebService.isNetworkAvailable(this);
        if (isCheck) {
            new NewsCategoryTask(this).execute();
        } else if (!isCheck) {
            Util.displayDialog(NewsCategoryActivity.this, getString(R.string.please_check_connection), true, false);
        }
    }

    @Override
    public void buttonClicked(View view) {
        super.buttonClicked(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class NewsCategoryTask extends AsyncTask<Void, Void, ArrayList<CategoryModel>> {
        private Context context;
        private WSCategory wsCategory;
        private ProgressDialog mProgressDialog;

        /**
         * A new WSCategory per task means getMessage and getTotalCount describe this request only.
         */
        public NewsCategoryTask(Context context) {
            this.context = context;
            wsCategory = new WSCategory(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the progress dialog cancels the task, and onCancelled then finishes the
            // activity.
            if (context != null) {
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NewsCategoryTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            NewsCategoryActivity.this.finish();
        }

        @Override
        protected ArrayList<CategoryModel> doInBackground(Void... params) {
            return wsCategory.executeService(currentPage, context.getString(R.string.ws_news));
        }

        @Override
        protected void onPostExecute(ArrayList<CategoryModel> categoryModels) {
            super.onPostExecute(categoryModels);
            // A blank message means success; otherwise the message is shown as the list's empty
            // text.
            if (wsCategory.getMessage().trim().length() == 0) {
                arrayListCategoryModel.addAll(categoryModels);
                // All items are loaded, so the footer stays but its load-more section is hidden.
                // For example, with a total of 25 and pages of 10, the first two responses advance
                // currentPage to 2 and then 3. The third brings the list to 25 and hides load
                // more.
                if (arrayListCategoryModel.size() >= wsCategory.getTotalCount()) {
                    // Removing before adding keeps exactly one footer; calling addFooterView alone
                    // on every response would stack duplicates.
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

                // Later pages reuse the adapter over the same growing list, so a notify is enough.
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
                // The service message replaces the list's empty-view text.
                TextView emptyTextView = (TextView) findViewById(R.id.emptyview);
                emptyTextView.setText(wsCategory.getMessage());
                listView.setEmptyView(emptyTextView);
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops the inherited imageLoader before the normal stop handling.
        imageLoader.stop();
        super.onStop();
    }


}
