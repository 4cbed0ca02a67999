package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtefen.crowdmessenger.common.PlugMeInMusic;
import com.galtefen.crowdmessenger.util.MusicPlayerService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ContentServer;

/**
 * Starts the content stand-in with its sample data on the port the settings name, and drives the
 * app's screens under Robolectric. Holds what the tests share: the stand-in's sample and live data
 * and its restart on other data, waiting for screens, text and dialogs, taps on the home menu, and
 * the browser's part of an OAuth sign-in.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	/** The stand-in's sample data; the images and feed it names are served from its folder. */
	private static final File SAMPLE_DATA = new File("stubs/server/sample-data.json");

	protected ContentServer server;
	protected PlugMeInMusic app;
	protected MusicPlayerService player;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start(8765, SAMPLE_DATA.getPath());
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

	/** The sample data, to change and hand to serve. */
	protected static JSONObject sampleData() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(SAMPLE_DATA.toPath()), StandardCharsets.UTF_8));
	}

	/** Restarts the content stand-in on its port with the given data, serving files from the sample data's folder. */
	protected void serve(JSONObject data) throws Exception {
		// The stand-in lives outside Robolectric's sandbox with its own org.json: reached by reflection.
		Class<?> json = ContentServer.class.getClassLoader().loadClass("org.json.JSONObject");
		server.stop();
		server = (ContentServer) ContentServer.class.getMethod("start", int.class, json, File.class).invoke(null, 8765,
				json.getConstructor(String.class).newInstance(data.toString()), SAMPLE_DATA.getAbsoluteFile().getParentFile());
	}

	/** The stand-in's live data, with what the app posted (its JSON classes belong to another class loader). */
	protected JSONObject served() throws Exception {
		return new JSONObject(ContentServer.class.getMethod("data").invoke(server).toString());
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

	/** The intent of the next Activity the app starts, once background work has started one. */
	protected Intent waitForStartedActivity() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(app).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Opens the screen the app asked for last, after letting background work finish. */
	protected <T extends Activity> T openNext() throws Exception {
		return open(waitForStartedActivity());
	}

	/** Opens the launcher Activity and then the home screen it asks for. */
	protected <T extends Activity> T startApp() throws Exception {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return openNext();
	}

	/** Starts the app and opens the module behind the home menu's icon. */
	protected <T extends Activity> T openFromMenu(int icon) throws Exception {
		return tapMenu((Activity) startApp(), icon);
	}

	/** Taps the menu icon and opens the screen it asks for. */
	protected <T extends Activity> T tapMenu(Activity screen, int icon) throws Exception {
		tap(screen.findViewById(icon));
		return openNext();
	}

	/** A finger down and up on the view (touch events, no click), as the menu icons take it. */
	protected static void tap(View view) {
		gesture(view, 5, 5);
	}

	/** A finger put down at x and lifted at toX, at the same height. */
	protected static void gesture(View view, int x, int toX) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 30, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Does the browser's part of an OAuth sign-in at the stand-in: waits for the browser the app
	 * starts, asks for its authorization page without following the redirect, and opens the
	 * callback Activity that the redirect's Location names; returns once the callback has
	 * finished. The screen the browser covers (none if null) is paused from the moment the
	 * browser shows until the callback has finished.
	 */
	protected void authorizeInBrowser(ActivityController<?> covered) throws Exception {
		Intent browser = waitForStartedActivity();
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		page.setInstanceFollowRedirects(false);
		if (covered != null)
			covered.pause();
		final Activity callback = open(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return callback.isFinishing();
			}
		});
		if (covered != null)
			covered.resume();
	}

	/** The message of the next alert dialog to show, once the app has shown it. */
	protected String dialogMessage() throws Exception {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != before;
			}
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits until the screen shows the text. */
	protected void waitForText(final Activity screen, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screenText(screen).contains(text);
			}
		});
	}

	/** The text the screen shows. */
	protected static String screenText(Activity screen) {
		return visibleText(screen.getWindow().getDecorView());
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
