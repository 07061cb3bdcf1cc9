/*
 * Plain holder for a carpool entry: master_id and sub_id strings, a passenger count, start and
 * destination text with LocationInfo coordinates, and the boarding time. Accessors read and write
 * fields directly, with no checks. Strings start empty and passenger_num starts at 0. The two
 * LocationInfo fields stay null until set.
 */
package com.zalrevan.meitupublic.entity;

public class CarPool {

	
	//拼车的司机ID
	private String  master_id="";
	//拼车排号信息
	private String  sub_id="";
	//乘车人数
	private int passenger_num;
	//最初的乘车开始地点
	private String start_point="";
	//最初的乘车目的地点
	private String  dst_point="";
	//最初的乘车开始经纬度
	private LocationInfo start_location;
	//最初的乘车结束经纬度
	private LocationInfo  arrive_location;
	
	//乘客上车时间
	private String start_off_time="";
	

	public String getMaster_id() {
		return master_id;
	}
	public void setMaster_id(String master_id) {
		this.master_id = master_id;
	}
	public String getSub_id() {
		return sub_id;
	}
	public void setSub_id(String sub_id) {
		this.sub_id = sub_id;
	}
	/**
	 * Any int is accepted, including 0 or negative values.
	 */
	public int getPassenger_num() {
		return passenger_num;
	}
	public void setPassenger_num(int passenger_num) {
		this.passenger_num = passenger_num;
	}
	public String getStart_point() {
		return start_point;
	}
	public void setStart_point(String start_point) {
		this.start_point = start_point;
	}
	public String getDst_point() {
		return dst_point;
	}
	public void setDst_point(String dst_point) {
		this.dst_point = dst_point;
	}
	/**
	 * Returns null until setStart_location is called; callers reading coordinates must handle
	 * that.
	 */
	public LocationInfo getStart_location() {
		return start_location;
	}
	public void setStart_location(LocationInfo start_location) {
		this.start_location = start_location;
	}
	public LocationInfo getArrive_location() {
		return arrive_location;
	}
	public void setArrive_location(LocationInfo arrive_location) {
		this.arrive_location = arrive_location;
	}
	public String getStart_off_time() {
		return start_off_time;
	}
	public void setStart_off_time(String start_off_time) {
		this.start_off_time = start_off_time;
	}
	
	
}
