/*
 * Covers the settings screen with a Robolectric activity that openSettings builds anew on each
 * call, so a second call shows the screen as a new launch would. Tests press views by id and then
 * poll with waitText until a label reaches the expected text, because sign-in, location and server
 * calls finish later. The Geocoder shadow registered in @Config answers every reverse lookup with
 * one fixed place, so the location test depends only on a fix arriving. Server effects are checked
 * through served(), and device state through shared preferences.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.galtefen.crowdmessenger.util.MusicIntent;
import com.galtefen.crowdmessenger.view.SettingActivity;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: sign-in and out, location, coupon reminders and newsletter unsubscribe. */
@Config(shadows = SettingsTest.UtrechtGeocoder.class)
public class SettingsTest extends AppTestBase {

	/** The geocoder of a device in Utrecht. */
	@Implements(Geocoder.class)
	public static class UtrechtGeocoder {
		/**
		 * Ignores the coordinates and maxResults and returns a one-element list, so any fix
		 * resolves to the same locality and country.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setLocality("Utrecht");
			address.setCountryName("Netherlands");
			return Arrays.asList(address);
		}
	}

	/**
	 * Replaced by each openSettings call; text, click and waitText act on the latest one.
	 */
	private ActivityController<SettingActivity> settings;

	private void openSettings() {
		settings = Robolectric.buildActivity(SettingActivity.class, new Intent(MusicIntent.SETTINGS_ACTIVITY)).setup();
	}

	/**
	 * Casts the view to TextView, which also works for buttons because Button extends TextView.
	 */
	private String text(int id) {
		return ((TextView) settings.get().findViewById(id)).getText().toString();
	}

	private void click(int id) {
		settings.get().findViewById(id).performClick();
	}

