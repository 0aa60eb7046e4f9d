/*
 * One subcategory under a StoreCategory, with the same four text fields but no child list, so it
 * is always a leaf; the picker sends its mClass1 to search as the class id.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class StoreSecondCate implements Serializable{
	private String mClass1;
	private String mClassPath;
	private String mTitle;
	private String mStep;

	public String getmClass1() {
		return mClass1;
	}

	public void setmClass1(String mClass1) {
		this.mClass1 = mClass1;
	}

	public String getmClassPath() {
		return mClassPath;
	}

	public void setmClassPath(String mClassPath) {
		this.mClassPath = mClassPath;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmStep() {
		return mStep;
	}

	public void setmStep(String mStep) {
		this.mStep = mStep;
	}

}
