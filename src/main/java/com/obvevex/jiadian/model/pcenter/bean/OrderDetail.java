/*
 * Holds the full details of one order: the tuihuo and fahuo groups of strings, ids, status, times,
 * price strings and a list of GoodsItem. Each field has a plain getter and setter that store and
 * return the value unchanged, with no checks and no derived values. Unlike Order, this class is
 * not Serializable, so it cannot go through default Java serialization.
 */
package com.obvevex.jiadian.model.pcenter.bean;

import java.util.ArrayList;

public class OrderDetail {
	/**
	 * These seven fields carry no m prefix, so their accessors are named getTuihuoKuaidi and
	 * getFahuoNum rather than following the getm pattern used below.
	 */
	private String tuihuoKuaidi;
	private String tuihuoNum;
	private String tuihuoAddress;
	private String tuihuoTime;
	
	private String fahuoKuaidi;
	private String fahuoNum;
	/**
	 * fahuoTime and mTimeFaHuo are two separate fields, and nothing copies one into the other, so
	 * each must be set on its own.
	 */
	private String fahuoTime;
	
	private int mId;
	private String mOrderId;
	/**
	 * Both user ids are ints that default to 0, so an unset id cannot be told apart from a real id
	 * of 0.
	 */
	private int mBuyUserId;
	private int mSellUserId;
	/**
	 * An int status with no codes defined in this class, so its meaning comes from whatever sets
	 * it.
	 */
	private int mStatus;
	/**
	 * All three times are kept as unparsed strings, so no ordering or format check happens here.
	 */
	private String mTime;
	private String mTimeFaHuo;
	private String mTimeQueRen;
	private String mLxr;
	private String mDizhi;
	/**
	 * The three price fields are independent strings. Setting mGoodsPrice to "100" and mExpFee to
	 * "10" leaves mTotalPrice null until it is set itself. Any sum has to be parsed and computed
	 * by the caller.
	 */
	private String mGoodsPrice;
	private String mExpFee;
	private String mTotalPrice;
	private String mRemark;
	
	
	/**
	 * The list is held by reference: both the getter and the setter share the instance with
	 * callers, so changes made through either side show up here.
	 */
	private ArrayList<GoodsItem> mGoodsList;

	
	
	public String getTuihuoKuaidi() {
		return tuihuoKuaidi;
	}

	public void setTuihuoKuaidi(String tuihuoKuaidi) {
		this.tuihuoKuaidi = tuihuoKuaidi;
	}

	public String getTuihuoNum() {
		return tuihuoNum;
	}

	public void setTuihuoNum(String tuihuoNum) {
		this.tuihuoNum = tuihuoNum;
	}

	public String getTuihuoAddress() {
		return tuihuoAddress;
	}

	public void setTuihuoAddress(String tuihuoAddress) {
		this.tuihuoAddress = tuihuoAddress;
	}

	public String getTuihuoTime() {
		return tuihuoTime;
	}

	public void setTuihuoTime(String tuihuoTime) {
		this.tuihuoTime = tuihuoTime;
	}

	public String getFahuoKuaidi() {
		return fahuoKuaidi;
	}

	public void setFahuoKuaidi(String fahuoKuaidi) {
		this.fahuoKuaidi = fahuoKuaidi;
	}

	public String getFahuoNum() {
		return fahuoNum;
	}

	public void setFahuoNum(String fahuoNum) {
		this.fahuoNum = fahuoNum;
	}

	public String getFahuoTime() {
		return fahuoTime;
	}

	public void setFahuoTime(String fahuoTime) {
		this.fahuoTime = fahuoTime;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public String getmOrderId() {
		return mOrderId;
	}

	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public int getmBuyUserId() {
		return mBuyUserId;
	}

	public void setmBuyUserId(int mBuyUserId) {
		this.mBuyUserId = mBuyUserId;
	}

	public int getmSellUserId() {
		return mSellUserId;
	}

	public void setmSellUserId(int mSellUserId) {
		this.mSellUserId = mSellUserId;
	}

	public int getmStatus() {
		return mStatus;
	}

	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getmTimeFaHuo() {
		return mTimeFaHuo;
	}

	public void setmTimeFaHuo(String mTimeFaHuo) {
		this.mTimeFaHuo = mTimeFaHuo;
	}

	public String getmTimeQueRen() {
		return mTimeQueRen;
	}

	public void setmTimeQueRen(String mTimeQueRen) {
		this.mTimeQueRen = mTimeQueRen;
	}

	public String getmLxr() {
		return mLxr;
	}

	public void setmLxr(String mLxr) {
		this.mLxr = mLxr;
	}

	public String getmDizhi() {
		return mDizhi;
	}

	public void setmDizhi(String mDizhi) {
		this.mDizhi = mDizhi;
	}

	public String getmGoodsPrice() {
		return mGoodsPrice;
	}

	public void setmGoodsPrice(String mGoodsPrice) {
		this.mGoodsPrice = mGoodsPrice;
	}

	public String getmExpFee() {
		return mExpFee;
	}

	public void setmExpFee(String mExpFee) {
		this.mExpFee = mExpFee;
	}

	public String getmTotalPrice() {
		return mTotalPrice;
	}

	public void setmTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}

	public String getmRemark() {
		return mRemark;
	}

	public void setmRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public ArrayList<GoodsItem> getmGoodsList() {
		return mGoodsList;
	}

	public void setmGoodsList(ArrayList<GoodsItem> mGoodsList) {
		this.mGoodsList = mGoodsList;
	}
	
}
