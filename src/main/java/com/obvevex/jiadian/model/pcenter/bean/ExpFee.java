/*
 * Holds three fee values as plain strings, each stored and returned unchanged by its paired getter
 * and setter with no parsing or checks, so each is null until set.
 */
package com.obvevex.jiadian.model.pcenter.bean;

public class ExpFee {

	private String mKuaidi;
	private String mPingyou;
	private String mEMS;

	public String getmKuaidi() {
		return mKuaidi;
	}

	public void setmKuaidi(String mKuaidi) {
		this.mKuaidi = mKuaidi;
	}

	public String getmPingyou() {
		return mPingyou;
	}

	public void setmPingyou(String mPingyou) {
		this.mPingyou = mPingyou;
	}

	public String getmEMS() {
		return mEMS;
	}

	public void setmEMS(String mEMS) {
		this.mEMS = mEMS;
	}
	
	
	
}
