/*
 * Holds one order: header values in string and int fields, plus two lists of line items, all
 * exposed through plain getters and setters. It is Serializable by default, so serializing an
 * order also writes both lists and their elements. Int fields start at 0 and reference fields at
 * null until set.
 */
package com.obvevex.jiadian.model.pcenter.bean;

import com.obvevex.jiadian.model.mall.bean.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {

	private String mGuide;
	/**
	 * An int with no named codes defined here, so an order never given a state reads as 0.
	 */
	private int mOrderState;
	private int mPingJiaBuyer;
	/**是否在退款*/
	private String mStatusTuiKuan;
	
	private String mTime;
	/**
	 * mId and mOrderID are separate fields set independently, so nothing keeps the int and the
	 * string in step.
	 */
	private int mId;
	private String mOrderID;
	
	private int mSellUserId;
	private String mSellName;
	/**
	 * Stored as text and never computed from either list, so it shows only what a caller last set.
	 */
	private String mTotalPrice;

	/**
	 * The two lists sit side by side, and nothing here keeps them the same length or order or
	 * checks their contents.
	 */
	private ArrayList<ProductBuy> mGoodsList;
	private ArrayList<Product> mProductList;

	
	public String getmGuide() {
		return mGuide;
	}


	public void setmGuide(String mGuide) {
		this.mGuide = mGuide;
	}


	public String getmStatusTuiKuan() {
		return mStatusTuiKuan;
	}


	public void setmStatusTuiKuan(String mStatusTuiKuan) {
		this.mStatusTuiKuan = mStatusTuiKuan;
	}


	public int getmPingJiaBuyer() {
		return mPingJiaBuyer;
	}


	public void setmPingJiaBuyer(int mPingJiaBuyer) {
		this.mPingJiaBuyer = mPingJiaBuyer;
	}


	public int getmId() {
		return mId;
	}


	public void setmId(int mId) {
		this.mId = mId;
	}


	public String getmOrderID() {
		return mOrderID;
	}


	public void setmOrderID(String mOrderID) {
		this.mOrderID = mOrderID;
	}


	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public int getmSellUserId() {
		return mSellUserId;
	}

	public void setmSellUserId(int mSellUserId) {
		this.mSellUserId = mSellUserId;
	}

	public String getmSellName() {
		return mSellName;
	}

	public void setmSellName(String mSellName) {
		this.mSellName = mSellName;
	}

	

	public int getmOrderState() {
		return mOrderState;
	}

	public void setmOrderState(int mOrderState) {
		this.mOrderState = mOrderState;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from it changes this
	 * order.
	 */
	public ArrayList<ProductBuy> getmGoodsList() {
		return mGoodsList;
	}

	public void setmGoodsList(ArrayList<ProductBuy> mGoodsList) {
		this.mGoodsList = mGoodsList;
	}
	
	public ArrayList<Product> getmProductList() {
		return mProductList;
	}

	public void setmProductList(ArrayList<Product> mProductList) {
		this.mProductList = mProductList;
	}

	public String getmTotalPrice() {
		return mTotalPrice;
	}

	public void setmTotalPrice(String mTotalPrice) {
		this.mTotalPrice = mTotalPrice;
	}
	
	
}
