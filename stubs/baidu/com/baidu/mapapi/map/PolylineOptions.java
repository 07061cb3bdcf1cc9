// Stand-in for the Baidu map SDK: options of a polyline.
package com.baidu.mapapi.map;

import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * The points of a polyline.
 */
public class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay getOverlay() {
		return new Polyline(points);
	}
}
