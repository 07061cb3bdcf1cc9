/*
 * Serializable group of OrderDetails under one master_id and one int order_type.
 */
package com.zalrevan.meitupublic.entity;

import java.io.Serializable;
import java.util.List;

public class SurroundPassenger implements Serializable {

	private static final long serialVersionUID = 1L;
  private String master_id="";
  //服务类型
  private int order_type;
//订单信息
  private List<OrderDetails> order_lists;
	public int getOrder_type() {
		return order_type;
	}

  public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}
	/**
	 * Returns null until setOrder_lists runs; the setter stores the caller's list object itself,
	 * not a copy.
	 */
	public List<OrderDetails> getOrder_lists() {
		return order_lists;
	}
	public void setOrder_lists(List<OrderDetails> order_lists) {
		this.order_lists = order_lists;
	}
	public String getMaster_id() {
		return master_id;
	}
	public void setMaster_id(String master_id) {
		this.master_id = master_id;
	}

}
