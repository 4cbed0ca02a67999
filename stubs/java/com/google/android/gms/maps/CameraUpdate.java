/*
 * Stand-in for Google Maps Android API v2's CameraUpdate: a camera move made by
 * CameraUpdateFactory, here the position the camera goes to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition mPosition;

	CameraUpdate(CameraPosition position) {
		mPosition = position;
	}
}
