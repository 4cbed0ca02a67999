package com.galtefen.crowdmessenger;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galtefen.crowdmessenger.view.HomeActivity;

/** Touches the designed home. */
public abstract class HomeTestBase extends AppTestBase {

	/** A finger put down at the screen point (x, y) of the designed home, where its hit areas lie. */
	protected static void touch(HomeActivity home, int x, int y) {
		long time = SystemClock.uptimeMillis();
		home.findViewById(R.id.home_activity_slider_imageView).dispatchTouchEvent(MotionEvent.obtain(time,
				time, MotionEvent.ACTION_DOWN, x, y - home.getStatusBarHeight(), 0));
	}
}
