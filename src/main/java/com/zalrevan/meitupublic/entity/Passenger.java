package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

/**
 * 订单、评论里带的乘客信息；Serializable，因为它在OrderDetails里。
 */
public class Passenger implements Serializable {

	private static final long serialVersionUID = 1L;
	//乘客ID
	private String passenger_id="";
	//乘客昵称
	private String passenger_name="";
	//真实姓名
	private String real_name="";
	//手机号
	private String phone_num="";
	//头像地址
	private String passenger_avatar="";
	//性别 1男 2女
	private int sex;

	public String getPassenger_id() {
		return passenger_id;
	}
	public void setPassenger_id(String passenger_id) {
		this.passenger_id = passenger_id;
	}
	public String getPassenger_name() {
		return passenger_name;
	}
	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public String getPhone_num() {
		return phone_num;
	}
	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}
	public String getPassenger_avatar() {
		return passenger_avatar;
	}
	public void setPassenger_avatar(String passenger_avatar) {
		this.passenger_avatar = passenger_avatar;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

}
