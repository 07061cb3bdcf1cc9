// Stand-in for the Baidu map SDK: how the user's own location is shown.
package com.baidu.mapapi.map;

/**
 * Display mode, direction flag and icon of the my-location layer.
 */
public class MyLocationConfiguration {

	/** How the map follows the user's location. */
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
