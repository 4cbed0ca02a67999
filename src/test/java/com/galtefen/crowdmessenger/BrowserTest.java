/*
 * Opens the in-app browser by its intent action, as the manifest maps it, and checks it through
 * Robolectric's WebView shadow, which records loads, reloads and history. The first test follows a
 * link and steps back and forward through history. It then reloads, closes, hands the page to the
 * system viewer and shares it by email. The second test gives the browser HTML to show instead of
 * a URL.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser: its page, the given HTML, and its buttons. */
public class BrowserTest extends ContentTestBase {

	/**
	 * Two addresses on the content server's port. The tests only compare them with what the shadow
	 * recorded.
	 */
	private static final String PAGE = "http://127.0.0.1:8765/images/event.png";
	private static final String LINK = "http://127.0.0.1:8765/rss/feed.xml";

	@Test
	public void browsesAPage() throws Exception {
		Activity browser = open(new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY").putExtra("url", PAGE));
		WebView web = (WebView) browser.findViewById(R.id.browser_activity_webview);
		ShadowWebView page = shadowOf(web);
		assertEquals(PAGE, page.getLastLoadedUrl());
		// Loads do not add to the shadow's history, so each page is pushed by hand. This gives
		// previous and next two entries to move between.
		page.pushEntryToHistory(PAGE);
		// a link on the page opens in the browser itself
		page.getWebViewClient().shouldOverrideUrlLoading(web, LINK);
		assertEquals(LINK, page.getLastLoadedUrl());
		page.pushEntryToHistory(LINK);

		click(browser.findViewById(R.id.browser_activity_previous));
		assertEquals(PAGE, web.getUrl());
		assertTrue(browser.findViewById(R.id.browser_activity_next).isEnabled());
		// After going back, the first page has no earlier entry, so previous is disabled while
		// next is enabled.
		assertFalse(browser.findViewById(R.id.browser_activity_previous).isEnabled());
		click(browser.findViewById(R.id.browser_activity_next));
		assertEquals(LINK, web.getUrl());
		click(browser.findViewById(R.id.browser_activity_refresh));
		assertEquals(1, page.getReloadInvocations());
		assertTrue(browser.findViewById(R.id.browser_activity_close).isClickable());
		click(browser.findViewById(R.id.browser_activity_close));
		assertFalse(browser.findViewById(R.id.browser_activity_close).isClickable());

		// The system viewer gets the page the WebView shows now, which is LINK after the forward
		// step, not the URL the browser was opened with.
		click(browser.findViewById(R.id.browser_activity_open_native));
		Intent outside = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(LINK, outside.getDataString());

		click(browser.findViewById(R.id.share_menu_icons_ref));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_btnEmail));
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does. Its text
		// names PAGE, the URL from the opening intent, not the LINK shown now.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Have a look at this page: " + PAGE, mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void showsGivenHtml() throws Exception {
		// With type set to data, the url extra holds HTML that is loaded as data rather than
		// fetched.
		Activity browser = open(new Intent("com.galtefen.crowdmessenger.BROWSER_ACTIVITY")
				.putExtra("url", "<p>Doors open at eight.</p>").putExtra("type", "data"));
		WebView web = (WebView) browser.findViewById(R.id.browser_activity_webview);
		assertEquals("<p>Doors open at eight.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
