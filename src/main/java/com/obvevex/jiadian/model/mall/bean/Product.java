package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;

public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mGuid;
	private int mSellUserId;
	private String mSellerName;
	private int mType;
	private String mImg;
	private String mName;
	private String mPinPai;
	private String mXinghao;
	private String mYsId;
	private String mYsName;
	private String mCmId;
	private String mCmName;
	private int mAmount;
	private float mPrice;
	private int max;

	public String getMId() {
		return mId;
	}

	public void setMId(String mId) {
		this.mId = mId;
	}

	public String getMGuid() {
		return mGuid;
	}

	public void setMGuid(String mGuid) {
		this.mGuid = mGuid;
	}

	public int getMSellUserId() {
		return mSellUserId;
	}

	public void setMSellUserId(int mSellUserId) {
		this.mSellUserId = mSellUserId;
	}

	public String getMSellerName() {
		return mSellerName;
	}

	public void setMSellerName(String mSellerName) {
		this.mSellerName = mSellerName;
	}

	public int getMType() {
		return mType;
	}

	public void setMType(int mType) {
		this.mType = mType;
	}

	public String getMImg() {
		return mImg;
	}

	public void setMImg(String mImg) {
		this.mImg = mImg;
	}

	public String getMName() {
		return mName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}

	public String getMPinPai() {
		return mPinPai;
	}

	public void setMPinPai(String mPinPai) {
		this.mPinPai = mPinPai;
	}

	public String getMXinghao() {
		return mXinghao;
	}

	public void setMXinghao(String mXinghao) {
		this.mXinghao = mXinghao;
	}

	public String getMYsId() {
		return mYsId;
	}

	public void setMYsId(String mYsId) {
		this.mYsId = mYsId;
	}

	public String getMYsName() {
		return mYsName;
	}

	public void setMYsName(String mYsName) {
		this.mYsName = mYsName;
	}

	public String getMCmId() {
		return mCmId;
	}

	public void setMCmId(String mCmId) {
		this.mCmId = mCmId;
	}

	public String getMCmName() {
		return mCmName;
	}

	public void setMCmName(String mCmName) {
		this.mCmName = mCmName;
	}

	public int getMAmount() {
		return mAmount;
	}

	public void setMAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public float getMPrice() {
		return mPrice;
	}

	public void setMPrice(float mPrice) {
		this.mPrice = mPrice;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
