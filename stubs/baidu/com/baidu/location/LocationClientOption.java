// Stand-in for the Baidu location SDK: settings of a LocationClient.
package com.baidu.location;

/**
 * Location client settings; the stand-in uses only the scan span (repeat interval).
 */
public class LocationClientOption {

	int scanSpan;

	/**
	 * Ignored: fixes keep the property's coordinates, while the SDK returns them in the coordinate
	 * type set here.
	 */
	public void setCoorType(String coorType) {
	}

	/** Interval between fixes in ms; below 1000 the client reports once per start/request. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}
}
