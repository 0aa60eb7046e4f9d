package com.obvevex.jiadian.bean;

/**
 * A server answer of the form {"code", "message", "data"}; object holds what a parser built from
 * the data, such as the logged-in User.
 */
public class ResultInfo {
	private int mCode;
	private String mMessage;
	private String mData;
	private Object object;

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

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
