/*
 * Drives the contacts screen from its menu entry and checks what it shows, which toast or dialog
 * it gives, and what the served data records. Each test opens the screen anew. The private mail
 * helper fills the form and presses send, so every case goes through the screen's own checks
 * before any mail is recorded in the served contact_mails list.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts: the info tab and the mail form of each tab. */
public class ContactsTest extends VisitorsTestBase {

	@Test
	public void infoAndAMailFromEachTab() throws Exception {
		Activity contacts = openFromMenu(R.id.music_menu_icon_contacts);
		waitForText(contacts, "Management");
		WebView info = (WebView) contacts.findViewById(R.id.contact_info_fragment_webview);
		// The info tab's content is read from the last HTML handed to the WebView with a base URL,
		// not from a rendered page.
		assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("For bookings, press and management"));

		String[] tabs = { "Bookings", "Press", "Management" };
		for (int i = 0; i < tabs.length; i++) {
			// Tabs are tapped in array order, so the i-th mail in the served list belongs to the
			// i-th tab; the lookup below relies on that order.
			findText(contacts, tabs[i]).performClick();
			waitForText(contacts, "Send");
			mail(contacts, "Tess", "tess@example.org", "A question for " + tabs[i]);
			waitForDialog("Thank you, your message has been sent.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Confirming the thank-you dialog empties the message field, so the next tab starts
			// with a blank message.
			assertEquals("", text(contacts, R.id.contact_bookings_fragment_message));

			JSONObject sent = served().getJSONArray("contact_mails").getJSONObject(i);
			assertEquals(tabs[i].toLowerCase() + "@galtefen.example", sent.getString("toMail"));
			assertEquals("tess@example.org", sent.getString("fromMail"));
			assertEquals("tess@example.org", sent.getString("ccMail"));
			assertEquals("A question for " + tabs[i], sent.getString("msg"));
		}
	}

	@Test
	public void emptyFieldsAndABadAddressAreRefused() throws Exception {
		Activity contacts = openFromMenu(R.id.music_menu_icon_contacts);
		waitForText(contacts, "Bookings");
		findText(contacts, "Bookings").performClick();
		waitForText(contacts, "Send");
		// The toasts narrow as the fields fill: all fields at first, then address and message once
		// a name is given, then the message alone.
		mail(contacts, "", "", " ");
		assertEquals("Please fill in all the fields.", ShadowToast.getTextOfLatestToast());
		mail(contacts, "Tess", "", "");
		assertEquals("Please enter your e-mail address and a message.", ShadowToast.getTextOfLatestToast());
		mail(contacts, "Tess", "tess@example.org", "");
		assertEquals("Please enter a message.", ShadowToast.getTextOfLatestToast());

		// A malformed address gets a dialog rather than a toast, keeps the typed message in its
		// field and sends nothing, so the served list stays empty.
		mail(contacts, "Tess", "tess at home", "Hello");
		waitForDialog("Please enter a valid e-mail address.");
		assertEquals("Hello", text(contacts, R.id.contact_bookings_fragment_message));
		assertEquals(0, served().getJSONArray("contact_mails").length());
	}

	@Test
	public void withoutContactInformationTheServersMessageShows() throws Exception {
		// With the contact key dropped from the served data, the screen shows the server's
		// message, and no progress dialog may be left showing behind it.
		JSONObject data = sampleData();
		data.remove("contact");
		serve(data);
		openFromMenu(R.id.music_menu_icon_contacts);
		waitForDialog("No contact information available");
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
	}

	/**
	 * Sets name, address and message, then taps send; the same field ids serve every tab.
	 */
	private static void mail(Activity contacts, String name, String address, String message) {
		((EditText) contacts.findViewById(R.id.contact_bookings_fragment_txt_name)).setText(name);
		((EditText) contacts.findViewById(R.id.contact_bookings_fragment_txt_email)).setText(address);
		((EditText) contacts.findViewById(R.id.contact_bookings_fragment_message)).setText(message);
		contacts.findViewById(R.id.contact_bookings_fragment_bnt_send).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
