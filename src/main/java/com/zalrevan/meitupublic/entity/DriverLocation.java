/*
 * Serializable holder for a driver's latitude and longitude as doubles; both read 0.0 until set.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

/**
 * 司机的位置（纬度、经度）；Serializable，因为它在DriverInfo里。
 */
public class DriverLocation implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored forms readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	//纬度
	private double driver_latitude;
	//经度
	private double driver_longitude;

	public double getDriver_latitude() {
		return driver_latitude;
	}
	public void setDriver_latitude(double driver_latitude) {
		this.driver_latitude = driver_latitude;
	}
	public double getDriver_longitude() {
		return driver_longitude;
	}
	public void setDriver_longitude(double driver_longitude) {
		this.driver_longitude = driver_longitude;
	}

}
