/*
 * A plain holder for one goods review, filled field by field through its setters. The add time
 * stays as text and is never parsed into a date here.
 */
package com.obvevex.jiadian.model.home.bean;

public class Comment {
	private int mUserId;
	private String mUserName;
	private String mAddTime;
	private String mContent;
	private int mJibie;

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmAddTime() {
		return mAddTime;
	}

	public void setmAddTime(String mAddTime) {
		this.mAddTime = mAddTime;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public void setmJibie(int mJibie) {
		this.mJibie = mJibie;
	}
}
