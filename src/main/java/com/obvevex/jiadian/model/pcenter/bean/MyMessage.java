package com.obvevex.jiadian.model.pcenter.bean;

public class MyMessage {
	private int mId;
	private int mUserId;
	private String mTitle;
	private String mTime;
	private String mGoodsName;
	private String mGoodsImag;

	public int getMId() {
		return mId;
	}

	public void setMId(int mId) {
		this.mId = mId;
	}

	public int getMUserId() {
		return mUserId;
	}

	public void setMUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public String getMTitle() {
		return mTitle;
	}

	public void setMTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getMTime() {
		return mTime;
	}

	public void setMTime(String mTime) {
		this.mTime = mTime;
	}

	public String getMGoodsName() {
		return mGoodsName;
	}

	public void setMGoodsName(String mGoodsName) {
		this.mGoodsName = mGoodsName;
	}

	public String getMGoodsImag() {
		return mGoodsImag;
	}

	public void setMGoodsImag(String mGoodsImag) {
		this.mGoodsImag = mGoodsImag;
	}
}
