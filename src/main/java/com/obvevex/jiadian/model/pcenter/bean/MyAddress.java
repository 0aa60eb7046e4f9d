/*
 * Holds one address record in ten string fields, each read and written through a plain getter and
 * setter with no validation, so any field may be null. It implements Serializable with default
 * serialization, so every field is written out and restored together. No serialVersionUID is
 * declared, so the runtime computes one from the class shape, and adding or removing a field
 * changes it.
 */
package com.obvevex.jiadian.model.pcenter.bean;

import java.io.Serializable;

public class MyAddress implements Serializable {

	/**
	 * Kept as text like every other field here, so callers compare it as a string rather than a
	 * number.
	 */
	private String mGuide;

	private String mAreaId;
	private String mAreaClassPath;
	private String mAreaClassPathTitle;
	private String mName;
	private String mPhone;
	private String mMoreAddress;
	private String mDianHua;
	private String mYouBian;
	/**
	 * A String rather than a boolean, and nothing here reads its value, so any text the caller
	 * stores is kept as is, and an unset address holds null.
	 */
	private String mSelected;
	
	public String getmGuide() {
		return mGuide;
	}


	public void setmGuide(String mGuide) {
		this.mGuide = mGuide;
	}


	public String getmAreaId() {
		return mAreaId;
	}


	public void setmAreaId(String mAreaId) {
		this.mAreaId = mAreaId;
	}


	public String getmAreaClassPath() {
		return mAreaClassPath;
	}


	public void setmAreaClassPath(String mAreaClassPath) {
		this.mAreaClassPath = mAreaClassPath;
	}


	public String getmAreaClassPathTitle() {
		return mAreaClassPathTitle;
	}


	public void setmAreaClassPathTitle(String mAreaClassPathTitle) {
		this.mAreaClassPathTitle = mAreaClassPathTitle;
	}


	public String getmName() {
		return mName;
	}


	public void setmName(String mName) {
		this.mName = mName;
	}


	public String getmPhone() {
		return mPhone;
	}


	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}


	public String getmMoreAddress() {
		return mMoreAddress;
	}


	public void setmMoreAddress(String mMoreAddress) {
		this.mMoreAddress = mMoreAddress;
	}


	public String getmDianHua() {
		return mDianHua;
	}


	public void setmDianHua(String mDianHua) {
		this.mDianHua = mDianHua;
	}


	public String getmYouBian() {
		return mYouBian;
	}


	public void setmYouBian(String mYouBian) {
		this.mYouBian = mYouBian;
	}


	public String getmSelected() {
		return mSelected;
	}


	public void setmSelected(String mSelected) {
		this.mSelected = mSelected;
	}

	
}
