/*
 * Tests hand GCM intents straight to GCMIntentService and set which app seems to be in front
 * through the activity manager's task list. They then take the intent from the posted
 * notification, open the message screen and check what its Start button launches. Geo messages
 * post nothing at first: they register a proximity broadcast for LocationReceiver under the
 * message's n_id, which the test fires by hand. Between messages the tests cancel all
 * notifications, because notificationIntent reads the first one posted.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.galtefen.crowdmessenger.view.BrowserActivity;
import com.galtefen.crowdmessenger.util.Util;
import com.galtefen.crowdmessenger.view.GCMMessageActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push: GCM registration, messages with their notification and message screen, geo proximity alerts. */
public class PushTest extends AppTestBase {

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** GCM hands the intent to the app's GCMIntentService, which handles it on its worker thread. */
	private void deliver(Intent intent) {
		// The service is created and then given the intent as start id 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onStartCommand(intent, 0, 1);
	}

	/** A GCM message with the extras the content server sends, arriving while the named app is in front. */
	private void receive(String frontPackage, String... extras) {
		// A single running task whose top activity belongs to the given package. The message
		// screen uses it to choose its button and target.
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(frontPackage, frontPackage + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(front));
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Extras come as key and value pairs, so the array length must be even.
		for (int i = 0; i < extras.length; i += 2)
			message.putExtra(extras[i], extras[i + 1]);
		deliver(message);
	}

	/** Waits for the notification and taps it. */
	private GCMMessageActivity tapNotification() throws Exception {
		return open(notificationIntent());
	}

