/*
 * Stand-in for Google Maps Android API v2's GoogleMap: draws nothing; it keeps its markers, lines,
 * camera position, settings and listeners in memory.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
	private final UiSettings mUiSettings = new UiSettings();
	private int mNextMarkerId = 0;
	private CameraPosition mCameraPosition;
	private boolean mMyLocationEnabled = false;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	/**
	 * These listeners are only stored; nothing here calls them, unlike the real map, which calls
	 * them on taps.
	 */
	private OnMarkerClickListener mOnMarkerClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + mNextMarkerId++, options);
		mMarkers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		mPolylines.add(options);
	}

	/**
	 * Removes all markers and lines.
	 */
	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	/**
	 * Jumps straight to the position, unlike the real map, which animates the camera there.
	 */
	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.mPosition;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public static interface InfoWindowAdapter {

		public View getInfoWindow(Marker marker);

		public View getInfoContents(Marker marker);
	}

	public static interface OnInfoWindowClickListener {

		public void onInfoWindowClick(Marker marker);
	}

	public static interface OnMarkerClickListener {

		public boolean onMarkerClick(Marker marker);
	}
}
