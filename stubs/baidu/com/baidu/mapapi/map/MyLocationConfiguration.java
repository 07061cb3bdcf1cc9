// Stand-in for the Baidu map SDK: how the user's own location is shown.
package com.baidu.mapapi.map;

/**
 * Display mode, direction flag and icon of the my-location layer (taken but not kept).
 */
public class MyLocationConfiguration {

	/** How the map follows the user's location. */
	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
	}
}
