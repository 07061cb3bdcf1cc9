/*
 * Serializable holder for a driver's profile, vehicle, company, licence images, push token and int
 * status codes. Each field has a plain getter and setter with no checks. String fields start empty
 * and int fields start at 0, so geo_info is the only field that is null until set.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

public class DriverInfo implements Serializable{

	/**
	 * A fixed serialVersionUID; changing it stops previously serialized DriverInfo objects from
	 * deserializing.
	 */
	private static final long serialVersionUID = 8972442749690825703L;
	/**
	 * Exposed through get_id and set_id.
	 */
	private String _id="";
	
	//司机小头像
	private String driver_avatar="";
	//司机真实姓名
    private String real_name="";
    //司机电话
    private String Phone_num="";
    /**
     * A numeric code with no mapping in this class; it reads 0 until set.
     */
    private int sex ;
    //司机生日
    private String birthday="";
    //司机的车牌号
    private String car_num="";
    //司机的车辆
    private String car_type="";
    //司机的车ID
    private String car_id="";
    //司机地理位置
    private DriverLocation geo_info;
    //公司信息
    private String company="";
    //部门信息
    private String department="";
    //司机所属公司ID
    private String  master_id="";
    //推送token，用于接收消息
    private String push_token="";
  //驾驶证正面
    private String driving_license_positive="";
  //驾驶证反面
    private String driving_license_back="";
    
    //审核认证状态
    private int audit_status;
    
    //工作状态
    private int working_status;
    /**
     * A status code reached only through getOrder_status and setOrder_status; it reads 0 until
     * set.
     */
    private int order_status;
	public String getDriving_license_positive() {
		return driving_license_positive;
	}
	public void setDriving_license_positive(String driving_license_positive) {
		this.driving_license_positive = driving_license_positive;
	}
	public String getDriving_license_back() {
		return driving_license_back;
	}
	public void setDriving_license_back(String driving_license_back) {
		this.driving_license_back = driving_license_back;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getAudit_status() {
		return audit_status;
	}
	public void setAudit_status(int audit_status) {
		this.audit_status = audit_status;
	}
	public int getWorking_status() {
		return working_status;
	}
	public void setWorking_status(int working_status) {
		this.working_status = working_status;
	}
	public String getMaster_id() {
		return master_id;
	}
	public void setMaster_id(String master_id) {
		this.master_id = master_id;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}
	public String getDriver_avatar() {
		return driver_avatar;
	}
	public void setDriver_avatar(String driver_avatar) {
		this.driver_avatar = driver_avatar;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getPhone_num() {
		return Phone_num;
	}
	/**
	 * The parameter differs from the field only in case, so the assignment without this still
	 * writes the field.
	 */
	public void setPhone_num(String phone_num) {
		Phone_num = phone_num;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getCar_num() {
		return car_num;
	}
	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	
	/**
	 * geo_info has no default, so this getter can return null.
	 */
	public DriverLocation getGeo_info() {
		return geo_info;
	}
	public void setGeo_info(DriverLocation geo_info) {
		this.geo_info = geo_info;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getPush_token() {
		return push_token;
	}
	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}

	
	
    
}
