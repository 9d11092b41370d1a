// Stand-in for the AMap location SDK's fix: an Android Location with the address parts.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	/**
	 * The error code here is always 0 and the address fields always null; the AMap SDK fills them.
	 */
	private final Error error = new Error();
	private String city;
	private String district;
	private String cityCode;
	private String adCode;
	private String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	public Error getAMapException() {
		return error;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}

	public String getAddress() {
		return address;
	}

	/** The fix's error; code 0 = no error. */
	public static class Error {
		private int errorCode;

		public int getErrorCode() {
			return errorCode;
		}
	}
}
