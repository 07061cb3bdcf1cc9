/*
 * Serializable coupon record with an int type, an expiry time string, a coupon id string and an
 * int amount. Strings start empty, ints start at 0, and accessors do no validation.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

public class RedEnvelope implements Serializable {

	private int coupon_type;
	private String expired_time = "";
	private String coupon_id = "";
	private int amount;
	public int getCoupon_type() {
		return coupon_type;
	}
	public void setCoupon_type(int coupon_type) {
		this.coupon_type = coupon_type;
	}
	public String getExpired_time() {
		return expired_time;
	}
	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}
	public String getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(String coupon_id) {
		this.coupon_id = coupon_id;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getAmount() {
		return amount;
	}

	/**
	 * Declared last, but it still fixes the stream version; changing it breaks reading coupons
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 15551154L;


}
