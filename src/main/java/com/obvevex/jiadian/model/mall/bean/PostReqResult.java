package com.obvevex.jiadian.model.mall.bean;

/**
 * Holds an int code and a message text behind plain getters and setters, with no logic.
 */
public class PostReqResult {
	private int mCode;
	private String mMessage;

	public int getmCode() {
		return mCode;
	}

	public void setmCode(int mCode) {
		this.mCode = mCode;
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}
}
