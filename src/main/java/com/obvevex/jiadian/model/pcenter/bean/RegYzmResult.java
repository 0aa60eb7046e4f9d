package com.obvevex.jiadian.model.pcenter.bean;

/**
 * Three fields, code, data and msg, set through plain setters; code and data are ints and read 0
 * until set.
 */
public class RegYzmResult {
	private int code;
	private int data;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
