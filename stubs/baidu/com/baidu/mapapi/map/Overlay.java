// Stand-in for the Baidu map SDK: something drawn on the map.
package com.baidu.mapapi.map;

/**
 * An overlay on a BaiduMap (see Marker, Polyline).
 */
public abstract class Overlay {
}
