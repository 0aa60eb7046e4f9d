package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class ColorItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mName;
	private String mImageSrc;
	private String mPrice;
	private int mNumber;

	public String getMId() {
		return mId;
	}

	public void setMId(String mId) {
		this.mId = mId;
	}

	public String getMName() {
		return mName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}

	public String getMImageSrc() {
		return mImageSrc;
	}

	public void setMImageSrc(String mImageSrc) {
		this.mImageSrc = mImageSrc;
	}

	public String getMPrice() {
		return mPrice;
	}

	public void setMPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getMNumber() {
		return mNumber;
	}

	public void setMNumber(int mNumber) {
		this.mNumber = mNumber;
	}
}
