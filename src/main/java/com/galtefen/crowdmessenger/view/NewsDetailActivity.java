/*
 * Shows one news item from a list held in the PlugMeInMusic application object and pages through
 * that list with Previous and Next buttons. onCreate takes the list and the next page number from
 * that object, setData draws the item at position into the title, date, WebView and image, and
 * onClick moves position. When Next is pressed on the last loaded item, NewsNewsTask fetches
 * another page in the background and appends it to the list. It then sets the list back on the
 * application object, advances position and stores the incremented page number there. The share
 * button writes share texts for the current item into SharedPreferences.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.NewsModel;
import com.galtefen.crowdmessenger.util.MyWebViewClient;
import com.galtefen.crowdmessenger.webservice.WSNews;

import java.util.ArrayList;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index into arrayList of the item on screen; setData reads it directly, so it must stay
     * within 0 to size minus 1.
     */
    private int position;
    private ImageView imageView;
    private TextView newsTitle;
    private TextView newsDate;
    private WebView webView;
    /**
     * Taken from the application object; fetched pages are appended here and the list is then set
     * back on that object.
     */
    private ArrayList<NewsModel> arrayList;
    private ImageButton btnPrevious, btnNext;
    private PlugMeInMusic plugMeInMusic;
    /**
     * Page number passed to WSNews on the next fetch, read from and written back to the
     * application object.
     */
    private int pageNo=0;
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsdetail_activity);
        initializeComponents();


        plugMeInMusic = (PlugMeInMusic) getApplicationContext();
        // With nothing loaded there is no item to show, so the screen closes; the return keeps
        // setData from indexing a null or empty list.
        if (plugMeInMusic.getNewsNewsModels() != null && plugMeInMusic.getNewsNewsModels().size() > 0) {
            pageNo = plugMeInMusic.getNewsNewspageNo();
            arrayList = plugMeInMusic.getNewsNewsModels();
        } else {
            finish();
            return;
        }

        // Index of the tapped item supplied by the caller, 0 when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        boolean isSearch = getIntent().getBooleanExtra("search", false);
        // Opened from search, the screen hides its menu fragment.
        if (isSearch) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.newsdetail_activity_fragment_menu);
            menuFragment.getView().setVisibility(View.GONE);
        }



        setData();


    }

    private void initializeComponents() {
        imageView = (ImageView) findViewById(R.id.newsdetail_activity_imgFullImage);
        newsTitle = (TextView) findViewById(R.id.newsdetail_activity_desc);
        newsDate = (TextView) findViewById(R.id.newsdetail_activity_date);
        webView = (WebView) findViewById(R.id.newsdetail_activity_webView);
        btnPrevious = (ImageButton) findViewById(R.id.newsdetail_activity_previous);
        btnNext = (ImageButton) findViewById(R.id.newsdetail_activity_next);
        btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    /**
     * Called on create and after every move, so each call must reset all views and the button
     * visibility for the current position.
     */
    private void setData() {
        newsTitle.setText(arrayList.get(position).getName());
        newsDate.setText(arrayList.get(position).getDate());


        webView.clearView();
        webView.clearCache(true);
        // The description is HTML text rather than a URL, so it is loaded as data with no base
        // URL, taking MIME type and encoding from string resources.
        webView.loadDataWithBaseURL(null, arrayList.get(position).getDescription().trim(), getString(R.string.html_text), getString(R.string.utf_8), null);
        webView.setWebViewClient(new MyWebViewClient(getApplicationContext()));


        // A stub id of 0 sets no placeholder image; images are cached in memory and on disk and
        // downsampled by powers of two.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(0).cacheInMemory()
                .cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        imageView.setTag(arrayList.get(position).getFullImageUrl());
        // imageLoader is inherited from BaseActivity, since this class does not declare it.
        imageLoader.displayImage(arrayList.get(position).getFullImageUrl(), imageView, options);


        // Previous is hidden on item 0, both buttons are hidden when the stored total page count
        // is 1, and Next is hidden when position equals that total minus 1. Next otherwise stays
        // visible on the last loaded item because pressing it there loads another page.
        if (position == 0 && plugMeInMusic.getNewsNewsTotalpageNo() == 1) {
            btnPrevious.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            btnPrevious.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        } else if (position == plugMeInMusic.getNewsNewsTotalpageNo()-1) {
            btnNext.setVisibility(View.INVISIBLE);
            btnPrevious.setVisibility(View.VISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void buttonClicked(View v) {
        super.buttonClicked(v);

        // BaseActivity's handler runs first; only the share button is handled here. Each network
        // gets its own text built from the title, date, description, app name and sharing URL,
        // with the description turned into plain text by Html.fromHtml. commit writes all four
        // entries synchronously.
        if (v.getId() == btnShare.getId()) {
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.music_share_content), 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(getString(R.string.share_content_facebook), getString(R.string.share_content_seprator) + getString(R.string.news_item_facebook_share, newsTitle.getText().toString().trim(), newsDate.getText().toString().trim(), Html.fromHtml(arrayList.get(position).getDescription().trim()), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            editor.putString(getString(R.string.share_content_twitter), getString(R.string.share_content_seprator) + getString(R.string.news_item_twitter_share, newsTitle.getText().toString().trim(), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            editor.putString(getString(R.string.share_content_email), getString(R.string.news_item_email_share, getString(R.string.email_news_subject, newsTitle.getText().toString().trim()), getString(R.string.share_content_seprator), newsTitle.getText().toString().trim(), newsDate.getText().toString().trim(), Html.fromHtml(arrayList.get(position).getDescription().trim()), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            editor.putString(getString(R.string.share_content_linkedin), getString(R.string.share_content_seprator) + getString(R.string.news_item_twitter_share, newsTitle.getText().toString().trim(), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " "));
            editor.commit();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Previous does nothing on item 0. Next steps through the loaded list and starts a fetch
        // on its last item. For example, with 10 items at position 9, a returned page of 10 makes
        // the list 20 long and shows item 10.
        if (v.getId() == btnPrevious.getId()) {
            if (position != 0) {
                position--;
                setData();
            }
        } else if (v.getId() == btnNext.getId()) {
            if (position != arrayList.size() - 1) {
                position++;
                setData();

            } else {
                new NewsNewsTask(this).execute();

            }
        }
    }

    /**
     * Fetches the page numbered pageNo while a cancellable progress dialog is shown.
     */
    private class NewsNewsTask extends AsyncTask<Void, Void, ArrayList<NewsModel>> {
        private ProgressDialog mProgressDialog;
        private Context context;

        public NewsNewsTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            // Cancelling the dialog cancels the task, and onCancelled then closes the whole
            // screen, not just the dialog.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NewsNewsTask.this.cancel(true);

                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();
        }

        @Override
        protected ArrayList<NewsModel> doInBackground(Void... params) {
            WSNews wsNews = new WSNews(context);
            // Within a category, as the list fetched it, the next page is that category's.
            if ("On".equalsIgnoreCase(getIntent().getStringExtra(getString(R.string.param_news_category))))
                return wsNews.executeService(pageNo, getIntent().getIntExtra(getString(R.string.ws_category_id), 0));
            return wsNews.executeService(pageNo);

        }

        @Override
        protected void onPostExecute(ArrayList<NewsModel> result) {
            // The dialog is dismissed first. A non-null result is appended even when empty, and
            // the list is set back on the application object in every case.
            super.onPostExecute(result);
            if (context != null && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (result != null) arrayList.addAll(result);
            plugMeInMusic.setNewsNewsModels(arrayList);



            // An empty page leaves position and pageNo unchanged, so the next press of Next
            // requests the same page again. The stored page number is the next one to fetch, as
            // the list keeps it.
            if (result != null && result.size() > 0) {
                position+=1;
                setData();
                pageNo += 1;
                plugMeInMusic.setNewsNewspageNo(pageNo);

            }


        }
    }
}
