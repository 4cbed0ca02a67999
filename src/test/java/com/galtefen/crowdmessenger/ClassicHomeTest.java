/*
 * Runs the classic home screen, which the served settings choose, with the test's bound player
 * service and Robolectric's MediaPlayer shadow playing the sample tracks. One test turns the album
 * pager and drives play, next, previous, repeat, shuffle, seeking and pause, checking the service
 * after each step. Another restarts the app and checks that the shown album stays. The third
 * answers the newsletter prompt both ways: Okay opens the newsletter, while Never makes Okay start
 * nothing and stops the prompt on later starts.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;

import com.galtefen.crowdmessenger.view.NewsletterActivity;
import com.galtefen.crowdmessenger.view.PlugMeInMusicActivity;
import com.galtefen.crowdmessenger.view.SearchActivity;
import com.galtefen.crowdmessenger.view.SettingActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ClassicHomeTest extends HomeTestBase {

	private PlugMeInMusicActivity home;

	/** The server chooses the classic home; the sample tracks play for 200 s each. */
	@Before
	public void startClassicHome() throws Exception {
		// Each MediaInfo gives its track 200000 ms and no preparation delay. The seek bar's
		// maximum is checked against that length.
		JSONObject data = sampleData();
		data.getJSONObject("settings").put("homescreen_version", "classic");
		serve(data);
		for (String track : new String[] {"aurora", "cold-harbour", "long-night"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/media/" + track + ".mp3"),
					new ShadowMediaPlayer.MediaInfo(200000, 0));
		home = startApp();
	}

	@Test
	public void albumPagerAndPlayerControlsDriveTheMusicService() throws Exception {
		// The prompt shown at start is dismissed with Later, so that taps reach the home screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.event_dialog_btnLater).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.main_activity_imgView);
		pagerButton(pager, R.id.album_pager_imgBtn_next).performClick();
		// One tap on next moves the pager from item 0 to item 1, whose album is Northern Lights.
		assertEquals("Northern Lights", home.getMusicAlbumInfo(pager.getCurrentItem()));

		home.findViewById(R.id.main_activity_imgView_play).performClick();
		playing("aurora.mp3");
		assertTrue(visibleText(home.findViewById(R.id.music_coverpage_row_playControl)).startsWith("Aurora\n"));
		click(R.id.music_coverpage_row_btnNext);
		playing("cold-harbour.mp3");
		assertTrue(visibleText(home.findViewById(R.id.music_coverpage_row_playControl)).startsWith("Cold Harbour\n"));
		click(R.id.music_coverpage_row_btnPrevious);
		playing("aurora.mp3");
		// With repeat on, previous from the first track, aurora, wraps round to the last one,
		// long-night.
		click(R.id.music_coverpage_row_imgBtn_Repeat);
		click(R.id.music_coverpage_row_btnPrevious);
		playing("long-night.mp3");
		click(R.id.music_coverpage_row_imgBtn_Shuffle);
		assertTrue(player.isRepeat() && player.isShuffle());

		SeekBar seekBar = (SeekBar) home.findViewById(R.id.music_coverpage_row_control_SeekBar);
		assertEquals(200000, seekBar.getMax());
		// The listener is called as a user drag would call it (fromUser true), at 60000 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
		// While a track plays, the play button pauses it.
		click(R.id.music_coverpage_row_btnPlay);
		assertTrue(player.isPause());
		// The position is read only after idling the main looper, once the work queued on it has
		// run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60000, player.getPosition());
		assertFalse(player.isPlaying());

		click(R.id.main_activity_imgBtn_Serach);
		assertEquals(SearchActivity.class, openNext().getClass());
	}

	@Test
	public void theShownAlbumStaysWhenComingBack() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.event_dialog_btnLater).performClick();
		pagerButton((ViewPager) home.findViewById(R.id.main_activity_imgView), R.id.album_pager_imgBtn_next).performClick();
		// startApp opens the launcher and a new home screen. That screen shows item 1 without any
		// tap, so the choice outlives the old screen.
		home = startApp();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.main_activity_imgView)).getCurrentItem());
	}

	@Test
	public void newsletterPromptOpensTheNewsletterOrIsDeclinedForGood() throws Exception {
		// Without a Later tap, the prompt is still showing after start.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.event_dialog_btnOkay).performClick();
		// Okay asks for the settings screen, which in turn asks for the newsletter screen.
		// Settings keeps its content shown behind it.
		SettingActivity settings = openNext();
		assertEquals(NewsletterActivity.class, openNext().getClass());
		assertTrue(settings.findViewById(R.id.settings_activity_content_main).isShown());
		settings.finish();

		home = startApp();
		prompt = ShadowDialog.getLatestDialog();
		// After Never, Okay starts nothing, as the null next intent shows.
		prompt.findViewById(R.id.event_dialog_btnNever).performClick();
		prompt.findViewById(R.id.event_dialog_btnOkay).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		// Clearing the shadow's latest dialog means a null after the restart proves no prompt was
		// shown at all, rather than pointing at the old one.
		ShadowDialog.reset();
		home = startApp();
		assertNull(ShadowDialog.getLatestDialog());
	}

	private void click(int id) {
		home.findViewById(id).performClick();
	}

	/** The button on the album page the pager shows. */
	private static View pagerButton(ViewPager pager, int id) {
		// The page on screen is the child whose left edge sits at the pager's scroll offset. A
		// child's index does not tell which page is shown.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return pager.getChildAt(i).findViewById(id);
		throw new AssertionError("no page shown");
	}

	/**
	 * Runs the main looper a task at a time until the service plays the track: while it plays, its
	 * progress broadcasts never let the looper go idle.
	 */
	private void playing(final String track) throws Exception {
		Callable<Boolean> condition = new Callable<Boolean>() {
			public Boolean call() {
				// Counts only when the service is playing and the URL at its current position ends
				// in the given file name.
				return player.isPlaying() && player.getMusicUrlList().get(player.getCurrentTrackPosition()).endsWith("/" + track);
			}
		};
		// The condition is checked before each task, so a track already playing runs none. After
		// 1000 tasks the test fails.
		for (int i = 0; !condition.call(); i++) {
			assertTrue("not playing " + track, i < 1000);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
