package com.galtefen.crowdmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentServer;

/**
 * Helpers for the content module tests (events, news, RSS, links, webshop, browser): waiting for
 * lists and loads, and restarting the stand-in with changed sample data.
 */
public abstract class ContentTestBase extends AppTestBase {

	/** Restarts the content stand-in with the sample data whose top-level key holds the value. */
	protected void serveWith(String key, Object value) throws Exception {
		File sample = new File("stubs/server/sample-data.json");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8));
		data.put(key, value);
		File file = File.createTempFile("sample-data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = ContentServer.start(8765, file.getPath());
	}

	/** The sample data's list at key with count more copies of its first item, each with its own id and name. */
	protected static JSONArray withCopies(String key, String idField, int count) throws Exception {
		File sample = new File("stubs/server/sample-data.json");
		JSONArray items = new JSONObject(new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8)).getJSONArray(key);
		for (int i = 1; i <= count; i++) {
			JSONObject copy = new JSONObject(items.getJSONObject(0).toString());
			copy.put(idField, String.valueOf(9000 + i)).put("name", "Copy " + i);
			items.put(copy);
		}
		return items;
	}

	/** Waits until no progress dialog shows, i.e. the screen's load has ended. */
	protected void waitLoaded() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog == null || !(dialog instanceof android.app.ProgressDialog) || !dialog.isShowing();
			}
		});
	}

	/** The list view after the screen's load has ended. */
	protected ListView loadedList(Activity screen, int id) throws Exception {
		waitLoaded();
		return (ListView) screen.findViewById(id);
	}

	/** Waits until the screen shows the text. */
	protected void waitForText(final Activity screen, final String shown) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen).contains(shown);
			}
		});
	}

	/** Taps the row and opens the screen it starts. */
	protected <T extends Activity> T openRow(ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		return openNext();
	}

	/** Taps the view and lets the main looper run what the tap posted. */
	protected static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity screen) {
		return visibleText(screen.getWindow().getDecorView());
	}
}
