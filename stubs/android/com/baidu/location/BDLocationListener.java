package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: receives each fix (null when the device knows none).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
