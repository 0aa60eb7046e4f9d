/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which this build cannot have: one fix,
 * carrying only the province, as the stand-in LocationClient reports it.
 */
package com.baidu.location;

/**
 * One location fix; only the province is known.
 */
public class BDLocation {

	private final String mProvince;

	BDLocation(String province) {
		mProvince = province;
	}

	public String getProvince() {
		return mProvince;
	}
}
