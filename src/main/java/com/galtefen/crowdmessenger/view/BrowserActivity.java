/*
 * Hosts a WebView with JavaScript and built-in zoom, plus back, forward, stop and refresh buttons.
 * Each button's enabled or clickable state and its background drawable follow the WebView history
 * and load progress. MyWebViewClient keeps followed links inside this WebView. MyWebChromeClient
 * drives the window progress indicators, the layout progress bar, the button states and the header
 * title. The share button stores share content built from the "url" extra in preferences, after
 * super.buttonClicked has already opened the share dialog.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;

/**
 * In-app browser for the "url" extra. When a "type" extra is present, "url" holds HTML markup,
 * which is loaded with loadDataWithBaseURL instead of being fetched.
 */
public class BrowserActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private TextView txtHeader;
	private Button btnShare;
	private ImageButton btnBack;
	private ImageButton btnForward;
	private ImageButton btnStopLoading;
	private ImageButton btnRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.browser_activity);

		setProgressBarIndeterminateVisibility(true);
		setProgressBarVisibility(true);

		initializeComponents();

		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("url")) {			
			if (getIntent().hasExtra("type")){
				webView.loadDataWithBaseURL(null, getIntent().getExtras().getString("url").trim(), "text/html", "UTF-8", null);
			}else{
				webView.loadUrl(getIntent().getExtras().getString("url").trim());
			}
		}
	}

	// Initialize Views
	private void initializeComponents() {
		progressBar = (ProgressBar) findViewById(R.id.browser_activity_progressBar);
		webView = (WebView) findViewById(R.id.browser_activity_webview);		
		// Both clients must be attached before anything loads, so that redirects stay in this view
		// and progress updates reach the buttons.
		webView.setWebViewClient(new MyWebViewClient());		
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);	
		webView.getSettings().setBuiltInZoomControls(true);

		// Get Controls Reference
		txtHeader = (TextView) findViewById(R.id.header_txtTitle);
		btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
		btnBack = (ImageButton) findViewById(R.id.browser_activity_previous);
		btnForward = (ImageButton) findViewById(R.id.browser_activity_next);
		btnStopLoading = (ImageButton) findViewById(R.id.browser_activity_close);
		btnRefresh = (ImageButton) findViewById(R.id.browser_activity_refresh);
	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);

		if (v.getId() == R.id.browser_activity_previous) {
			// Loading stops and the bar hides before going back. The forward button is enabled
			// because going back leaves a forward entry.
			if(webView.canGoBack()){
				webView.stopLoading();
				progressBar.setVisibility(View.INVISIBLE);				
				webView.goBack();

				btnForward.setEnabled(true);
				btnForward.setBackgroundResource(R.drawable.standard_button_bg);
			}
			// Resynchronises both history buttons with the WebView; onProgressChanged does this
			// again as the page loads.
			canGoBackOrForword();
		} else if(v.getId() == R.id.browser_activity_next){
			if(webView.canGoForward()){
				webView.stopLoading();
				progressBar.setVisibility(View.INVISIBLE);
				webView.goForward();

				btnBack.setEnabled(true);
				btnBack.setBackgroundResource(R.drawable.standard_button_bg);
			}
			canGoBackOrForword();
		}else if (v.getId() == R.id.browser_activity_refresh) {
			webView.stopLoading();
			progressBar.setVisibility(View.INVISIBLE);
			webView.reload();

			// A reload makes the stop button clickable again.
			btnStopLoading.setClickable(true);			
			canGoBackOrForword();
		} else if (v.getId() == R.id.browser_activity_close) {
			webView.stopLoading();
			
			// After stopping, stop becomes unclickable and refresh is made available with the
			// standard drawable.
			btnStopLoading.setClickable(false);
			btnRefresh.setClickable(true);
			btnRefresh.setBackgroundResource(R.drawable.standard_button_bg);
			
			progressBar.setVisibility(View.INVISIBLE);
			canGoBackOrForword();
		} else if (v.getId() == R.id.browser_activity_open_native) {
			// Hands the current page URL to an external app through ACTION_VIEW.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webView.getUrl()));
			startActivity(i);
		} else if (v.getId() == R.id.header_back) {
			this.finish();
		} else if (v.getId() == btnShare.getId()) {
			// for sharing
			SharedPreferences preferences = getSharedPreferences(getString(R.string.music_share_content), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			if (getIntent() != null && getIntent().getExtras() != null) {
				// Each entry has the form " " + sep + text + sep + " ". The trailing space keeps
				// the third part from being dropped by String.split, so openShareContentDialog
				// finds a blank URL and loads no preview. For Twitter, that blank URL selects the
				// text-only post. The email entry puts the subject in place of the first space.
				editor.putString(getString(R.string.share_content_facebook), " " + getString(R.string.share_content_seprator)
						+ getString(R.string.twitter_browser_share, getIntent().getExtras().getString("url"))
						+ getString(R.string.share_content_seprator) + " ");
				editor.putString(getString(R.string.share_content_twitter), " " + getString(R.string.share_content_seprator)
						+ getString(R.string.twitter_browser_share, getIntent().getExtras().getString("url"))
						+ getString(R.string.share_content_seprator) + " ");
				editor.putString(getString(R.string.share_content_email), getString(R.string.email_browser_subject, getString(R.string.app_name))
						+ getString(R.string.share_content_seprator)
						+ getString(R.string.email_browser_share, getIntent().getExtras().getString("url"))
						+ getString(R.string.share_content_seprator) + " ");
				editor.putString(getString(R.string.share_content_linkedin), " " + getString(R.string.share_content_seprator)
						+ getString(R.string.twitter_browser_share, getIntent().getExtras().getString("url"))
						+ getString(R.string.share_content_seprator) + " ");
			} else {
				// Without extras all four entries become empty strings. Splitting an empty string
				// gives only one part, so openShareContentDialog's catch stops it from showing.
				editor.putString(getString(R.string.share_content_facebook), "");
				editor.putString(getString(R.string.share_content_twitter), "");
				editor.putString(getString(R.string.share_content_email), "");
				editor.putString(getString(R.string.share_content_linkedin), "");
			}
			// commit writes the preferences synchronously before the handler returns.
			editor.commit();
		}
	}

	/**
	 * Each button is enabled with the standard drawable when its direction has history, and
	 * disabled with the secondary drawable when it does not.
	 */
	public void canGoBackOrForword(){
		if (webView.canGoForward()) {
			btnForward.setEnabled(true);
			btnForward.setBackgroundResource(R.drawable.standard_button_bg);
		} else if (!webView.canGoForward()) {
			btnForward.setEnabled(false);
			btnForward.setBackgroundResource(R.drawable.secondary_button_bg);
		}

		if (webView.canGoBack()) {
			btnBack.setEnabled(true);
			btnBack.setBackgroundResource(R.drawable.standard_button_bg);
		} else if (!webView.canGoBack()) {
			btnBack.setEnabled(false);
			btnBack.setBackgroundResource(R.drawable.secondary_button_bg);
		}
	}
	
	// Class to handle redirect url
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.v(TAG, "shouldOverrideUrlLoading.......");
			webView.loadUrl(url);
			return true;
		}		
	}

	// Tracks page load progress and title
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// Window progress runs from 0 to 10000 while the WebView reports 0 to 100, so 50
			// becomes 5000.
			setProgress(progress * 100);

			// Only progress 100 (load done) and progress up to 10 (load starting) change the
			// controls; values from 11 to 99 update just the window bar.
			if (progress == 100) {
				canGoBackOrForword();

				setProgressBarIndeterminateVisibility(false);
				setProgressBarVisibility(false);

				progressBar.setVisibility(View.INVISIBLE);

				btnStopLoading.setClickable(false);
				btnStopLoading.setBackgroundResource(R.drawable.secondary_button_bg);
				btnRefresh.setClickable(true);
				btnRefresh.setBackgroundResource(R.drawable.standard_button_bg);

			} else if (progress <= 10) {
				progressBar.setVisibility(View.VISIBLE);

				btnStopLoading.setClickable(true);
				btnStopLoading.setBackgroundResource(R.drawable.standard_button_bg);
				btnRefresh.setClickable(false);
				btnRefresh.setBackgroundResource(R.drawable.secondary_button_bg);
				
				canGoBackOrForword();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The header shows the page's own title in place of the metadata title.
			txtHeader.setText(title);
		}
	}

	// Back Button Pressed
	@Override
	public void onBackPressed() {
		// BaseActivity.onBackPressed does not list BrowserActivity, so this finish is what closes
		// the screen.
		super.onBackPressed();
		finish();
	}
}
