/*
 * Checks the home screen's module menu: which activity each icon starts, depending on the category
 * flags in the settings, that swipes move between icon pages, and that the icon of the screen
 * already open starts nothing. screensOfAllIcons starts the app, taps every MusicMenu child in
 * order, and joins the simple class names of the activities started. icon finds a menu child by
 * its visible label and fails the test if there is none.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.galtefen.crowdmessenger.menu.MusicMenu;

import org.json.JSONObject;
import org.junit.Test;

public class MenuTest extends HomeTestBase {

	@Test
	public void everyIconOpensTheScreenItsCategoryFlagSays() throws Exception {
		// With the sample's category flags on, modules that have categories open their category
		// list first.
		assertEquals("AboutActivity MusicCategoryActivity EventCategoryActivity NewsCategoryActivity "
				+ "PhotosActivity VideosCategoryActivity WebShopCategoryActivity FundingActivity SocialActivity "
				+ "CirclesActivity LinksActivity ContactsActivity SettingActivity GuestbookActivity WebActivity "
				+ "RssActivity PodcastActivity SurveyActivity LoyaltyActivity CouponCategoryActivity", screensOfAllIcons());

		JSONObject data = sampleData();
		// Switching off these five flags makes their icons open the module screen directly. Every
		// other icon keeps its screen.
		for (String module : new String[] {"music", "webshop", "news", "event", "video"})
			data.getJSONObject("settings").getJSONObject("category_detail").put(module + "_category", "off");
		serve(data);
		assertEquals("AboutActivity MusicActivity EventActivity NewsActivity PhotosActivity VideosActivity "
				+ "WebShopActivity FundingActivity SocialActivity CirclesActivity LinksActivity ContactsActivity "
				+ "SettingActivity GuestbookActivity WebActivity RssActivity PodcastActivity SurveyActivity "
				+ "LoyaltyActivity CouponCategoryActivity", screensOfAllIcons());
	}

	@Test
	public void swipesPageTheIconsAndTheShownSectionsIconOpensNothing() throws Exception {
		Activity home = startApp();
		MusicMenu menu = (MusicMenu) home.findViewById(R.id.musicMenu_ref);
		// On page 0 the News icon lies off screen, with a negative left edge.
		assertTrue(icon(home, "News").getLeft() < 0);
		// A drag from x 300 to x 50 is a swipe to the left and turns to page 1. The reverse drag
		// returns to page 0.
		gesture(menu, 300, 50);
		assertEquals(1, menu.getCurrentPage());
		assertTrue(icon(home, "News").getLeft() >= 0 && icon(home, "About").getLeft() < 0);
		gesture(menu, 50, 300);
		assertEquals(0, menu.getCurrentPage());

		tap(icon(home, "Music"));
		Activity music = openNext();
		// Inside the music screen, its own icon starts no activity, so no next started activity is
		// recorded.
		tap(icon(music, "Music"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Starts the app and taps every menu icon in turn; the simple names of the screens they start. */
	private String screensOfAllIcons() throws Exception {
		Activity home = startApp();
		MusicMenu menu = (MusicMenu) home.findViewById(R.id.musicMenu_ref);
		StringBuilder screens = new StringBuilder();
		for (int i = 0; i < menu.getChildCount(); i++) {
			tap(menu.getChildAt(i));
			// The started intent is resolved through the package manager to the class that handles
			// it. The text after the last dot is that class's simple name.
			String name = shadowOf(app).getNextStartedActivity().resolveActivity(app.getPackageManager()).getClassName();
			// A space goes before every name but the first, so the string matches the expected
			// lists exactly.
			screens.append(i == 0 ? "" : " ").append(name.substring(name.lastIndexOf('.') + 1));
		}
		return screens.toString();
	}

	private static View icon(Activity screen, String label) {
		MusicMenu menu = (MusicMenu) screen.findViewById(R.id.musicMenu_ref);
		for (int i = 0; i < menu.getChildCount(); i++)
			if (visibleText(menu.getChildAt(i)).equals(label + "\n"))
				return menu.getChildAt(i);
		// A missing label fails the test instead of returning null.
		throw new AssertionError("no icon " + label);
	}
}
