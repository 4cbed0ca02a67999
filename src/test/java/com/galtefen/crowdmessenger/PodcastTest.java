/*
 * Tests cover the podcast list with its load-more paging, the podcast detail where a row's plus
 * button shows its description and a row tap plays the track, the playing mark in the list, and
 * the empty and offline cases. Playback is checked by polling the shared player for the playing
 * state, the current track URL and the displayed length.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The podcast list with its pages and the podcast player. */
public class PodcastTest extends MediaTestBase {

	@Test
	public void podcastsLoadMorePages() throws Exception {
		JSONObject data = sampleData();
		JSONArray items = data.getJSONArray("podcasts");
		// Adds ten copies of the second podcast, titled Tour radio 3 to 12, for 12 podcasts in
		// all.
		for (int i = 3; i <= 12; i++)
			items.put(new JSONObject(items.getJSONObject(1).toString())
					.put("id", String.valueOf(710 + i)).put("title", "Tour radio " + i));
		serve(data);
		Activity podcasts = openFromMenu(R.id.music_menu_icon_podcast);
		String text = shown(podcasts);
		assertTrue(text, text.contains("Studio talk\n2 tracks\nTour radio\n1 track\nTour radio 3\n"));
		// The first page ends at Tour radio 10, the tenth podcast, and the footer follows it.
		assertTrue(text, text.contains("Tour radio 10\n1 track\nLoad more") && !text.contains("Tour radio 11"));

		ListView list = (ListView) podcasts.findViewById(R.id.podcast_activity_content_listview);
		list.findViewById(R.id.footerview_btnLoadMore).performClick();
		waitForText(podcasts, "Tour radio 12\n1 track");
		assertFalse(shown(podcasts).contains("Load more"));
		// The ListView count includes the footer entry, so 12 podcasts give 13 even though Load
		// more is no longer shown.
		assertEquals(13, list.getCount());
	}

	@Test
	public void podcastPlayerPlaysTracksAndShowsTheirDescriptions() throws Exception {
		Activity podcasts = openFromMenu(R.id.music_menu_icon_podcast);
		shown(podcasts);
		shadowOf((ListView) podcasts.findViewById(R.id.podcast_activity_content_listview)).performItemClick(0);
		Activity podcast = openNext();
		String text = shown(podcast);
		assertTrue(text, text.contains("Studio talk\n2 tracks - Updated: 2024-02-20"));
		assertTrue(text, text.contains("Episode 1: Where the songs come from\n2024-01-15\nEpisode 2: Recording Aurora\n2024-02-20"));

		ListView tracks = (ListView) podcast.findViewById(R.id.podcast_detail_activity_listView);
		tracks.getChildAt(0).findViewById(R.id.podcast_album_row_imgbtnPlus).performClick();
		waitForText(podcast, "On notebooks and long walks.");
		// Opening the second description closes the first, as the next assertion checks.
		tracks.getChildAt(1).findViewById(R.id.podcast_album_row_imgbtnPlus).performClick();
		waitForText(podcast, "One microphone, one night.");
		assertFalse(shown(podcast).contains("On notebooks and long walks."));

		// Tapping a row itself, not its plus button, plays that track.
		tracks.getChildAt(1).findViewById(R.id.podcast_album_row_rel).performClick();
		whilePlaying(playing(podcast, "studio-talk-2.mp3"));
	}

	@Test
	public void theListMarksThePlayingPodcastWhichReopensOnItsTrack() throws Exception {
		Activity podcasts = openFromMenu(R.id.music_menu_icon_podcast);
		shown(podcasts);
		shadowOf((ListView) podcasts.findViewById(R.id.podcast_activity_content_listview)).performItemClick(0);
		Activity podcast = openNext();
		// Next in the detail starts the podcast's second track.
		podcast.findViewById(R.id.podcast_detail_activity_btnNext).performClick();
		whilePlaying(playing(podcast, "studio-talk-2.mp3"));
		podcast.findViewById(R.id.podcast_detail_activity_btnPlay).performClick();

		// The reopened detail still shows the track length, and the reopened list marks this
		// podcast as Playing.
		podcast = open(podcast.getIntent());
		assertEquals("03:00", ((TextView) podcast.findViewById(R.id.podcast_detail_activity_txtRemainingTime)).getText().toString());
		assertTrue(shown(open(podcasts.getIntent())).contains("Studio talk\n2 tracks\nPlaying\nTour radio\n1 track\n"));
		// Play in the reopened screen gets the same track playing again.
		podcast.findViewById(R.id.podcast_detail_activity_btnPlay).performClick();
		whilePlaying(playing(podcast, "studio-talk-2.mp3"));
	}

	@Test
	public void noPodcastsShowTheServersMessageAndOfflineAsksForAConnection() throws Exception {
		JSONObject data = sampleData();
		data.put("podcasts", new JSONArray());
		serve(data);
		Activity home = startApp();
		assertTrue(shown(tapMenu(home, R.id.music_menu_icon_podcast)).contains("Podcast\nNo records found\n"));

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both mobile and Wi-Fi info removed, the app finds no connection, so the menu tap
		// brings up the check-connection dialog.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		tapMenu(home, R.id.music_menu_icon_podcast);
		assertEquals(app.getString(R.string.please_check_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** True once the player plays the track and the screen shows its length. */
	private Callable<Boolean> playing(final Activity podcast, final String track) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// All three conditions must hold at once, because the player may report playing
				// before the screen shows the length.
				return player.isPlaying()
						&& player.getMusicUrlList().get(player.getCurrentTrackPosition()).equals("http://127.0.0.1:8765/media/" + track)
						&& ((TextView) podcast.findViewById(R.id.podcast_detail_activity_txtRemainingTime)).getText().toString().equals("03:00");
			}
		};
	}
}
