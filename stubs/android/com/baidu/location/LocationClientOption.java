package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: how a LocationClient locates. The stand-in hands on the
 * device's own fixes, so only the scan span changes what it does; the other setters do nothing.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	/** ms between fixes; 0 gives one fix */
	int scanSpan;

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	/**
	 * Any positive span repeats here, while Baidu's SDK locates only once for spans below 1000 ms.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
