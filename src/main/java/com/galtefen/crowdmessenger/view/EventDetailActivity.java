/*
 * Shows one event passed in through the intent, and prepares the text that share actions use.
 * onCreate hides the Facebook, RSVP and tickets tabs, then shows again only the tabs for which the
 * event has data, and puts the event name in the header. When the share button is pressed,
 * buttonClicked builds Facebook, email, Twitter and LinkedIn texts from the event fields and
 * writes them to shared preferences. getMap and getEvents hand the intent data to other
 * components.
 */
package com.galtefen.crowdmessenger.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galtefen.crowdmessenger.R;
import com.galtefen.crowdmessenger.fragments.MenuFragment;
import com.galtefen.crowdmessenger.model.EventDetailModel;

/**
 * Event Detail Activity
 * 
 * 
 */
public class EventDetailActivity extends BaseActivity {

	/**
	 * Event read from the "model" serializable extra; every tab check and share text reads its
	 * fields.
	 */
	private EventDetailModel arrayList;
	private int position;
	private String map;
	private Button btnShare;
	private boolean isShown;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventdetail_activity);
		// All three tabs start hidden so that only those backed by event data are shown again
		// below.
		setShowTabs(R.id.event_activity_tab_facebook, View.GONE);
		setShowTabs(R.id.event_activity_tab_rsvp, View.GONE);
		setShowTabs(R.id.event_activity_tab_tickets, View.GONE);

		/** get data from previous activity */
		arrayList = (EventDetailModel) getIntent().getSerializableExtra("model");
		position = getIntent().getIntExtra("position", 0);
		map = getIntent().getStringExtra("map");
		// When the "search" extra is true, the menu fragment's view is hidden.
		isShown = getIntent().getBooleanExtra("search", false);

		if (isShown) {
			MenuFragment sub = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.eventdetail_activity_fragment_menu);
			sub.getView().setVisibility(View.GONE);
		}

		// A non-blank Facebook URL enables both the Facebook and the RSVP tabs.
		if (arrayList.getFacebookurl().trim().length() != 0) {
			setShowTabs(R.id.event_activity_tab_facebook, View.VISIBLE);
			setShowTabs(R.id.event_activity_tab_rsvp, View.VISIBLE);
		}
		// The tickets tab appears if any one of the ticket URL, ticket button text or ticket text
		// is non-blank.
		if (arrayList.getEventticketsurl().trim().length() != 0 || arrayList.getTicketbutton().trim().length() != 0 || arrayList.getEventtickets().trim().length() != 0) {
			setShowTabs(R.id.event_activity_tab_tickets, View.VISIBLE);
		}

		btnShare = (Button) findViewById(R.id.share_menu_icons_ref);

		/** set event name */
		TextView txtHeaderTitle = (TextView) findViewById(R.id.header_txtTitle);
		txtHeaderTitle.setText(arrayList.getName());

	}

	/**
	 * Called when a view is clicked.
	 */
	public void buttonClicked(View view) {
		super.buttonClicked(view);

		if (view.getId() == btnShare.getId()) {
			// Mode 0 is MODE_PRIVATE; the share texts go into the preference file named by this
			// string resource.
			SharedPreferences gPrefs = getSharedPreferences(getString(R.string.music_share_content), 0);
			SharedPreferences.Editor gPrefsEditor = gPrefs.edit();

			// The end date is split on a space: index 0 is used as the date part and index 1 as
			// the time part.
			String[] endDateTime = arrayList.getEventenddate().split(" ");

			// Facebook text is a space, the separator, then the formatted event with address and
			// city joined by a comma, and the description with its HTML converted to text.
			gPrefsEditor.putString(
					getString(R.string.share_content_facebook),
					new StringBuilder().append(" ").append(getString(R.string.share_content_seprator))
							.append(getString(R.string.event_facebook_share, arrayList.getName(), arrayList.getEventaddress().trim() + ", " + arrayList.getEventcity().trim(), endDateTime[0],
									endDateTime[1], Html.fromHtml(arrayList.getDescription()), arrayList.getFacebookurl().trim(), plugMeInMusic.getAppSharingUrl(), getString(R.string.app_name),
									getString(R.string.share_content_seprator) + " ")).toString());

			// Email text begins with a subject built from the event name, then repeats the date,
			// place and description.
			gPrefsEditor.putString(
					getString(R.string.share_content_email),
					new StringBuilder().append(getString(R.string.event_email_share,

					getString(R.string.email_event_subject, arrayList.getName()), endDateTime[0], getString(R.string.share_content_seprator), arrayList.getName(),
							arrayList.getEventaddress().trim() + ", " + arrayList.getEventcity().trim(), endDateTime[0], endDateTime[1], Html.fromHtml(arrayList.getDescription()),
							arrayList.getFacebookurl().trim(), plugMeInMusic.getAppSharingUrl(), getString(R.string.app_name), getString(R.string.share_content_seprator) + " ")).toString());

			gPrefsEditor
					.putString(
							getString(R.string.share_content_twitter),
							new StringBuilder().append(" ")
									.append(getString(R.string.share_content_seprator))
									.append(getString(R.string.event_twitter_share, arrayList.getName(), arrayList.getEventaddress().trim() + ", " + arrayList.getEventcity().trim(), endDateTime[0],
											getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ")).toString());

			// LinkedIn uses the same Twitter format string and arguments, so both get identical
			// text.
			gPrefsEditor
					.putString(
							getString(R.string.share_content_linkedin),
							new StringBuilder().append(" ")
									.append(getString(R.string.share_content_seprator))
									.append(getString(R.string.event_twitter_share, arrayList.getName(), arrayList.getEventaddress().trim() + ", " + arrayList.getEventcity().trim(), endDateTime[0],
											getString(R.string.app_name), plugMeInMusic.getAppSharingUrl(), getString(R.string.share_content_seprator) + " ")).toString());

			// commit writes the edits at once, before the share action reads them.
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
	 * Map string from the "map" extra, null when the extra is absent.
	 */
	public String getMap() {
		return map;
	}

	public EventDetailModel getEvents() {
		return arrayList;
	}
}
