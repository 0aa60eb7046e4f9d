package com.obvevex.jiadian.model.mall.bean;

public class PostReqResult {
	private int mCode;
	private String mMessage;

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
}
