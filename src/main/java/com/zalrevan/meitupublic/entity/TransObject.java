/*
 * Carries a request result from parsing to the screens. code and data have getters and setters,
 * while message is only written here.
 */
package com.zalrevan.meitupublic.entity;

/**
 * 网络请求的结果：服务器的code、message，以及按请求id解析好的data。
 */
public class TransObject {

	//返回码，0为成功
	private int code;
	//服务器返回的提示信息
	private String message;
	//解析后的数据，界面按请求id强转
	private Object data;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}

}
