package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The music, podcast, about, photo and video screens, reached from the start as a user reaches
 * them: the launcher syncs, the designed home shows its module menu, and a tap on a menu icon
 * opens the module. Every stream the stand-in names plays for three minutes.
 */
@Config(qualifiers = "h2000dp")
public abstract class MediaTestBase extends AppTestBase {

	@Before
	public void streamsPlay() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public MediaInfo get(DataSource source) {
				return new MediaInfo(180000, 0);
			}
		});
	}

	/** Waits until no loading dialog shows, then returns what the screen shows. */
	protected String shown(Activity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return !(dialog instanceof ProgressDialog && dialog.isShowing());
			}
		});
		return visibleText(screen.getWindow().getDecorView());
	}

	/**
	 * While a track plays, the player service and the screen hand progress ticks to each other
	 * without end, so the main looper never idles: it is run one task at a time instead.
	 */
	protected void whilePlaying(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000 && !condition.call(); i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue("timed out", condition.call());
	}
}
