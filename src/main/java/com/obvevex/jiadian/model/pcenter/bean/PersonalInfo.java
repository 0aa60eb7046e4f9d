/*
 * Holds one user's profile as an int id and six strings, each read and written through a plain
 * getter and setter with no validation. Until they are set, the strings are null and the id is 0.
 */
package com.obvevex.jiadian.model.pcenter.bean;

public class PersonalInfo {
	/**
	 * An int id defaults to 0, so a profile that was never filled in reads as user 0.
	 */
	private int mUserId;
	private String mUserName;
	private String mPersonPic;
	/**
	 * Kept as text rather than numbers, so leading zeros and any separators survive unchanged.
	 */
	private String mShouji;
	private String mGuDingDianHua;
	private String mRealName;
	/**
	 * A free string, and no set of allowed values is enforced here.
	 */
	private String mXingBie;
	
	public int getmUserId() {
		return mUserId;
	}
	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}
	public String getmUserName() {
		return mUserName;
	}
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getmPersonPic() {
		return mPersonPic;
	}
	public void setmPersonPic(String mPersonPic) {
		this.mPersonPic = mPersonPic;
	}
	public String getmShouji() {
		return mShouji;
	}
	public void setmShouji(String mShouji) {
		this.mShouji = mShouji;
	}
	public String getmGuDingDianHua() {
		return mGuDingDianHua;
	}
	public void setmGuDingDianHua(String mGuDingDianHua) {
		this.mGuDingDianHua = mGuDingDianHua;
	}
	public String getmRealName() {
		return mRealName;
	}
	public void setmRealName(String mRealName) {
		this.mRealName = mRealName;
	}
	public String getmXingBie() {
		return mXingBie;
	}
	public void setmXingBie(String mXingBie) {
		this.mXingBie = mXingBie;
	}
	
	
	
	
}
