/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner: runs a Facebook instance's Graph
 * request or logout on a new background thread and reports to a RequestListener on that thread.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/**
	 * GET of a Graph path; the listener gets the body of the answer.
	 */
	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = fb.request(graphPath, new Bundle(), "GET");
					listener.onComplete(response, null);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	/**
	 * Ends the session; the listener gets the answer of the logout call.
	 */
	public void logout(final Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = fb.logout(context);
					listener.onComplete(response, null);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
				} catch (IOException e) {
					listener.onIOException(e, null);
				}
			}
		}.start();
	}

	/**
	 * Callback interface for the requests above. Called on the background thread.
	 */
	public static interface RequestListener {

		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);
	}
}
