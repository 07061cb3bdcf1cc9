// Stand-in for the Baidu map SDK: an icon for markers.
package com.baidu.mapapi.map;

/**
 * A marker icon, remembered by its drawable resource id.
 */
public class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
