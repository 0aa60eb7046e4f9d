package com.obvevex.jiadian.model.home.bean;

public class Comment {
	private int mUserId;
	private String mUserName;
	private String mAddTime;
	private String mContent;
	private int mJibie;

	public int getMUserId() {
		return mUserId;
	}

	public void setMUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public String getMUserName() {
		return mUserName;
	}

	public void setMUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getMAddTime() {
		return mAddTime;
	}

	public void setMAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}

	public String getMContent() {
		return mContent;
	}

	public void setMContent(String mContent) {
		this.mContent = mContent;
	}

	public int getMJibie() {
		return mJibie;
	}

	public void setMJibie(int mJibie) {
		this.mJibie = mJibie;
	}
}
