package com.obvevex.jiadian.model.pcenter.bean;

public class GoodsItem {
	private String mHaveornot;
	private String mGuide;
	private String mId;
	private int mNum;
	private String mPrice;
	private String mTitle;
	private String mImage;
	private String mOther;

	public String getMHaveornot() {
		return mHaveornot;
	}

	public void setMHaveornot(String mHaveornot) {
		this.mHaveornot = mHaveornot;
	}

	public String getMGuide() {
		return mGuide;
	}

	public void setMGuide(String mGuide) {
		this.mGuide = mGuide;
	}

	public String getMId() {
		return mId;
	}

	public void setMId(String mId) {
		this.mId = mId;
	}

	public int getMNum() {
		return mNum;
	}

	public void setMNum(int mNum) {
		this.mNum = mNum;
	}

	public String getMPrice() {
		return mPrice;
	}

	public void setMPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getMTitle() {
		return mTitle;
	}

	public void setMTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getMImage() {
		return mImage;
	}

	public void setMImage(String mImage) {
		this.mImage = mImage;
	}

	public String getMOther() {
		return mOther;
	}

	public void setMOther(String mOther) {
		this.mOther = mOther;
	}
}
