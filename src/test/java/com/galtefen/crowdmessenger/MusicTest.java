/*
 * Walks the music module from the menu: the category list, the release tabs, the album player, and
 * the album's buy, credits and lyrics controls. Playback is checked through the player field and
 * the screen's time labels. whilePlaying steps the main looper until a playing condition holds,
 * since the looper never idles while a track runs. northernLights opens the first album of the
 * first category and is where every player test starts. Some tests change the served sample data
 * first, or make ShadowMediaPlayer fail certain sources. MEDIA is joined to a track's file name to
 * match entries in the player's URL list.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtefen.crowdmessenger.view.MusicActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Music categories, the release tabs and the album player. */
public class MusicTest extends MediaTestBase {

	/**
	 * Prefix of every track address in the player's URL list.
	 */
	private static final String MEDIA = "http://127.0.0.1:8765/media/";

	@Test
	public void categoriesOpenTheirReleases() throws Exception {
		Activity categories = openFromMenu(R.id.music_menu_icon_music);
		// shown waits until no loading dialog is showing, so the text is read only after the list
		// has loaded.
		String text = shown(categories);
		assertTrue(text, text.contains("Studio albums") && text.contains("Live and singles"));

		shadowOf((ListView) categories.findViewById(R.id.music_category_activity_content_listview)).performItemClick(0);
		text = shown(openNext());
		assertTrue(text, text.contains("Studio albums\nAlbums\n"));
		// The first category holds both albums with their song counts. Paper Boats belongs to the
		// other category and must not appear.
		assertTrue(text, text.contains("Northern Lights\n3 Songs, 38") && text.contains("Harbour Songs\n2 Songs, 41"));
		assertFalse(text, text.contains("Paper Boats"));
	}

	@Test
	public void releaseTabsOpenTheAlbumPlayer() throws Exception {
		Activity categories = openFromMenu(R.id.music_menu_icon_music);
		shadowOf((ListView) categories.findViewById(R.id.music_category_activity_content_listview)).performItemClick(1);
		Activity releases = openNext();
		// Only the tabs with releases show, and the first of them is open.
		String text = shown(releases);
		// This category has no albums, so its Albums tab is left out and the Singles tab is the
		// one open.
		assertTrue(text, text.startsWith("Live and singles\nSingles\nLive\nPaper Boats\n1 Songs, 4\n"));

		releases.findViewById(R.id.music_activity_tab_live).performClick();
		text = shown(releases);
		// The Live tab replaces the single's row with the live album's row.
		assertTrue(text, text.contains("Live\nLive at the Old Hall\n2 Songs, 62") && !text.contains("Paper Boats"));
		shadowOf((ListView) releases.findViewById(R.id.music_live_listView)).performItemClick(0);
		text = shown(openNext());
		assertTrue(text, text.contains("Live at the Old Hall\n2022-11-11\n2022 Galtefen Records"));
		// Each track row is its number, eight spaces, then its title.
		assertTrue(text, text.contains("1        Aurora (live)") && text.contains("2        Salt (live)"));
	}

	@Test
	public void releasesStayListedWhenTheScreenComesBack() throws Exception {
		Activity categories = openFromMenu(R.id.music_menu_icon_music);
		shadowOf((ListView) categories.findViewById(R.id.music_category_activity_content_listview)).performItemClick(0);
		// Building MusicActivity through a controller from the started intent lets the test pause
		// and resume it.
		ActivityController<MusicActivity> releases = Robolectric.buildActivity(MusicActivity.class, waitForStartedActivity()).setup();
		shown(releases.get());
		releases.pause().resume();
		// the two albums and the footer
		assertEquals(3, ((ListView) releases.get().findViewById(R.id.music_album_listView)).getCount());
	}

