/*
 * Drives the about screen, opened from the home menu against the content server's sample data, and
 * checks both the HTML each tab gives its WebView and the text the screen shows. The first test
 * walks the info, biography and discography tabs, then plays an album from the discography. The
 * second switches biography and discography off in the served data and checks what the header
 * shows in their place.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

/** The about screen: info, biography and discography. */
public class AboutTest extends MediaTestBase {

	@Test
	public void aboutShowsInfoBiographyAndDiscographyWhichPlaysAnAlbum() throws Exception {
		Activity about = openFromMenu(R.id.music_menu_icon_about);
		assertTrue(shown(about).startsWith("About\nInfo\nBiography\nDiscography\n"));
		assertEquals("<p>Galtefen is a songwriter from the northern coast, playing with a four-piece band since 2015.</p>",
				page(about, R.id.about_info_fragment_webview));

		about.findViewById(R.id.about_activity_tab_biography).performClick();
		shown(about);
		assertTrue(page(about, R.id.about_biography_fragment_webview).startsWith("<p>Raised in a harbour town,"));

		about.findViewById(R.id.about_activity_tab_discography).performClick();
		String text = shown(about);
		assertTrue(text, text.contains("Albums\n2023\nNorthern Lights\n2019\nHarbour Songs\nSingles\n2024\nPaper Boats\n"
				+ "DVDs\n2022\nLive at the Old Hall (film)\n"));
		// Child 0 is the first album row, Northern Lights, and child 3 the DVD row. Tapping child
		// 0's play image must open that album's screen.
		ListView discography = (ListView) about.findViewById(R.id.about_discography_listView);
		// A DVD is no album in the app, so it has nothing to play.
		assertEquals(View.INVISIBLE, discography.getChildAt(3).findViewById(R.id.about_discography_data_row_imageView).getVisibility());
		discography.getChildAt(0).findViewById(R.id.about_discography_data_row_imageView).performClick();
		assertTrue(shown(openNext()).contains("Northern Lights\n2023-05-12\n2023 Galtefen Records\n"));
	}

	@Test
	public void biographyAndDiscographySwitchedOffHideTheirTabs() throws Exception {
		JSONObject data = sampleData();
		// Both sections are set to off in the data the server hands out. serve restarts the server
		// before the app starts, so the screen is built from the changed data.
		data.getJSONObject("about").put("biography", "off").put("discography", "off");
		serve(data);
		Activity about = openFromMenu(R.id.music_menu_icon_about);
		assertTrue(shown(about).startsWith("About\nInfo\nAbout\nMusic\n"));
		assertTrue(page(about, R.id.about_info_fragment_webview).startsWith("<p>Galtefen is a songwriter"));
	}

	/**
	 * Returns the HTML the WebView was last given through loadDataWithBaseURL, as Robolectric's
	 * WebView shadow records it.
	 */
	private static String page(Activity screen, int id) {
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}
}