	/**
	 * Polls until the label equals the text exactly; the parameters are final so that the
	 * anonymous Callable can read them.
	 */
	private void waitText(final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(id).equals(text);
			}
		});
	}

	@Test
	public void facebookSignInAndOut() throws Exception {
		openSettings();
		// Facebook sign-in completes on this screen without the browser step that Twitter and
		// LinkedIn need, so only the detail label is awaited.
		assertEquals("Sign in", text(R.id.settings_activity_content_btnFacebook));
		click(R.id.settings_activity_content_btnFacebook);
		waitText(R.id.settings_activity_content_txt_FacebookDetail, "Signed in as Sam Reader");
		assertEquals("Sign out", text(R.id.settings_activity_content_btnFacebook));

		click(R.id.settings_activity_content_btnFacebook);
		waitText(R.id.settings_activity_content_btnFacebook, "Sign in");
		assertEquals("", text(R.id.settings_activity_content_txt_FacebookDetail));
	}

	@Test
	public void twitterSignInAndOut() throws Exception {
		signInAndOutInBrowser(R.id.settings_activity_content_btnTwitter, R.id.settings_activity_content_txt_TwitterDetail);
	}

	@Test
	public void linkedInSignInAndOut() throws Exception {
		signInAndOutInBrowser(R.id.settings_activity_content_btnLinkedIn, R.id.settings_activity_content_txt_LinkedInDetail);
	}

	/** Signs in with the button through the browser's OAuth page, then out again. */
	private void signInAndOutInBrowser(int button, int detail) throws Exception {
		openSettings();
		click(button);
		authorizeInBrowser(settings);
		// The labels are read straight after authorizeInBrowser, so the sign-in result must
		// already be on screen when it returns.
		assertEquals("Signed in as Sam Reader", text(detail));
		assertEquals("Sign out", text(button));

		click(button);
		waitText(button, "Sign in");
		assertEquals("", text(detail));
	}

	@Test
	public void locationShowsCityAndCountry() throws Exception {
		openSettings();
		click(R.id.settings_activity_location_btnLocation);
		// The coordinates do not matter, because the shadowed geocoder ignores them; the fix only
		// has to be delivered.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.09);
		fix.setLongitude(5.12);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to listeners registered with the shadowed
		// LocationManager, which the location button press is expected to have set up.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitText(R.id.settings_activity_location_txt_Message, "Utrecht, Netherlands");
	}

	@Test
	public void couponReminderReachesServer() throws Exception {
		openSettings();
		click(R.id.settings_activity_coupon_checkBox_all);
		// The saved message appears in a dialog only after the request completes, so it is polled
		// for instead of being read at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Your settings have been saved.".equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			}
		});
		// The stored data is matched as JSON text, so the key and value must appear serialized in
		// exactly this quoted form.
		assertTrue(served().toString().contains("\"reminder_for\":\"All\""));

		openSettings();
		// A freshly built screen must restore the choice: All is checked and only-favourites is
		// not.
		assertTrue(((CheckedTextView) settings.get().findViewById(R.id.settings_activity_coupon_checkBox_all)).isChecked());
		assertFalse(((CheckedTextView) settings.get().findViewById(R.id.settings_activity_coupon_checkBox_only_fav)).isChecked());
	}

	@Test
	public void newsletterUnsubscribe() throws Exception {
		// a subscriber: the server has the address, the device its subscription
		serve(sampleData().put("subscribers", new JSONArray().put(new JSONObject().put("subscriber_id", "1")
				.put("subscriber_name", "Sam Reader").put("subscriber_email", "sam@example.org"))));
		// The subscription is written to the preferences file named after the app, in mode 0
		// (private); commit writes synchronously, so the screen opened next reads it.
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit()
				.putString(app.getString(R.string.key_subscriber_emailid), "sam@example.org")
				.putBoolean(app.getString(R.string.key_subscriber_status), true).commit();

		openSettings();
		assertEquals("Unsubscribe", text(R.id.settings_activity_newsletter_btnSubscribe));
		click(R.id.settings_activity_newsletter_btnSubscribe);
		// Unsubscribing asks for confirmation first, and the positive button gives it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitText(R.id.settings_activity_newsletter_btnSubscribe, "Subscribe");
		assertEquals("You have been unsubscribed from the newsletter.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The server keeps the subscriber entry and marks it: the first entry stays in the array
		// and gains an unsubscribed field.
		assertTrue(served().getJSONArray("subscribers").getJSONObject(0).has("unsubscribed"));
	}

	@Test
	public void facebookSessionTheServerEndedShowsSignedOut() throws Exception {
		openSettings();
		click(R.id.settings_activity_content_btnFacebook);
		waitText(R.id.settings_activity_content_txt_FacebookDetail, "Signed in as Sam Reader");
		// The session token comes from the facebook-session preferences, with an empty string if
		// none was stored.
		String token = app.getSharedPreferences("facebook-session", 0).getString("access_token", "");
		// Ends the session on the server side; only the request matters, so the stream is closed
		// unread.
		new URL("http://127.0.0.1:8765/facebook/method/auth.expireSession?access_token=" + token).openStream().close();

		openSettings();
		// A new screen has to check the session and, finding it ended, show Sign in again.
		waitText(R.id.settings_activity_content_btnFacebook, "Sign in");
		assertEquals("", text(R.id.settings_activity_content_txt_FacebookDetail));
	}

	@Test
	public void couponReminderRules() throws Exception {
		openSettings();
		// the choice already checked is not sent again
		click(R.id.settings_activity_coupon_checkBox_only_fav);
		// Clicking the choice that is already checked sends nothing, so no dialog is ever created.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// offline: the choice is kept on the device, the user is told, the server hears nothing
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the info for both mobile and Wi-Fi leaves the shadow with no connection for the
		// app to use.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		click(R.id.settings_activity_coupon_checkBox_none);
		assertEquals(app.getString(R.string.please_check_connection),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No reminder_for key appears anywhere in the stored data, and the earlier click sent
		// nothing either, so nothing went out.
		assertFalse(served().toString().contains("reminder_for"));
		openSettings();
		// Reopening shows None checked, so the choice was stored on the device even though it was
		// offline.
		assertTrue(((CheckedTextView) settings.get().findViewById(R.id.settings_activity_coupon_checkBox_none)).isChecked());
	}
}
