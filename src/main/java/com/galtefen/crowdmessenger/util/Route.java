package com.galtefen.crowdmessenger.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A path on the map as the ordered list of its points, from the start to the destination.
 */
public class Route {

	private final List<LatLng> points;

	public Route() {
		points = new ArrayList<LatLng>();
	}

	/**
	 * Appends the points after those already held, so a path can be built step by step.
	 */
	public void addPoints(final List<LatLng> points) {
		this.points.addAll(points);
	}

	public List<LatLng> getPoints() {
		return points;
	}

}
