// Stand-in for Baidu location's BDLocation (not served); lets the app's code run.
// Holds only the city that LocationClient reports.
package com.baidu.location;

public class BDLocation {

	private final String mCity;

	BDLocation(String city) {
		mCity = city;
	}

	/** The city of this fix, or null when none is known. */
	public String getCity() {
		return mCity;
	}
}
