/*
 * Serializable value holder for one goods item: string ids, an int seller id, a type code, image
 * and name text, paired id and name fields, an amount, a float price and a max. Every field sits
 * behind plain accessors that do no checking.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class Product implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field list stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * mId and mGuid are text while mSellUserId is an int, so callers compare the string ids with
	 * equals, not ==.
	 */
	private String mId;
	private String mGuid;
	private int mSellUserId;
	private String mSellerName;
	private int mType;
	private String mImg;
	private String mName;
	private String mPinPai;
	private String mXinghao;
	/**
	 * mYsId/mYsName and mCmId/mCmName each pair an id with a name; the setters are independent, so
	 * nothing keeps a pair in step.
	 */
	private String mYsId;
	private String mYsName;
	private String mCmId;
	private String mCmName;
	/**
	 * No range check: a negative value passed to setmAmount is stored as is.
	 */
	private int mAmount;
	/**
	 * Float price, so sums can drift: for example, 0.1f added ten times gives 1.0000001f rather
	 * than exactly 1.0f.
	 */
	private float mPrice;
	/**
	 * Read and written only through getMax and setMax; nothing in this class relates it to
	 * mAmount.
	 */
	private int max;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmGuid() {
		return mGuid;
	}

	public void setmGuid(String mGuid) {
		this.mGuid = mGuid;
	}

	public int getmSellUserId() {
		return mSellUserId;
	}

	public void setmSellUserId(int mSellUserId) {
		this.mSellUserId = mSellUserId;
	}

	public void setmSellerName(String mSellerName) {
		this.mSellerName = mSellerName;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmImg() {
		return mImg;
	}

	public void setmImg(String mImg) {
		this.mImg = mImg;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPinPai() {
		return mPinPai;
	}

	public void setmPinPai(String mPinPai) {
		this.mPinPai = mPinPai;
	}

	public String getmXinghao() {
		return mXinghao;
	}

	public void setmXinghao(String mXinghao) {
		this.mXinghao = mXinghao;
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

	public int getmAmount() {
		return mAmount;
	}

	public void setmAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public float getmPrice() {
		return mPrice;
	}

	public void setmPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
