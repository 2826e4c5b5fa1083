// Stand-in for Baidu location's LocationClientOption (not served); lets the app's code run.
// The stand-in client has no positioning, so these options have no effect.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disable) {
	}
}
