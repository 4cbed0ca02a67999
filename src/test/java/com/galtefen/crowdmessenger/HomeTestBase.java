package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galtefen.crowdmessenger.view.HomeActivity;

import java.io.File;
import java.nio.file.Files;

import stubserver.ContentServer;

/**
 * Starts the app from its launcher as a user does, touches the designed home, and lets a test run
 * the content stand-in on changed sample data.
 */
public abstract class HomeTestBase extends AppTestBase {

	/** Opens the launcher Activity and then the home screen it asks for. */
	protected <T extends Activity> T startApp() throws Exception {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return openNext();
	}

	/** A finger put down at the screen point (x, y) of the designed home, where its hit areas lie. */
	protected static void touch(HomeActivity home, int x, int y) {
		long time = SystemClock.uptimeMillis();
		home.findViewById(R.id.home_activity_slider_imageView).dispatchTouchEvent(MotionEvent.obtain(time,
				time, MotionEvent.ACTION_DOWN, x, y - home.getStatusBarHeight(), 0));
	}

	/** Restarts the content stand-in on the sample data with each match of the pattern replaced. */
	protected void restartServer(String pattern, String replacement) throws Exception {
		String data = new String(Files.readAllBytes(new File("stubs/server/sample-data.json").toPath()), "UTF-8");
		String changed = data.replaceAll(pattern, replacement);
		assertTrue(!changed.equals(data));
		// The stand-in lives outside Robolectric's sandbox with its own org.json: reached by reflection.
		Class<?> json = ContentServer.class.getClassLoader().loadClass("org.json.JSONObject");
		server.stop();
		server = (ContentServer) ContentServer.class.getMethod("start", int.class, json, File.class)
				.invoke(null, 8765, json.getConstructor(String.class).newInstance(changed), new File("stubs/server"));
	}
}
