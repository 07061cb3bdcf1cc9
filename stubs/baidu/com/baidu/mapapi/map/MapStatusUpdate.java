// Stand-in for the Baidu map SDK: a change of the map status.
package com.baidu.mapapi.map;

/**
 * Either a new MapStatus or a new centre (not applied to the map).
 */
public class MapStatusUpdate {
}
