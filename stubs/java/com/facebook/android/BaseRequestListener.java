/*
 * Stand-in for the Facebook Android SDK sample's BaseRequestListener: a RequestListener whose
 * error callbacks only log, so subclasses implement onComplete alone.
 */
package com.facebook.android;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements RequestListener {

	public void onIOException(IOException e, final Object state) {
		Log.e("Facebook", "request failed", e);
	}

	public void onMalformedURLException(MalformedURLException e, final Object state) {
		Log.e("Facebook", "request failed", e);
	}
}
