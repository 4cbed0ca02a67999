/*
 * Exercises the guestbook screen: listing the sample messages, signing through its form, refusing
 * empty fields, and paging with load more. The sign helper fills the name and message fields and
 * taps the sign button without waiting. Each test then checks the outcome itself, through a
 * dialog, a toast or the reopened list. The paging test adds entries to the sample data and serves
 * it before the screen opens.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Guestbook: the messages, signing it, and its load more. */
public class GuestbookTest extends VisitorsTestBase {

	@Test
	public void signAndSeeTheMessageListed() throws Exception {
		Activity guestbook = openFromMenu(R.id.music_menu_icon_guestbook);
		waitForText(guestbook, "The Old Hall show was the best night of my year.");

		findText(guestbook, "Sign the guestbook").performClick();
		// Waiting for "Cancel" makes sure the signing form is showing before its fields are
		// filled.
		waitForText(guestbook, "Cancel");
		sign(guestbook, "Tess", "See you in May");
		waitForDialog("Thank you for signing the guestbook.");

		// The guestbook is opened again by its intent action so the list is loaded anew. The new
		// entry must come above the sample entry by Marit.
		Activity again = open(new Intent("com.galtefen.crowdmessenger.GUESTBOOK_ACTIVITY"));
		waitForText(again, "See you in May");
		assertTrue(screenText(again).indexOf("Tess") < screenText(again).indexOf("Marit"));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		Activity guestbook = openFromMenu(R.id.music_menu_icon_guestbook);
		findText(guestbook, "Sign the guestbook").performClick();
		waitForText(guestbook, "Cancel");
		// A message of only a space, together with an empty name, still counts as both fields
		// missing.
		sign(guestbook, "", " ");
		assertEquals("Please fill in all the fields.", ShadowToast.getTextOfLatestToast());
		sign(guestbook, "Tess", "");
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());
		sign(guestbook, "", "Hello");
		assertEquals("Please enter your name.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadMoreShowsTheNextPage() throws Exception {
		JSONObject data = sampleData();
		JSONArray entries = data.getJSONArray("guestbook");
		// Nine entries are added, numbered 4 to 12, so "Hello 12" can only appear after load more
		// has run.
		for (int i = 4; i <= 12; i++)
			entries.put(new JSONObject().put("username", "Fan " + i).put("message", "Hello " + i)
					.put("date", "2023-01-01 10:00:00"));
		serve(data);
		final Activity guestbook = openFromMenu(R.id.music_menu_icon_guestbook);
		waitForText(guestbook, "Marit");
		final ListView list = (ListView) guestbook.findViewById(R.id.guestbook_messages_fragment_listView);
		list.setSelection(list.getCount() - 1);
		waitForText(guestbook, "Load more");
		findText(guestbook, "Load more").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is scrolled to its end on every poll, so the last row is in view when
				// the screen text is read.
				list.setSelection(list.getCount() - 1);
				return screenText(guestbook).contains("Hello 12");
			}
		});
		// Once every entry is listed, the load more footer is gone.
		assertFalse(screenText(guestbook).contains("Load more"));
	}

	/**
	 * Name first, then message, then the sign button. The caller reads the toast or dialog that
	 * follows.
	 */
	private static void sign(Activity guestbook, String name, String message) {
		((EditText) guestbook.findViewById(R.id.guestbook_message_edText_name)).setText(name);
		((EditText) guestbook.findViewById(R.id.guestbook_message_edText_message)).setText(message);
		guestbook.findViewById(R.id.guestbook_message_btn_SignGustbook).performClick();
	}
}
