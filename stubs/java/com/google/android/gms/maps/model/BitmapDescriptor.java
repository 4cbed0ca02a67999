/*
 * Stand-in for Google Maps Android API v2's BitmapDescriptor: names the image of a marker (here a
 * drawable resource id).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
