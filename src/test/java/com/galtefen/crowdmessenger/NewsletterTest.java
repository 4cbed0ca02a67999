/*
 * Tests open the newsletter screen from settings, fill in name and address, and check both the
 * dialogs and what the served data records. The same newsletter screen is reused for each attempt.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;

/** Newsletter: subscribing from the settings screen. */
public class NewsletterTest extends VisitorsTestBase {

	@Test
	public void subscribeFromSettings() throws Exception {
		Activity newsletter = openFromSettings();
		subscribe(newsletter, "Tess", "tess@example.org");
		waitForDialog("Thank you for subscribing to the newsletter.");

		// The first entry of the server's subscriber array must hold exactly the values typed in.
		JSONObject subscriber = served().getJSONArray("subscribers").getJSONObject(0);
		assertEquals("Tess", subscriber.getString("subscriber_name"));
		assertEquals("tess@example.org", subscriber.getString("subscriber_email"));
		// Settings opened afresh reflect the subscription, showing the address and an Unsubscribe
		// option.
		Activity settings = open(new Intent("com.galtefen.crowdmessenger.SETTINGS_ACTIVITY"));
		waitForText(settings, "Subscribed as tess@example.org");
		waitForText(settings, "Unsubscribe");
	}

	@Test
	public void emptyFieldsAndABadAddressAreRefused() throws Exception {
		Activity newsletter = openFromSettings();
		// A lone space counts as empty, since the message for both fields missing appears.
		subscribe(newsletter, " ", "");
		waitForDialog("Please enter your name and e-mail address.");
		subscribe(newsletter, "Tess", "");
		waitForDialog("Please enter your e-mail address.");
		subscribe(newsletter, "", "tess@example.org");
		waitForDialog("Please enter your name.");
		subscribe(newsletter, "Tess", "tess.example.org");
		waitForDialog("Please enter a valid e-mail address.");
		// None of the refused attempts reached the server.
		assertEquals(0, served().getJSONArray("subscribers").length());
	}

	private Activity openFromSettings() throws Exception {
		Activity settings = openFromMenu(R.id.music_menu_icon_setting);
		settings.findViewById(R.id.settings_activity_newsletter_btnSubscribe).performClick();
		// Returns the activity the Subscribe button started.
		return openNext();
	}

	private static void subscribe(Activity newsletter, String name, String address) {
		((EditText) newsletter.findViewById(R.id.newsletter_activity_edSubscriberName)).setText(name);
		((EditText) newsletter.findViewById(R.id.newsletter_activity_edSubscriberEmailId)).setText(address);
		newsletter.findViewById(R.id.newsletter_activity_btnSubcribe).performClick();
	}
}
