// Stand-in for the Baidu map SDK: the map's zoom level and centre.
package com.baidu.mapapi.map;

/**
 * Zoom level and centre point of the map (the zoom is taken but not kept).
 */
public class MapStatus {

	/** Builds a MapStatus. */
	public static class Builder {
		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
