/*
 * Empty Serializable type with a fixed serialVersionUID and no fields.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;

/**
 * 订单、拼车里的地点（界面不读其中的项）；Serializable，因为它在OrderDetails里。
 */
public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
