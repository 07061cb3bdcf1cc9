/*
 * Holds one ride comment tied to a Passenger, together with start and destination text, departure
 * time, an int star score and remark text. Strings start empty, star starts at 0, and
 * passenger_info starts null.
 */
package com.zalrevan.meitupublic.entity;

public class Driv_Comment {

//乘客信息	
private Passenger passenger_info;
//乘车出发点	
private String start_point="";
//乘车目的地点
private String dst_point="";
//出发时间
private String start_off_time="";
//个人评分
private int star;
//个人评论
private String remark="";

/**
 * Spelled getPassengerInfo_info rather than matching setPassenger_info, so callers must use this
 * exact name.
 */
public Passenger getPassengerInfo_info() {
	return passenger_info;
}
public void setPassenger_info(Passenger passenger_info) {
	this.passenger_info = passenger_info;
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
public String getStart_off_time() {
	return start_off_time;
}
public void setStart_off_time(String start_off_time) {
	this.start_off_time = start_off_time;
}
public int getStar() {
	return star;
}
public void setStar(int star) {
	this.star = star;
}
public String getRemark() {
	return remark;
}
public void setRemark(String remark) {
	this.remark = remark;
}




}
