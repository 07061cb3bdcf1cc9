// Stand-in for the Baidu map SDK: a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Either a new MapStatus (its zoom) or a new centre keeping the zoom.
 */
public class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;

	MapStatusUpdate(MapStatus status, LatLng target) {
		this.status = status;
		this.target = target;
	}

	MapStatus apply(MapStatus current) {
		// A whole status here only carries a zoom, so the centre stays.
		return status != null ? new MapStatus(status.zoom, current.target) : new MapStatus(current.zoom, target);
	}
}
