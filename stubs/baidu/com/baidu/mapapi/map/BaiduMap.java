// Stand-in for the Baidu map SDK: keeps the overlays and my-location data set on it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a MapView; it records what is drawn so a run can read it back.
 */
public class BaiduMap {

	/** Told when a marker on the map is tapped. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MyLocationData locationData;

	BaiduMap() {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.getOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
	}

	/** The overlays now on the map (Marker, Polyline), oldest first. */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	/**
	 * Dropped here, so onMarkerClick never runs; Baidu calls it on a tap.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}
}
