/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which this build cannot have: the
 * listener the stand-in LocationClient reports its fixes to.
 */
package com.baidu.location;

/**
 * Receives location fixes, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
