package com.obvevex.jiadian.model.home.bean;

public class Brand {
	private int mId;
	private int mImage;

	public int getMId() {
		return mId;
	}

	public void setMId(int mId) {
		this.mId = mId;
	}

	public int getMImage() {
		return mImage;
	}

	public void setMImage(int mImage) {
		this.mImage = mImage;
	}
}
