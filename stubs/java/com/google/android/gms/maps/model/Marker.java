/*
 * Stand-in for Google Maps Android API v2's Marker: a marker kept in memory by GoogleMap, with
 * its id, position, title, snippet and whether its info window is shown.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mId;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private boolean mInfoWindowShown = false;

	/**
	 * Made by GoogleMap.addMarker.
	 */
	public Marker(String id, MarkerOptions options) {
		mId = id;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void showInfoWindow() {
		mInfoWindowShown = true;
	}

	public void hideInfoWindow() {
		mInfoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return mInfoWindowShown;
	}
}
