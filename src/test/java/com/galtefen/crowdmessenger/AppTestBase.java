package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.util.MusicPlayerService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

/**
 * Starts the content stand-in with its sample data on the port the settings name, and drives the
 * app's screens under Robolectric.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	protected ContentServer server;
	protected PlugMeInMusic app;
	protected MusicPlayerService player;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(8765, "stubs/server/sample-data.json");
		app = (PlugMeInMusic) RuntimeEnvironment.getApplication();
		// The host binds the player service as the platform would.
		player = Robolectric.buildService(MusicPlayerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MusicPlayerService.class), player.onBind(null));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, letting background tasks post their results, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the Activity that the intent names by its class or by its action, as the manifest maps it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		if (intent.getComponent() == null)
			intent.setComponent(intent.resolveActivity(app.getPackageManager()));
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen the app asked for last, after letting background work finish. */
	protected <T extends Activity> T openNext() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return open(next[0]);
	}

	/** The text of every visible TextView (buttons included) below the view. */
	protected static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
	}
}
