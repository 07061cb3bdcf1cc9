// Stand-in for the Baidu map SDK: an icon for markers.
package com.baidu.mapapi.map;

/**
 * A marker icon (a drawable resource).
 */
public class BitmapDescriptor {
}
