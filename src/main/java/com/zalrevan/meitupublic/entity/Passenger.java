/*
 * Empty Serializable type with no fields besides its serialVersionUID.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

/**
 * 订单、评论里带的乘客信息（界面不读其中的项）；Serializable，因为它在OrderDetails里。
 */
public class Passenger implements Serializable {

	private static final long serialVersionUID = 1L;

}
