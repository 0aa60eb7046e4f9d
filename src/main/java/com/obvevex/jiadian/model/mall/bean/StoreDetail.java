/*
 * Carries a store's details as plain fields with getters and setters, including its category tree
 * as a list of StoreCategory. Being Serializable, the whole object, categories included, can be
 * passed as an Intent extra; the category picker reads it under the key "store" and takes its user
 * id and category list from it.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreDetail implements Serializable{
	private int mId;
	private int mUserId;
	private int mIsStore;
	private String mName;
	private String mLogo;
	private String mDatu;
	private String mQQxml;
	private String mWWxml;
	private int mGoodsCount;
	/**
	 * Each entry may carry its own subcategory list, giving a two-level tree; the setter keeps the
	 * given list itself rather than a copy.
	 */
	private ArrayList<StoreCategory> mFenLeiList;

	public ArrayList<StoreCategory> getmFenLeiList() {
		return mFenLeiList;
	}

	public void setmFenLeiList(ArrayList<StoreCategory> mFenLeiList) {
		this.mFenLeiList = mFenLeiList;
	}

	public int getmId() {
		return mId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public int getmIsStore() {
		return mIsStore;
	}

	public void setmIsStore(int mIsStore) {
		this.mIsStore = mIsStore;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmLogo() {
		return mLogo;
	}

	public void setmLogo(String mLogo) {
		this.mLogo = mLogo;
	}

	public String getmDatu() {
		return mDatu;
	}

	public void setmDatu(String mDatu) {
		this.mDatu = mDatu;
	}

	public String getmQQxml() {
		return mQQxml;
	}

	public void setmQQxml(String mQQxml) {
		this.mQQxml = mQQxml;
	}

	public String getmWWxml() {
		return mWWxml;
	}

	public void setmWWxml(String mWWxml) {
		this.mWWxml = mWWxml;
	}

	public int getmGoodsCount() {
		return mGoodsCount;
	}

	public void setmGoodsCount(int mGoodsCount) {
		this.mGoodsCount = mGoodsCount;
	}

	/**
	 * The category list prints through each StoreCategory's toString, which that class does not
	 * override, so its entries show as object references.
	 */
	@Override
	public String toString() {
		return "StoreDetail [mId=" + mId + ", mUserId=" + mUserId
				+ ", mIsStore=" + mIsStore + ", mName=" + mName + ", mLogo="
				+ mLogo + ", mDatu=" + mDatu + ", mQQxml=" + mQQxml
				+ ", mWWxml=" + mWWxml + ", mGoodsCount=" + mGoodsCount
				+ ", mFenLeiList=" + mFenLeiList + "]";
	}

}
