// Stand-in for the Baidu map SDK: makes marker icons.
package com.baidu.mapapi.map;

/**
 * Factory of marker icons.
 */
public class BitmapDescriptorFactory {

	/**
	 * resId is ignored here; Baidu loads that drawable as the icon.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
