/*
 * Drives the loyalty card screen, whose ViewFlipper holds the login page (child 0), the
 * registration form (1) and the balance page (2). logIn types a barcode and taps login. shows
 * builds a condition for waitFor that holds once the flipper displays a given child. fillIn
 * completes the registration form, setting the birth date through its picker. The tests cover a
 * kept login across reopening, logout, registration that the service remembers, the alerts for bad
 * input, and a date picker that survives recreation.
 */
package com.galtefen.crowdmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtefen.crowdmessenger.view.LoyaltyActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Loyalty card: barcode check, balance page, registration. */
public class LoyaltyTest extends AppTestBase {

	@Test
	public void aRegisteredCardShowsItsBalance() throws Exception {
		Activity loyalty = openLoyalty();
		// A 14-digit barcode of a registered card leads to the balance page.
		logIn(loyalty, "40000000000017");
		waitFor(shows(loyalty, 2));
		// The balance page is requested with the barcode as a query parameter.
		assertEquals("http://127.0.0.1:8765/loyalty/saldo?barcode=40000000000017", balancePage(loyalty));
		assertEquals(View.VISIBLE, loyalty.findViewById(R.id.header_logout).getVisibility());

		// the card is kept: the screen opens on the balance next time
		Activity again = openLoyalty();
		// This is a new activity on which no login was done, so reaching child 2 shows that the
		// card was kept.
		waitFor(shows(again, 2));
		assertEquals("http://127.0.0.1:8765/loyalty/saldo?barcode=40000000000017", balancePage(again));

		// logged out, the card is forgotten: the screen opens on the login page
		again.findViewById(R.id.header_logout).performClick();
		// After logout, a freshly opened screen starts on the login page.
		assertEquals(0, ((ViewFlipper) openLoyalty().findViewById(R.id.loyalty_activity_viewFlipper)).getDisplayedChild());
	}

	@Test
	public void anUnregisteredCardOpensRegistrationWhichTheServiceKeeps() throws Exception {
		Activity loyalty = openLoyalty();
		logIn(loyalty, "40000000000024");
		// An unregistered card leads to the registration form, which carries the barcode over.
		waitFor(shows(loyalty, 1));
		assertEquals("40000000000024", text(loyalty, R.id.loyalty_activity_register_txt_barcode_number));

		// Gender index 2 is a real choice. Index 0 is refused as unfilled, as the third test
		// shows.
		fillIn(loyalty, "Ada", "Byron", 2, "ada@example.org");
		loyalty.findViewById(R.id.loyalty_activity_register_btn_register).performClick();
		waitFor(shows(loyalty, 2));
		assertEquals("http://127.0.0.1:8765/loyalty/saldo?barcode=40000000000024", balancePage(loyalty));

		// after logging out, the same card now counts as registered
		loyalty.findViewById(R.id.header_logout).performClick();
		// The flipper is back on the login page straight after the tap, without a wait.
		assertEquals(0, ((ViewFlipper) loyalty.findViewById(R.id.loyalty_activity_viewFlipper)).getDisplayedChild());
		logIn(loyalty, "40000000000024");
		waitFor(shows(loyalty, 2));
	}

