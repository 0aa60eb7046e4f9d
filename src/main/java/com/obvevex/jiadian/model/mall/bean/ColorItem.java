/*
 * Serializable holder for one colour choice: id, name, image source, a price kept as text and an
 * int count, all plain fields behind accessors that do no checking.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class ColorItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the field
	 * list stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mName;
	private String mImageSrc;
	private String mPrice;
	private int mNumber;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmImageSrc(String mImageSrc) {
		this.mImageSrc = mImageSrc;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getmNumber() {
		return mNumber;
	}

	public void setmNumber(int mNumber) {
		this.mNumber = mNumber;
	}
}
