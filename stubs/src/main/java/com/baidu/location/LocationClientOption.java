/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which this build cannot have: holds
 * the options the app sets; the stand-in LocationClient does not need them to report a fix.
 */
package com.baidu.location;

/**
 * Options of a location request.
 */
public class LocationClientOption {

	private boolean mOpenGps;
	private String mCoorType;
	private int mScanSpan;
	private boolean mIsNeedAddress;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
