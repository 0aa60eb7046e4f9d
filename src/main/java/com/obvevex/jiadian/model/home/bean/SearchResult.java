package com.obvevex.jiadian.model.home.bean;

public class SearchResult {
	private int mId;
	private int mClassId;
	private String mName;
	private String mImage;
	private String mPrice;
	private int mSum;

	public int getMId() {
		return mId;
	}

	public void setMId(int mId) {
		this.mId = mId;
	}

	public int getMClassId() {
		return mClassId;
	}

	public void setMClassId(int mClassId) {
		this.mClassId = mClassId;
	}

	public String getMName() {
		return mName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}

	public String getMImage() {
		return mImage;
	}

	public void setMImage(String mImage) {
		this.mImage = mImage;
	}

	public String getMPrice() {
		return mPrice;
	}

	public void setMPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getMSum() {
		return mSum;
	}

	public void setMSum(int mSum) {
		this.mSum = mSum;
	}
}
