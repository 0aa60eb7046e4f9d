/*
 * Holds one product's detail as plain fields with a getter and setter pair each; nothing is
 * computed or checked here. Int fields read 0 and object fields null until set. The list setters
 * keep the caller's list rather than a copy, so later edits to that list show through the getters.
 * Being Serializable, an instance can travel as an Intent or Bundle extra, provided the list
 * element types are serializable too.
 */
package com.obvevex.jiadian.model.mall.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetail implements Serializable{
	private int mId;
	private int mUserId;
	private String mAreaFrom;
	/**
	 * Image references as strings, held apart from mImage; nothing here keeps the two in step.
	 */
	private ArrayList<String> mImagArray;
	private String mContent;
	private int mCount;
	private String mTitle;
	private int mCountSell;
	/**
	 * All five price fields are text, so any parsing or comparison happens in the caller.
	 */
	private String mPriceYuYue, mPriceZhuanGui, mPriceTMall, mPriceJD,
			mPriceSuNing;
	private int mIsStore; // 是否已经收藏
	private int mCountShouCang; // 收藏的次数
	/**
	 * Unlike the int counters beside it, this count is a String, so an unset value is null rather
	 * than 0.
	 */
	private String mPingLunCount; // 评论总数

	private String mYunfeiPayType;
	/**
	 * Kept as an int, unlike the String price fields, so it cannot hold a decimal part.
	 */
	private int mFee; // 运费

	/**
	 * The three option lists are independent; nothing here checks that entries in one refer to
	 * entries in another.
	 */
	private ArrayList<ColorItem> mYanseList;
	private ArrayList<YsggItem> mYsGgList;
	private ArrayList<GuigeItem> mGuige;
	private String mImage; // 第一张展示图

	/**
	 * No-argument constructor; every field is filled through the setters afterwards.
	 */
	public ProductDetail() {
		super();

	}

	public int getmFee() {
		return mFee;
	}

	public void setmFee(int mFee) {
		this.mFee = mFee;
	}

	public ArrayList<GuigeItem> getmGuige() {
		return mGuige;
	}

	public void setmGuige(ArrayList<GuigeItem> mGuige) {
		this.mGuige = mGuige;
	}

	public String getmImage() {
		return mImage;
	}

	public void setmImage(String mImage) {
		this.mImage = mImage;
	}

	public ArrayList<ColorItem> getmYanseList() {
		return mYanseList;
	}

	public void setmYanseList(ArrayList<ColorItem> mYanseList) {
		this.mYanseList = mYanseList;
	}

	public ArrayList<YsggItem> getmYsGgList() {
		return mYsGgList;
	}

	public void setmYsGgList(ArrayList<YsggItem> mYsGgList) {
		this.mYsGgList = mYsGgList;
	}

	public String getmYunfeiPayType() {
		return mYunfeiPayType;
	}

	public void setmYunfeiPayType(String mYunfeiPayType) {
		this.mYunfeiPayType = mYunfeiPayType;
	}

	public String getmPingLunCount() {
		return mPingLunCount;
	}

	public void setmPingLunCount(String mPingLunCount) {
		this.mPingLunCount = mPingLunCount;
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

	public String getmAreaFrom() {
		return mAreaFrom;
	}

	public void setmAreaFrom(String mAreaFrom) {
		this.mAreaFrom = mAreaFrom;
	}

	/**
	 * Returns the stored list itself, so a caller that modifies it changes this object.
	 */
	public ArrayList<String> getmImagArray() {
		return mImagArray;
	}

	public void setmImagArray(ArrayList<String> mImagArray) {
		this.mImagArray = mImagArray;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getmCountSell() {
		return mCountSell;
	}

	public void setmCountSell(int mCountSell) {
		this.mCountSell = mCountSell;
	}

	public String getmPriceYuYue() {
		return mPriceYuYue;
	}

	public void setmPriceYuYue(String mPriceYuYue) {
		this.mPriceYuYue = mPriceYuYue;
	}

	public String getmPriceZhuanGui() {
		return mPriceZhuanGui;
	}

	public void setmPriceZhuanGui(String mPriceZhuanGui) {
		this.mPriceZhuanGui = mPriceZhuanGui;
	}

	public String getmPriceTMall() {
		return mPriceTMall;
	}

	public void setmPriceTMall(String mPriceTMall) {
		this.mPriceTMall = mPriceTMall;
	}

	public String getmPriceJD() {
		return mPriceJD;
	}

	public void setmPriceJD(String mPriceJD) {
		this.mPriceJD = mPriceJD;
	}

	public String getmPriceSuNing() {
		return mPriceSuNing;
	}

	public void setmPriceSuNing(String mPriceSuNing) {
		this.mPriceSuNing = mPriceSuNing;
	}

	public int getmIsStore() {
		return mIsStore;
	}

	public void setmIsStore(int mIsStore) {
		this.mIsStore = mIsStore;
	}

	public int getmCountShouCang() {
		return mCountShouCang;
	}

	public void setmCountShouCang(int mCountShouCang) {
		this.mCountShouCang = mCountShouCang;
	}

	/**
	 * Lists every field; the lists print through their elements' toString, and unset object fields
	 * print as null.
	 */
	@Override
	public String toString() {
		return "ProductDetail [mId=" + mId + ", mUserId=" + mUserId
				+ ", mAreaFrom=" + mAreaFrom + ", mImagArray=" + mImagArray
				+ ", mContent=" + mContent + ", mCount=" + mCount + ", mTitle="
				+ mTitle + ", mCountSell=" + mCountSell + ", mPriceYuYue="
				+ mPriceYuYue + ", mPriceZhuanGui=" + mPriceZhuanGui
				+ ", mPriceTMall=" + mPriceTMall + ", mPriceJD=" + mPriceJD
				+ ", mPriceSuNing=" + mPriceSuNing + ", mIsStore=" + mIsStore
				+ ", mCountShouCang=" + mCountShouCang + ", mPingLunCount="
				+ mPingLunCount + ", mYunfeiPayType=" + mYunfeiPayType
				+ ", mFee=" + mFee + ", mYanseList=" + mYanseList
				+ ", mYsGgList=" + mYsGgList + ", mGuige=" + mGuige
				+ ", mImage=" + mImage + "]";
	}

}