	@Test
	public void shortUnknownCardsAndIncompleteFormsAreRefused() throws Exception {
		Activity loyalty = openLoyalty();
		logIn(loyalty, "4000000000001");
		// Thirteen digits are refused with an alert, and the flipper stays on the login page.
		assertEquals("Please enter 14 digit barcode", message(ShadowAlertDialog.getLatestAlertDialog()));

		logIn(loyalty, "12345678901234");
		// A well-formed barcode that the service doesn't know also keeps the login page.
		assertEquals("Barcode incorrect", dialogMessage());
		assertEquals(0, ((ViewFlipper) loyalty.findViewById(R.id.loyalty_activity_viewFlipper)).getDisplayedChild());

		logIn(loyalty, "40000000000024");
		waitFor(shows(loyalty, 1));
		// Gender index 0 is treated as a missing field.
		fillIn(loyalty, "Ada", "Byron", 0, "ada@example.org");
		loyalty.findViewById(R.id.loyalty_activity_register_btn_register).performClick();
		assertEquals("Please fill in all fileds", message(ShadowAlertDialog.getLatestAlertDialog()));
		// a second try is checked in full too
		fillIn(loyalty, "", "Byron", 1, "ada@example.org");
		// The alert now showing is kept, so that assertNotSame can prove the next tap raised a new
		// alert rather than leaving this one in place.
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		loyalty.findViewById(R.id.loyalty_activity_register_btn_register).performClick();
		assertNotSame(refused, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Please fill in all fileds", message(ShadowAlertDialog.getLatestAlertDialog()));
		// An address without an @ is refused, and the form stays on child 1.
		fillIn(loyalty, "Ada", "Byron", 1, "ada.example.org");
		loyalty.findViewById(R.id.loyalty_activity_register_btn_register).performClick();
		assertEquals("Please enter a valid e-mail address.", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals(1, ((ViewFlipper) loyalty.findViewById(R.id.loyalty_activity_viewFlipper)).getDisplayedChild());
		// a service that can't be reached refuses too
		fillIn(loyalty, "Ada", "Byron", 1, "ada@example.org");
		// With the server stopped, the registration request fails and the form stays on child 1.
		server.stop();
		loyalty.findViewById(R.id.loyalty_activity_register_btn_register).performClick();
		assertEquals("Some error in Registration", dialogMessage());
		assertEquals(1, ((ViewFlipper) loyalty.findViewById(R.id.loyalty_activity_viewFlipper)).getDisplayedChild());
	}

	@Test
	public void theBirthDatePickerOutlivesARotation() throws Exception {
		ActivityController<LoyaltyActivity> loyalty = loyaltyScreen();
		logIn(loyalty.get(), "40000000000024");
		waitFor(shows(loyalty.get(), 1));
		loyalty.get().findViewById(R.id.loyalty_activity_register_txt_date_value).performClick();
		// Idling the main looper lets the picker dialog show before the activity is recreated.
		shadowOf(Looper.getMainLooper()).idle();
		// recreate tears the activity down and builds it again, as a rotation does. The date
		// picker must still be the latest dialog afterwards.
		loyalty.recreate();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	private Activity openLoyalty() throws Exception {
		return loyaltyScreen().get();
	}

	private ActivityController<LoyaltyActivity> loyaltyScreen() throws Exception {
		// setup takes the activity through create, start and resume. The tests act only once the
		// flipper is visible.
		ActivityController<LoyaltyActivity> loyalty = Robolectric.buildActivity(LoyaltyActivity.class,
				new Intent("com.galtefen.crowdmessenger.LOYALTY_ACTIVITY")).setup();
		final View flipper = loyalty.get().findViewById(R.id.loyalty_activity_viewFlipper);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return flipper.getVisibility() == View.VISIBLE;
			}
		});
		return loyalty;
	}

	private void logIn(Activity loyalty, String barcode) {
		((EditText) loyalty.findViewById(R.id.loyalty_activity_login_et_barcode)).setText(barcode);
		loyalty.findViewById(R.id.loyalty_activity_btn_login).performClick();
	}

	/** Fills in the registration form, the birth date through its date picker. */
	private void fillIn(Activity loyalty, String first, String last, int gender, String email) {
		((EditText) loyalty.findViewById(R.id.loyalty_activity_register_et_firstname)).setText(first);
		((EditText) loyalty.findViewById(R.id.loyalty_activity_register_et_lastname)).setText(last);
		((Spinner) loyalty.findViewById(R.id.loyalty_activity_register_spinner_gender)).setSelection(gender);
		((EditText) loyalty.findViewById(R.id.loyalty_activity_register_et_email)).setText(email);
		// Tapping the date field opens a DatePickerDialog, and idling the looper lets it show.
		loyalty.findViewById(R.id.loyalty_activity_register_txt_date_value).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 4 appears as 05 in the field's month-day-year text
		// asserted below.
		picker.updateDate(1990, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled again so the positive button's handler has written the date into the
		// field before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("05-17-1990", text(loyalty, R.id.loyalty_activity_register_txt_date_value));
	}

	private Callable<Boolean> shows(final Activity loyalty, final int child) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Evaluated on each poll, so it follows the flipper as it changes.
				return ((ViewFlipper) loyalty.findViewById(R.id.loyalty_activity_viewFlipper)).getDisplayedChild() == child;
			}
		};
	}

	private static String balancePage(Activity loyalty) {
		return shadowOf((WebView) loyalty.findViewById(R.id.loyalty_activity_webview_saldo)).getLastLoadedUrl();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String message(AlertDialog dialog) {
		// Reads the message of the given alert through its Robolectric shadow.
		return shadowOf(dialog).getMessage().toString();
	}
}
