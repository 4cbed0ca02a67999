package com.galtefen.crowdmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the content module tests (events, news, RSS, links, webshop, browser): waiting for
 * lists and loads, and longer lists of sample data.
 */
public abstract class ContentTestBase extends AppTestBase {

	/** The sample data's list at key with count more copies of its first item, each with its own id and name. */
	protected static JSONArray withCopies(String key, String idField, int count) throws Exception {
		JSONArray items = sampleData().getJSONArray(key);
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

	/** Taps the row and opens the screen it starts. */
	protected <T extends Activity> T openRow(ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		return openNext();
	}

	/** Clicks the view (performClick) and lets the main looper run what the click posted. */
	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
