// Stand-in for the Baidu search SDK: answers a driving search with one straight route.
package com.baidu.mapapi.search.route;

import java.util.Arrays;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

/**
 * Route search: a driving search answers, on the main thread, one straight route between its
 * two nodes.
 */
public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Always one straight NO_ERROR route here; Baidu may answer RESULT_NOT_FOUND.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		LatLng from = option.from.getLocation();
		LatLng to = option.to.getLocation();
		final DrivingRouteResult result = new DrivingRouteResult(Arrays.asList(
				new DrivingRouteLine(new RouteNode(from), new RouteNode(to))));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