	@Test
	public void aCategoryWithoutReleasesSaysSo() throws Exception {
		JSONObject data = sampleData();
		// A third category with no releases is added. It becomes list row 2.
		data.getJSONObject("music").getJSONArray("categories").put(new JSONObject().put("category_id", 3)
				.put("category_title", "Rarities").put("category_sort_order", 3));
		serve(data);
		Activity categories = openFromMenu(R.id.music_menu_icon_music);
		shown(categories);
		shadowOf((ListView) categories.findViewById(R.id.music_category_activity_content_listview)).performItemClick(2);
		String text = shown(openNext());
		assertTrue(text, text.startsWith("Rarities\nAbout\n"));
		// An empty category shows its title and an alert with the no_record_found string.
		assertEquals(app.getString(R.string.no_record_found), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void withoutCategoriesTheMenuOpensEveryRelease() throws Exception {
		JSONObject data = sampleData();
		// With the music category flag off, the icon opens the release tabs directly, across every
		// category.
		data.getJSONObject("settings").getJSONObject("category_detail").put("music_category", "off");
		serve(data);
		Activity releases = openFromMenu(R.id.music_menu_icon_music);
		String text = shown(releases);
		assertTrue(text, text.startsWith("Music\nAlbums\nSingles\nLive\nNorthern Lights\n3 Songs, 38\nHarbour Songs\n"));
		releases.findViewById(R.id.music_activity_tab_single).performClick();
		assertTrue(shown(releases).contains("Singles\nLive\nPaper Boats\n1 Songs, 4\n"));
	}

	@Test
	public void albumPlayerPlaysPausesSkipsAndSeeks() throws Exception {
		final Activity album = northernLights();
		String text = shown(album);
		assertTrue(text, text.contains("Northern Lights\n2023-05-12\n2023 Galtefen Records"));
		assertTrue(text, text.contains("1        Aurora\n") && text.contains("2        Cold Harbour\n") && text.contains("3        Long Night\n"));

		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		// Each stream is 180000 ms long through the base class's media info, so the remaining time
		// reads 03:00 when a track starts.
		whilePlaying(playing(album, "aurora.mp3", "03:00"));

		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		// A second tap on the same button pauses, leaving the player paused and not playing.
		assertTrue(player.isPause() && !player.isPlaying());
		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		whilePlaying(playing(album, "aurora.mp3", "03:00"));

		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		// Next moves to track 2, and previous returns to track 1.
		whilePlaying(playing(album, "cold-harbour.mp3", "03:00"));
		album.findViewById(R.id.musicalbum_activity_btnPrevious).performClick();
		whilePlaying(playing(album, "aurora.mp3", "03:00"));

		// A touch in the middle of the seek bar moves the track to about half way.
		SeekBar seekBar = (SeekBar) album.findViewById(R.id.musicalbum_activity_control_seekBar);
		float middle = seekBar.getWidth() / 2f;
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, middle, 5, 0));
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, middle, 5, 0));
		whilePlaying(new Callable<Boolean>() {
			public Boolean call() {
				// A touch at mid-width should land near 90000 ms of the 180000. The range 60000 to
				// 120000 allows for rounding, and the elapsed label must match the player's own
				// MediaTime formatting.
				return player.getPosition() > 60000 && player.getPosition() < 120000
						&& text(album, R.id.musicalbum_activity_txtElapsedTime).equals(player.MediaTime(player.getPosition()));
			}
		});
	}

	@Test
	public void shufflePlaysEachTrackOnceAndRepeatWrapsAround() throws Exception {
		Activity album = northernLights();
		// With shuffle on, play and two nexts must visit three different positions. A third next
		// pauses, because repeat is off.
		album.findViewById(R.id.musicalbum_activity_imgBtn_Shuffle).performClick();
		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		Set<Integer> played = new HashSet<Integer>();
		played.add(player.getCurrentTrackPosition());
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		played.add(player.getCurrentTrackPosition());
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		played.add(player.getCurrentTrackPosition());
		assertEquals(3, played.size());
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		assertTrue(player.isPause());

		album.findViewById(R.id.musicalbum_activity_imgBtn_Shuffle).performClick();
		album.findViewById(R.id.musicalbum_activity_imgBtn_Repeat).performClick();
		// With shuffle off and repeat on, the test steps to position 2, the last of the three
		// tracks. Next then wraps to the first, and previous wraps back to the last.
		while (player.getCurrentTrackPosition() != 2)
			album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		whilePlaying(playing(album, "aurora.mp3", "03:00"));
		album.findViewById(R.id.musicalbum_activity_btnPrevious).performClick();
		whilePlaying(playing(album, "long-night.mp3", "03:00"));

		// Without repeat the album stops at its last track.
		album.findViewById(R.id.musicalbum_activity_imgBtn_Repeat).performClick();
		// Without repeat, next on the last track keeps position 2 and pauses.
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		assertEquals(2, player.getCurrentTrackPosition());
		assertTrue(player.isPause());
	}

	@Test
	public void aTrackThatEndsHandsOnToTheNextUntilTheAlbumEnds() throws Exception {
		final Activity album = northernLights();
		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		whilePlaying(playing(album, "aurora.mp3", "03:00"));
		// Firing the completion listener acts as the end of the track and should start the next
		// one.
		shadowOf(player.mPlayer).invokeCompletionListener();
		whilePlaying(playing(album, "cold-harbour.mp3", "03:00"));

		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		whilePlaying(playing(album, "long-night.mp3", "03:00"));
		shadowOf(player.mPlayer).invokeCompletionListener();
		// When the last track ends, the player pauses with 00:00 remaining and stays on position
		// 2.
		whilePlaying(new Callable<Boolean>() {
			public Boolean call() {
				return player.isPause() && text(album, R.id.musicalbum_activity_txtRemainingTime).equals("00:00");
			}
		});
		assertEquals(2, player.getCurrentTrackPosition());
	}

	@Test
	public void buyLinksOpenTheBrowserAndCreditsAndLyricsShow() throws Exception {
		Activity album = northernLights();
		album.findViewById(R.id.musicalbum_activity_btnBuyDigital).performClick();
		// The digital buy button starts an activity with the album's address in its url extra.
		assertEquals("http://127.0.0.1:8765/images/album1.png", waitForStartedActivity().getStringExtra("url"));
		ListView tracks = (ListView) album.findViewById(R.id.musicalbum_activity_listView);
		// A track row's buy button starts the in-app browser, which is created here so its WebView
		// can be read.
		tracks.getChildAt(1).findViewById(R.id.music_album_row_btnBuy).performClick();
		Activity browser = open(waitForStartedActivity());
		assertEquals("http://127.0.0.1:8765/images/album1.png",
				shadowOf((WebView) browser.findViewById(R.id.browser_activity_webview)).getLastLoadedUrl());

		// The plus button expands the row to show its credits and lyrics buttons. shown waits
		// before they are tapped.
		tracks.getChildAt(0).findViewById(R.id.music_album_row_imgbtnPlus).performClick();
		shown(album);
		tracks.getChildAt(0).findViewById(R.id.music_album_row_btnCredits).performClick();
		// Each dialog names its section in its title and shows its text through
		// loadDataWithBaseURL.
		assertEquals("Written by Galtefen", shownIn(ShadowDialog.getLatestDialog(), "Credits"));
		tracks.getChildAt(0).findViewById(R.id.music_album_row_btnLyrics).performClick();
		assertEquals("Green fire over the fjord,\nwe wait for the light to come.",
				shownIn(ShadowDialog.getLatestDialog(), "Lyrics"));

		// A track without lyrics offers none.
		tracks.getChildAt(2).findViewById(R.id.music_album_row_imgbtnPlus).performClick();
		shown(album);
		// The third track has credits but no lyrics, so only the credits button shows.
		assertTrue(tracks.getChildAt(2).findViewById(R.id.music_album_row_btnCredits).isShown());
		assertFalse(tracks.getChildAt(2).findViewById(R.id.music_album_row_btnLyrics).isShown());
	}

	@Test
	public void aPhysicalBuyButtonSwitchedOffStaysHidden() throws Exception {
		JSONObject data = sampleData();
		// Turning off buy_physical in the parameters hides the physical buy button on the album
		// screen.
		data.getJSONObject("settings").getJSONObject("parameters").put("buy_physical", "off");
		serve(data);
		assertFalse(northernLights().findViewById(R.id.musicalbum_activity_btnBuyPhysical).isShown());
	}

	@Test
	public void theAlbumShowsTheCoverItsReleaseListStored() throws Exception {
		Drawable cover = ((ImageView) northernLights().findViewById(R.id.musicalbum_activity_coverlogo)).getDrawable();
		// the stored cover is the loaded image (100 by 100 under the host's legacy graphics), not the layout's placeholder
		assertEquals(100, cover.getIntrinsicWidth());
	}

	@Test
	public void reopeningThePausedAlbumPicksUpItsTrack() throws Exception {
		Activity album = northernLights();
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		whilePlaying(playing(album, "cold-harbour.mp3", "03:00"));
		// This tap pauses the second track that next started.
		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();

		// Reopening with the album's own intent must show the paused track's full time and resume
		// that same track.
		album = open(album.getIntent());
		assertEquals("03:00", text(album, R.id.musicalbum_activity_txtRemainingTime));
		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		whilePlaying(playing(album, "cold-harbour.mp3", "03:00"));
	}

	@Test
	public void aStreamThatFailsIsReported() throws Exception {
		Activity album = northernLights();
		// The stream never gets ready: the platform reports an error instead.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + "aurora.mp3"), new MediaInfo(180000, -1));
		// The player's MediaPlayer is taken before the tap, so the error is raised on the instance
		// that was in use when play was pressed.
		MediaPlayer stream = player.mPlayer;
		album.findViewById(R.id.musicalbum_activity_btnPlay).performClick();
		shadowOf(stream).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
		// The failure is reported in a toast, and the player is left not playing.
		assertEquals("music player failed", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isPlaying());
	}

	@Test
	public void repeatStopsWhenNoTrackLoads() throws Exception {
		Activity album = northernLights();
		for (String track : new String[] { "aurora.mp3", "cold-harbour.mp3", "long-night.mp3" })
			ShadowMediaPlayer.addException(DataSource.toDataSource(MEDIA + track), new IOException("gone"));
		album.findViewById(R.id.musicalbum_activity_imgBtn_Repeat).performClick();
		album.findViewById(R.id.musicalbum_activity_btnNext).performClick();
		assertTrue(player.isPause() && !player.isPlaying());
	}

	/** Opens the album Northern Lights from its category, as a user does. */
	private Activity northernLights() throws Exception {
		Activity categories = openFromMenu(R.id.music_menu_icon_music);
		shadowOf((ListView) categories.findViewById(R.id.music_category_activity_content_listview)).performItemClick(0);
		Activity releases = openNext();
		// The releases list is allowed to finish loading before its first album row is tapped.
		shown(releases);
		shadowOf((ListView) releases.findViewById(R.id.music_album_listView)).performItemClick(0);
		return openNext();
	}

	/** True once the player plays the track and the screen shows its length with the pause icon. */
	private Callable<Boolean> playing(final Activity album, final String track, final String length) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold together: the player is running, the current position maps
				// to the expected track address, and the remaining-time label shows the given
				// length.
				return player.isPlaying()
						&& player.getMusicUrlList().get(player.getCurrentTrackPosition()).equals(MEDIA + track)
						&& text(album, R.id.musicalbum_activity_txtRemainingTime).equals(length);
			}
		};
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text a credits or lyrics dialog shows under its title. */
	private static String shownIn(Dialog dialog, String title) {
		assertEquals(title, ((TextView) dialog.findViewById(R.id.music_browser_txtTitle)).getText().toString());
		// Reads the data last passed to loadDataWithBaseURL, through the WebView's Robolectric
		// shadow.
		return shadowOf((WebView) dialog.findViewById(R.id.music_browser_webView)).getLastLoadDataWithBaseURL().data;
	}
}
