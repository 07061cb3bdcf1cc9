/*
 * Plain holder for a department's id and name, read and written through getters and setters; both
 * fields start as empty strings, not null.
 */
package com.zalrevan.meitupublic.entity;

/**
 * 部门：id与名称。
 */
public class Department {

	//部门ID
	private String department_id="";
	//部门名称
	private String department_name="";

	public String getDepartment_id() {
		return department_id;
	}
	public void setDepartment_id(String department_id) {
		this.department_id = department_id;
	}
	public String getDepartment_name() {
		return department_name;
	}
	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

}
