package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galtefen.crowdmessenger.view.HomeActivity;

import org.json.JSONObject;

/**
 * Touches the designed home, and lets a test run the content stand-in on sample data changed in
 * its text.
 */
public abstract class HomeTestBase extends AppTestBase {

	/** A finger put down at the screen point (x, y) of the designed home, where its hit areas lie. */
	protected static void touch(HomeActivity home, int x, int y) {
		long time = SystemClock.uptimeMillis();
		home.findViewById(R.id.home_activity_slider_imageView).dispatchTouchEvent(MotionEvent.obtain(time,
				time, MotionEvent.ACTION_DOWN, x, y - home.getStatusBarHeight(), 0));
	}

	/** Restarts the content stand-in on the sample data with each match of the pattern replaced. */
	protected void restartServer(String pattern, String replacement) throws Exception {
		// indented, a key and its value read "key": "value", as in the data file
		String data = sampleData().toString(1);
		String changed = data.replaceAll(pattern, replacement);
		assertTrue(!changed.equals(data));
		serve(new JSONObject(changed));
	}
}
