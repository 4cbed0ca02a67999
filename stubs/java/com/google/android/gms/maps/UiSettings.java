/*
 * Stand-in for Google Maps Android API v2's UiSettings: the map's user interface switches, kept
 * in memory.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean mMyLocationButtonEnabled = true;
	private boolean mZoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		mZoomGesturesEnabled = enabled;
	}
}
