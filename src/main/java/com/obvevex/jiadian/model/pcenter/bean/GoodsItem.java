/*
 * Plain holder for one goods line: text ids, an int count, a price kept as text, a title, an image
 * and mOther. It has no logic beyond setting the fields.
 */
package com.obvevex.jiadian.model.pcenter.bean;

public class GoodsItem {
	private String mHaveornot;
	private String mGuide;
	private String mId;
	/**
	 * An int that reads 0 until setmNum is called; no range check is made.
	 */
	private int mNum;
	/**
	 * The price is text, so arithmetic needs a parse first. For example, "12.50" must go through
	 * Float.parseFloat, and a non-numeric value throws NumberFormatException there.
	 */
	private String mPrice;
	private String mTitle;
	private String mImage;
	private String mOther;

	public void setmHaveornot(String mHaveornot) {
		this.mHaveornot = mHaveornot;
	}

	public String getmGuide() {
		return mGuide;
	}

	public void setmGuide(String mGuide) {
		this.mGuide = mGuide;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public int getmNum() {
		return mNum;
	}

	public void setmNum(int mNum) {
		this.mNum = mNum;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public String getmOther() {
		return mOther;
	}

	public void setmOther(String mOther) {
		this.mOther = mOther;
	}
}
