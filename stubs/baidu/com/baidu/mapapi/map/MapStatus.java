// Stand-in for the Baidu map SDK: the map's zoom level and centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Zoom level and centre point of the map (target null until one is set).
 */
public class MapStatus {

	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	/** Builds a MapStatus. */
	public static class Builder {
		private float zoom = 12;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(zoom, null);
		}
	}
}
