/*
 * Walks the video screens under Robolectric, from the menu icon through the category list and the
 * video list to one video's detail page. At each step it checks the shown text, the description
 * loaded into the WebView and the stream path handed to the VideoView. The player's prepared and
 * error callbacks are fired by hand through the shadows, and a settings change checks what the
 * menu opens when categories are off.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import com.galtefen.crowdmessenger.view.VideosActivity;

/** Video categories, the video list and the video detail. */
public class VideosTest extends MediaTestBase {

	@Test
	public void aCategoryListsItsVideosWhichPlayTheirStream() throws Exception {
		Activity categories = openFromMenu(R.id.music_menu_icon_videos);
		String text = shown(categories);
		assertTrue(text, text.contains("Music videos\nOfficial videos.\nLive\nFrom the stage."));

		// Row 0 is the first category, "Music videos", so the next list must hold only its videos.
		shadowOf((ListView) categories.findViewById(R.id.video_category_activity_content_listview)).performItemClick(0);
		Activity videos = openNext();
		text = shown(videos);
		assertTrue(text, text.startsWith("Music videos\nPaper Boats (official video)\n3:58\nReviews: 12\n"
				+ "Cold Harbour (lyric video)\n3:50\nReviews: 0\n"));
		// The live video belongs to the second category, so its absence shows the list is filtered
		// by category.
		assertFalse(text, text.contains("Aurora"));

		Activity video = openVideo(videos);
		assertTrue(shown(video).contains("Paper Boats (official video)\nDuration: 3:58\nReviews: 12\n"));
		assertEquals("Filmed on a winter morning by the sea.",
				shadowOf((WebView) video.findViewById(R.id.videodetail_activity_webview)).getLastLoadDataWithBaseURL().data);
		video.findViewById(R.id.videodetail_activity_btnPlayVideo).performClick();
		ShadowVideoView stream = shadowOf((VideoView) video.findViewById(R.id.videodetail_activity_videoView));
		assertEquals("http://127.0.0.1:8765/media/paper-boats.mp4", stream.getVideoPath());
		// Clicking play only sets the path and starts the view; the button stays until the player
		// reports it is prepared.
		assertEquals(ShadowVideoView.START, stream.getCurrentVideoState());
		// Calling the listener directly makes the player ready, which must hide the play button.
		stream.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, video.findViewById(R.id.videodetail_activity_btnPlayVideo).getVisibility());
	}

	@Test
	public void aStreamThatFailsIsHandedToAnotherPlayerBackOnTheList() throws Exception {
		Activity categories = openFromMenu(R.id.music_menu_icon_videos);
		shown(categories);
		// Row 1 picks "Live", whose first video is the Aurora stream checked below.
		shadowOf((ListView) categories.findViewById(R.id.video_category_activity_content_listview)).performItemClick(1);
		// The list is built through a controller, not openNext, so the test can later pause and
		// resume it as if returning from the detail page.
		ActivityController<VideosActivity> videos = Robolectric.buildActivity(VideosActivity.class, waitForStartedActivity()).setup();
		Activity video = openVideo(videos.get());
		video.findViewById(R.id.videodetail_activity_btnPlayVideo).performClick();
		// An unknown media error makes the stream fail while the detail page is showing.
		shadowOf((VideoView) video.findViewById(R.id.videodetail_activity_videoView)).getOnErrorListener()
				.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		// Coming back to the list is what hands the failed stream's URL to another player through
		// an ACTION_VIEW intent.
		videos.pause().resume();
		Intent viewer = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://127.0.0.1:8765/media/aurora-live.mp4", viewer.getDataString());
		// Only once.
		videos.pause().resume();
		// A second return must start nothing, so the failed stream is handed on just once.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void withoutCategoriesTheMenuOpensEveryVideo() throws Exception {
		JSONObject data = sampleData();
		// With the category screen turned off in settings, the menu opens one list titled "Videos"
		// holding the videos of every category.
		data.getJSONObject("settings").getJSONObject("category_detail").put("video_category", "off");
		serve(data);
		String text = shown(openFromMenu(R.id.music_menu_icon_videos));
		assertTrue(text, text.startsWith("Videos\nPaper Boats (official video)\n3:58\nReviews: 12\n"
				+ "Aurora (live at the Old Hall)\n5:24\nReviews: 4\nCold Harbour (lyric video)\n"));
	}

	/**
	 * Opens the detail page of the first row in the given video list.
	 */
	private Activity openVideo(Activity videos) throws Exception {
		shown(videos);
		shadowOf((ListView) videos.findViewById(R.id.video_activity_list)).performItemClick(0);
		return openNext();
	}
}
