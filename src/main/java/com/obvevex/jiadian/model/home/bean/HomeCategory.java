/*
 * Holds one home-screen category's name, content text and an int image value, with plain getters
 * and setters.
 */
package com.obvevex.jiadian.model.home.bean;

public class HomeCategory {

	private String mCategoryName;
	private String mCategoryContent;
	/**
	 * Stored as an int, unlike the two String fields, and stays 0 until it is set.
	 */
	private int mCategoryImage;
	
	
	public String getmCategoryName() {
		return mCategoryName;
	}
	public void setmCategoryName(String mCategoryName) {
		this.mCategoryName = mCategoryName;
	}
	public String getmCategoryContent() {
		return mCategoryContent;
	}
	public void setmCategoryContent(String mCategoryContent) {
		this.mCategoryContent = mCategoryContent;
	}
	public int getmCategoryImage() {
		return mCategoryImage;
	}
	public void setmCategoryImage(int mCategoryImage) {
		this.mCategoryImage = mCategoryImage;
	}
	
	
}
