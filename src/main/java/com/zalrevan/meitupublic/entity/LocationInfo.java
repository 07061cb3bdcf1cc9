package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

/**
 * 地点：type（"Point"）加坐标[经度, 纬度]；Serializable，因为它在OrderDetails里。
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	//类型
	private String type="";
	//坐标 [经度, 纬度]
	private double[] coordinates;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public double[] getCoordinates() {
		return coordinates;
	}
	public void setCoordinates(double[] coordinates) {
		this.coordinates = coordinates;
	}

}
