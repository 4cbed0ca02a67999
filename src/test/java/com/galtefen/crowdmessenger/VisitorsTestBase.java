package com.galtefen.crowdmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Helpers for the tests of funding, guestbook, contacts, circles, newsletter and surveys: finding
 * shown text, the dialogs and the network state.
 */
public abstract class VisitorsTestBase extends AppTestBase {

	/** The shown TextView (or button) below root with exactly this text. */
	protected static View findText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (view.isShown() && ((TextView) view).getText().toString().equals(text))
				return view;
		throw new AssertionError("nothing shows " + text);
	}

	protected static View findText(Activity activity, String text) {
		return findText(activity.getWindow().getDecorView(), text);
	}

	/** The list row that shows the text. */
	protected static View row(Activity activity, String text) {
		View view = findText(activity, text);
		while (!(view.getParent() instanceof ListView))
			view = (View) view.getParent();
		return view;
	}

	/** Waits until an alert (not a progress dialog) with this message shows. */
	protected AlertDialog waitForDialog(final String message) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
						&& message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Turns the mobile network on or off (the app checks only mobile and Wi-Fi). */
	protected void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, online,
				online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
}
