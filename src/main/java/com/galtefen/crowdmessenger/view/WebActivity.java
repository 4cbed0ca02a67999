/*
 * Shows a web page whose title and address come from a web service, and prepares sharing text for
 * it. onCreate requests window progress features, inflates the layout, sets up the WebView and
 * starts SyncWeb through getWebUpdate after a network check. SyncWeb fetches a list in the
 * background, puts its first item in the header, loads its second into the WebView and keeps that
 * address in url. MyWebChromeClient mirrors load progress in the window and in a progress bar, and
 * buttonClicked writes share strings built from url into shared preferences.
 */
package com.galtefen.crowdmessenger.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.webservice.WSWeb;
import com.galtefen.crowdmessenger.webservice.WebService;

import java.util.ArrayList;

/**
 * This activity display the webView
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView headerTitle;
    private Button btnShare;
    /**
     * Empty until SyncWeb succeeds, so share text built before then holds an empty address.
     */
    private String url = "";

    // Methods From Super-Class
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setProgressBarIndeterminateVisibility(true);
        setProgressBarVisibility(true);
        setContentView(R.layout.web_activity);
        initializeComponents();
        getWebUpdate();
    }

    // Method to initialize components
    private void initializeComponents() {
        webView = (WebView) findViewById(R.id.web_activity_webview);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Lets loaded pages run scripts and be zoomed with the built-in controls.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        progressBar = (ProgressBar) findViewById(R.id.web_activity_progressBar);
        headerTitle = (TextView) findViewById(R.id.header_txtTitle);
        btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
        // Made visible so this screen offers sharing of the loaded page.
        btnShare.setVisibility(View.VISIBLE);
    }

    // Method to get SyncData Using AsyncTask
    private void getWebUpdate() {
        boolean isCheck = WebService.isNetworkAvailable(this);
        // With no network nothing is loaded and only the connection dialog is shown.
        if (isCheck) {
            new SyncWeb(this).execute();
        } else if (!isCheck) {
            Util.displayDialog(this, getString(R.string.please_check_connection), true, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void buttonClicked(View v) {
        super.buttonClicked(v);
        // Only the share button is handled here; other clicks are left to the superclass.
        if (v.getId() == btnShare.getId()) {
            // Stores one prepared text per channel in a private preferences file named by a
            // resource; the format resources receive the page url, the app name and the app
            // sharing url as arguments.
            SharedPreferences preferences = getSharedPreferences(getString(R.string.music_share_content), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getString(R.string.share_content_facebook), "  " + getString(R.string.share_content_seprator) + getString(R.string.web_facebook_share, url, getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator), " "));
            editor.putString(getString(R.string.share_content_twitter), " " + getString(R.string.share_content_seprator) + getString(R.string.web_twitter_share, url, getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator), " "));
            editor.putString(getString(R.string.share_content_email), getString(R.string.web_email_share, getString(R.string.app_name), getString(R.string.share_content_seprator), url, getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator), " "));
            editor.putString(getString(R.string.share_content_linkedin), " " + getString(R.string.share_content_seprator) + getString(R.string.web_twitter_share, url, getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator), " "));
            // commit writes the values synchronously before this method returns.
            editor.commit();
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same WebView and returning true keeps navigation inside the
            // activity instead of handing the link to another app.
            webView.loadUrl(url);
            return true;
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Activities and WebViews measure progress with different scales.
            WebActivity.this.setProgress(newProgress * 100);
            // At 100 the page is done and every indicator is hidden; at 10 or below a new load is
            // starting and the bar is shown again; values from 11 to 99 leave it as it is. For
            // example, 50 is sent to the window as 5000.
            if (newProgress == 100) {
                setProgressBarIndeterminateVisibility(false);
                setProgressBarVisibility(false);
                progressBar.setVisibility(View.INVISIBLE);
            } else if (newProgress <= 10) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the page title and address once; cancelling its dialog closes the activity through
     * onCancelled.
     */
    private class SyncWeb extends AsyncTask<Void, Void, ArrayList<String>> {
        private Context context;
        private WSWeb wsWeb;
        private ProgressDialog mProgressDialog;

        public SyncWeb(Context context) {
            this.context = context;
            wsWeb = new WSWeb(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress dialog while loading the page data
            if (context != null) {
                // The dialog is cancelable, and its cancel listener below cancels this task.
                mProgressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading), true, true);
                mProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SyncWeb.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            WebActivity.this.finish();
        }

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Runs off the UI thread; the service's message is checked later in onPostExecute.
            return wsWeb.executeService();
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            // On success the result is read at index 0 as the title and index 1 as the address, so
            // a successful response needs at least two items.
            if (wsWeb.getMessage().trim().length() == 0) {
                headerTitle.setText(result.get(0));
                webView.loadUrl(result.get(1));
                // Saved for the share strings built in buttonClicked.
                url = result.get(1);
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } else if (wsWeb.getMessage().trim().length() != 0) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Errors appear in a dialog here, and the WebView stays empty.
                Util.displayDialog(WebActivity.this, wsWeb.getMessage(), true, false);
            }
        }
    }
}
