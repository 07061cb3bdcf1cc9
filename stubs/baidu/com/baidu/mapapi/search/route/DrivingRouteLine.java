// Stand-in for the Baidu search SDK: one driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;

/**
 * A driving route, given by its start and end nodes (the stand-in's routes are straight).
 */
public class DrivingRouteLine {

	private final RouteNode starting;
	private final RouteNode terminal;

	DrivingRouteLine(RouteNode starting, RouteNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}
}
