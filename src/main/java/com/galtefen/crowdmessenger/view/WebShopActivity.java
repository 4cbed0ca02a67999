/*
 * Shows a paged list of webshop entries and opens a browser screen with an entry's url when its
 * row is tapped. Launch extras decide the setup. A "home" extra shows one serialized entry from
 * the intent and makes no request. Without it the header shows a back button, the list is fetched
 * through getWebshopUpdates, and Load More fetches later pages. A "search" extra hides the menu
 * fragment. SyncWebshop asks for one category when the stored webshop category setting is "On",
 * and for all entries otherwise. It then appends the rows and advances currentPage while items
 * remain.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.adapter.WebShopAdapter;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.WebshopModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSWebshop;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

/**
 * This activity display web Shop
 */
public class WebShopActivity extends BaseActivity {

    /**
     * Created on the first load, or directly in onCreate for the "home" case; later loads only
     * notify it.
     */
    private WebShopAdapter webshopadapter;
    /**
     * Accumulates every page loaded; the adapter is bound to this same list instance.
     */
    private ArrayList<WebshopModel> arrayListWebshopModel;
    private RelativeLayout relLoadMore;
    private Button btnLoadMore;
    private View footerView;
    private ListView listView;
    /**
     * One-based page number sent with the next request; raised only while loaded rows are fewer
     * than the total count.
     */
    private int currentPage = 1;
    /**
     * Stays 0 unless the intent carries the category id extra.
     */
    private int categoryId = 0;
    /**
     * Read from preferences in initializeComponent; it picks which service call doInBackground
     * makes.
     */
    private String categoryStatus;
    /**
     * Also passed to the offline dialog as its last argument.
     */
    private boolean isSearch;

    // Methods From Super-Class
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webshop_activity);
        // Must run before the listeners below, since it creates listView, btnLoadMore and the
        // backing list.
        initializeComponent();
        isSearch = getIntent().getBooleanExtra("search", false);
        if (isSearch) {
            // In search mode the menu fragment's view is hidden.
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.webshop_activity_fragment_menu);
            menuFragment.getView().setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the footer row fall at or past the list size and are ignored.
                if (position < arrayListWebshopModel.size()) {
                    WebshopModel webshopModel = arrayListWebshopModel.get(position);
                    Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
                    intent.putExtra("url", webshopModel.getUrl());
                    startActivity(intent);
                }
            }
        });
        // Setting on CLick Listener for Load More Button
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebshopUpdates();
            }
        });

        // With "home" the adapter holds only the passed entry and no request runs, so the footer
        // is never added and Load More cannot be reached.
        if (getIntent().getExtras() != null && getIntent().hasExtra("home")) {
            Intent intent = getIntent();
            if (intent.getExtras() != null) {
                WebshopModel webshopModel = (WebshopModel) getIntent().getSerializableExtra("model");
                arrayListWebshopModel.add(webshopModel);
                webshopadapter = new WebShopAdapter(this, arrayListWebshopModel);
                listView.setAdapter(webshopadapter);
            }
        } else {
            getWebshopUpdates();
        }
    }

    // method to get the Webshop list using AsyncTask
    private void getWebshopUpdates() {
        boolean isCheck = WebService.isNetworkAvailable(this);
        if (isCheck) {
            // Without a network nothing is requested and currentPage is unchanged, so a later
            // click retries that page.
            new SyncWebshop(this).execute();
        } else if (!isCheck) {
            Util.displayDialog(this, getString(R.string.please_check_connection), true, isSearch);
        }
    }

    // method to initialize all the variables
    private void initializeComponent() {
        if (getIntent().getExtras() != null) {
            // Screens opened without "home" swap the home button for a back button.
            if (!getIntent().hasExtra("home")) {
                ImageButton btnHome = (ImageButton) findViewById(R.id.header_home);
                btnHome.setVisibility(View.GONE);
                ImageButton btnBack = (ImageButton) findViewById(R.id.header_back);
                btnBack.setVisibility(View.VISIBLE);
            }
            // The containsKey check keeps categoryId at 0 when the extra is absent.
            if (getIntent().getExtras().containsKey(getString(R.string.ws_category_id))) {
                categoryId = getIntent().getIntExtra(getString(R.string.ws_category_id), 0);
            }
            if (getIntent().getExtras().containsKey("category_name")) {
                TextView view = (TextView) findViewById(R.id.header_txtTitle);
                view.setText(getIntent().getStringExtra("category_name"));
            }
        }

        footerView = Util.footerView(this);
        arrayListWebshopModel = new ArrayList<WebshopModel>();
        listView = (ListView) findViewById(R.id.webshop_activity_content_listview);
        btnLoadMore = (Button) footerView.findViewById(R.id.footerview_btnLoadMore);
        relLoadMore = (RelativeLayout) footerView.findViewById(R.id.footerview_relLoadMore);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // When nothing is stored, the resource string used as the key is also returned as the
        // value.
        categoryStatus = preferences.getString(getString(R.string.param_webshop_category), getString(R.string.param_webshop_category));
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
     * Fetches one page of webshop entries; a new instance is made per request because an AsyncTask
     * can run only once.
     */
    private class SyncWebshop extends AsyncTask<Void, Void, ArrayList<WebshopModel>> {
        private Context context;
        private WSWebshop wsWebshop;
        private ProgressDialog mProgressDialog;

        public SyncWebshop(Context context) {
            this.context = context;
            this.wsWebshop = new WSWebshop(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress dialog while loading the webshop list
            if (context != null) {
                // The dialog is cancelable; cancelling it cancels the task, and onCancelled then
                // closes the activity.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SyncWebshop.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            WebShopActivity.this.finish();
        }

        @Override
        protected ArrayList<WebshopModel> doInBackground(Void... params) {
            // A categoryStatus of "On" in any letter case sends categoryId with the page; any
            // other value requests the page without a category.
            return categoryStatus.equalsIgnoreCase("On") ? wsWebshop.executeService(currentPage, categoryId) : wsWebshop.executeService(currentPage);
        }

        @Override
        protected void onPostExecute(ArrayList<WebshopModel> webshopCategories) {
            super.onPostExecute(webshopCategories);
            // An empty service message means success; any other text is shown as the error.
            if (wsWebshop.getMessage().trim().length() == 0) {
                arrayListWebshopModel.addAll(webshopCategories);
                // Example: with a total of 30 and 20 rows loaded, currentPage becomes 2 and the
                // footer stays; once 30 rows are loaded, the Load More area is hidden.
                if (arrayListWebshopModel.size() >= wsWebshop.getTotalCount()) {
                    // Removing before adding keeps the footer from being attached twice.
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                    relLoadMore.setVisibility(View.GONE);
                } else if (arrayListWebshopModel.size() > 0 && arrayListWebshopModel.size() < wsWebshop.getTotalCount()) {
                    currentPage++;
                    listView.removeFooterView(footerView);
                    listView.addFooterView(footerView);
                } else if (arrayListWebshopModel.size() == 0) {
                    listView.removeFooterView(footerView);
                }

                // An existing adapter already points at the same list, so a change notification is
                // enough.
                if (webshopadapter != null) {
                    webshopadapter.notifyDataSetChanged();
                } else {
                    webshopadapter = new WebShopAdapter(context, arrayListWebshopModel);
                    listView.setAdapter(webshopadapter);
                }
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } else if (wsWebshop.getMessage().trim().length() != 0) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The error shows through the list's empty view; rows loaded earlier stay visible.
                TextView txtView = (TextView) findViewById(R.id.emptyview);
                txtView.setText(wsWebshop.getMessage());
                listView.setEmptyView(txtView);
            }
        }
    }
}
