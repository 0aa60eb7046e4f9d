/*
 * Holds one purchased item: identifiers, display strings, a price string, an int count and a
 * selection flag, all behind plain getters and setters. It is Serializable by default, and because
 * mIsChecked is not transient, the selection state is saved and restored along with the item data.
 */
package com.obvevex.jiadian.model.pcenter.bean;

import java.io.Serializable;

public class ProductBuy implements Serializable {
	
	/**
	 * A String id here, while mYyId below is an int and mYsId and mCmId are Strings. Each type is
	 * fixed by its accessor, so a caller must pass the matching type.
	 */
	private String mId;
	/**
	 * These two fields carry no m prefix, so their accessors are getPinpai and getXinghao.
	 */
	private String pinpai;
	private String xinghao;
	private int mYyId;
	private String mGuid;
	private String mYsId;
	private String mYsName;
	private String mCmId;
	private String mCmName;
	private String mProBuyName;
	/**
	 * The price is text and the count is an int, and nothing here multiplies them. For a price of
	 * "9.9" and a count of 3, a caller must parse the price itself to get 29.7.
	 */
	private String mProBuyPrice;
	private String mProBuyImage;
	/**
	 * Defaults to 0, so an item whose count was never set reads as zero rather than one.
	 */
	private int mProBuyCount;
	private String mProBuyTime;
	private String mOther;
	/**
	 * A String rather than a boolean, so callers test its text, and it is null when unset.
	 */
	private String mHaveOrNot;
	
	/**
	 * Defaults to false. Its getter is named ismIsChecked, following the is-prefix used for
	 * boolean accessors and keeping the field name intact.
	 */
	private boolean mIsChecked;

	public boolean ismIsChecked() {
		return mIsChecked;
	}

	public void setmIsChecked(boolean mIsChecked) {
		this.mIsChecked = mIsChecked;
	}

	public String getmHaveOrNot() {
		return mHaveOrNot;
	}

	public void setmHaveOrNot(String mHaveOrNot) {
		this.mHaveOrNot = mHaveOrNot;
	}

	public String getmOther() {
		return mOther;
	}

	public void setmOther(String mOther) {
		this.mOther = mOther;
	}

	public int getmYyId() {
		return mYyId;
	}

	public void setmYyId(int mYyId) {
		this.mYyId = mYyId;
	}

	public String getmGuid() {
		return mGuid;
	}

	public void setmGuid(String mGuid) {
		this.mGuid = mGuid;
	}

	public String getmYsId() {
		return mYsId;
	}

	public void setmYsId(String mYsId) {
		this.mYsId = mYsId;
	}

	public String getmYsName() {
		return mYsName;
	}

	public void setmYsName(String mYsName) {
		this.mYsName = mYsName;
	}

	public String getmCmId() {
		return mCmId;
	}

	public void setmCmId(String mCmId) {
		this.mCmId = mCmId;
	}

	public String getmCmName() {
		return mCmName;
	}

	public void setmCmName(String mCmName) {
		this.mCmName = mCmName;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmProBuyImage() {
		return mProBuyImage;
	}

	public void setmProBuyImage(String mProBuyImage) {
		this.mProBuyImage = mProBuyImage;
	}

	public String getmProBuyName() {
		return mProBuyName;
	}

	public void setmProBuyName(String mProBuyName) {
		this.mProBuyName = mProBuyName;
	}

	public String getmProBuyPrice() {
		return mProBuyPrice;
	}

	public void setmProBuyPrice(String mProBuyPrice) {
		this.mProBuyPrice = mProBuyPrice;
	}

	public int getmProBuyCount() {
		return mProBuyCount;
	}

	public void setmProBuyCount(int mProBuyCount) {
		this.mProBuyCount = mProBuyCount;
	}

	public String getmProBuyTime() {
		return mProBuyTime;
	}

	public void setmProBuyTime(String mProBuyTime) {
		this.mProBuyTime = mProBuyTime;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public String getXinghao() {
		return xinghao;
	}

	public void setXinghao(String xinghao) {
		this.xinghao = xinghao;
	}

	
	
}
