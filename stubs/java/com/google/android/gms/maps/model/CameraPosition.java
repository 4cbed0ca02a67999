/*
 * Stand-in for Google Maps Android API v2's CameraPosition: where the camera points, built with
 * CameraPosition.Builder.
 */
package com.google.android.gms.maps.model;

/**
 * Keeps no bearing, unlike the real class, which also holds one.
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float tilt;

	private CameraPosition(LatLng target, float zoom, float tilt) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
	}

	public static final class Builder {

		private LatLng mTarget;
		private float mZoom;
		private float mTilt;

		public Builder target(LatLng location) {
			mTarget = location;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public Builder tilt(float tilt) {
			mTilt = tilt;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(mTarget, mZoom, mTilt);
		}
	}
}
