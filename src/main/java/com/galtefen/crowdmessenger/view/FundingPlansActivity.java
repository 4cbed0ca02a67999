/*
 * Shows the details of one funding plan, taken from intent extras: goal, raised and last-month
 * amounts with a currency symbol, dates, donors, a progress bar and two HTML sections. onCreate
 * calls initializeComponent first, because that method both finds the views and fills the string
 * fields that the rest of onCreate displays. The progress bar's drawable is chosen from three
 * bands of the percentage. Both donate buttons keep the donate URL in their tags and open it in
 * the in-app browser activity. The share button writes Facebook, Twitter, email and LinkedIn texts
 * to shared preferences.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.util.MyWebViewClient;

import java.util.Currency;

/**
 * Funding Detail Activity
 * 
 * 
 */
public class FundingPlansActivity extends BaseActivity implements View.OnClickListener {

	private WebView webViewPlan;
	private WebView webViewSupportPlan;
	private TextView txtGoalvalue, txtRaisedvalue, txtStartdate, txtEnddate, txtDonators, txtLastMonth, txtPlan, txtSupportPlan, txtProgress;
	private ProgressBar progressBar;
	private Button btnDonate;
	private Button btnMakeDonation;
	/**
	 * Plan values copied from intent extras in initializeComponent; they stay null when an extra
	 * is missing.
	 */
	private String goalValue, raisedValue, startDate, endDate, donators, lastMonth, description, supportPlan, planName, donate, currencyType;
	/**
	 * Progress percentage from the "archive" extra, defaulting to 20 when absent.
	 */
	private int archive;
	private boolean isSearch;
	private Button btnShare;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fundingplans_activity);

		// Must come first: it fills the fields that the display code below reads.
		initializeComponent();

		/** Funding plan detail set on text view */
		txtGoalvalue.setText(Currency.getInstance(currencyType).getSymbol() + " " + goalValue);
		txtStartdate.setText(startDate);
		txtEnddate.setText(endDate);
		txtDonators.setText(donators);
		// Currency.getInstance takes an ISO 4217 code from the "currency_type" extra, and
		// getSymbol gives that currency's symbol for the default locale.
		txtLastMonth.setText(Currency.getInstance(currencyType).getSymbol() + " " + lastMonth);
		txtRaisedvalue.setText(Currency.getInstance(currencyType).getSymbol() + " " + raisedValue);
		// The donate URL is stored on both buttons so onClick can read it back from the tapped
		// view.
		btnDonate.setTag(donate);
		btnMakeDonation.setTag(donate);
		// progress bar
		int limit = Integer.parseInt(String.valueOf(Math.round(archive)));

		// Bands: 1 to 20, 21 to 80, above 80; a value of 0 or below keeps the layout's drawable.
		// The round trip through Math.round and parseInt leaves the int unchanged.
		if (limit > 0 && limit <= 20)
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarhorizontal1_big));
		else if (limit > 20 && limit <= 80)
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarhorizontal2_big));
		else if (limit > 80)
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarhorizontal3_big));

		// Example: archive 45 selects the middle drawable, fills the bar to 45 and shows "45%".
		int progress = limit;
		progressBar.setProgress(progress);
		txtProgress.setText(String.valueOf(progress) + "%");
		txtProgress.setShadowLayer(0.5f, 0.5f, 0.5f, Color.BLACK);

		// PLan Details are set in WEB VIEW
		webViewPlan.getSettings().setJavaScriptEnabled(false);
		// HTML is loaded with no base URL, with its MIME type and encoding taken from string
		// resources; JavaScript is switched off first.
		webViewPlan.loadDataWithBaseURL(null, description, getString(R.string.html_text), getString(R.string.utf_8), null);
		webViewPlan.setWebViewClient(new MyWebViewClient(getApplicationContext()));
		
		webViewSupportPlan.getSettings().setJavaScriptEnabled(false);
		// The support plan section is set up the same way, with JavaScript off and the same client
		// class.
		webViewSupportPlan.loadDataWithBaseURL(null, supportPlan, getString(R.string.html_text), getString(R.string.utf_8), null);
		webViewSupportPlan.setWebViewClient(new MyWebViewClient(getApplicationContext()));

	}

	private void initializeComponent() {
		webViewPlan = (WebView) findViewById(R.id.fundingplans_activity_plan_webView);
		webViewSupportPlan = (WebView) findViewById(R.id.fundingplans_activity_supportplan_webView);
		txtGoalvalue = (TextView) findViewById(R.id.fundingplans_activity_txt_goalvalue);
		txtRaisedvalue = (TextView) findViewById(R.id.fundingplans_activity_txt_raisedvalue);
		txtStartdate = (TextView) findViewById(R.id.fundingplans_activity_txt_StartDateValue);
		txtEnddate = (TextView) findViewById(R.id.fundingplans_activity_txt_endDateValue);
		txtDonators = (TextView) findViewById(R.id.fundingplans_activity_txt_donatorsvalue);
		txtLastMonth = (TextView) findViewById(R.id.fundingplans_activity_txt_lastmonthvalue);
		txtPlan = (TextView) findViewById(R.id.fundingplans_activity_txtPlan);
		txtSupportPlan = (TextView) findViewById(R.id.fundingplans_activity_txtSupportPlan);
		txtProgress = (TextView) findViewById(R.id.fundingplans_activity_txtProgress);
		progressBar = (ProgressBar) findViewById(R.id.fundingplans_activity_progressBar);
		btnDonate = (Button) findViewById(R.id.fundingplans_activity_btnDonate);
		btnMakeDonation = (Button) findViewById(R.id.fundingplans_activity_btnMakeDonation);
		btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
		// The activity is the listener for both donate buttons, so taps arrive in onClick.
		btnDonate.setOnClickListener(this);
		btnMakeDonation.setOnClickListener(this);

		/** get data from previous activity */
		Intent intent = getIntent();
		planName = intent.getStringExtra("name");
		goalValue = intent.getStringExtra("goalvalue");
		raisedValue = intent.getStringExtra("raisedvalue");
		startDate = intent.getStringExtra("startdate");
		endDate = intent.getStringExtra("enddate");
		donators = intent.getStringExtra("donators");
		lastMonth = intent.getStringExtra("lastMonth");
		archive = intent.getIntExtra("archive", 20);
		description = intent.getStringExtra("description");
		supportPlan = intent.getStringExtra("supportplan");
		donate = intent.getStringExtra("donate");
		currencyType = intent.getStringExtra("currency_type");
		// The "search" extra decides whether the menu fragment is hidden.
		isSearch = intent.getBooleanExtra("search", false);
		
		if (isSearch) {
			MenuFragment fragmentById = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fundingdetail_activity_fragment_activity);
			fragmentById.getView().setVisibility(View.GONE);
		}

		/** set visibilty of description and supportplan */
		if (description.trim().length() == 0)
			txtPlan.setVisibility(View.GONE);

		// A blank description or support plan hides its heading text; the WebView still gets the
		// blank HTML.
		if (supportPlan.trim().length() == 0)
			txtSupportPlan.setVisibility(View.GONE);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only logs the new intent's search flag; the screen keeps the values read from the first
		// intent.
		Log.v(TAG, "onNewIntent : " + intent.getBooleanExtra("search", false));
	}

	/**
	 * Called when a view is clicked.
	 */
	public void buttonClicked(View view) {
		super.buttonClicked(view);

		// Share texts are built only when the tapped view is the share button, after the base
		// class has handled the click.
		if (view.getId() == btnShare.getId()) {
			SharedPreferences gPrefs = getSharedPreferences(getString(R.string.music_share_content), 0);
			SharedPreferences.Editor gPrefsEditor = gPrefs.edit();

			// Facebook text starts with two spaces, then the separator, then the plan name and its
			// description with the HTML converted to text.
			gPrefsEditor.putString(
					getString(R.string.share_content_facebook),
					new StringBuilder()
							.append("  ")
							.append(getString(R.string.share_content_seprator))
							.append(getString(R.string.funding_facebook_share, planName, Html.fromHtml(description), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
									getString(R.string.share_content_seprator), " ")).toString());

			gPrefsEditor
					.putString(
							getString(R.string.share_content_twitter),
							new StringBuilder().append(" ")
									.append(getString(R.string.share_content_seprator))
									.append(getString(R.string.funding_twitter_share, planName, getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
											getString(R.string.share_content_seprator), " ")).toString());

			// Email text opens with a subject built from the plan name, then the separator, name
			// and description.
			gPrefsEditor.putString(
					getString(R.string.share_content_email),
					new StringBuilder().append(
							getString(R.string.funding_email_share, getString(R.string.email_funding_subject, planName), getString(R.string.share_content_seprator),

							planName, Html.fromHtml(description), getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ")).toString());

			// LinkedIn uses the Twitter format string and arguments, so both get identical text.
			gPrefsEditor
					.putString(
							getString(R.string.share_content_linkedin),
							new StringBuilder().append(" ")
									.append(getString(R.string.share_content_seprator))
									.append(getString(R.string.funding_twitter_share, planName, getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(),
											getString(R.string.share_content_seprator), " ")).toString());

			// commit writes the texts at once, before the share action reads them.
			gPrefsEditor.commit();
		}
	}

	/**
	 * Overrides Back button for navigation.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Both buttons carry the same donate URL and open the in-app browser activity with it as the
	 * "url" extra.
	 */
	public void onClick(View view) {
		if (view.getId() == btnDonate.getId()) {
			// to open in application
			Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");

			intent.putExtra("url", btnDonate.getTag().toString());
			startActivity(intent);
		}
		if (view.getId() == btnMakeDonation.getId()) {
			// to open in application
			Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");

			intent.putExtra("url", btnMakeDonation.getTag().toString());
			startActivity(intent);
		}
	}
}
