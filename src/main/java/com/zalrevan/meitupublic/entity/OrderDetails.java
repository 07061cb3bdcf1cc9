/*
 * Serializable record of one ride order. It holds ratings and comments for both sides, passenger
 * and driver details, start and destination text with coordinates, time strings, int type and
 * status codes, carpool and deletion flags, distance and price. Every member apart from the ID is
 * a field or a direct accessor, so no logic links the fields. SurroundPassenger carries lists of
 * these.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

/**
 * Java serialization also writes passenger_info, both LocationInfo fields and driverInfo when they
 * are set, so those types must be Serializable as well; DriverInfo is.
 */
public class OrderDetails implements Serializable {


	/**
	 * Changing this ID stops earlier serialized OrderDetails objects from deserializing.
	 */
	private static final long serialVersionUID = -3176172688731142824L;

	//打表的距离
	private float past_distance=0.00f;
	
	//对司机的评分信息
	private int driver_star=0;
	//对司机的评论
	private String driver_comment=null;
	//对乘客的评分信息
	private int passenger_star=0;
	//对乘客的评论
	private String passenger_comment;
	
    /**
     * master_id, sub_id and the place and time strings start as empty strings, so their getters
     * never return null unless null is set.
     */
    private String master_id="";
    //拼车排号信息
    private String  sub_id="";
    
	//乘客信息	
	private Passenger passenger_info;
	//乘车人数
	private int passenger_num;
	//乘客自己输入的地址跟备注
	private String passenger_message="";
	
	//乘车出发点	
	private String start_point="";
	//出发点经纬度
	private LocationInfo start_location;
	//目的地点
	private String dst_point="";
	//目的地点经纬度
	private LocationInfo arrive_location;
	//出发时间
	private String start_off_time="";
	//接到客人时间
	private String pick_time="";
	
	//结束时间
	private String end_time="";
	//到达时间
	private String arrive_time="";
	//修改时间
	private String modified_time="";
	
	private String passenger_id="";
	//订单类型
	private int order_type;
	//司机的基本信息（头像，名字，手机号，车牌）
	private DriverInfo driverInfo;
	//订单状态
	private int order_status;
	//乘客发起是否为拼车
	private boolean is_carpool= false;
    //乘客是否删除订单
    private boolean delete_by_passenger;
  //乘车里程
  	private float distance;
  //金额
  	private float price;
  //车牌号码
  	private String car_num="";
	public String getPassenger_message() {
		return passenger_message;
	}
	public void setPassenger_message(String passenger_message) {
		this.passenger_message = passenger_message;
	}
	public LocationInfo getArrive_location() {
		return arrive_location;
	}
	public void setArrive_location(LocationInfo arrive_location) {
		this.arrive_location = arrive_location;
	}
	public boolean isDelete_by_passenger() {
		return delete_by_passenger;
	}
	public void setDelete_by_passenger(boolean delete_by_passenger) {
		this.delete_by_passenger = delete_by_passenger;
	}
	public String getDst_point() {
		return dst_point;
	}
	public void setDst_point(String dst_point) {
		this.dst_point = dst_point;
	}

	public String getModified_time() {
		return modified_time;
	}
	public void setModified_time(String modified_time) {
		this.modified_time = modified_time;
	}

	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}


	/**
	 * order_type and order_status are bare int codes with no mapping here; both read 0 until set.
	 */
	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	public DriverInfo getDriverInfo() {
		return driverInfo;
	}
	public void setDriverInfo(DriverInfo driverInfo) {
		this.driverInfo = driverInfo;
	}
	public Passenger getPassenger_info() {
		return passenger_info;
	}
	public void setPassenger_info(Passenger passenger_info) {
		this.passenger_info = passenger_info;
	}
	public int getPassenger_num() {
		return passenger_num;
	}
	public void setPassenger_num(int passenger_num) {
		this.passenger_num = passenger_num;
	}
	
	public LocationInfo getStart_location() {
		return start_location;
	}
	public void setStart_location(LocationInfo start_location) {
		this.start_location = start_location;
	}
	public String getStart_off_time() {
		return start_off_time;
	}
	public void setStart_off_time(String start_off_time) {
		this.start_off_time = start_off_time;
	}
	public String getStart_point() {
		return start_point;
	}
	public void setStart_point(String start_point) {
		this.start_point = start_point;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getPick_time() {
		return pick_time;
	}
	public void setPick_time(String pick_time) {
		this.pick_time = pick_time;
	}

	/**
	 * Accessor name for a boolean field called is_carpool, hence the doubled Is.
	 */
	public boolean isIs_carpool() {
		return is_carpool;
	}
	public void setIs_carpool(boolean is_carpool) {
		this.is_carpool = is_carpool;
	}
	public String getCar_num() {
		return car_num;
	}
	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}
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
	 * An unset rating reads as 0, which is indistinguishable here from a stored 0.
	 */
	public int getDriver_star() {
		return driver_star;
	}
	public void setDriver_star(int driver_star) {
		this.driver_star = driver_star;
	}
	/**
	 * Can return null: driver_comment is initialised to null, unlike the empty-string default of
	 * most String fields.
	 */
	public String getDriver_comment() {
		return driver_comment;
	}
	public void setDriver_comment(String driver_comment) {
		this.driver_comment = driver_comment;
	}
	public int getPassenger_star() {
		return passenger_star;
	}
	public void setPassenger_star(int passenger_star) {
		this.passenger_star = passenger_star;
	}
	/**
	 * Also null until set, because the field has no initialiser.
	 */
	public String getPassenger_comment() {
		return passenger_comment;
	}
	public void setPassenger_comment(String passenger_comment) {
		this.passenger_comment = passenger_comment;
	}
	/**
	 * past_distance starts at 0.00f and is kept separate from distance; neither is derived from
	 * the other here.
	 */
	public float getPast_distance() {
		return past_distance;
	}
	public void setPast_distance(float past_distance) {
		this.past_distance = past_distance;
	}

}
