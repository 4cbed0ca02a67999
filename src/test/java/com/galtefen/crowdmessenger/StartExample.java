package com.galtefen.crowdmessenger;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The host's part of a start: launches the app's launcher Activity against the content stand-in,
 * runs the looper and background tasks until the home screen shows, and prints which screen shows
 * and its visible text. Run by the README's start command.
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = open(launcher);
		System.out.println("Started: " + screen.getClass().getSimpleName());
		Activity home = openNext();
		System.out.println("Showing: " + home.getClass().getSimpleName());
		System.out.println(visibleText(home.getWindow().getDecorView()));
	}
}
