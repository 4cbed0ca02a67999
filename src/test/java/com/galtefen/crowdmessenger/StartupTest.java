/*
 * Checks what a start leaves behind: startApp runs the launch through to the home screen, and the
 * database is then expected to hold music, tracks, categories and the home design. The offline
 * test first starts online to store a design, then changes what the server would return and cuts
 * the network, so the second start can only use the stored design. goOffline marks both Wi-Fi and
 * mobile as disconnected through the connectivity shadow.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galtefen.crowdmessenger.db.DBHelper;
import com.galtefen.crowdmessenger.view.AboutActivity;
import com.galtefen.crowdmessenger.view.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartupTest extends HomeTestBase {

	@Test
	public void onlineStartSyncsMusicAndDesignThenOpensTheDesignedHome() throws Exception {
		Activity home = startApp();

		assertTrue(home instanceof HomeActivity);
		DBHelper db = app.getDbHelper();
		// getMusicData takes a type index; indexes 0, 1 and 3 are each checked by the title of
		// their first entry.
		assertEquals("Northern Lights", db.getMusicData(0).get(0).getTitle());
		assertEquals("Paper Boats", db.getMusicData(1).get(0).getTitle());
		assertEquals("Live at the Old Hall", db.getMusicData(3).get(0).getTitle());
		// Tracks are looked up by album id 101, and the list's toString shows them in stored
		// order.
		assertEquals("[Aurora, Cold Harbour, Long Night]", db.getTrackList(101).toString());
		assertEquals("Studio albums", db.getCategoryData().get(0).getCategoryTitle());
		assertEquals("Full", db.getHomeDesignData().getSliderType());
		assertEquals(4, db.getSliderData().size());
		assertEquals(22, db.getHitAreaData().size());
	}

	@Test
	public void offlineStartOpensTheStoredHomeAndAsksTheServerNothing() throws Exception {
		startApp();
		// Online, the server would now choose the classic home.
		JSONObject data = sampleData();
		data.getJSONObject("settings").put("homescreen_version", "classic");
		serve(data);
		goOffline();

		HomeActivity home = startApp();
		// A touch at x 10 and y 230 falls on a hit area of the stored design that opens the about
		// screen; the started intent is resolved to its class to check this.
		touch(home, 10, 230);

		assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity()
				.resolveActivity(app.getPackageManager()).getClassName());
	}

	@Test
	public void firstStartOfflineShowsAHome() throws Exception {
		goOffline();
		assertTrue(startApp() instanceof HomeActivity);
	}

	private void goOffline() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each type gets a DISCONNECTED info with subtype 0, not available and not connected.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, false));
	}
}
