/*
 * Opens the circles module from the home menu and checks that a row's Website and App buttons open
 * the in-app browser at that row's address. It also checks that an empty circles list in the
 * served data brings up the server's message.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.galtefen.crowdmessenger.view.BrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Circles: the list, and its app and web site buttons opening the in-app browser. */
public class CirclesTest extends VisitorsTestBase {

	@Test
	public void websiteAndAppButtonsOpenTheBrowser() throws Exception {
		Activity circles = openFromMenu(R.id.music_menu_icon_circles);
		// The list arrives from the server in the background, so the test waits for two entries'
		// descriptions before looking up their rows.
		waitForText(circles, "The choir that sings on Salt.");
		waitForText(circles, "Our label friends.");

		findText(row(circles, "The Harbour Choir"), "Website").performClick();
		assertEquals("http://127.0.0.1:8765/images/photo1.png", browsedUrl());
		findText(row(circles, "Vlot Records"), "App").performClick();
		assertEquals("http://127.0.0.1:8765/images/album2.png", browsedUrl());
	}

	@Test
	public void noCirclesShowsTheServersMessage() throws Exception {
		JSONObject data = sampleData();
		data.put("circles", new JSONArray());
		serve(data);
		Activity circles = openFromMenu(R.id.music_menu_icon_circles);
		waitForText(circles, "No records found");
	}

	/**
	 * The screen the last tap asked for must be the in-app browser. Returns the URL its WebView
	 * was last told to load.
	 */
	private String browsedUrl() throws Exception {
		Activity browser = openNext();
		assertTrue(browser instanceof BrowserActivity);
		return shadowOf((WebView) browser.findViewById(R.id.browser_activity_webview)).getLastLoadedUrl();
	}
}
