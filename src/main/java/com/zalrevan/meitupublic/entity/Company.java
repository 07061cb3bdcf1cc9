/*
 * Plain holder for a company's id and name, read and written through getters and setters; both
 * fields start empty rather than null.
 */
package com.zalrevan.meitupublic.entity;

/**
 * 公司：id与名称。
 */
public class Company {

	//公司ID
	private String company_id="";
	//公司名称
	private String company_name="";

	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

}
