/*
 * Stand-in for Google Play services' LocationRequest: carries the update interval handed on to
 * android.location.LocationManager.
 */
package com.google.android.gms.location;

public final class LocationRequest {

	long mInterval = 0;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}
}
