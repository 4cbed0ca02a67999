/*
 * Covers the event screens: the category list, the upcoming and past tabs with paged loading, the
 * detail tabs and the Facebook RSVP, plus empty and expired-session cases. Screens open by intent
 * action, and loads are awaited until no progress dialog shows. The Facebook prompt is either
 * answered with Okay or skipped by storing Never in preferences beforehand. The h9000dp qualifier
 * gives a screen 9000dp high, so long lists can lay out all their rows.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Events: categories, upcoming and past lists, detail tabs and the Facebook RSVP. */
@Config(qualifiers = "h9000dp")
public class EventsTest extends ContentTestBase {

	@Test
	public void categoryListDetailAndRsvp() throws Exception {
		// the start-up sync stores the event category setting of the sample data
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("event_category", "on").commit();
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.EVENTCATEGORY_ACTIVITY"));
		ListView list = loadedList(categories, R.id.event_category_activity_content_listview);
		waitForText(categories, "Festivals");
		// Opening the category's events first shows the Facebook sign-in prompt, and Okay is
		// clicked before the rows show attendance.
		Activity events = openRow(list, 0);
		// the prompt to sign in with Facebook: Okay signs in at the stand-in
		click(ShadowDialog.getLatestDialog().findViewById(R.id.event_dialog_btnOkay));
		waitForText(events, "Galtefen at the Old Hall\nThe Old Hall\n3 attending");
		// This event is absent from the list opened from the category.
		assertFalse(screenText(events).contains("North Sea Songs festival"));
		click(events.findViewById(R.id.event_activity_tab_past));
		waitForText(events, "Autumn club show");
		click(events.findViewById(R.id.event_activity_tab_upcoming));

		Activity detail = openRow((ListView) events.findViewById(R.id.event_upcoming_fragment_lstView), 0);
		waitForText(detail, "3 confirmed, 1 maybe");
		click(detail.findViewById(R.id.event_activity_tab_location));
		waitForText(detail, "Havenstraat 12,\nAmsterdam");
		click(detail.findViewById(R.id.event_activity_tab_facebook));
		click(detail.findViewById(R.id.eventdetail_facebook_button_checkthiseventonfacebook));
		// Each detail tab is selected before its button is tapped, and the button starts a screen
		// with the address in its url extra.
		assertEquals("http://127.0.0.1:8765/facebook/events/700001", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
		click(detail.findViewById(R.id.event_activity_tab_tickets));
		click(detail.findViewById(R.id.eventdetail_tickets_btnTicket));
		assertEquals("http://127.0.0.1:8765/images/event.png", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
		click(detail.findViewById(R.id.event_activity_tab_rsvp));
		// Answering attending here raises the count from 3 to 4 and marks the row as attending
		// when the list is opened again.
		click(detail.findViewById(R.id.eventdetail_rsvp_button_DefinatelyAttending));

		// opened again, the list shows the RSVP from Facebook
		events = openRow((ListView) categories.findViewById(R.id.event_category_activity_content_listview), 0);
		loadedList(events, R.id.event_upcoming_fragment_lstView);
		waitForText(events, "Galtefen at the Old Hall\nThe Old Hall\n4 attending\nYou are attending");
	}

	@Test
	public void loadMoreOnBothTabs() throws Exception {
		JSONArray events = withCopies("events", "eventsid", 22);
		// On top of 22 upcoming copies, nine past events are added as copies of the third sample
		// event, with ids 800 to 808.
		for (int i = 0; i < 9; i++)
			events.put(new JSONObject(events.getJSONObject(2).toString()).put("eventsid", "80" + i).put("name", "Past " + i));
		serve(sampleData().put("events", events));
		neverFacebook();
		Activity screen = open(new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY"));
		ListView list = loadedList(screen, R.id.event_upcoming_fragment_lstView);
		// Lists load ten events at a time and end with a load more row, hence 11 rows, then 21.
		assertEquals(10 + 1, list.getCount());
		click(screen.findViewById(R.id.footerview_btnLoadMore));
		list = loadedList(screen, R.id.event_upcoming_fragment_lstView);
		assertEquals("20 events and one load more row", 20 + 1, list.getCount());
		click(screen.findViewById(R.id.footerview_btnLoadMore));
		loadedList(screen, R.id.event_upcoming_fragment_lstView);
		waitForText(screen, "Copy 22");
		// The third load reaches the last copy and hides the load more button.
		assertFalse(screen.findViewById(R.id.footerview_btnLoadMore).isShown());

		click(screen.findViewById(R.id.event_activity_tab_past));
		assertTrue(screen.findViewById(R.id.footerview_btnLoadMore).isShown());
		click(screen.findViewById(R.id.footerview_btnLoadMore));
		loadedList(screen, R.id.event_upcoming_fragment_lstView);
		waitForText(screen, "Past 8");
		// The past tab has 11 events: ten in the first load and the last one after one tap.
		assertFalse("all 11 past events loaded", screen.findViewById(R.id.footerview_btnLoadMore).isShown());
	}

	@Test
	public void eachEventShowsItsOwnFacebookCounts() throws Exception {
		JSONArray events = withCopies("events", "eventsid", 1);
		// an event that Facebook has no attendance for
		events.getJSONObject(4).put("facebookurl", "http://127.0.0.1:8765/facebook/events/700002");
		serve(sampleData().put("events", events));
		Activity screen = open(new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY"));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.event_dialog_btnOkay));
		waitForText(screen, "Galtefen at the Old Hall\nThe Old Hall\n3 attending");
		waitForText(screen, "Copy 1\nThe Old Hall\n0 attending");
	}

	@Test
	public void facebookSessionAndNoEvents() throws Exception {
		neverFacebook();
		Activity screen = open(new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY"));
		loadedList(screen, R.id.event_upcoming_fragment_lstView);
		// With Facebook declined, rows show a sign-in hint in place of the attendance count.
		waitForText(screen, "Galtefen at the Old Hall\nThe Old Hall\nSign in to Facebook in Settings to RSVP");

		// a session the Facebook stand-in no longer knows
		app.getSharedPreferences("facebook-session", 0).edit().putString("access_token", "expired").putLong("expires_in", 0).commit();
		open(new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY"));
		waitLoaded();
		assertEquals("Session expires. Please login with Facebook from settings.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With an empty events list served, the load ends in the no-events alert.
		serve(sampleData().put("events", new JSONArray()));
		open(new Intent("com.galtefen.crowdmessenger.EVENT_ACTIVITY"));
		waitLoaded();
		assertEquals("No events found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The user answered the Facebook prompt with Never. */
	private void neverFacebook() {
		// Stored in the preferences named after the app, the same file that holds the event
		// category setting.
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("facebook_login", "never").commit();
	}
}
