/*
 * Holds one goods item found by a search: its id, class id, name, image, price and a count. The
 * price is kept as text, so nothing is rounded or reformatted between setting it and reading it.
 */
package com.obvevex.jiadian.model.home.bean;

public class SearchResult {
	private int mId;
	private int mClassId;
	private String mName;
	private String mImage;
	private String mPrice;
	private int mSum;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public void setmClassId(int mClassId) {
		this.mClassId = mClassId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public int getmSum() {
		return mSum;
	}

	public void setmSum(int mSum) {
		this.mSum = mSum;
	}
}
