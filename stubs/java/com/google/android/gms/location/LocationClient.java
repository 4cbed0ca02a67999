/*
 * Stand-in for Google Play services' LocationClient: hands on to android.location.LocationManager.
 * connect() reports onConnected through the main looper; the last location is the newest last
 * known location of the enabled providers; updates are requested from every enabled provider but
 * the passive one (which would repeat the others' fixes) and end with disconnect().
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements GooglePlayServicesClient {

	private LocationManager mLocationManager;
	private ConnectionCallbacks mConnectionCallbacks;
	private boolean mConnected = false;
	private List<android.location.LocationListener> mListeners =
			new ArrayList<android.location.LocationListener>();

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mConnectionCallbacks = connectionCallbacks;
	}

	public void connect() {
		mConnected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mConnected) {
					mConnectionCallbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		mConnected = false;
		for (android.location.LocationListener listener : mListeners) {
			mLocationManager.removeUpdates(listener);
		}
		mListeners.clear();
	}

	public boolean isConnected() {
		return mConnected;
	}

	public Location getLastLocation() {
		Location last = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		return last;
	}

	/**
	 * Must be called on a thread with a Looper; the fixes arrive on it.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener managerListener = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				// A fix already queued when the client disconnected is dropped.
				if (mConnected) {
					listener.onLocationChanged(location);
				}
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : mLocationManager.getProviders(true)) {
			if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				mLocationManager.requestLocationUpdates(provider, request.mInterval, 0,
						managerListener);
			}
		}
		mListeners.add(managerListener);
	}
}
