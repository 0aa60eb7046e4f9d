package com.obvevex.jiadian.model.pcenter.bean;

public class MyBalance {
	private int mCode;
	private String mMessage;
	private String mData;

	public int getMCode() {
		return mCode;
	}

	public void setMCode(int mCode) {
		this.mCode = mCode;
	}

	public String getMMessage() {
		return mMessage;
	}

	public void setMMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public String getMData() {
		return mData;
	}

	public void setMData(String mData) {
		this.mData = mData;
	}
}
