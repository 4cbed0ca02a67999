/*
 * Drives the RSS screens through their intents: the list screen loads the feed named in the served
 * data, and a row opens a detail screen that pages through items with Next and Previous and passes
 * the source url to the browser screen. A second test replaces the served data, first with a feed
 * url that cannot be read and then with no feeds, and checks the alert and then the empty-list
 * text. Each step waits on visible text rather than on timing.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** RSS: the feed the content server names, listed, and its items in detail. */
public class RssTest extends ContentTestBase {

	@Test
	public void feedListAndDetail() throws Exception {
		Activity rss = open(new Intent("com.galtefen.crowdmessenger.RSS_ACTIVITY"));
		ListView list = loadedList(rss, R.id.rss_activity_listview);
		// The feed title comes first, then the item titles in feed order; passing the whole screen
		// text as the message shows what was listed if the prefix differs.
		assertTrue(screenText(rss), screenText(rss).startsWith("Galtefen Journal\nBack in the studio\nTour diary: Lisbon\n"));

		Activity detail = openRow(list, 1);
		waitForText(detail, "Tour diary: Lisbon\nFri, 16 Feb 2024 22:30:00 +0000");
		WebView page = (WebView) detail.findViewById(R.id.rssdetail_activity_webView);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("A warm night by the river"));
		click(detail.findViewById(R.id.rssdetail_activity_next));
		waitForText(detail, "Five questions from the fan club");
		// Next is hidden on the last item, so the item reached by one Next press is the feed's
		// last.
		assertFalse(detail.findViewById(R.id.rssdetail_activity_next).isShown());
		click(detail.findViewById(R.id.rssdetail_activity_previous));
		click(detail.findViewById(R.id.rssdetail_activity_btn_view_source));
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals("com.galtefen.crowdmessenger.BROWSER_ACTIVITY", browser.getAction());
		// The browser screen gets the feed url rather than an item link, and it is trimmed because
		// the extra may carry surrounding whitespace.
		assertEquals("http://127.0.0.1:8765/rss/feed.xml", browser.getStringExtra("url").trim());
	}

	@Test
	public void unreadableOrNoFeed() throws Exception {
		// A single entry pointing at another path on the same server should produce the url alert
		// below instead of a list.
		serve(sampleData().put("rss", new JSONArray().put(new JSONObject().put("rss_title", "Old journal")
				.put("rss_url", "http://127.0.0.1:8765/rss/gone.xml"))));
		open(new Intent("com.galtefen.crowdmessenger.RSS_ACTIVITY"));
		waitLoaded();
		assertEquals("Feed url is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// An empty rss array still loads the list, but with no rows, so the empty text is shown.
		serve(sampleData().put("rss", new JSONArray()));
		Activity rss = open(new Intent("com.galtefen.crowdmessenger.RSS_ACTIVITY"));
		loadedList(rss, R.id.rss_activity_listview);
		waitForText(rss, "No records found");
	}
}
