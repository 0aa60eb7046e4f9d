/*
 * One first-level store category: four text attributes plus its subcategories, kept as a plain
 * serializable holder with no logic.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreCategory implements Serializable{
	private String mClass1;
	private String mClassPath;
	private String mTitle;
	private String mStep;
	/**
	 * A null or empty list means the category has no subcategories; the category picker then
	 * treats it as a leaf.
	 */
	private ArrayList<StoreSecondCate> mItemList;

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

	public ArrayList<StoreSecondCate> getmItemList() {
		return mItemList;
	}

	public void setmItemList(ArrayList<StoreSecondCate> mItemList) {
		this.mItemList = mItemList;
	}
}
