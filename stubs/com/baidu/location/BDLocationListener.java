// Stand-in for Baidu location's BDLocationListener (not served); lets the app's code run.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
