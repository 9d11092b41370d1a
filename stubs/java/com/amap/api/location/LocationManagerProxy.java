// Stand-in for the AMap location SDK's locator. There is no location service here: a request is
// kept until destroy() and no fix is delivered.
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
	private AMapLocationListener listener;

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void setGpsEnable(boolean enable) {
	}

	/**
	 * Keeps the listener but never calls it; AMap's proxy delivers location fixes to it.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
