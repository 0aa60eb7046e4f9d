/*
 * Holds one brand's id and image; the image is kept as an int, not as text.
 */
package com.obvevex.jiadian.model.home.bean;

public class Brand {
	private int mId;
	private int mImage;

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmImage() {
		return mImage;
	}

	public void setmImage(int mImage) {
		this.mImage = mImage;
	}
}
