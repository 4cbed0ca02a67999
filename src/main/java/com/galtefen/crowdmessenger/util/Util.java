package com.galtefen.crowdmessenger.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;

import com.galtefen.crowdmessenger.LocationReceiver;
import com.galtefen.crowdmessenger.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers shared by the screens, adapters and web service classes: message dialogs, the
 * list footer, date text, the device id, geo proximity alerts, file copies and e-mail checks.
 */
public class Util {

	/**
	 * The format in which the server sends event dates, for example "2014-05-21 19:30:00".
	 */
	private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Shows a message under the app name with a single Ok button. The dialog cannot be cancelled
	 * by the back key. With isFinish set, Ok also finishes the screen, which then must be an
	 * Activity; isSearch tells that the screen was opened from the search results, so finishing it
	 * brings the user back to them.
	 */
	public static void displayDialog(final Context context, String message,
			final boolean isFinish, final boolean isSearch) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name)).setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						if (isFinish && context instanceof Activity) {
							((Activity) context).finish();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows an error message under the app name. Ok only closes the dialog, so the user stays on
	 * the screen to correct the input or try again.
	 */
	public static void errorDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name)).setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Inflates the list footer. It holds the load-more area (footerview_relLoadMore) with its
	 * button (footerview_btnLoadMore); the callers wire the button and hide the area when every
	 * page is loaded.
	 */
	public static View footerView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.footerview, null);
	}

	/**
	 * Rewrites a server date ("yyyy-MM-dd HH:mm:ss") in the given pattern, for example "MMM"
	 * gives "May" and "HH:mm" gives "19:30". A date that does not parse gives "".
	 */
	public static String convertDate(String date, String format) {
		String result = "";
		try {
			Date parsed = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault())
					.parse(date);
			result = new SimpleDateFormat(format, Locale.getDefault()).format(parsed);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Tells how long ago the given time was, in the largest whole unit: "30 seconds ago",
	 * "5 minutes ago", "1 hour ago", "3 days ago".
	 */
	public static String getDateDifference(Date date) {
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		long value;
		String unit;
		if (seconds < 60) {
			value = seconds;
			unit = "second";
		} else if (seconds < 60 * 60) {
			value = seconds / 60;
			unit = "minute";
		} else if (seconds < 24 * 60 * 60) {
			value = seconds / (60 * 60);
			unit = "hour";
		} else {
			value = seconds / (24 * 60 * 60);
			unit = "day";
		}
		return value + " " + unit + (value == 1 ? "" : "s") + " ago";
	}

	/**
	 * Builds an id that stays the same for this device: a UUID made from the Android id, the
	 * phone's device id and the SIM serial number. Missing parts count as "null", so the id is
	 * never null.
	 */
	public static String getUniqueDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "" + telephonyManager.getDeviceId();
		String simSerial = "" + telephonyManager.getSimSerialNumber();
		String androidId = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		UUID uuid = new UUID(androidId.hashCode(),
				((long) deviceId.hashCode() << 32) | simSerial.hashCode());
		return uuid.toString();
	}

	/**
	 * Registers a proximity alert that LocationReceiver handles. The notification id is the
	 * PendingIntent's request code, so deleteProximityAlert finds the same alert again. The
	 * receiver reads n_id, n_type, title and message from the extras. minutes is the lifetime of
	 * the alert; a negative value keeps it until it is removed.
	 */
	public static void addProximityAlert(Context context, String nId, String lat,
			String longi, String radius, String minutes, String nType, String title,
			String message) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Intent intent = new Intent(context, LocationReceiver.class);
		intent.putExtra("n_id", nId);
		intent.putExtra("n_type", nType);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				Integer.parseInt(nId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long expiration = Long.parseLong(minutes);
		if (expiration > 0) {
			expiration = expiration * 60 * 1000;
		}
		locationManager.addProximityAlert(Double.parseDouble(lat),
				Double.parseDouble(longi), Float.parseFloat(radius), expiration,
				pendingIntent);
	}

	/**
	 * Removes the proximity alert registered for this notification id. The PendingIntent is
	 * matched by request code and receiver class; extras do not count in that match.
	 */
	public static void deleteProximityAlert(Context context, String nId) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Intent intent = new Intent(context, LocationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				Integer.parseInt(nId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		locationManager.removeProximityAlert(pendingIntent);
	}

	/**
	 * Copies src to dst, replacing dst when it exists.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * True when the whole text is one e-mail address. Surrounding spaces make it invalid.
	 */
	public static boolean validateEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
