/*
 * Holds a buyer's int id, which defaults to 0, and two strings, each stored and returned unchanged
 * by its paired getter and setter.
 */
package com.obvevex.jiadian.model.pcenter.bean;

public class PaymentInfo {
	private int mUserIdBuy;
	private String mOidStr;
	
	private String mGuide;
	
	

	public String getmGuide() {
		return mGuide;
	}

	public void setmGuide(String mGuide) {
		this.mGuide = mGuide;
	}

	public int getmUserIdBuy() {
		return mUserIdBuy;
	}

	public void setmUserIdBuy(int mUserIdBuy) {
		this.mUserIdBuy = mUserIdBuy;
	}

	public String getmOidStr() {
		return mOidStr;
	}

	public void setmOidStr(String mOidStr) {
		this.mOidStr = mOidStr;
	}
	
	
}
