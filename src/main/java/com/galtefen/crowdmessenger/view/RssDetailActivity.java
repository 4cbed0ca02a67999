/*
 * Shows one feed item at a time from a list handed over in the launching Intent, with previous and
 * next paging and a link to the item's source page. onCreate reads the start position, header text
 * and parcelable item list, then setData renders the current item and sets arrow visibility.
 * onClick moves the shared position index and calls setData again, or opens the item's link in a
 * browser activity. buttonClicked builds per-network share texts for the current item and stores
 * them in SharedPreferences.
 */
package com.galtefen.crowdmessenger.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.model.RssModel;
import com.galtefen.crowdmessenger.util.MyWebViewClient;

import java.util.ArrayList;

public class RssDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btnPrevious, btnnNext;
	private Button btnShare, btnViewSource;
	private TextView rssTitle, rssDate, headerTitle;
	private WebView webView;
	/**
	 * The items being paged; position indexes into it and the onClick guards keep it between 0 and
	 * size - 1.
	 */
	private ArrayList<RssModel> arrayList;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rssdetail_activity);
		initializeComponents();
		// Defaults to 0 when the launcher passes no position.
		position = getIntent().getIntExtra("position", 0);
		headerTitle.setText(getIntent().getStringExtra("title"));
		// setData reads this list at once, so the launcher must pass a non-empty list under
		// "RssModel" with the position inside its range.
		arrayList = getIntent().getParcelableArrayListExtra("RssModel");
		setData();
	}

	private void initializeComponents() {
		rssTitle = (TextView) findViewById(R.id.rssdetail_activity_title);
		rssDate = (TextView) findViewById(R.id.rssdetail_activity_date);
		webView = (WebView) findViewById(R.id.rssdetail_activity_webView);
		// Navigation callbacks from the rendered description go to MyWebViewClient instead of the
		// default handling.
		webView.setWebViewClient(new MyWebViewClient(getApplicationContext()));
		headerTitle = (TextView) findViewById(R.id.header_txtTitle);
		btnPrevious = (ImageButton) findViewById(R.id.rssdetail_activity_previous);
		btnnNext = (ImageButton) findViewById(R.id.rssdetail_activity_next);
		btnShare = (Button) findViewById(R.id.share_menu_icons_ref);
		btnViewSource = (Button) findViewById(R.id.rssdetail_activity_btn_view_source);
		btnViewSource.setOnClickListener(this);

		btnPrevious.setOnClickListener(this);
		btnnNext.setOnClickListener(this);
	}

	private void setData() {
		rssTitle.setText(arrayList.get(position).getTitle().trim());
		rssDate.setText(arrayList.get(position).getDate().trim());
		// No base URL and no history URL; the MIME type and encoding both come from string
		// resources.
		webView.loadDataWithBaseURL(null, arrayList.get(position)
				.getDescription().toString(), getString(R.string.html_text),
				getString(R.string.utf_8), null);
		// INVISIBLE keeps the arrow's layout space, so the other controls don't move; with three
		// items, position 0 hides previous, 2 hides next, and a single item hides both.
		if (position == 0) {
			btnPrevious.setVisibility(View.INVISIBLE);
		} else {
			btnPrevious.setVisibility(View.VISIBLE);
		}
		if (position == (arrayList.size() - 1)) {
			btnnNext.setVisibility(View.INVISIBLE);
		} else {
			btnnNext.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void buttonClicked(View v) {
		super.buttonClicked(v);
		// Each network gets its own text under its own key in the preferences file named by
		// music_share_content, always built from the item at the current position.
		if (v.getId() == btnShare.getId()) {
			SharedPreferences preferenceShareContent = getSharedPreferences(
					getString(R.string.music_share_content),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferenceShareContent.edit();
			// Html.fromHtml turns the description markup into plain text before it is formatted
			// into the share template.
			String mText = getString(R.string.share_content_seprator)
					+ getString(
							R.string.rss_facebook_share,
							rssTitle.getText().toString().trim(),
							rssDate.getText().toString().trim(),
							Html.fromHtml(arrayList.get(position)
									.getDescription()),
							arrayList.get(position).getLink(),
							getString(R.string.app_name),
							plugMeInMusic.getAppSharingUrl(),
							getString(R.string.share_content_seprator) + " ");
			editor.putString(getString(R.string.share_content_facebook), mText);

			String shareContent_twitter = " "
					+ getString(R.string.share_content_seprator)
					+ getString(
							R.string.rss_twitter_share,
							rssTitle.getText().toString().trim(),
							arrayList.get(position).getLink())
					+ getString(R.string.share_content_seprator) + " ";
			editor.putString(getString(R.string.share_content_twitter),
					shareContent_twitter);

			String mText_email = rssTitle.getText().toString().trim()
					+ getString(R.string.share_content_seprator)
					+ getString(
							R.string.rss_email_share,
							rssTitle.getText().toString().trim(),
							rssDate.getText().toString().trim(),
							Html.fromHtml(arrayList.get(position)
									.getDescription()),
							arrayList.get(position).getLink(),
							getString(R.string.app_name),
							plugMeInMusic.getAppSharingUrl(),
							getString(R.string.share_content_seprator) + " ");
			editor.putString(getString(R.string.share_content_email),
					mText_email);
			// This entry reuses the rss_twitter_share template, so it carries only the title and
			// link.
			String share_content_linkedin = " "
					+ getString(R.string.share_content_seprator)
					+ getString(
							R.string.rss_twitter_share,
							rssTitle.getText().toString().trim(),
							arrayList.get(position).getLink())
					+ getString(R.string.share_content_seprator) + " ";
			editor.putString(getString(R.string.share_content_linkedin),
					share_content_linkedin);
			// commit writes synchronously, so the share texts are stored before this method
			// returns.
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

		switch (v.getId()) {
		case R.id.rssdetail_activity_previous:
			// Guards keep position in range even though setData already hides the arrow at each
			// end.
			if (position != 0) {
				position = position - 1;
				setData();
			}
			break;
		case R.id.rssdetail_activity_next:
			if (position != (arrayList.size() - 1)) {
				position = position + 1;
				setData();
			}
			break;
		case R.id.rssdetail_activity_btn_view_source:
			// Started by action string, with the current item's link passed under "url".
			Intent intent = new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY");
			intent.putExtra("url", arrayList.get(position).getLink());
			startActivity(intent);

			break;
		default:
			break;
		}

	}

}
