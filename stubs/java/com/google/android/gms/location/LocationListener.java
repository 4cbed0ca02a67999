/*
 * Stand-in for Google Play services' location LocationListener: receives the fixes asked for
 * with LocationClient.requestLocationUpdates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	public void onLocationChanged(Location location);
}
