// Stand-in for the Baidu search SDK: receiver of route search results.
package com.baidu.mapapi.search.route;

/**
 * Receives the answers of a RoutePlanSearch on the main thread.
 */
public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetBikingRouteResult(BikingRouteResult result);
}
