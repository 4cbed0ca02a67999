/*
 * Opens list screens by intent action (social links, links, webshop categories and the shop) and
 * checks their rows and the address the in-app browser loads when a row is opened. The web screen
 * is checked by its title and the address its WebView loads. noRecordsFromServer serves empty
 * arrays and checks how each kind of screen reports having nothing to show. loadedUrl reads the
 * browser's last loaded address through the Robolectric shadow.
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
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Social links, links, the web page and the webshop: lists from the stand-in that open pages. */
public class LinksAndShopTest extends ContentTestBase {

	@Test
	public void socialLinkOpensItsPage() throws Exception {
		Activity social = open(new Intent("com.galtefen.crowdmessenger.SOCIAL_ACTIVITY"));
		ListView list = loadedList(social, R.id.social_activity_content_listview);
		// Rows appear in the screen text one line per field: a network's name, then its address,
		// then the next name.
		waitForText(social, "Facebook\nhttp://127.0.0.1:8765/facebook/galtefen\nTwitter\n");
		// Row 1 is the second entry, so its own address must load, not the first row's.
		assertEquals("http://127.0.0.1:8765/twitter/galtefen", loadedUrl(openRow(list, 1)));
	}

	@Test
	public void linkOpensItsPage() throws Exception {
		Activity links = open(new Intent("com.galtefen.crowdmessenger.LINKS_ACTIVITY"));
		ListView list = loadedList(links, R.id.links_activity_content_listview);
		waitForText(links, "Tour dates\nAll shows on one page.");
		assertEquals("http://127.0.0.1:8765/images/event.png", loadedUrl(openRow(list, 0)));
	}

	@Test
	public void webPageLoads() throws Exception {
		Activity web = open(new Intent("com.galtefen.crowdmessenger.WEB_ACTIVITY"));
		waitLoaded();
		// The screen's title is the first text it shows.
		assertTrue(screenText(web).startsWith("Journal\n"));
		assertEquals("http://127.0.0.1:8765/rss/feed.xml",
				shadowOf((WebView) web.findViewById(R.id.web_activity_webview)).getLastLoadedUrl());
	}

	@Test
	public void webshopCategoryItemOpensItsPage() throws Exception {
		// the start-up sync stores the webshop category setting of the sample data
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().putString("webshop_category", "on").commit();
		Activity categories = open(new Intent("com.galtefen.crowdmessenger.WEBSHOPCATEGORY_ACTIVITY"));
		// Category row 1 opens the shop filtered to that category, which is titled Merchandise.
		Activity shop = openRow(loadedList(categories, R.id.webshop_category_activity_content_listview), 1);
		ListView list = loadedList(shop, R.id.webshop_activity_content_listview);
		assertTrue(screenText(shop).startsWith("Merchandise\n"));
		waitForText(shop, "Tour shirt 2031\nOrganic cotton, all sizes.");
		// An item from another category must not be listed in this one.
		assertFalse(screenText(shop).contains("Northern Lights on vinyl"));
		assertEquals("http://127.0.0.1:8765/images/slide2.png", loadedUrl(openRow(list, 0)));
	}

	@Test
	public void noRecordsFromServer() throws Exception {
		// Each serve replaces all the data before the next screen opens, so only the emptied array
		// differs from the sample.
		serve(sampleData().put("links", new JSONArray()));
		Activity links = open(new Intent("com.galtefen.crowdmessenger.LINKS_ACTIVITY"));
		// The list screen reports an empty result as text on the screen.
		loadedList(links, R.id.links_activity_content_listview);
		waitForText(links, "No records found");

		serve(sampleData().put("web", new JSONArray()));
		open(new Intent("com.galtefen.crowdmessenger.WEB_ACTIVITY"));
		waitLoaded();
		// The web screen reports an empty result in an alert dialog instead, read from the latest
		// one shown.
		assertEquals("No records found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** The address the in-app browser loaded. */
	private static String loadedUrl(Activity browser) {
		return shadowOf((WebView) browser.findViewById(R.id.browser_activity_webview)).getLastLoadedUrl();
	}
}
