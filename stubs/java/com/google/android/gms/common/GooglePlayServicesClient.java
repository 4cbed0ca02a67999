/*
 * Stand-in for Google Play services' GooglePlayServicesClient: a client that connects and then
 * reports to its ConnectionCallbacks.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public void connect();

	public void disconnect();

	public boolean isConnected();

	public static interface ConnectionCallbacks {

		public void onConnected(Bundle connectionHint);

		public void onDisconnected();
	}

	public static interface OnConnectionFailedListener {

		public void onConnectionFailed(ConnectionResult result);
	}
}
