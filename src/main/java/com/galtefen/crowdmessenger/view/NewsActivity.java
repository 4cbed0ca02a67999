/*
 * Fetches news from a web service on a background task and hands the result to a NewsNewsFragment.
 * onCreate hides the Twitter tab, then initializeComponent reads the extras, creates the WSNews
 * client and loads the news category preference. If the network is available it starts NewsTask;
 * otherwise it shows a connection dialog. NewsTask stores the fetched list in arrList. Its
 * onPostExecute either reveals the Twitter tab and tells the fragment to update, or tells it to
 * show its empty view, depending on whether WSNews reported a message.
 */
package com.galtefen.crowdmessenger.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.fragments.NewsNewsFragment;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSNews;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity {
    private WSNews wsNews;
    /**
     * Read from shared preferences; only a value equal to "On", ignoring case, makes the fetch
     * filter by categoryId.
     */
    private String categoryStatus;
    /**
     * Set in initializeComponent, which runs before NewsTask is executed; onPreExecute needs it to
     * show the progress dialog.
     */
    private Activity context;
    /**
     * Stays null until doInBackground assigns it, so the getters below treat null as "not loaded
     * yet".
     */
    private ArrayList<NewsModel> arrList;
    private int categoryId = 0;
    private boolean isSearch = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        // Hidden up front and shown again only when a successful fetch returns a non-blank Twitter
        // name.
        setShowTabs(R.id.news_activity_tab_twitter, View.GONE);

        initializeComponent();
        if (getIntent().getExtras() != null) {
            isSearch = getIntent().getBooleanExtra("search", false);
        }
        if (isSearch) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.news_activity_fragment_news);
            menuFragment.getView().setVisibility(View.GONE);
        }

        // Without a connection no task starts, and the dialog is told whether this is a search
        // screen.
        boolean isCheck = WebService.isNetworkAvailable(this);
        if (isCheck) {
            new NewsTask().execute();
        } else if (!isCheck) {
            Util.displayDialog(NewsActivity.this, getString(R.string.please_check_connection), true, isSearch);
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

    /**
     * Returns arrList, which is null before the background fetch has finished.
     */
    public ArrayList<NewsModel> getNews() {
        if (arrList != null) {
            return arrList;
        } else {
            return null;
        }
    }

    public String getCategoryStatus() {
        return categoryStatus;
    }

    public int getCategoryID() {
        return categoryId;
    }

    /**
     * Returns an empty string while arrList is null, so callers never reach wsNews before a fetch
     * has stored its list.
     */
    public String getTwitterName() {
        if (arrList != null)
            return wsNews.getTwitterName();
        else return "";
    }

    public String getTotalPage() {
        if (arrList != null)
            return  wsNews.getTotalPage();
        else return  "";
    }

    /**
     * The task returns nothing; results travel through arrList and the wsNews client's own state.
     */
    private class NewsTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling the dialog cancels the task, and onCancelled then finishes the whole
            // activity.
            if (context != null) {
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NewsTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            NewsActivity.this.finish();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Always requests page 1, with the category filter only when the preference is "On".
            if (categoryStatus.equalsIgnoreCase("On")) {
                arrList = wsNews.executeService(1, categoryId);
            } else {
                arrList = wsNews.executeService(1);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            // The fragment is found by a tag equal to its class name.
            NewsNewsFragment fragNews = (NewsNewsFragment) getSupportFragmentManager()
                    .findFragmentByTag("com.galtefen.crowdmessenger.fragments.NewsNewsFragment");

            // A blank message means success: the fragment updates from the fetched data. Any other
            // message makes it open its empty view.
            if (wsNews.getMessage().trim().length() == 0) {
                if (wsNews.getTwitterName() != null && wsNews.getTwitterName().trim().length() != 0) {
                    setShowTabs(R.id.news_activity_tab_twitter, View.VISIBLE);
                }
                fragNews.updateNews();
            } else if (wsNews.getMessage().trim().length() != 0) {
                fragNews.openEmptyView();
            }
        }

    }


    /**
     * Clears plugMeInMusic's news model list first, so it starts empty before this screen's fetch.
     */
    private void initializeComponent() {
        if (plugMeInMusic.getNewsNewsModels() != null) {
            plugMeInMusic.getNewsNewsModels().clear();
        }
        if (getIntent().getExtras() != null) {
            // Any extras without a "home" key swap the header's home button for a back button.
            if (!getIntent().hasExtra("home")) {
                ImageButton btnHome = (ImageButton) findViewById(R.id.header_home);
                btnHome.setVisibility(View.GONE);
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
        context = this;
        wsNews = new WSNews(context);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        // The preference key string doubles as the default value when nothing is stored.
        categoryStatus = sharedPreferences.getString(getString(R.string.param_news_category), getString(R.string.param_news_category));
    }


    public boolean getIsSearch() {
        return isSearch;
    }

}
