package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import stubserver.ContentServer;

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

	/** Starts the app and opens the module behind the home menu's icon. */
	protected Activity openFromMenu(int icon) throws Exception {
		return tapMenu(openHome(), icon);
	}

	/** Starts the app from its launcher and returns the home screen once the sync is done. */
	protected Activity openHome() throws Exception {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return openNext();
	}

	/** Taps the menu icon and opens the screen it asks for. */
	protected Activity tapMenu(Activity screen, int icon) throws Exception {
		View view = screen.findViewById(icon);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		return openNext();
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

	/** Waits until the screen shows the text. */
	protected void waitForText(final Activity screen, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return visibleText(screen.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** The intent of the next screen the app asked for. */
	protected Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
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

	/** Restarts the stand-in with the sample data as changed by the edit. */
	protected void serve(DataEdit edit) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(
				new File("stubs/server/sample-data.json").toPath()), StandardCharsets.UTF_8));
		edit.apply(data);
		// The stand-in reads its data with its own org.json, outside the sandbox.
		Class<?> json = ContentServer.class.getClassLoader().loadClass("org.json.JSONObject");
		server.stop();
		server = (ContentServer) ContentServer.class.getMethod("start", int.class, json, File.class)
				.invoke(null, 8765, json.getConstructor(String.class).newInstance(data.toString()),
						new File("stubs/server"));
	}

	protected interface DataEdit {
		void apply(JSONObject data) throws Exception;
	}
}
