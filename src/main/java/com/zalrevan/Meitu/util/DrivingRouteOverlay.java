/*
 * Draws a DrivingRouteLine on a BaiduMap as one straight polyline between its starting and
 * terminal nodes, plus a marker at each end whose icon the subclass supplies. setData must be
 * called before addToMap, which reads both ends of the route.
 */
package com.zalrevan.Meitu.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a BaiduMap: the line from start to terminal and a marker at each end.
 */
public abstract class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap baiduMap;
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	/** 把路线和起终点标记画到地图上 */
	public void addToMap() {
		LatLng start = routeLine.getStarting().getLocation();
		LatLng terminal = routeLine.getTerminal().getLocation();
		List<LatLng> points = new ArrayList<LatLng>();
		points.add(start);
		points.add(terminal);
		// Only the two end points go into the polyline, so the line is straight instead of
		// following the route's steps.
		baiduMap.addOverlay(new PolylineOptions().points(points));
		baiduMap.addOverlay(new MarkerOptions().position(start).icon(getStartMarker()));
		baiduMap.addOverlay(new MarkerOptions().position(terminal).icon(getTerminalMarker()));
	}

	/** 起点图标，由子类给出 */
	public abstract BitmapDescriptor getStartMarker();

	/** 终点图标，由子类给出 */
	public abstract BitmapDescriptor getTerminalMarker();

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves marker clicks unconsumed.
		return false;
	}
}
