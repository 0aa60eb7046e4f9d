/*
 * Plain serializable entry of two id strings, a price kept as text and an int count; ProductDetail
 * holds a list of these.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class YsggItem implements Serializable{
	private String mYsid;
	private String mCmid;
	private String mPrice;
	/**
	 * The only numeric field; it reads 0 until set.
	 */
	private int mNumber;

	public String getmYsid() {
		return mYsid;
	}

	public void setmYsid(String mYsid) {
		this.mYsid = mYsid;
	}

	public String getmCmid() {
		return mCmid;
	}

	public void setmCmid(String mCmid) {
		this.mCmid = mCmid;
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