	/** Waits for the notification; returns the intent a tap on it starts. */
	private Intent notificationIntent() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications()).getAllNotifications().size() > 0;
			}
		});
		// Reads the first notification, which is why tests cancel earlier ones before receiving
		// another.
		Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** Taps Start once the message screen has looked up its target; returns the intent it starts. */
	private Intent tapStart(GCMMessageActivity message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Start is pressed only once no loading dialog is showing, that is, when the
				// target lookup is done.
				Dialog loading = ShadowDialog.getLatestDialog();
				return loading == null || !loading.isShowing();
			}
		});
		message.findViewById(R.id.gcm_message_btnAppStart).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void registrationReachesServer() throws Exception {
		Intent registration;
		// Skips other started services until the one addressed to GCMIntentService, which carries
		// the registration id.
		do {
			registration = shadowOf(app).getNextStartedService();
		} while (!registration.getComponent().getClassName().equals(GCMIntentService.class.getName()));
		final String token = registration.getStringExtra("registration_id");
		deliver(registration);
		// under the device id that the other services send
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The server keys devices by the same unique device id the app computes.
				JSONObject device = served().getJSONObject("devices").optJSONObject(Util.getUniqueDeviceId(app));
				return device != null && token.equals(device.optString("token_id"));
			}
		});
	}

	@Test
	public void messageNotificationOpensItsElement() throws Exception {
		receive("com.android.launcher", "title", "New show", "message", "See us at the Old Hall", "n_id", "401", "n_type", "E");
		GCMMessageActivity message = tapNotification();
		assertEquals("New show", ((TextView) message.findViewById(R.id.gcm_message_txtTitle)).getText().toString());
		assertEquals("See us at the Old Hall", ((TextView) message.findViewById(R.id.gcm_message_txtMessage)).getText().toString());
		// A type E message leads to its element, which here is an event shown by its name.
		Activity event = open(tapStart(message));
		waitForText(event, "Galtefen at the Old Hall");
	}

	@Test
	public void aMessageSentAgainUnderItsIdOpensItsNewText() throws Exception {
		receive("com.android.launcher", "title", "New show", "message", "See us at the Old Hall", "n_id", "401", "n_type", "E");
		notificationIntent();
		notifications().cancelAll();
		receive("com.android.launcher", "title", "New show", "message", "Moved to the Harbour", "n_id", "401", "n_type", "E");
		// Text sent again under the same n_id reaches the new notification's intent instead of the
		// earlier text.
		assertEquals("Moved to the Harbour", notificationIntent().getStringExtra("message"));
	}

	@Test
	public void aNewMessageOnTheOpenScreenOpensItsOwnElement() throws Exception {
		receive("com.android.launcher", "title", "New show", "message", "See us at the Old Hall", "n_id", "401", "n_type", "E");
		ActivityController<GCMMessageActivity> message = Robolectric.buildActivity(GCMMessageActivity.class,
				notificationIntent()).setup();
		notifications().cancelAll();
		receive("com.android.launcher", "title", "On tour", "message", "Twelve cities", "n_id", "402", "n_type", "E");
		// The open message screen receives message 402 as a new intent. Start then follows it to a
		// news detail, not to 401's event.
		message.newIntent(notificationIntent());
		assertEquals("com.galtefen.crowdmessenger.NEWSDETAIL_ACTIVITY", tapStart(message.get()).getAction());
	}

	@Test
	public void geoMessageNotifiesOnEntering() throws Exception {
		receive("com.android.launcher", "type", "P", "title", "Near the Old Hall?", "message", "Come in for a drink",
				"n_id", "402", "n_type", "E", "lat", "52.3731", "long", "4.8922", "radius", "500", "minutes", "60");
		final Intent alert = new Intent(app, LocationReceiver.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// With FLAG_NO_CREATE a PendingIntent is returned only if one already exists, so
				// this polls until the alert is registered under request code 402.
				return PendingIntent.getBroadcast(app, 402, alert, PendingIntent.FLAG_NO_CREATE) != null;
			}
		});
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		// leaving the region tells nothing
		PendingIntent.getBroadcast(app, 402, alert, PendingIntent.FLAG_NO_CREATE)
				.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, false));
		// Runs the pending broadcast on the main looper before checking notifications.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		// Entering the region posts the message's notification, and the message screen then shows
		// the geo message's title.
		PendingIntent.getBroadcast(app, 402, alert, PendingIntent.FLAG_NO_CREATE)
				.send(app, 0, new Intent().putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		GCMMessageActivity message = tapNotification();
		assertEquals("Near the Old Hall?", ((TextView) message.findViewById(R.id.gcm_message_txtTitle)).getText().toString());
	}

	@Test
	public void startOpensCustomPageAndCoupon() throws Exception {
		receive("com.android.launcher", "title", "Gold", "message", "Thank you", "n_id", "403", "n_type", "C");
		Activity page = open(tapStart(tapNotification()));
		assertEquals(BrowserActivity.class, page.getClass());
		// A custom page message opens the browser screen with HTML carried in the extra named url.
		assertEquals("<h2>Thank you</h2><p>Northern Lights went gold. Here is a song for you.</p>",
				page.getIntent().getStringExtra("url"));

		notifications().cancelAll();
		receive("com.android.launcher", "title", "Tour deal", "message", "10% off", "n_id", "801", "n_type", "Coupon");
		Activity coupons = open(tapStart(tapNotification()));
		waitForText(coupons, "10% off tour tickets");
	}

	@Test
	public void homeMessageOpensSplashOrTheHomeInFront() throws Exception {
		receive("com.android.launcher", "title", "Hello", "message", "New songs", "n_id", "405", "n_type", "H");
		GCMMessageActivity message = tapNotification();
		// With the launcher in front the button reads Open and starts the splash screen. With this
		// app in front it reads Continue and goes to the home screen.
		assertEquals("Open", ((TextView) message.findViewById(R.id.gcm_message_btnAppStart)).getText().toString());
		assertEquals("com.galtefen.crowdmessenger.SPLASH_ACTIVITY", tapStart(message).getAction());

		notifications().cancelAll();
		receive(app.getPackageName(), "title", "Hello", "message", "New songs", "n_id", "406", "n_type", "H");
		message = tapNotification();
		assertEquals("Continue", ((TextView) message.findViewById(R.id.gcm_message_btnAppStart)).getText().toString());
		assertEquals("com.galtefen.crowdmessenger.HOME_DESIGN_ACTIVITY", tapStart(message).getAction());
	}
}
