// Stand-in for the Baidu search SDK: an end of a planned route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/**
 * Start or end point of a route search.
 */
public class PlanNode {

	private final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	public LatLng getLocation() {
		return location;
	}
}
