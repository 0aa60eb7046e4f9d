package com.obvevex.jiadian.model.pcenter.bean;

/**
 * Plain holder for one message: an int id and user id, a title, a time kept as text, and the goods
 * name and image text, each set and read through accessors.
 */
public class MyMessage {
	private int mId;
	private int mUserId;
	private String mTitle;
	/**
	 * Stored exactly as passed to setmTime; nothing here parses, checks or formats it.
	 */
	private String mTime;
	private String mGoodsName;
	private String mGoodsImag;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmGoodsName() {
		return mGoodsName;
	}

	public void setmGoodsName(String mGoodsName) {
		this.mGoodsName = mGoodsName;
	}

	public String getmGoodsImag() {
		return mGoodsImag;
	}

	public void setmGoodsImag(String mGoodsImag) {
		this.mGoodsImag = mGoodsImag;
	}
}
